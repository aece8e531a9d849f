// Stand-in for androidx.viewbinding's interface, which is not served here.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}
