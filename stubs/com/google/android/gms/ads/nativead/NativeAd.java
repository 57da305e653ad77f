// Stand-in for Google Mobile Ads' NativeAd: no native ad ever loads here, so this type only names what a listener would get.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    /** Told when a native ad has loaded (never, here). */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
