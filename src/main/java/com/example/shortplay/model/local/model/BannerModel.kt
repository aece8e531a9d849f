/*
 * One banner slide: its cover as a drawable resource id, plus its caption.
 */
package com.example.shortplay.model.local.model

data class BannerModel(val cover: Int, val description: String)
