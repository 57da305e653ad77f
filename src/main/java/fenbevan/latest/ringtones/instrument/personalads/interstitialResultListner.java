package fenbevan.latest.ringtones.instrument.personalads;

/**
 * Called once the interstitial gate is passed: the ad was closed, failed, or not due.
 */
public interface interstitialResultListner {
    void onIntersSuccess();
}
