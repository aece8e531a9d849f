/*
 * Wraps a context so that callers can show a short toast with Tips.with(context).show(msg).
 */
package util

import android.content.Context
import ext.toast

class Tips private constructor(private val context: Context) {

    fun show(msg: String) = context.toast(msg)

    companion object {
        fun with(context: Context) = Tips(context)
    }
}
