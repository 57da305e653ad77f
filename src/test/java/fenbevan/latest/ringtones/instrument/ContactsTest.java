/*
 * Robolectric tests of contact ringtones. Before each test the app state is reset and a fake
 * contacts provider is registered under the contacts authority with three rows. One test follows
 * the playing screen's contact action through its permission gates, the contact picker and the
 * ringtone written back. The other drives ContactList_Activity's list, search filter and row tap.
 */
package fenbevan.latest.ringtones.instrument;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    Application app = RuntimeEnvironment.getApplication();
    FakeProviders.Contacts contacts;

    @Before
    public void reset() {
        FakeProviders.resetApp();
        // Ids 1 to 3 are what the picked contact URIs below point to; contact 2 is the one stored
        // with a null number.
        contacts = Robolectric.setupContentProvider(FakeProviders.Contacts.class, ContactsContract.AUTHORITY)
                .add("1", "Anna Bell", "5551234").add("2", "Bob Stone", null).add("3", "Hannah Lee", "5559876");
    }

    /** Item contact needs write-settings, storage and contacts permissions, then the picked contact gets the ringtone. */
    @Test
    public void setsRingtoneForPickedContact() throws Exception {
        // Registered under the media authority, so the copied audio lands in this fake and can be
        // read back by the URI stored on the contact.
        FakeProviders.Media media = Robolectric.setupContentProvider(FakeProviders.Media.class, "media");
        Activity_Playing a = SetRingtoneTest.open();
        // Three clicks on the contact action, each past one more gate. The first, without
        // write-settings, opens the system settings screen. The second toasts and requests the
        // runtime permissions under code 2000. The third, with everything granted, opens the
        // picker.
        SetRingtoneTest.click(a, R.id.contact);
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());

        FakeProviders.writeSettings(true);
        SetRingtoneTest.click(a, R.id.contact);
        assertEquals("Please Allow Permission.", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(2000, req.requestCode);
        assertTrue(Arrays.asList(req.requestedPermissions).contains(Manifest.permission.WRITE_CONTACTS));

        // Permissions are granted directly on the shadow application rather than by answering the
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS);
        SetRingtoneTest.click(a, R.id.contact);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(7, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // The audio file must already exist before any contact is picked.
        assertTrue(a.pendingFile.exists());

        // Picking contact 1 must toast the name after a leading space. It must also store on that
        // contact a media URI whose file has the same bytes as the raw audio.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 1)));
        assertEquals(" Ringtone Set to Anna Bell", ShadowToast.getTextOfLatestToast());
        Uri row = Uri.parse(contacts.ringtone("1"));
        assertEquals("media", row.getAuthority());
        assertArrayEquals(SetRingtoneTest.raw(), Files.readAllBytes(media.file(row).toPath()));

        // Picking contact 2 must fail with the SD-card toast and leave that contact's ringtone
        // unset.
        SetRingtoneTest.click(a, R.id.contact);
        pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 2)));
        assertEquals("Failed - Check your SDCard", ShadowToast.getTextOfLatestToast());
        assertNull(contacts.ringtone("2"));
    }

    /**
     * Idles the main looper first so pending adapter updates are laid out, then reads the name of
     * each attached row in order. Only rows attached as children are seen.
     */
    static List<String> rows(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_view_name)).getText().toString());
        }
        return names;
    }

    /** The chooser lists contacts, filters by name as typed, and a tap writes contFilenm to that contact. */
    @Test
    public void chooserFiltersAndSetsContactRingtone() {
        // The tone is passed as the contFilenm extra and must come back unchanged as the tapped
        // contact's ringtone.
        String tone = "content://media/external/audio/media/42";
        ContactList_Activity a = Robolectric.buildActivity(ContactList_Activity.class,
                new Intent(app, ContactList_Activity.class).putExtra("contFilenm", tone)).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Anna Bell", "Bob Stone", "Hannah Lee"), rows(list));

        Toolbar bar = a.findViewById(R.id.toolbar);
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.menu_search).getActionView();
        // The filter is a substring match: "nna" keeps the first and third contacts and drops the
        // second.
        search.setQuery("nna", false);
        assertEquals(Arrays.asList("Anna Bell", "Hannah Lee"), rows(list));

        // Row 1 of the filtered list is contact 3, so only that contact gets the tone. The toast
        // must be the success string, a space and that contact's name, and the activity must be
        // finishing.
        list.getChildAt(1).performClick();
        assertEquals(tone, contacts.ringtone("3"));
        assertNull(contacts.ringtone("1"));
        assertEquals(a.getString(R.string.success_msg) + " Hannah Lee", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
