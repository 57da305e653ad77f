/*
 * Robolectric tests for Activity_Playing, reached the same way a user gets there: by previewing
 * flute row 3 and tapping its set button. The started intent is then used to build the screen, so
 * the tests cover the extras passed along as well as playback. They also check the countdown and
 * seek bar, the settings panel, audio-focus handling and release on destroy. Because resetApp
 * gives every source 83500 ms, all time and progress values follow from that duration.
 */
package fenbevan.latest.ringtones.instrument;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static fenbevan.latest.ringtones.instrument.RingtoneListTest.idle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayingScreenTest {
    Application app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        FakeProviders.resetApp();
    }

    /** Opens the flute list, previews row 3 and taps its set button; returns the started intent. */
    Intent tapSetOnFluteRow3() {
        List_Ringtones list = RingtoneListTest.openList(app, R.id.llFlutes).get();
        // Child index 2 is the third row currently laid out, which is also adapter position 2
        // because the list is unscrolled.
        View row = ((ListView) list.findViewById(R.id.myring_list)).getChildAt(2);
        row.findViewById(R.id.iv_playring).performClick();
        // Lets the preview's posted playback work run before the set button is used.
        idle(100);
        // The row view is looked up again after playback begins instead of reusing the earlier
        // reference.
        row = ((ListView) list.findViewById(R.id.myring_list)).getChildAt(2);
        row.findViewById(R.id.iv_setring).performClick();
        // Two seconds of idle time cover any delayed navigation before the started intent is read.
        idle(2000);
        return shadowOf(list).getNextStartedActivity();
    }

    Activity_Playing openPlaying() {
        // visible() attaches the window, so clicks and drawable state behave as on screen.
        return Robolectric.buildActivity(Activity_Playing.class, tapSetOnFluteRow3()).setup().visible().get();
    }

    static String text(Activity_Playing a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int playIcon(Activity_Playing a) {
        // The shadow records which drawable resource created the icon, so the play/pause state is
        // compared by resource id.
        return shadowOf(((ImageView) a.findViewById(R.id.btnplay)).getDrawable()).getCreatedFromResId();
    }

    /** The set button stops the preview and opens Activity_Playing with the row's extras. */
    @Test
    public void setButtonStopsPreviewAndOpensPlaying() {
        Intent next = tapSetOnFluteRow3();
        // The set button stops the adapter's static preview player without releasing it.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(RingtoneList_Adapter.mediaPlayer).getState());
        assertEquals(Activity_Playing.class.getName(), next.getComponent().getClassName());
        // The file name joins the flute prefix "f" with "ringtone_" and the row number, giving
        // fringtone_3 for the third row.
        assertEquals("fringtone_3", next.getStringExtra("fnameis"));
        assertEquals("Flute Ringtone 3", next.getStringExtra("title"));
        assertEquals("3", next.getStringExtra("fileno"));
    }

    /** Plays the raw ringtone at once; title, total time, seek bar, play/pause, countdown, drag to seek. */
    @Test
    public void playingScreenPlaysCountsDownAndSeeks() {
        Activity_Playing a = openPlaying();
        MediaPlayer player = a.player;
        assertEquals(R.raw.fringtone_3, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        assertEquals("Flute Ringtone 3", text(a, R.id.audio_name));
        // 83500 ms is 83 whole seconds, which is 1 minute 23 seconds; the fraction is dropped.
        assertEquals("1 : 23", text(a, R.id.txttime));
        SeekBar seekBar = a.findViewById(R.id.seekBarAudio);
        assertEquals(83500, seekBar.getMax());
        assertEquals(R.drawable.icpause, playIcon(a));

        idle(20000);
        // After 20 s, 63500 ms remain, which is 63 s or 1 min 3 s. The text shows seconds without
        // zero padding.
        assertEquals("1 : 3", text(a, R.id.txttime));
        // The seek bar's max and progress are in milliseconds, tracking the player position.
        assertEquals(20000, seekBar.getProgress());

        a.findViewById(R.id.btnplay).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, playIcon(a));
        a.findViewById(R.id.btnplay).performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.icpause, playIcon(a));

        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        int before = player.getCurrentPosition();
        // Progress changes with fromUser false, as the timer produces, must not move the player.
        drag.onProgressChanged(seekBar, 10000, false);
        assertEquals(before, player.getCurrentPosition());
        drag.onProgressChanged(seekBar, 40000, true);
        // idle(0) runs tasks already due without advancing the clock.
        idle(0);
        assertEquals(40000, player.getCurrentPosition());
    }

    /** Settings panel slides in and out; focus: duck and back to full volume, pause, permanent loss
     *  then drag and play again; back closes; destroy releases the player and gives up focus. */
    @Test
    public void playingScreenSettingsFocusAndBack() {
        ActivityController<Activity_Playing> c = Robolectric.buildActivity(Activity_Playing.class, tapSetOnFluteRow3()).setup().visible();
        Activity_Playing a = c.get();
        View settings = a.findViewById(R.id.llSettings);
        a.findViewById(R.id.setting).performClick();
        assertEquals(View.VISIBLE, settings.getVisibility());
        a.findViewById(R.id.setting).performClick();
        assertEquals(View.GONE, settings.getVisibility());

        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Takes the focus listener from the last focus request made through the shadow
        // AudioManager.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking drops the volume to 0.1 but keeps playback going.
        assertEquals(0.1f, shadowOf(a.player).getLeftVolume(), 1e-6);
        assertTrue(a.player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(a.player).getLeftVolume(), 1e-6);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(a.player.isPlaying());
        assertEquals(R.drawable.play, playIcon(a));

        // After a permanent loss, the same player still responds to a drag and to the play button.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        SeekBar seekBar = a.findViewById(R.id.seekBarAudio);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        a.findViewById(R.id.btnplay).performClick();
        assertTrue(a.player.isPlaying());
        assertEquals(R.drawable.icpause, playIcon(a));

        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
        MediaPlayer player = a.player;
        // Driving the lifecycle to destroy must release the player (END state) and abandon focus
        // with the same listener.
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertSame(focus, shadowOf(am).getLastAbandonedAudioFocusListener());
    }
}
