/*
 * Robolectric tests that start the VIP centre and web page activities from their intents, then
 * check views, toasts, started intents and WebView state. Each VipCenterActivityTest test builds a
 * fresh activity through setup(), so the lists are loaded and laid out before the test begins. The
 * main looper is idled by hand wherever the billing stub's posted answer or the 500 ms tap window
 * has to pass.
 */
package com.example.shortplay.ui.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import billing.AppStoreBilling
import com.example.shortplay.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VipCenterActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val start = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    private val activity = Robolectric.buildActivity(VipCenterActivity::class.java, start).setup().get()
    private val binding = activity.binding()

    /**
     * Child 0 of the content frame is the binding root, and child 1 is the spinner that
     * MVVMActivity adds.
     */
    private fun loading() = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(1).visibility

    // Past the pay button's repeat-tap guard.
    private fun tap(view: View) {
        view.performClick()
        // Idling also runs anything posted to the main looper, such as the billing stub's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun plan(position: Int) = binding.rv.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun startShowsPlansAndBanners() {
        assertEquals(VipCenterActivity::class.java.name, start.component!!.className)
        val descriptions = app.resources.getStringArray(R.array.vip_banner_descriptions)
        assertEquals(app.resources.getStringArray(R.array.vip_product_names).size, binding.rv.adapter!!.itemCount)
        assertEquals(descriptions.size, activity.bannerAdapter.realCount)
        assertEquals(descriptions[0], binding.tvContent.text)
        assertEquals(View.GONE, loading())

        val root = activity.window.decorView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        // Saves a picture of the drawn screen under target for people to look at; no assertion
        // checks it.
        File("target/screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen picture: " + File("target/screen.png").absolutePath)

        binding.banner.currentItem = 2
        assertEquals(descriptions[1], binding.tvContent.text)
        binding.ivBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tappingPlansMovesTheOneSelection() {
        tap(plan(0))
        tap(plan(2))
        assertEquals(listOf(false, false, true), activity.vipListAdapter.currentList.map { it.isSelected })
    }

    @Test
    fun bottomLinksOpenPayAndMemberAgreements() {
        val text = binding.tvBottomHit.text as Spanned
        // Each clickable span is clicked in turn, and the url extra of the activity it starts is
        // cut down to its last path segment.
        val opened = text.getSpans(0, text.length, ClickableSpan::class.java).map {
            it.onClick(binding.tvBottomHit)
            shadowOf(activity).nextStartedActivity.getStringExtra("url")!!.substringAfterLast('/')
        }
        assertEquals(setOf("pay.html", "member.html"), opened.toSet())
    }

    @Test
    fun payNeedsPlanAndTickedAgreementThenTellsBillingsAnswer() {
        // With no plan chosen, pay shows no toast at all.
        tap(binding.tvSure)
        assertNull(ShadowToast.getLatestToast())
        tap(plan(1))
        tap(binding.tvSure)
        // A plan is chosen but the box is unticked, so only the agreement toast appears.
        assertEquals("请阅读并同意勾选会员协议", ShadowToast.getTextOfLatestToast())

        binding.checkBox.isChecked = true
        // This uses performClick rather than tap, so the looper is not idled and the spinner can
        // be seen before billing answers.
        binding.tvSure.performClick()
        assertEquals(View.VISIBLE, loading())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, loading())
        // Plan 1 must have the productName vip_month, and the stub answers unpaid by default.
        assertEquals("vip_month 未支付", ShadowToast.getTextOfLatestToast())

        AppStoreBilling.paid = true
        tap(binding.tvSure)
        // paid is reset after the answer has arrived, so that later tests see unpaid answers
        // again.
        AppStoreBilling.paid = false
        assertEquals("vip_month 支付成功", ShadowToast.getTextOfLatestToast())
    }
}

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    @Test
    fun agreementOpensTitledAndLoadedAndIsRecoloured() {
        // No url: a tip, and nothing loads.
        val host = Robolectric.buildActivity(WebActivity::class.java).setup().get()
        assertEquals("url is empty!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(host.viewBinding().wb).lastLoadedUrl)

        val url = "https://agreements.example/event/ddhk-001/member.html"
        WebActivity.launch(host, url)
        // The intent that WebActivity.launch started from host builds the second activity, so the
        // url arrives as an extra.
        val activity = Robolectric.buildActivity(WebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val wb = activity.viewBinding().wb
        assertEquals("订阅协议", activity.viewBinding().tvTitle.text)
        assertEquals(url, shadowOf(wb).lastLoadedUrl)

        // A finished page other than the launched url gets no script.
        shadowOf(wb).webViewClient.onPageFinished(wb, "https://example.com/other.html")
        assertNull(shadowOf(wb).lastEvaluatedJavascript)
        shadowOf(wb).webViewClient.onPageFinished(wb, url)
        assertNotNull(shadowOf(wb).lastEvaluatedJavascript)
        // The proxy answers every WebResourceRequest method with the same Uri, so only calls that
        // expect a Uri, such as getUrl, work on it.
        val link = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> Uri.parse(url) }
        // true means the WebView does not load the link itself.
        assertTrue(shadowOf(wb).webViewClient.shouldOverrideUrlLoading(wb, link as WebResourceRequest))

        activity.viewBinding().ivBack.performClick()
        assertTrue(activity.isFinishing)
    }
}
