// Stand-in for the Google Mobile Ads SDK's app-open ad, a_2, with its load callback a_3 (see
// com.google.android.gms.ads.MobileAds). A shown ad reports shown, then dismissed, or fails to show
// over a finishing activity.
package t7

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.MobileAds
import r7.b_2
import r7.g_2
import r7.l_2
import r7.m_2

class a_2 {
    private var callback: l_2? = null

    fun d(callback: l_2?) {
        this.callback = callback
    }

    /** Shows the ad over the activity. */
    fun e(activity: Activity) {
        MobileAds.later {
            if (activity.isFinishing) {
                callback?.c(b_2(0, "The activity is finishing", null))
            } else {
                callback?.a()
                callback?.b()
            }
        }
    }

    open class a_3 {
        open fun a(adError: m_2) {}

        open fun b(ad: a_2) {}
    }

    companion object {
        @JvmStatic
        fun c(context: Context, adUnitId: String, request: g_2, callback: a_3) {
            MobileAds.later {
                val ad = MobileAds.take<a_2>()
                if (ad != null) callback.b(ad) else callback.a(MobileAds.noNetwork)
            }
        }
    }
}
