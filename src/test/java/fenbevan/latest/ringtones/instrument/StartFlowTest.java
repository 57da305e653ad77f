/*
 * Robolectric tests of the start-up path: the splash screen launched as from the home screen, then
 * the disclaimer or home, and the permission screen. They check which activity is started and at
 * what time, with idle from RingtoneListTest moving the clock on. The default preferences carry
 * the state between screens: "inst" records consent on the disclaimer and "per" a granted storage
 * permission. The disclaimer test feeds the intent the splash sent into the next activity, as the
 * real start would.
 */
package fenbevan.latest.ringtones.instrument;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static fenbevan.latest.ringtones.instrument.RingtoneListTest.idle;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void reset() {
        // Fetched in @Before, after Robolectric has made the application for this test.
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        FakeProviders.resetApp();
    }

    private Activity launch() {
        // The package manager's launch intent gives the splash the same intent a start from the
        // launcher would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Activity_SplashScreen.class, launcher).setup().get();
    }

    private Intent next() {
        // The queue is app-wide, so starts from any activity built here show up; each call removes
        // the intent it returns.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Start goes to the disclaimer on a first run and to home after, 5 s after consent. */
    @Test
    public void startOpensDisclaimerThenHomeAfterFiveSeconds() {
        assertSame(app, MyApplication.getInstance());
        Activity splash = launch();
        // 4999 ms then 1 more pins the delay to exactly 5000 ms: nothing is started before, the
        // disclaimer is started at 5000.
        idle(4999);
        assertNull(next());
        assertFalse(splash.isFinishing());
        idle(1);
        assertEquals(Activity_Disclaimer.class.getName(), target(next()));
        assertTrue(splash.isFinishing());
        assertFalse(MyApplication.isappOpen);

        // With consent stored, the same 5000 ms wait leads to home.
        prefs.edit().putBoolean("inst", true).commit();
        launch();
        idle(4999);
        assertNull(next());
        idle(1);
        assertEquals(Activity_Home.class.getName(), target(next()));
    }

    /** Offline start shows the no-internet dialog; Try again repeats it offline, goes on once online. */
    @Test
    public void offlineStartRetriesUntilOnline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network means offline; the online info is kept to restore it later.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = launch();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Well past the 5000 ms delay nothing starts, so an offline splash schedules no move.
        idle(6000);
        assertNull(next());

        // While still offline, Try again closes the dialog and shows a new one.
        first.findViewById(R.id.tv_tryagain).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        idle(6000);
        assertNull(next());

        shadowOf(cm).setActiveNetworkInfo(online);
        second.findViewById(R.id.tv_tryagain).performClick();
        assertFalse(second.isShowing());
        // The 5000 ms delay counts from the successful retry; the check allows 4900 to 5100 ms.
        idle(4900);
        assertNull(next());
        idle(200);
        assertEquals(Activity_Disclaimer.class.getName(), target(next()));
        assertTrue(splash.isFinishing());
    }

    /** Allow stores "inst" and opens home (SDK 35); Not now closes. */
    @Test
    public void disclaimerAllowAndNotNow() {
        launch();
        idle(5000);
        Intent toDisclaimer = next();
        // Built from the intent the splash sent, so it gets the same extras as a real start.
        Activity allow = Robolectric.buildActivity(Activity_Disclaimer.class, toDisclaimer).setup().get();
        allow.findViewById(R.id.tv_allow).performClick();
        assertTrue(prefs.getBoolean("inst", false));
        assertEquals(Activity_Home.class.getName(), target(next()));
        assertTrue(allow.isFinishing());

        // Cleared so the "inst" that Allow stored cannot mask whether Not now stores it.
        prefs.edit().clear().commit();
        Activity notNow = Robolectric.buildActivity(Activity_Disclaimer.class, toDisclaimer).setup().get();
        notNow.findViewById(R.id.tv_notnow).performClick();
        assertTrue(notNow.isFinishing());
        assertNull(next());
        assertFalse(prefs.getBoolean("inst", false));
    }

    /** Allow requests storage; granted stores "per" and opens home; already granted goes straight on. */
    @Test
    public void permissionGrantedOpensHome() {
        Activity_Permission screen = Robolectric.buildActivity(Activity_Permission.class).setup().get();
        screen.findViewById(R.id.tvAllow).performClick();
        // Requesting makes the shadow record the request and start an ACTION_REQUEST_PERMISSIONS
        // intent, which the next line consumes so home is the following start.
        assertArrayEquals(new String[]{READ}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        shadowOf(app).grantPermissions(READ);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{READ}, new int[]{0});
        assertTrue(prefs.getBoolean("per", false));
        assertEquals(Activity_Home.class.getName(), target(next()));
        assertTrue(screen.isFinishing());

        // Only the preferences are cleared: the permission stays granted, so the new screen must
        // skip the request yet store "per" again.
        prefs.edit().clear().commit();
        Activity_Permission again = Robolectric.buildActivity(Activity_Permission.class).setup().get();
        again.findViewById(R.id.tvAllow).performClick();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertTrue(prefs.getBoolean("per", false));
        assertEquals(Activity_Home.class.getName(), target(next()));
    }

    /** Refused for good sends to settings; refused with rationale stays silent. */
    @Test
    public void permissionRefused() {
        Activity_Permission screen = Robolectric.buildActivity(Activity_Permission.class).setup().get();
        screen.findViewById(R.id.tvAllow).performClick();
        int code = shadowOf(screen).getLastRequestedPermission().requestCode;
        // Drops the request intent so the final assertNull sees only what the refusals start.
        next();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        screen.onRequestPermissionsResult(code, new String[]{READ}, new int[]{-1});
        // A refusal that still has a rationale shows no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        screen.onRequestPermissionsResult(code, new String[]{READ}, new int[]{-1});
        // A refusal with no rationale toasts but leaves the screen open, starts nothing and stores
        // no "per".
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(next());
        assertFalse(prefs.getBoolean("per", false));
    }
}
