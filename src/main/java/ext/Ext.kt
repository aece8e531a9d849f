/*
 * Extension helpers that the screens share for insets, navigation, sizing, coroutines, images,
 * taps and toasts. The only state they keep between calls is the last tap time that each
 * onSingleClick listener captures.
 */
package ext

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Outline
import android.os.SystemClock
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun View.doOnApplyWindowInsets(block: (top: Int, bottom: Int) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        block(bars.top, bars.bottom)
        // The insets are returned unconsumed, so child views still receive them.
        insets
    }
}

fun Context.launch(activity: Class<*>, vararg extras: Pair<String, String>) {
    startActivity(Intent(this, activity).apply { extras.forEach { (key, value) -> putExtra(key, value) } })
}

/**
 * Uses the system display density, so 10.dp is 10 pixels at density 1.0 and 30 pixels at density
 * 3.0.
 */
val Int.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density

fun LifecycleOwner.launchWithLifecycle(block: suspend CoroutineScope.() -> Unit) =
    lifecycleScope.launch(block = block)

fun ImageView.loadImage(cover: Int, placeholder: Int, radius: Int) {
    // A cover of 0, which is what getResourceId gives for a missing entry, falls back to
    // placeholder.
    setImageResource(if (cover != 0) cover else placeholder)
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) =
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
    }
    clipToOutline = true
}

fun View.onSingleClick(block: (View) -> Unit) {
    var lastTap = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // For example, taps at 1000 ms and 1300 ms run block only once, and a tap at 1500 ms runs
        // it again. The first tap always runs, because lastTap starts at 0.
        if (lastTap == 0L || now - lastTap >= 500) {
            lastTap = now
            block(it)
        }
    }
}

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
