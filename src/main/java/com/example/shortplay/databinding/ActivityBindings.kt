/*
 * Bindings for the web page screen and the VIP centre screen. Each one inflates its layout with no
 * parent and looks up its views once, while it is being constructed. Every lookup ends in !!, so a
 * layout that lacks one of these ids throws a NullPointerException when the binding is built.
 */
package com.example.shortplay.databinding

import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.example.shortplay.R
import com.example.shortplay.model.local.model.BannerModel
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.indicator.CircleIndicator

// As view binding generates them from the layouts.

class ActivityWebBinding private constructor(override val root: ConstraintLayout) : ViewBinding {

    val ivBack = root.findViewById<ImageView>(R.id.ivBack)!!
    val tvTitle = root.findViewById<TextView>(R.id.tvTitle)!!
    val wb = root.findViewById<WebView>(R.id.wb)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityWebBinding(inflater.inflate(R.layout.activity_web, null, false) as ConstraintLayout)
    }
}

class ActivityVipCenterBinding private constructor(override val root: LinearLayout) : ViewBinding {

    val ivBack = root.findViewById<ImageView>(R.id.ivBack)!!
    /**
     * The generic types here must match what the VIP centre screen sets on its banner, or that
     * code will not compile against this field.
     */
    val banner = root.findViewById<Banner<BannerModel, BannerImageAdapter<BannerModel>>>(R.id.banner)!!
    val indicator = root.findViewById<CircleIndicator>(R.id.indicator)!!
    val tvContent = root.findViewById<TextView>(R.id.tvContent)!!
    val rv = root.findViewById<RecyclerView>(R.id.rv)!!
    val checkBox = root.findViewById<CheckBox>(R.id.checkBox)!!
    val tvSure = root.findViewById<TextView>(R.id.tvSure)!!
    val tvBottomHit = root.findViewById<TextView>(R.id.tvBottomHit)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityVipCenterBinding(inflater.inflate(R.layout.activity_vip_center, null, false) as LinearLayout)
    }
}
