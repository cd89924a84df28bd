// Stand-in for the Google Mobile Ads SDK's native ad options, b_2, and their builder, a_2 (see
// com.google.android.gms.ads.MobileAds).
package h8

class b_2 private constructor(val videoStartMuted: Boolean, val adChoicesPlacement: Int) {
    class a_2 {
        private var videoStartMuted = true
        private var adChoicesPlacement = 1

        fun f(videoStartMuted: Boolean) = apply { this.videoStartMuted = videoStartMuted }
        fun d(adChoicesPlacement: Int) = apply { this.adChoicesPlacement = adChoicesPlacement }
        fun a() = b_2(videoStartMuted, adChoicesPlacement)
    }
}
