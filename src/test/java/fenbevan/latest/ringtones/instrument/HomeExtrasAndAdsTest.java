/*
 * Robolectric tests for the home screen's extra actions and the ad paths around navigation. They
 * cover the share, rate and privacy intents, the two back-press bottom sheets, the privacy
 * WebView, the interstitial cadence on tile taps and the list banner's fallback. Each test starts
 * from FakeProviders.resetApp, so the ad counter and pAd flags begin at known values. Started
 * activities are never launched; their intents are popped in order from the shadow application's
 * queue and, where needed, handed to Robolectric.buildActivity.
 */
package fenbevan.latest.ringtones.instrument;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import fenbevan.latest.ringtones.instrument.personalads.MyAdvcencedAD;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE;
import static org.robolectric.Shadows.shadowOf;
import static fenbevan.latest.ringtones.instrument.RingtoneListTest.idle;

@RunWith(RobolectricTestRunner.class)
public class HomeExtrasAndAdsTest {
    /**
     * Rate intents must carry this exact http URL, while the share text is checked for its https
     * form.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=fenbevan.latest.ringtones.instrument";
    private Application app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // Without this reset, ad counters and dialogs left by an earlier test would shift which
        // tap shows the interstitial.
        FakeProviders.resetApp();
    }

    private Intent next() {
        // Removes and returns the oldest recorded start, or null when nothing was started since
        // the last call.
        return shadowOf(app).getNextStartedActivity();
    }

    private Activity_Home home() {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(Activity_Home.class).setup().get();
    }

    /** Share, rate, privacy, the rate-or-exit sheet and the native ad area falling back. */
    @Test
    public void homeExtras() {
        Activity_Home home = home();
        // Runs the queued main-thread work so the native ad attempt settles; the ad view is then
        // expected to be GONE.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.findViewById(R.id.ad_view).getVisibility());

        home.findViewById(R.id.llShare).performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text is only checked to contain the https form of the store link, not to equal
        // it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE.replace("http:", "https:")));

        home.findViewById(R.id.llRate).performClick();
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());

        home.findViewById(R.id.llPrivacy).performClick();
        assertEquals(App_PrivacyPolicy.class.getName(), next().getComponent().getClassName());

        // The toolbar back button opens the rate bottom sheet instead of closing home.
        home.findViewById(R.id.back).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        sheet.findViewById(R.id.tvRateit).performClick();
        Intent rateIt = next();
        assertEquals(Intent.ACTION_VIEW, rateIt.getAction());
        assertEquals(STORE, rateIt.getDataString());
        // Choosing rate dismisses the sheet but leaves home running.
        assertFalse(sheet.isShowing());
        assertFalse(home.isFinishing());

        // Both down and up events are sent because back handling completes only on the key
        // release.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exitSheet = ShadowDialog.getLatestDialog();
        // The hardware back key builds a second sheet rather than reshowing the first.
        assertNotSame(sheet, exitSheet);
        assertTrue(exitSheet.isShowing());
        assertFalse(home.isFinishing());
        // Only the exit choice finishes the activity.
        exitSheet.findViewById(R.id.tvExit).performClick();
        assertFalse(exitSheet.isShowing());
        assertTrue(home.isFinishing());
    }

    /** The policy page loads in the app's WebView, links stay inside, back closes. */
    @Test
    public void privacyPolicy() {
        home().findViewById(R.id.llPrivacy).performClick();
        Activity policy = Robolectric.buildActivity(App_PrivacyPolicy.class, next()).setup().get();
        WebView web = policy.findViewById(R.id.wv_privacy);
        assertEquals("https://apps.example/privacy-policy", shadowOf(web).getLastLoadedUrl());
        // A false return means the WebView loads the link itself instead of handing it to another
        // app.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/x"));
        policy.findViewById(R.id.btn_back).performClick();
        assertTrue(policy.isFinishing());
    }

    /** Three tile taps pass, the fourth waits on the "showing ad" dialog until the load fails; pAd_Inter=0 passes. */
    @Test
    public void interstitialCadence() {
        // With the permission granted, tile taps navigate directly instead of asking for
        // permission first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        Activity_Home home = home();
        View violin = home.findViewById(R.id.llViolin);
        // Starting from intAdCount = 1, the first three taps each open the list at once, and no
        // dialog appears.
        for (int tap = 1; tap <= 3; tap++) {
            violin.performClick();
            assertEquals(List_Ringtones.class.getName(), next().getComponent().getClassName());
            assertNull(ShadowDialog.getLatestDialog());
        }
        violin.performClick();
        // The fourth tap starts nothing while the wait dialog is up, and the counter has already
        // returned to 1.
        assertNull(next());
        assertEquals(1, MyAdvcencedAD.intAdCount);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The label is the first child of the first view inside the dialog's content frame.
        ViewGroup shown = (ViewGroup) ((ViewGroup) wait.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Loading ad...", ((TextView) shown.getChildAt(0)).getText().toString());
        // One second of main-looper time lets the ad load fail; the dialog closes, and only then
        // is the list started.
        idle(1000);
        assertFalse(wait.isShowing());
        assertEquals(List_Ringtones.class.getName(), next().getComponent().getClassName());

        MyApplication.pAd_Inter = 0;
        // Setting the counter to totalAD means only pAd_Inter = 0 can explain why the next tap
        // passes.
        MyAdvcencedAD.intAdCount = MyAdvcencedAD.totalAD;
        violin.performClick();
        assertEquals(List_Ringtones.class.getName(), next().getComponent().getClassName());
        // Returning the same dialog proves no new wait dialog was built, and the counter is left
        // unchanged.
        assertSame(wait, ShadowDialog.getLatestDialog());
        assertEquals(MyAdvcencedAD.totalAD, MyAdvcencedAD.intAdCount);
    }

    /** The list banner falls back when no ad loads; pAd_Banner=0 adds no AdView. */
    @Test
    public void bannerFollowsLoad() {
        // EMULATE makes each shadow player react to wrong-state calls as a real player would,
        // instead of the default silent handling.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(EMULATE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        home().findViewById(R.id.llViolin).performClick();
        Intent toList = next();
        // The list is built from the home tile's own intent, so it gets that tile's extras.
        Activity list = Robolectric.buildActivity(List_Ringtones.class, toList).setup().get();
        ViewGroup banner = list.findViewById(R.id.adviewcontainer);
        // An AdView is placed in the container before any load result arrives.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        ShadowLooper.idleMainLooper();
        // After the load fails, the banner container is hidden and the fallback frame is shown in
        // its place.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.frm_lybnr).getVisibility());

        MyApplication.pAd_Banner = 0;
        // The same intent is reused with banners turned off, so pAd_Banner is the only change
        // between the two lists.
        Activity bare = Robolectric.buildActivity(List_Ringtones.class, toList).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewGroup) bare.findViewById(R.id.adviewcontainer)).getChildCount());
    }
}
