/*
 * Robolectric tests for the home tiles and the List_Ringtones screen with its row previews. The
 * file also provides the static helpers idle, openList, icon and play, which the other test
 * classes import. openList grants the audio permission, taps a tile on a fresh home screen and
 * builds the list from the started intent; it returns the controller so tests can drive pause and
 * resume. RingtoneList_Adapter.mediaPlayer is static, so one preview player is shared by every
 * list built within a test. Tests use this to check that a later list still plays its own rows.
 */
package fenbevan.latest.ringtones.instrument;

import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RingtoneListTest {
    Application app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        FakeProviders.resetApp();
    }

    /**
     * Advances the main looper's simulated clock by ms and runs every task that falls due, with no
     * real waiting.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Grants the audio permission, taps a home tile and opens the list from the started intent. */
    static ActivityController<List_Ringtones> openList(Application app, int tile) {
        // The grant comes before the tap, so the tile navigates straight to the list instead of
        // requesting the permission.
        shadowOf(app).grantPermissions(READ_MEDIA_AUDIO);
        Activity_Home home = Robolectric.buildActivity(Activity_Home.class).setup().get();
        home.findViewById(tile).performClick();
        // Lets delayed work triggered by the tap finish before the started intent is read.
        idle(2000);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(List_Ringtones.class.getName(), next.getComponent().getClassName());
        ActivityController<List_Ringtones> c = Robolectric.buildActivity(List_Ringtones.class, next).setup().visible();
        // Gives the new list's posted work a moment to run before callers touch its rows.
        idle(100);
        return c;
    }

    static int resId(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * row is a child index among rows currently laid out, not an adapter position; it matches only
     * while the list is unscrolled.
     */
    static int icon(ListView lv, int row) {
        return resId(((ImageView) lv.getChildAt(row).findViewById(R.id.iv_playring)).getDrawable());
    }

    static void play(ListView lv, int row) {
        lv.getChildAt(row).findViewById(R.id.iv_playring).performClick();
        // The short idle lets the click's posted playback changes settle before state is checked.
        idle(100);
    }

    /** Tile sets the prefix, asks the audio permission (refused: toast), granted tap opens the list. */
    @Test
    public void homeTileAsksPermissionThenOpensList() {
        // Denying the permission first makes the tile take the request path.
        shadowOf(app).denyPermissions(READ_MEDIA_AUDIO);
        Activity_Home home = Robolectric.buildActivity(Activity_Home.class).setup().get();
        home.findViewById(R.id.llViolin).performClick();
        // The prefix is set on tap even though the permission is still missing.
        assertEquals("v", MyApplication.ringPrefix);
        ShadowActivity.PermissionsRequest req = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_MEDIA_AUDIO}, req.requestedPermissions);
        assertEquals(PermissionUtil.PERMISSION_REQUEST_CODE, req.requestCode);
        // The denial is delivered directly, as the system dialog would deliver it.
        home.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permissions Denied!", ShadowToast.getTextOfLatestToast());
        // Robolectric records the permission request as a started activity with this action; after
        // it the queue is empty, so the denial opens nothing.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(app).grantPermissions(READ_MEDIA_AUDIO);
        home.findViewById(R.id.llPiano).performClick();
        assertEquals("p", MyApplication.ringPrefix);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(List_Ringtones.class.getName(), next.getComponent().getClassName());
    }

    /** Title, rows and row background per instrument, banner fallback, back closes. */
    @Test
    public void listShowsInstrumentRowsBannerFallbackAndBack() {
        List_Ringtones list = openList(app, R.id.llFlutes).get();
        assertEquals("Flute Ringtones", ((TextView) list.findViewById(R.id.mytitle)).getText().toString());
        ListView lv = list.findViewById(R.id.myring_list);
        // The flute list has 28 entries. getView(27) builds the last row off screen, without
        // scrolling.
        assertEquals(28, lv.getAdapter().getCount());
        View last = lv.getAdapter().getView(27, null, lv);
        assertEquals("Flute Ringtone 28", ((TextView) last.findViewById(R.id.myring_list_name)).getText().toString());
        assertEquals(R.drawable.info_btnlist2, resId(last.findViewById(R.id.llringslist).getBackground()));
        assertEquals(View.GONE, list.findViewById(R.id.adviewcontainer).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.frm_lybnr).getVisibility());
        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());

        // Each entry holds a home tile id, the title word and the expected row count for that
        // instrument.
        Object[][] others = {{R.id.llPiano, "Piano", 34}, {R.id.llViolin, "Violin", 40}, {R.id.llGuitar, "Guitar", 34}};
        for (Object[] o : others) {
            // Each pass opens a new home and a new list within the same test.
            List_Ringtones l = openList(app, (Integer) o[0]).get();
            assertEquals(o[1] + " Ringtones", ((TextView) l.findViewById(R.id.mytitle)).getText().toString());
            assertEquals(o[2], ((ListView) l.findViewById(R.id.myring_list)).getAdapter().getCount());
        }
    }

    /** Row play/pause/resume, another row resets the first, completion resets, onPause pauses;
     *  a shorter list opened after a longer one plays its own row (no reset of statics between). */
    @Test
    public void rowPreviewPlaysPausesResumesAndResets() {
        ActivityController<List_Ringtones> c = openList(app, R.id.llFlutes);
        ListView lv = c.get().findViewById(R.id.myring_list);
        Uri base = Uri.parse("android.resource://" + app.getPackageName());

        play(lv, 0);
        MediaPlayer first = RingtoneList_Adapter.mediaPlayer;
        assertEquals(Uri.withAppendedPath(base, "" + R.raw.fringtone_1), shadowOf(first).getSourceUri());
        assertTrue(first.isPlaying());
        assertEquals(R.drawable.ic_pause_p, icon(lv, 0));
        play(lv, 0);
        assertFalse(first.isPlaying());
        assertEquals(R.drawable.ic_splay, icon(lv, 0));
        play(lv, 0);
        assertTrue(first.isPlaying());
        assertEquals(R.drawable.ic_pause_p, icon(lv, 0));

        // A different row switches the static player to a new instance and resets the first row.
        play(lv, 1);
        MediaPlayer second = RingtoneList_Adapter.mediaPlayer;
        assertEquals(Uri.withAppendedPath(base, "" + R.raw.fringtone_2), shadowOf(second).getSourceUri());
        assertTrue(second.isPlaying());
        // State 1 is the value a row holds once another row's preview takes over.
        assertEquals(1, ((Model_Ringtone) lv.getAdapter().getItem(0)).getState());
        assertEquals(R.drawable.ic_splay, icon(lv, 0));
        assertEquals(R.drawable.ic_pause_p, icon(lv, 1));

        // 84000 ms is past the 83500 ms duration, so the completion callback runs and resets the
        // row.
        idle(84000);
        assertFalse(second.isPlaying());
        assertEquals(1, ((Model_Ringtone) lv.getAdapter().getItem(1)).getState());
        assertEquals(R.drawable.ic_splay, icon(lv, 1));

        play(lv, 1);
        assertTrue(RingtoneList_Adapter.mediaPlayer.isPlaying());
        // Pausing the activity also pauses the shared preview player.
        c.pause();
        assertFalse(RingtoneList_Adapter.mediaPlayer.isPlaying());

        List_Ringtones violin = openList(app, R.id.llViolin).get();
        ListView vlv = violin.findViewById(R.id.myring_list);
        // Adapter position 38 is the 39th violin row, so its preview source is vringtone_39.
        vlv.getAdapter().getView(38, null, vlv).findViewById(R.id.iv_playring).performClick();
        assertEquals(Uri.withAppendedPath(base, "" + R.raw.vringtone_39), shadowOf(RingtoneList_Adapter.mediaPlayer).getSourceUri());
        violin.findViewById(R.id.back).performClick();
        assertTrue(violin.isFinishing());
        // A guitar list (34 rows), opened after the 40-row violin list without any reset, must
        // still play its own first row.
        ListView glv = openList(app, R.id.llGuitar).get().findViewById(R.id.myring_list);
        play(glv, 0);
        assertEquals(Uri.withAppendedPath(base, "" + R.raw.gringtone_1), shadowOf(RingtoneList_Adapter.mediaPlayer).getSourceUri());
        assertTrue(RingtoneList_Adapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_p, icon(glv, 0));
    }

    /** A new preview releases the last player; a paused row stays paused over leave and return;
     *  after the set button or Stop() the row reads stopped and plays again. */
    @Test
    public void previewReleasesPlayersAndRowsFollowStops() {
        ActivityController<List_Ringtones> c = openList(app, R.id.llFlutes);
        ListView lv = c.get().findViewById(R.id.myring_list);
        play(lv, 0);
        MediaPlayer first = RingtoneList_Adapter.mediaPlayer;
        play(lv, 1);
        // Starting another row's preview releases the previous player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        play(lv, 1);
        // Leaving and returning must not resume a row the user paused.
        c.pause().resume();
        idle(100);
        assertFalse(RingtoneList_Adapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_splay, icon(lv, 1));

        play(lv, 1);
        // After the set button and a leave-and-return, the row shows the play icon and can start
        // again.
        lv.getChildAt(1).findViewById(R.id.iv_setring).performClick();
        idle(2000);
        c.pause().resume();
        idle(100);
        assertEquals(R.drawable.ic_splay, icon(lv, 1));
        play(lv, 1);
        assertTrue(RingtoneList_Adapter.mediaPlayer.isPlaying());

        // Calling the static Stop() directly must leave the next row tap able to play.
        RingtoneList_Adapter.Stop();
        play(lv, 1);
        assertTrue(RingtoneList_Adapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_p, icon(lv, 1));
    }
}
