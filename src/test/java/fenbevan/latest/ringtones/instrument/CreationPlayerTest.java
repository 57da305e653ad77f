/*
 * Robolectric tests of Activity_PlayingCreation on a real file. Before each test the app state is
 * reset, the raw audio is written to nRingtone_Maker under external storage, and the activity is
 * built with that path and a display name. The tests cover play and pause, the time label and
 * seeking, a pause and resume before playing, setting the file as ringtone through the media
 * provider, sharing, and deleting. Simulated time is advanced with RingtoneListTest's idle, and
 * the play button's state is read from the resource its background came from.
 */
package fenbevan.latest.ringtones.instrument;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE;
import static fenbevan.latest.ringtones.instrument.RingtoneListTest.idle;

@RunWith(RobolectricTestRunner.class)
public class CreationPlayerTest {
    Application app = RuntimeEnvironment.getApplication();
    File file;
    ActivityController<Activity_PlayingCreation> c;
    Activity_PlayingCreation a;

    @Before
    public void open() throws Exception {
        FakeProviders.resetApp();
        file = new File(Environment.getExternalStorageDirectory(), "nRingtone_Maker/my_tone.mp3");
        // The folder is created first so the write does not fail on a fresh storage root.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), SetRingtoneTest.raw());
        c = Robolectric.buildActivity(Activity_PlayingCreation.class, new Intent(app, Activity_PlayingCreation.class)
                .putExtra("filePath", file.getAbsolutePath()).putExtra("fileName", "My Tone")).setup();
        a = c.get();
    }

    /**
     * Returns the drawable resource the play button's background was created from, which tells the
     * play state from the pause state.
     */
    int background() {
        return shadowOf(a.findViewById(R.id.btnplay).getBackground()).getCreatedFromResId();
    }

    /** Plays the file given in filePath; play/pause, "mm:ss" of the position, user seek. */
    @Test
    public void playsPausesShowsTimeAndSeeks() {
        assertEquals("My Tone", ((TextView) a.findViewById(R.id.audio_name)).getText().toString());
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(a.mediaPlayer).getDataSource());
        TextView time = a.findViewById(R.id.txttime);
        // Play must start the player and switch the background to icpause; after 5 s of simulated
        // time the label reads 00:05.
        a.findViewById(R.id.btnplay).performClick();
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icpause, background());
        idle(5000);
        assertEquals("00:05", time.getText().toString());

        // After pause, the background returns to play, and 2 s of further idle time must not
        // advance the label.
        a.findViewById(R.id.btnplay).performClick();
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, background());
        idle(2000);
        assertEquals("00:05", time.getText().toString());

        SeekBar bar = a.findViewById(R.id.seekBarAudio);
        assertEquals(83500, bar.getMax());
        // A user-originated change to 72000 ms is expected to seek there: within 100 ms the label
        // shows 72 s as 01:12 and the bar stays at that progress.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 72000, true);
        idle(100);
        assertEquals("01:12", time.getText().toString());
        assertEquals(72000, bar.getProgress());
    }

    /** Leaving and coming back before any play leaves the player able to play. */
    @Test
    public void leavingBeforePlayKeepsPlayer() {
        // EMULATE makes the shadow player act like a real one on calls made in the wrong state
        // instead of ignoring them. The play after pause and resume therefore shows the player was
        // left usable.
        shadowOf(a.mediaPlayer).setInvalidStateBehavior(EMULATE);
        c.pause().resume();
        a.findViewById(R.id.btnplay).performClick();
        assertTrue(a.mediaPlayer.isPlaying());
    }

    /** Ringtone needs write-settings; a media store that adds no row fails and keeps the default;
     *  else the file becomes a media row and the default ringtone; share offers it through the FileProvider. */
    @Test
    public void setsAsRingtoneAndShares() {
        // The setting click opens the options. The first ringtone click, without write-settings,
        // must open the system settings screen.
        a.findViewById(R.id.setting).performClick();
        a.findViewById(R.id.ringtone).performClick();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());

        FakeProviders.writeSettings(true);
        Uri old = Uri.parse("content://media/external/audio/media/7");
        RingtoneManager.setActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE, old);
        // The contacts fake is registered under the media authority. Its insert adds no row, so
        // the attempt must toast the SD-card failure and the earlier default URI must stay.
        Robolectric.setupContentProvider(FakeProviders.Contacts.class, "media"); // its insert adds no row
        a.findViewById(R.id.ringtone).performClick();
        assertEquals("Failed - Check your SDCard", ShadowToast.getTextOfLatestToast());
        assertEquals(old, RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE));

        // With the media fake in place, the row must hold the file path in _data and is_ringtone
        // true. The default ringtone must become a media URI whose last segment is 1.
        FakeProviders.Media media = Robolectric.setupContentProvider(FakeProviders.Media.class, "media");
        a.findViewById(R.id.ringtone).performClick();
        assertEquals("Saved as Ringtone", ShadowToast.getTextOfLatestToast());
        ContentValues row = media.rows.get(0);
        assertEquals(file.getAbsolutePath(), row.getAsString("_data"));
        assertTrue(row.getAsBoolean("is_ringtone"));
        Uri def = RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE);
        assertEquals("media", def.getAuthority());
        assertEquals(1, Long.parseLong(def.getLastPathSegment()));

        a.findViewById(R.id.rshare).performClick();
        SetRingtoneTest.assertSharedThroughProvider(a, "Share audio File", "audio/*", "/nRingtone_Maker/my_tone.mp3");
    }

    /** Delete removes the file at once, shows the progress dialog, and after 3 s toasts "Deleted" and opens Home. */
    @Test
    public void deletesAndGoesHome() {
        // Delete must remove the file at once and show the flower dialog. The dialog is still up
        // at 2.9 s and gone by 3.1 s, when the "Deleted" toast and the start of Activity_Home are
        // checked.
        a.findViewById(R.id.setting).performClick();
        a.findViewById(R.id.rdelete).performClick();
        assertFalse(file.exists());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ACProgressFlower && d.isShowing());
        idle(2900);
        assertTrue(d.isShowing());
        idle(200);
        assertFalse(d.isShowing());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity_Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
