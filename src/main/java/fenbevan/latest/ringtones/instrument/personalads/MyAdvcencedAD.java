/*
 * Shows a shared helper's ads through the Google Mobile Ads SDK: an adaptive banner that switches
 * with a fallback layout, two interstitial slots, and a small native ad placed into a template
 * view. Interstitial calls share a static counter, so only every totalAD-th call tries to show an
 * ad and the other calls report success to the listener at once. For the first slot,
 * ShowFullAD_One preloads, then showDialog opens a blocking dialog. A load callback or a
 * one-second check closes it, and its dismiss listener continues into showAdAfterDialog, which
 * shows the ad or reports success. Each entry point first checks its on/off switch in
 * MyApplication, and the full-screen callbacks set MyApplication.isappOpen.
 */
package fenbevan.latest.ringtones.instrument.personalads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.TemplateViewSmall;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import fenbevan.latest.ringtones.instrument.MyApplication;
import fenbevan.latest.ringtones.instrument.R;

public class MyAdvcencedAD {
   /**
    * Both counters are static, so every caller and both ShowFullAD methods share one count. With
    * totalAD 4, calls at counts 1, 2 and 3 pass straight through, and the call at count 4 resets
    * it to 1 and tries to show an ad.
    */
   public static int intAdCount = 1, totalAD = 4;
   public Dialog adDialog;
   public AdView mAdView;
   /**
    * Holds the listener from the latest ShowFullAD call. Full-screen callbacks read this field
    * when they fire, so a later call replaces the listener that a still-pending ad will notify.
    */
   public interstitialResultListner listner;
   public InterstitialAd myFullpagead, myFullpagead2;
   public String timer;
   public static MyAdvcencedAD instance;

   public MyAdvcencedAD(Context context) {
      context.getApplicationContext();
   }

   /**
    * Creates the single instance lazily under a lock on the class, so concurrent first calls get
    * the same object. The context given on later calls is not used.
    */
   public static MyAdvcencedAD getInstance(@NonNull Context context) {
      synchronized (MyAdvcencedAD.class) {
         if (instance == null) {
            instance = new MyAdvcencedAD(context);
         }
         return instance;
      }
   }

   public void showBannerad(FrameLayout bannerlayout, FrameLayout backgroundlayout, Activity activity, String bannerid, String collapsible) {
      // When pAd_Banner is 0, no view is added and both layouts keep their current visibility.
      if (MyApplication.pAd_Banner == 0) {
         return;
      }
      MobileAds.initialize(activity, new OnInitializationCompleteListener() {
         @Override
         public void onInitializationComplete(InitializationStatus initializationStatus) {
         }
      });
      Bundle extras = new Bundle();
      // The caller's collapsible string goes unchanged into the AdMob adapter extras attached to
      // this request.
      extras.putString("collapsible", collapsible);
      mAdView = new AdView(activity);
      mAdView.setAdUnitId(bannerid);
      // The view is added before loading, but which layout is visible is decided only by the
      // listener: a loaded ad shows bannerlayout and hides backgroundlayout, and a failed one does
      // the reverse.
      bannerlayout.addView(mAdView);
      AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
      AdSize adSize = getAdSize(activity);
      // Set the adaptive ad size on the ad view.
      mAdView.setAdSize(adSize);
      // Start loading the ad in the background.
      mAdView.loadAd(adRequest);
      mAdView.setAdListener(new AdListener() {
         @Override
         public void onAdClicked() {
            super.onAdClicked();
         }

         @Override
         public void onAdClosed() {
            super.onAdClosed();
         }

         @Override
         public void onAdFailedToLoad(LoadAdError adError) {
            bannerlayout.setVisibility(View.GONE);
            backgroundlayout.setVisibility(View.VISIBLE);
            super.onAdFailedToLoad(adError);
         }

         @Override
         public void onAdImpression() {
            super.onAdImpression();
         }

         @Override
         public void onAdLoaded() {
            bannerlayout.setVisibility(View.VISIBLE);
            backgroundlayout.setVisibility(View.GONE);
            super.onAdLoaded();
         }

         @Override
         public void onAdOpened() {
            super.onAdOpened();
         }
      });


   }

