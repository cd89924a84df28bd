// Stand-in for the Google Mobile Ads SDK's native ad options and their builder (see
// com.google.android.gms.ads.MobileAds). f and d are the two settings the app makes, under the
// names it calls them by; with no ads served, this stand-in has nothing to apply them to.
package com.google.android.gms.ads.nativead

class NativeAdOptions private constructor() {
    class Builder {
        fun f(value: Boolean) = this
        fun d(value: Int) = this
        fun build() = NativeAdOptions()
    }
}
