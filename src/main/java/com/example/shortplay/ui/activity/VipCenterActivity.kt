/*
 * Shows a membership purchase screen with a gallery banner whose selected page sets a description
 * text, a plan list, and a pulsing confirm button that starts payment for the selected plan only
 * when the agreement checkbox is ticked. setupContent pads the root for the status bar inset and
 * builds the views through setupViews. It then starts three lifecycle-bound collectors for the
 * view model's loading state, plan list and banner flows, and finally asks the view model to load
 * data. The collectors push values into the shared vipListAdapter and bannerAdapter fields, which
 * the banner and list already hold once setupViews has run. The bottom tip ends with two tappable
 * agreement names that open their pages in WebActivity.
 */
package com.example.shortplay.ui.activity

import adapter.VipListAdapter
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.RecyclerView
import com.example.shortplay.R
import com.example.shortplay.databinding.ActivityVipCenterBinding
import com.example.shortplay.model.local.model.BannerModel
import com.example.shortplay.model.local.model.VipListModel
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.listener.OnPageChangeListener
import ext.doOnApplyWindowInsets
import ext.dp
import ext.launchWithLifecycle
import ext.loadImage
import ext.onSingleClick
import ext.toast
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.VipCenterViewModel

class VipCenterActivity : MVVMActivity<ActivityVipCenterBinding, VipCenterViewModel>() {

    /**
     * Kept as a field so VipListCollector can submit lists to it and the confirm button can read
     * its currentList to find the selected plan.
     */
    val vipListAdapter: VipListAdapter = VipListAdapter {
    }
    /**
     * Starts empty. VipBannerCollector fills it, and the page listener reads descriptions from it
     * by page index.
     */
    val bannerAdapter = VipBannerAdapter(emptyList())

