/*
 * Supplies content providers and a reset routine for Robolectric tests of the ringtone app. Each
 * test class calls resetApp from its @Before. It clears FileProvider's cached roots, puts the ad
 * and playback statics back to fixed start values, gives every simulated media source a fixed
 * duration and withdraws write-settings access. Media keeps inserted rows in a list and sends
 * writes to each new row's output stream into a cache file named after the row id. Contacts keeps
 * rows as string arrays and builds cursors from them, choosing how to match a row from the URI's
 * first path segment; update is the only call that changes a stored row.
 */
package fenbevan.latest.ringtones.instrument;

import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;

import androidx.core.content.FileProvider;

import fenbevan.latest.ringtones.instrument.personalads.GAdsConsentManager;
import fenbevan.latest.ringtones.instrument.personalads.MyAdvcencedAD;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-ins for the device's media store ("media") and contacts ("com.android.contacts") providers; app statics reset; write-settings access. */
class FakeProviders {

    static void resetApp() {
        try { // FileProvider keeps each authority's roots from its first use; each test has new dirs
            // Reflection reaches FileProvider's private static cache of roots, so clearing it
            // makes the next FileProvider use read its paths again.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test outright instead of leaving stale roots
            // behind.
            throw new AssertionError(e);
        }
        // The following statics keep their values across tests in one JVM, so each is reset here
        // to a fixed starting value that the tests' counts rely on.
        MyAdvcencedAD.instance = null;
        MyAdvcencedAD.intAdCount = 1;
        MyApplication.pAd_Inter = MyApplication.pAd_Banner = MyApplication.pAd_Native = MyApplication.pAd_Open = 1;
        MyApplication.ringPrefix = "f";
        MyApplication.isappOpen = false;
        RingtoneList_Adapter.mediaPlayer = null;
        GAdsConsentManager.instance = null;
        Activity_SplashScreen.appOpenManager = null;
        // Every data source reports 83500 ms with no preparation delay (MediaInfo takes the
        // duration first, then the delay). PlayingScreenTest reads this duration back as "1 : 23",
        // and a preview completes after 84000 ms of idling.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(83500, 0));
        // Each test starts with write-settings access refused and must grant it itself.
        writeSettings(false);
    }

    /** The system's write-settings access (Settings.System.canWrite) for this app. */
    static void writeSettings(boolean allowed) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the app-op for this app's uid and package on the shadow AppOpsManager. Refusal uses
        // MODE_ERRORED rather than MODE_IGNORED.
        Shadows.shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    static class Media extends ContentProvider {
        /**
         * Rows stay in insert order, and a row's id is its 1-based position in this list.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        /** A row's bytes are written to file(row) through Robolectric's registered output stream. */
        @Override public Uri insert(Uri uri, ContentValues values) {
            // The ContentValues copy constructor keeps the stored row apart from any later changes
            // the caller makes to its own object.
            rows.add(new ContentValues(values));
            // Ids start at 1, so the first insert returns uri/1 and the third returns uri/3.
            Uri row = ContentUris.withAppendedId(uri, rows.size());
            // Once a supplier is registered for the row URI, the shadow resolver's
            // openOutputStream on that row opens the cache file. Each call opens a new
            // FileOutputStream, which truncates the file.
            Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
                try {
                    return new FileOutputStream(file(row));
                } catch (IOException e) {
                    // The checked exception is wrapped because the supplier lambda cannot throw
                    // IOException.
                    throw new UncheckedIOException(e);
                }
            });
            return row;
        }

        File file(Uri uri) {
            // For example, row uri/2 maps to media_2 in the app's cache dir.
            return new File(getContext().getCacheDir(), "media_" + ContentUris.parseId(uri));
        }

        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        /**
         * Only insert and getType carry behaviour: query returns no cursor, and update and delete
         * report zero rows.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
    }

    /** Rows: id, name, number (null: none), custom_ringtone. */
    static class Contacts extends ContentProvider {
        /**
         * This is the default projection when a query passes none. The stored rows hold only four
         * fields, and the other columns are derived from them in query.
         */
        static final String[] COLS = {"_id", "display_name", "has_phone_number", "lookup", "data1", "custom_ringtone"};
        final List<String[]> rows = new ArrayList<>();

        /**
         * A null number marks a contact without a phone. custom_ringtone starts out null, and the
         * method returns this so calls can be chained.
         */
        Contacts add(String id, String name, String number) {
            rows.add(new String[]{id, name, number, null});
            return this;
        }

        String ringtone(String id) {
            // Returns the first row whose id matches. The result is null both for an unknown id
            // and for a row whose ringtone was never set.
            for (String[] r : rows) if (r[0].equals(id)) return r[3];
            return null;
        }

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            // The first path segment after the authority selects the kind of lookup.
            List<String> seg = uri.getPathSegments();
            // Result columns follow the caller's projection, falling back to COLS when it is null.
            MatrixCursor c = new MatrixCursor(proj != null ? proj : COLS);
            for (String[] r : rows) {
                boolean match;
                // For phone_lookup/<number>, the stored number must equal the second segment, so
                // rows with a null number never match.
                if (seg.get(0).equals("phone_lookup")) match = seg.get(1).equals(r[2]);
                else if (seg.get(0).equals("data")) match = r[2] != null && r[0].equals(args[0]);
                else match = (seg.size() < 2 || seg.get(1).equals(r[0])) && (args == null
                        || r[1].toLowerCase().contains(args[0].replace("%", "").toLowerCase()));
                if (!match) continue;
                // One value is filled in for each projected column, in cursor order.
                Object[] vals = new Object[c.getColumnCount()];
                for (int i = 0; i < vals.length; i++) {
                    // Column names are compared in lower case, and contact_id is served from the
                    // same id field as _id.
                    switch (c.getColumnName(i).toLowerCase()) {
                        case "_id": case "contact_id": vals[i] = r[0]; break;
                        case "display_name": vals[i] = r[1]; break;
                        // Stored as the strings "0" and "1"; MatrixCursor.getInt parses a
                        // non-numeric value from its string form, so callers can still read it as
                        // an int.
                        case "has_phone_number": vals[i] = r[2] == null ? "0" : "1"; break;
                        // The lookup key is derived from the id, so id "7" gives "key7".
                        case "lookup": vals[i] = "key" + r[0]; break;
                        case "data1": vals[i] = r[2]; break;
                        case "custom_ringtone": vals[i] = r[3]; break;
                        // Any column not listed here reads back as null.
                        default: vals[i] = null;
                    }
                }
                c.addRow(vals);
            }
            return c;
        }

        /**
         * Matches the URI's last path segment against row ids and updates only the first hit. If
         * the values have no custom_ringtone entry, the stored ringtone becomes null. Returns 1
         * when a row matched and 0 otherwise.
         */
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) {
            for (String[] r : rows) {
                if (r[0].equals(uri.getLastPathSegment())) {
                    r[3] = values.getAsString("custom_ringtone");
                    return 1;
                }
            }
            return 0;
        }

        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return null; }
    }
}