   /**
    * Both outcomes call dismissDialog. If the loading dialog is up, its dismiss listener runs
    * showAdAfterDialog, which shows the ad on success or, with the slot now null, reports success
    * to the listener.
    */
   public void loadFullpageAd(Context context, String ads1) {
      if (MyApplication.pAd_Inter == 0) {
         return;
      }
      AdRequest adRequest = new AdRequest.Builder().build();
      InterstitialAd.load(context, ads1, adRequest,
              new InterstitialAdLoadCallback() {
                 @Override
                 public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The myFullpagead reference will be null until
                    // an ad is loaded.
                    myFullpagead = interstitialAd;
                    dismissDialog();

                 }

                 @Override
                 public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    myFullpagead = null;
                    dismissDialog();
                 }
              });
   }

   /**
    * Fills the second slot, which only ShowFullAD_Two reads. Its callbacks also close adDialog, so
    * if that dialog is showing, they start showAdAfterDialog for the first slot.
    */
   public void loadFullpageAd_Sec(Context context, String ads1) {
      if (MyApplication.pAd_Inter == 0) {
         return;
      }
      AdRequest adRequest = new AdRequest.Builder().build();
      InterstitialAd.load(context, ads1, adRequest,
              new InterstitialAdLoadCallback() {
                 @Override
                 public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The myFullpagead2 reference will be null until
                    // an ad is loaded.
                    myFullpagead2 = interstitialAd;
                    dismissDialog();

                 }

                 @Override
                 public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    myFullpagead2 = null;
                    dismissDialog();
                 }
              });
   }

   /**
    * The dialog cannot be cancelled by the user or by touching outside it, so it closes only
    * through dismissDialog, called from the one-second check or from a load callback.
    */
   public void showDialog(Activity activity, String ad) {

      adDialog = new Dialog(activity);
      adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      adDialog.setCancelable(false);
      adDialog.setContentView(R.layout.showingad_dialog);

      WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
      layoutParams.copyFrom(adDialog.getWindow().getAttributes());
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      layoutParams.gravity = Gravity.CENTER;
      layoutParams.windowAnimations = R.style.DialogAnimation;
      adDialog.getWindow().setAttributes(layoutParams);
      adDialog.getWindow()
              .setBackgroundDrawableResource(android.R.color.transparent);
      adDialog.setCanceledOnTouchOutside(false);

      // Handler() binds to the calling thread's Looper, so this must run on a looper thread such
      // as the main thread. After 1000 ms, a ready ad closes the dialog at once; otherwise a new
      // load starts, and its success or failure closes the dialog.
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {

            if (myFullpagead != null) {
               dismissDialog();

            } else {
               loadFullpageAd(activity, ad);

            }
         }
      }, 1000);

      // The listener is registered before show, so any dismissal, from either the delayed check or
      // a load callback, continues into showAdAfterDialog.
      adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            showAdAfterDialog(activity, ad);
         }
      });
      adDialog.show();
   }


   /**
    * Both branches call listner, so it must be set first; ShowFullAD_One sets it before opening
    * the dialog.
    */
   public void showAdAfterDialog(Activity activity, String ad) {
      if (myFullpagead != null) {
         myFullpagead.show(activity);
         myFullpagead.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
               MyApplication.isappOpen = false;

               // Timer reads "false" from dismissal until startTimer sets it to "true" after
               // MyApplication.pAd_Timer milliseconds.
               setTimer("false");
               startTimer();
               listner.onIntersSuccess();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
               // isappOpen is true while an interstitial is on screen and false after it is
               // dismissed; one that failed to show is not on screen. The failed ad is dropped so
               // the next turn loads a fresh one.
               MyApplication.isappOpen = false;
               myFullpagead = null;
               listner.onIntersSuccess();
            }

            @Override
            public void onAdShowedFullScreenContent() {
               MyApplication.isappOpen = true;
               // The slot is cleared as soon as the ad is on screen, so the same ad object is not
               // shown twice, and the next ShowFullAD_One call finds null and preloads.
               myFullpagead = null;
            }
         });

      } else {

         // With no ad ready, the caller continues at once, and a load starts so an ad may be ready
         // for the next turn.
         listner.onIntersSuccess();
         loadFullpageAd(activity, ad);
      }

   }

   /**
    * Uses the current configuration's width in dp. For example, a 360 dp wide screen gives an
    * anchored adaptive banner 360 dp wide, with the height chosen by the SDK for the current
    * orientation.
    */
   public AdSize getAdSize(Activity activity) {
      // Determine the screen width (less decorations) to use for the ad width.
      Configuration configuration = activity.getResources().getConfiguration();
      int screenWidthDp = configuration.screenWidthDp;

      // Get adaptive ad size and return for setting on the ad view.
      return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
              activity, screenWidthDp);

   }


   public void ShowFullAD_One(boolean enable, int parcentage, int intAds, Activity activty, String fullpageId, interstitialResultListner listner) {


      if (MyApplication.pAd_Inter == 0) {
         listner.onIntersSuccess();
         return;

      }

      // Preloading happens before counting, so an ad started here may be loaded by the time the
      // counter reaches totalAD.
      if (myFullpagead == null) {
         loadFullpageAd(activty, fullpageId);
      }

      this.listner = listner;
      // Example with totalAD 4: counts 1→2, 2→3 and 3→4 each call onIntersSuccess immediately; at
      // count 4 the counter resets to 1 and the dialog opens.
      if (intAdCount < totalAD) {
         intAdCount++;
         listner.onIntersSuccess();
      } else {

         intAdCount = 1;
         showDialog(activty, fullpageId);

      }


   }

   /**
    * Shares the static counter with ShowFullAD_One but neither preloads nor opens a dialog: it
    * shows whatever loadFullpageAd_Sec has placed in the second slot, or reports success when that
    * slot is empty.
    */
   public void ShowFullAD_Two(boolean enable, int parcentage, int intAds, Activity activty, interstitialResultListner listner) {


      if (MyApplication.pAd_Inter == 0) {
         listner.onIntersSuccess();
         return;

      }



      this.listner = listner;
      if (intAdCount < totalAD) {
         intAdCount++;
         listner.onIntersSuccess();
      } else {

         intAdCount = 1;

         if (myFullpagead2 != null) {
            myFullpagead2.show(activty);
            // Unlike the first slot, dismissing this ad does not set or restart the timer. The
            // callbacks go through MyAdvcencedAD.this.listner, so they reach whichever listener is
            // stored when they fire.
            myFullpagead2.setFullScreenContentCallback(new FullScreenContentCallback() {
               @Override
               public void onAdDismissedFullScreenContent() {
                  MyApplication.isappOpen = false;
                  MyAdvcencedAD.this.listner.onIntersSuccess();
               }

               @Override
               public void onAdFailedToShowFullScreenContent(AdError adError) {
                  MyApplication.isappOpen = false;
                  myFullpagead2 = null;
                  MyAdvcencedAD.this.listner.onIntersSuccess();
               }

               @Override
               public void onAdShowedFullScreenContent() {
                  MyApplication.isappOpen = true;
                  myFullpagead2 = null;
               }
            });

         }
         else{
            listner.onIntersSuccess();
         }


      }


   }

   public void setTimer(String timer) {
      this.timer = timer;
   }


   public String getTimer() {
      return timer;
   }

   /**
    * Flips the timer to "true" MyApplication.pAd_Timer milliseconds later. For example, a value of
    * 30000 makes getTimer return "false" for 30 seconds after an interstitial is dismissed.
    */
   public void startTimer() {

      final Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            setTimer("true");
         }
      }, MyApplication.pAd_Timer);
   }

   /**
    * Does nothing when no dialog has been created or it is already closed, so load callbacks call
    * it without checking whether a dialog was opened.
    */
   public void dismissDialog() {
      if (adDialog != null && adDialog.isShowing()) {
         adDialog.dismiss();
      }
   }

   /**
    * Only the most recent banner is destroyed, because each showBannerad call replaces mAdView
    * with a new view.
    */
   public void desBanner() {
      if (mAdView != null) {
         mAdView.destroy();
      }
   }

   /**
    * Loads one native ad for MyApplication.native_ads. nativeAdLayout must contain my_template,
    * which in turn holds frm_lyntv and reladview; when pAd_Native is 0, nothing is loaded and the
    * layout is left as it is.
    */
   public void loadNativeAdSmall(Activity activty, LinearLayout nativeAdLayout) {

      if (MyApplication.pAd_Native == 0) {
         return;
      }

      AdLoader adLoader = new AdLoader.Builder(activty, MyApplication.native_ads)
              .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                 @Override
                 public void onNativeAdLoaded(NativeAd nativeAd) {
                    // On success, frm_lyntv is hidden and reladview is shown before the ad is
                    // bound to the template.
                    TemplateViewSmall templateviewsmall = nativeAdLayout.findViewById(R.id.my_template);
                    View cardView = templateviewsmall.findViewById(R.id.frm_lyntv);
                    cardView.setVisibility(View.GONE);

                    View reladview = templateviewsmall.findViewById(R.id.reladview);
                    reladview.setVisibility(View.VISIBLE);
                    templateviewsmall.setNativeAd(nativeAd);
                 }
              })
              .withAdListener(new AdListener() {
                 @Override
                 public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // On failure, the whole container is hidden, not just the template.
                    nativeAdLayout.setVisibility(View.GONE);
                 }
              })
              .withNativeAdOptions(new NativeAdOptions.Builder()
                      .build())
              .build();

      adLoader.loadAd(new AdRequest.Builder().build());
   }
}
