/*
 * Robolectric tests that drive Activity_Playing, opened on the raw sound fringtone_3, by clicking
 * its items, then check the intents it starts, its toasts and dialogs, the default sounds it sets
 * and the bytes of the files it writes. Every test starts from FakeProviders.resetApp(), which
 * runs before each one. The helpers share one pattern: open builds a resumed activity, click idles
 * the main looper so posted work has run before any assertion, and raw gives the bytes each
 * written file must equal.
 */
package fenbevan.latest.ringtones.instrument;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneTest {
    /**
     * JUnit makes a new test instance per method, so this is read afresh for every test.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // The ringtone test expects write-settings to be refused right after this reset, since its
        // first click must open the settings screen.
        FakeProviders.resetApp();
    }

    static Activity_Playing open() {
        // "fnameis" has to name the same raw resource that raw() reads, or the byte comparisons
        // below would compare different sounds.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Playing.class)
                .putExtra("fnameis", "fringtone_3").putExtra("title", "Flute Ringtone 3").putExtra("fileno", "3");
        // setup() runs create, start and resume, so the item views exist for findViewById.
        return Robolectric.buildActivity(Activity_Playing.class, i).setup().get();
    }

    static byte[] raw() throws Exception {
        // Try-with-resources closes the raw stream even when reading fails.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.fringtone_3)) {
            return in.readAllBytes();
        }
    }

    /** The started chooser (title) holds a SEND of type with a readable content uri of the app's provider ending in pathEnd. */
    static void assertSharedThroughProvider(Activity a, String title, String type, String pathEnd) {
        // The shadow hands out started intents in order and drops each one it returns, so a second
        // call sees the next start, or null.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // Without the read grant the app picked in the chooser could not open the content uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(a.getPackageName() + ".provider", stream.getAuthority());
        // Only the end of the path is checked, so the segment the provider puts in front of it can
        // vary.
        assertTrue(stream.getPath().endsWith(pathEnd));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Clicks can post work, such as toasts or started activities, to the main looper; idling
        // runs it before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The ringtone / notifaction / alarm items need write-settings, then copy, media row and default (types 1, 2, 4). */
    @Test
    public void setsDefaultRingtoneAlarmAndNotification() throws Exception {
        Activity_Playing a = open();
        click(a, R.id.ringtone);
        Intent settings = shadowOf(a).getNextStartedActivity();
        // Without write-settings the first click asks for it, naming this package in the data uri,
        // instead of setting a sound.
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());

        FakeProviders.writeSettings(true);
        click(a, R.id.ringtone);
        // With the permission but no "media" provider registered yet, the item reports failure.
        assertEquals("Failed - Check your SDCard", ShadowToast.getTextOfLatestToast());

        // Registering under authority "media" makes MediaStore uris resolve to this fake provider
        // from here on.
        FakeProviders.Media media = Robolectric.setupContentProvider(FakeProviders.Media.class, "media");
        int[] items = {R.id.ringtone, R.id.notifaction, R.id.alarm};
        // 1, 2 and 4 are RingtoneManager's TYPE_RINGTONE, TYPE_NOTIFICATION and TYPE_ALARM,
        // matched by index with items, flags and toasts.
        int[] types = {1, 2, 4};
        String[] flags = {"is_ringtone", "is_notification", "is_alarm"};
        String[] toasts = {"Default ringtone changed.", "Notification tone changed.", "Alarm ringtone changed."};
        for (int k = 0; k < 3; k++) {
            click(a, items[k]);
            assertEquals(toasts[k], ShadowToast.getTextOfLatestToast());
            Uri row = RingtoneManager.getActualDefaultRingtoneUri(a, types[k]);
            // Each click must insert one row and set the default to that row's id, so ids follow
            // insertion order: on the third click three rows exist and the uri ends in /3.
            assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("" + media.rows.size()).build(), row);
            assertTrue(media.rows.get(media.rows.size() - 1).getAsBoolean(flags[k]));
            // The file behind the new row must hold exactly the raw sound.
            assertArrayEquals(raw(), Files.readAllBytes(media.file(row).toPath()));
        }
        // listFiles gives no set order, so any copy in "sounds" must equal the raw bytes.
        File[] copies = new File(a.getExternalFilesDir(null), "sounds").listFiles();
        assertTrue(copies.length > 0);
        assertArrayEquals(raw(), Files.readAllBytes(copies[0].toPath()));
    }

    /** A refused storage permission (code 2000) shows the rationale dialog whose OK asks again, or the settings toast. */
    @Test
    public void permissionRefusalShowsRationaleOrSettingsToast() {
        Activity_Playing a = open();
        click(a, R.id.rshare);
        // Without read-storage permission, rshare only toasts and asks for it, with request code
        // 2000.
        assertEquals("Please Allow Permission.", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(2000, req.requestCode);
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        assertArrayEquals(new String[]{read}, req.requestedPermissions);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(read, true);
        // Robolectric does not deliver a permission result itself, so the test calls it; -1 is
        // PackageManager.PERMISSION_DENIED.
        a.onRequestPermissionsResult(2000, new String[]{read}, new int[]{-1});
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission required for this app", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The shadow records a new request object per request, so a different one proves that OK
        // asked again.
        assertNotSame(req, shadowOf(a).getLastRequestedPermission());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(read, false);
        // With no rationale to show, a refusal only toasts.
        a.onRequestPermissionsResult(2000, new String[]{read}, new int[]{-1});
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
    }

    /** Item rshare writes _nInstruments.mp3 in the music dir and offers it through the FileProvider in a "Share ring:" chooser. */
    @Test
    public void sharesRingtoneThroughFileProvider() throws Exception {
        // Granted before opening, so rshare goes straight to writing and sharing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity_Playing a = open();
        click(a, R.id.rshare);
        assertSharedThroughProvider(a, "Share ring:", "audio/mp3", "/sounds/_nInstruments.mp3");
        // The copy lives under "sounds" inside the app's external music directory.
        File f = new File(a.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "sounds/_nInstruments.mp3");
        assertArrayEquals(raw(), Files.readAllBytes(f.toPath()));
    }
}
