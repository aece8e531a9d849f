/*
 * Holds the VIP centre's plans, banners and loading flag as StateFlows for the screen to observe.
 * The lists stay empty until loadData fills them from array resources. pay sets the loading flag
 * and passes the purchase to the billing object, whose callback clears the flag and shows the
 * result as a toast.
 */
package viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import billing.AppStoreBilling
import com.example.shortplay.R
import com.example.shortplay.model.local.model.BannerModel
import com.example.shortplay.model.local.model.VipListModel
import ext.toast
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class VipCenterViewModel(application: Application) : AndroidViewModel(application) {

    data class UiState(val loading: Boolean = false)

    private val uiState = MutableStateFlow(UiState())
    private val vipList = MutableStateFlow(emptyList<VipListModel>())
    private val banners = MutableStateFlow(emptyList<BannerModel>())

    fun uiState(): StateFlow<UiState> = uiState

    fun vipList(): StateFlow<List<VipListModel>> = vipList

    fun banners(): StateFlow<List<BannerModel>> = banners

    fun loadData() {
        val resources = getApplication<Application>().resources
        val titles = resources.getStringArray(R.array.vip_plan_titles)
        // titles is indexed by position in vip_product_names, so it needs at least as many
        // entries, or mapIndexed throws an ArrayIndexOutOfBoundsException.
        vipList.value = resources.getStringArray(R.array.vip_product_names)
            .mapIndexed { index, productName -> VipListModel(productName, titles[index]) }
        // Each missing or non-resource cover entry becomes 0, through the default passed to
        // getResourceId.
        val covers = resources.obtainTypedArray(R.array.vip_banner_covers)
        banners.value = resources.getStringArray(R.array.vip_banner_descriptions)
            .mapIndexed { index, description -> BannerModel(covers.getResourceId(index, 0), description) }
        // The TypedArray is recycled only after every id has been read from it, since it must not
        // be read once recycled.
        covers.recycle()
    }

    /** Hands the plan to billing; loading shows until it answers. */
    fun pay(activity: Activity, productName: String) {
        uiState.value = UiState(true)
        AppStoreBilling.launchBillingFlow(activity, productName) { purchase ->
            uiState.value = UiState(false)
            activity.toast("${purchase.productName} " + if (purchase.paid) "支付成功" else "未支付")
        }
    }
}
