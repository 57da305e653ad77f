/*
 * Shows a full-screen splash, checks the network, gathers ad consent, then opens either the home
 * screen or the disclaimer. Without a network it shows a retry dialog that must be answered before
 * anything else happens. With a network, consent is gathered: if ads may be requested, the SDK is
 * initialised and an app-open ad attempt is scheduled five seconds later, and the ad's callback
 * opens the next screen; otherwise the next screen opens at once. The pending attempt is removed
 * on back and on destroy, so a closed splash never launches anything.
 */
package fenbevan.latest.ringtones.instrument;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.atomic.AtomicBoolean;

import fenbevan.latest.ringtones.instrument.personalads.AppOpenManager;
import fenbevan.latest.ringtones.instrument.personalads.GAdsConsentManager;
import fenbevan.latest.ringtones.instrument.personalads.MyAdvcencedAD;

public class Activity_SplashScreen extends AppCompatActivity {

    /**
     * Static, so the app-open manager built here stays reachable after this activity finishes; it
     * is rebuilt only when initAdsAndTimer gets past its guard.
     */
    public static AppOpenManager appOpenManager;
    public GAdsConsentManager consentManager;
    public SharedPreferences prefs;
    /**
     * Read from the "inst" preference in onCreate; showHomepage uses it to choose between the home
     * screen and the disclaimer.
     */
    public boolean isInstalled = false;
    public Intent homeIntent;
    public Runnable splashRunnable;
    public final Handler handler = new Handler();
    /**
     * Guard for initAdsAndTimer, since both the onCreate path and the retry dialog path can reach
     * it.
     */
    public final AtomicBoolean adStarted = new AtomicBoolean(false);

    public static final String mypreference = "NRingsPref";
    public static final String rate = "rate";
    public static final String no = "no";
    public static final String later = "true";

    public final void initAdsAndTimer() {
        // getAndSet returns the old value, so only the first caller sees false and continues;
        // every later call returns here, and at most one delayed ad attempt is posted per
        // activity.
        if (adStarted.getAndSet(true)) return;
        MobileAds.initialize(this);
        // Raised before the ad attempt and lowered only inside the ad callback below.
        MyApplication.isappOpen = true;
        appOpenManager = new AppOpenManager(MyApplication.getInstance());

        // The only route from this runnable to the next screen is the callback passed to
        // showAdIfAvailable.
        splashRunnable = () -> {
            appOpenManager.showAdIfAvailable(this, () -> {
                MyApplication.isappOpen = false;
                showHomepage();
            });
        };
        // Runs the ad attempt 5000 ms after consent allowed ads.
        handler.postDelayed(splashRunnable, 5000);
    }

    public void showNoInternetDialog() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_nointernet, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        // Not cancelable, so tapping "try again" is the way forward.
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        dialogLayout.findViewById(R.id.tv_tryagain).setOnClickListener(v -> {
            dialog.dismiss();
            // Checks the network again after dismissing; if it is still offline, a new dialog is
            // built, so the user loops until a connection appears.
            if (isNetworkAvailable()) {
                // Same consent branching as in onCreate.
                consentManager.gatherConsent(this, consentError -> {
                    if (consentManager.canRequestAds()) {
                        initAdsAndTimer();
                    } else {
                        showHomepage();
                    }
                });
            } else {
                showNoInternetDialog();
            }
        });
        // A transparent window background lets the inflated layout's own shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Null means there is no active network, which counts as offline.
        return networkInfo != null && networkInfo.isAvailable();
    }

    @Override
    public void onBackPressed() {
        // Drops the pending ad attempt so leaving now cannot later open the next screen;
        // finishAffinity closes this task's activities below it too.
        handler.removeCallbacks(splashRunnable);
        finishAffinity();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        MyApplication.getInstance();
        MyAdvcencedAD.getInstance(this).setTimer("true");
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        isInstalled = prefs.getBoolean("inst", false);
        prefs.getBoolean("per", false);
        // Resets MyAdvcencedAD.intAdCount to MyAdvcencedAD.totalAD on each creation of this
        // screen.
        MyAdvcencedAD.intAdCount = MyAdvcencedAD.totalAD;

        consentManager = GAdsConsentManager.getInstance(getApplicationContext());
        if (!isNetworkAvailable()) {
            showNoInternetDialog();
        } else {
            consentManager.gatherConsent(this, consentError -> {
                if (consentManager.canRequestAds()) {
                    initAdsAndTimer();
                } else {
                    showHomepage();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // A pending ad attempt must not open the next screen for a splash that is gone.
        handler.removeCallbacks(splashRunnable);
        super.onDestroy();
    }

    public void showHomepage() {
        // For example, "inst" stored as true opens Activity_Home; absent or false opens
        // Activity_Disclaimer.
        homeIntent = isInstalled ? new Intent(getApplicationContext(), Activity_Home.class) : new Intent(getApplicationContext(), Activity_Disclaimer.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
        // Finishing means back from the next screen does not return to the splash.
        finish();
    }
}