    /**
     * Gives only the item at adapter position 0 a 16 dp left inset, so the list starts indented
     * while later items sit flush against each other.
     */
    class VipItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // For a view that is being removed this can be NO_POSITION (-1), which falls into the
            // else branch and gets no inset.
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) {
                //第一位
                outRect.left = 16.dp.toInt()
            } else {
                outRect.left = 0
            }
        }
    }

    /**
     * loadData is called only after the three collectors have been launched and the views already
     * hold their adapters.
     */
    override fun setupContent(savedInstanceState: Bundle?) {
        //适配沉浸式状态栏
        binding().root.doOnApplyWindowInsets { topInset, _ ->
            binding().root.setPadding(0, topInset, 0, 0)
        }

        setupViews()

        // Each flow gets its own coroutine because collect suspends for as long as the flow runs,
        // so a second collect in the same block would not be reached.
        launchWithLifecycle {
            viewModel().uiState().collect(VipStateCollector(this@VipCenterActivity))
        }

        launchWithLifecycle {
            viewModel().vipList().collect(VipListCollector(this@VipCenterActivity))
        }

        launchWithLifecycle {
            viewModel().banners().collect(VipBannerCollector(this@VipCenterActivity))
        }

        //获取订阅服务
        viewModel().loadData()
    }

    fun setupViews() {
        //返回
        binding().ivBack.setOnClickListener {
            finish()
        }

        // 呼吸动画
        // Scales from 95% to 105% around the view's centre. REVERSE with INFINITE repeats makes
        // each grow or shrink take 750 ms, so one full breath is 1500 ms.
        val scale = ScaleAnimation(
            0.95f, 1.05f,  // X方向从95%到105%
            0.95f, 1.05f,  // Y方向从95%到105%
            Animation.RELATIVE_TO_SELF, 0.5f, // X方向中心点
            Animation.RELATIVE_TO_SELF, 0.5f  // Y方向中心点
        ).apply {
            duration = 750 // 变大时间
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        binding().tvSure.startAnimation(scale)

        //底部提示
        val sb = SpannableStringBuilder(getString(R.string.vip_center_bottom_tip))
        // The tip is built as the tip text, then the payment link, then the conjunction, then the
        // membership link. Each span covers its whole string.
        val spannablePay = SpannableString(getString(R.string.vip_center_subscription))
        val clickableSpanPay = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.launch(this@VipCenterActivity, "https://agreements.example/event/ddhk-001/pay.html")
            }

            // The superclass applies the default link styling first. This then removes the
            // underline and overrides the colour.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = getColor(R.color.color_b9c1e7) // 设置链接颜色
            }
        }
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text appended right after (the conjunction) does not
        // become part of the clickable range.
        spannablePay.setSpan(clickableSpanPay, 0, spannablePay.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(spannablePay)
        sb.append(getString(R.string.and))

        val spannableAgree = SpannableString(getString(R.string.vip_center_agreement))
        val clickableSpanAgree = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.launch(this@VipCenterActivity, "https://agreements.example/event/ddhk-001/member.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = getColor(R.color.color_b9c1e7) // 设置链接颜色
            }
        }
        spannableAgree.setSpan(clickableSpanAgree, 0, spannableAgree.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(spannableAgree)

        binding().tvBottomHit.text = sb
        // Without LinkMovementMethod the ClickableSpans are drawn but do not receive taps.
        binding().tvBottomHit.movementMethod = LinkMovementMethod.getInstance()

        // setup banner
        binding().banner.apply {
            setAdapter(bannerAdapter)
            setBannerGalleryEffect(92, 92, 10)
            setIndicator(binding().indicator, false)
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
                ) {
                }

                // Keeps the description text in step with the selected page by reading the
                // adapter's data at that page index.
                override fun onPageSelected(position: Int) {
                    binding().tvContent.text = bannerAdapter.getData(position).description
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }

        // setup recyclerview
        binding().rv.apply {
            adapter = vipListAdapter
            addItemDecoration(
                VipItemDecoration()
            )
        }

        //底部确定按钮
        binding().tvSure.onSingleClick {
            // Only the first plan marked selected is used. If none is selected, the click does
            // nothing, not even the toast.
            vipListAdapter.currentList.firstOrNull { it.isSelected }?.let {
                if (binding().checkBox.isChecked) {
                    viewModel().pay(this, it.productName)
                } else {
                    toast("请阅读并同意勾选会员协议")
                }
            }
        }
    }

    /**
     * Binds each banner page by loading the model's cover into the holder's image view, with a
     * placeholder drawable and an 8 dp value passed to loadImage.
     */
    class VipBannerAdapter(datas: List<BannerModel>?) : BannerImageAdapter<BannerModel>(datas) {

        override fun onBindView(
            holder: BannerImageHolder, data: BannerModel, position: Int, size: Int
        ) {
            holder.imageView.loadImage(
                data.cover, R.drawable.img_placeholder, 8.dp.toInt()
            )
        }
    }

    /**
     * Forwards only the loading flag of each emitted state to the activity's showLoading.
     */
    class VipStateCollector(private val activity: VipCenterActivity) : FlowCollector<VipCenterViewModel.UiState> {
        override suspend fun emit(value: VipCenterViewModel.UiState) {
            applyState(value)
        }

        private fun applyState(state: VipCenterViewModel.UiState) {
            activity.showLoading(state.loading)
        }
    }

    /**
     * Hands each emitted list to the adapter's submitList, which replaces the displayed plans.
     */
    class VipListCollector(private val activity: VipCenterActivity) : FlowCollector<List<VipListModel>> {
        override suspend fun emit(value: List<VipListModel>) {
            submitList(value)
        }

        private fun submitList(list: List<VipListModel>) {
            activity.vipListAdapter.submitList(list)
        }
    }

    class VipBannerCollector(private val activity: VipCenterActivity) : FlowCollector<List<BannerModel>> {
        override suspend fun emit(value: List<BannerModel>) {
            applyBanners(value)
        }

        private fun applyBanners(list: List<BannerModel>) {
            // Empty emissions are ignored, so the banner keeps its last data instead of being
            // cleared.
            if (list.isNotEmpty()) {
                activity.bannerAdapter.setDatas(list)
                // After new data is set, the banner moves to item 1.
                activity.binding().banner.currentItem = 1
            }
        }
    }
}
