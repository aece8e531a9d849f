/*
 * Shows a web page whose address arrives in the "url" extra, which the companion launch helper
 * puts in the intent. setupContent pushes the title below the status bar inset and names the title
 * for four known agreement addresses. It then configures the WebView and loads the page. A missing
 * or blank address shows a tip and returns before the WebView is configured. WebPageClient keeps
 * link navigation inside the same WebView, and after one of the four agreement pages finishes
 * loading it runs a script that recolours the page to suit the transparent background.
 */
package com.example.shortplay.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.shortplay.databinding.ActivityWebBinding
import ext.doOnApplyWindowInsets
import ext.launch
import util.Tips

class WebActivity : BindActivity<ActivityWebBinding>() {

    override fun setupContent(savedInstanceState: Bundle?) {
        viewBinding().root.doOnApplyWindowInsets { topInset, _ ->
            //title
            viewBinding().tvTitle.apply {
                // The cast requires the title's parent to be a ConstraintLayout. The inset becomes
                // the title's top margin rather than root padding.
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = topInset
                }
            }
        }

        //返回
        viewBinding().ivBack.setOnClickListener {
            finish()
        }

        //web view
        val url = intent.getStringExtra("url")
        // On this path the activity stays open with the layout's default title and no page loaded.
        if (url.isNullOrBlank()) {
            Tips.with(this).show("url is empty!")
            return
        }
        // Matching is exact string equality. Any other address keeps the title from the layout.
        if (url == "https://agreements.example/event/ddhk-001/user.html") {
            viewBinding().tvTitle.text = "用户协议"
        } else if (url == "https://agreements.example/event/ddhk-001/member.html") {
            viewBinding().tvTitle.text = "订阅协议"
        } else if (url == "https://agreements.example/event/ddhk-001/pay.html") {
            viewBinding().tvTitle.text = "支付协议"
        } else if (url == "https://agreements.example/event/ddhk-001/privacy.html") {
            viewBinding().tvTitle.text = "隐私协议"
        }
        viewBinding().wb.apply {
            // The transparent background lets the activity background show through, and the
            // injected script below also clears the page background.
            this.setBackgroundColor(Color.TRANSPARENT)

            // client
            this.webViewClient = WebPageClient()
            this.webChromeClient = ChromeClient()

            // setting
            val settings = this.settings
            settings.javaScriptEnabled = true
            // A wide viewport together with overview mode opens pages zoomed out to fit the screen
            // width.
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.setSupportZoom(true)
            settings.domStorageEnabled = true
            settings.builtInZoomControls = true
            // 可以缩放，设置是否显示缩放按钮，默认false
            settings.displayZoomControls = false
        }
        viewBinding().wb.loadUrl(url)
    }

    class WebPageClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val newurl = request.url.toString()
            // The client loads every requested address itself and returns true, so links open in
            // this WebView instead of being handed to another app.
            view.loadUrl(newurl)
            //newurl是完整的要跳转的url
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            //注入js代码，改变字体和背景颜色
            if ("https://agreements.example/event/ddhk-001/pay.html" == url || "https://agreements.example/event/ddhk-001/member.html" == url || "https://agreements.example/event/ddhk-001/privacy.html" == url || "https://agreements.example/event/ddhk-001/user.html" == url) {
                // Each statement starts with "javascript:", which the script engine reads as a
                // label, so all four run as plain statements. If the page has no table,
                // querySelector returns null and the script stops before the cell borders are set.
                view?.evaluateJavascript(
                    "javascript:document.body.style.color = '#FFFFFF';" +
                            "javascript:document.body.style.backgroundColor = '#00000000';" +
                            "javascript:document.querySelector('table').style.borderColor = '#FFFFFF';" +
                            "javascript:document.querySelectorAll('td').forEach(function(td) { td.style.border = '1px solid #FFFFFF'; });"
                ) {
                    //js执行结果
                }
            }
        }
    }

    companion object {

        /**
         * The caller's address travels under the "url" key that setupContent reads.
         */
        fun launch(context: Context, url: String) {
            context.launch(WebActivity::class.java, "url" to url)
        }
    }
}
