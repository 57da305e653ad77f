/*
 * Application subclass that stores itself in a static field when created and starts Firebase and
 * the Mobile Ads SDK, with a completion callback that does nothing. Its static fields hold
 * settings shared across the app: the instrument prefix that the list screen and the adapter read,
 * and the ad unit ids passed to the ad helper. The instance fields are plain values with getters
 * and setters.
 */
package fenbevan.latest.ringtones.instrument;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;

public class MyApplication extends Application {

    public static MyApplication ourInstance = null;
    public static boolean isappOpen = false;
    public static int pAd_Banner = 1;
    public static int pAd_Clicks = 5;
    public static int pAd_Inter = 1;
    public static int pAd_Native = 1;
    public static int pAd_Open = 1;
    public static long pAd_Timer = 25000;
    public static boolean pIs_Enable = true;
    public static int pIs_List = 1;
    public static boolean pIs_Timer = true;
    /**
     * Empty until it is set. The list screen compares it with one-letter prefixes, and the adapter
     * joins it with "ringtone_" to name raw audio resources.
     */
    public static String ringPrefix = "";
    public String appName;
    public int id;
    public String timer;
    public String timerSecond;

    public static MyApplication getInstance() {
        return ourInstance;
    }

    public String getApp_name() {
        return this.appName;
    }

    public int getId() {
        return this.id;
    }

    public String getTimer() {
        return this.timer;
    }

    public String getTimer_second() {
        return this.timerSecond;
    }

    public void onCreate() {
        super.onCreate();
        // Set before the SDKs start, so getInstance returns this object from then on. Before this
        // point it returns null.
        ourInstance = this;
        FirebaseApp.initializeApp(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            public final void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

    }

    public void setApp_name(String str) {
        this.appName = str;
    }

    public void setId(int i) {
        this.id = i;
    }

    public void setInterstitial_id1(String str) {
    }

    public void setTimer(String str) {
        this.timer = str;
    }

    public void setTimer_second(String str) {
        this.timerSecond = str;
    }

    /**
     * small_ads is the unit id for the list screen's banner, and full_ads is used for the
     * interstitial shown before the playing screen opens.
     */
    public static String small_ads = "YOUR_BANNER_AD_UNIT_ID";
    public static String small_adstwo = "YOUR_BANNER_AD_UNIT_ID_TWO";
    public static String native_ads = "YOUR_NATIVE_AD_UNIT_ID";
    public static String full_ads = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String full_adstwo = "YOUR_INTERSTITIAL_AD_UNIT_ID_TWO";
    public static String mOpenad_id = "YOUR_APP_OPEN_AD_UNIT_ID";
}
