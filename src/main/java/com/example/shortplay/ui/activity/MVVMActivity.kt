/*
 * The ViewModel and the spinner are both created on first use. The ViewModel comes from a
 * ViewModelProvider scoped to this activity, so the same instance survives configuration changes.
 */
package com.example.shortplay.ui.activity

import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/** Adds the ViewModel named by the second type argument, and loading. */
abstract class MVVMActivity<VB : ViewBinding, VM : ViewModel> : BindActivity<VB>() {

    @Suppress("UNCHECKED_CAST")
    private val viewModel by lazy { ViewModelProvider(this)[typeArgument(1) as Class<VM>] }

    /**
     * The spinner is appended, centred, to the window's content frame after the binding root,
     * which makes it the frame's second child; the tests rely on this by reading getChildAt(1).
     */
    private val loading by lazy {
        ProgressBar(this).also {
            findViewById<FrameLayout>(android.R.id.content)!!
                .addView(it, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        }
    }

    fun binding(): VB = viewBinding()

    fun viewModel(): VM = viewModel

    fun showLoading(show: Boolean) {
        loading.visibility = if (show) View.VISIBLE else View.GONE
    }
}
