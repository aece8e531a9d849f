// Stand-in for the app store's billing, which no registry here serves. It answers every purchase
// as unpaid; only tests set `paid`.
package billing

import android.app.Activity
import android.os.Handler

object AppStoreBilling {

    class Purchase(val productName: String, val paid: Boolean)

    internal var paid = false

    /** Answers later, on the main thread. */
    fun launchBillingFlow(activity: Activity, productName: String, onResult: (Purchase) -> Unit) {
        Handler(activity.mainLooper).post { onResult(Purchase(productName, paid)) }
    }
}
