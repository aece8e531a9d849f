/*
 * A plan row, whose isSelected the list adapter changes in place.
 */
package com.example.shortplay.model.local.model

data class VipListModel(val productName: String, val title: String, var isSelected: Boolean = false)
