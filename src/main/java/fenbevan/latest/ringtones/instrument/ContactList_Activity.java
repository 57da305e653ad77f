/*
 * Lists the device's contacts with a live name search and sets the chosen contact's custom
 * ringtone to a URI received from the caller. onCreate parses the URI and fills the list with
 * every named contact. Each search keystroke re-runs the ContentResolver query and swaps the
 * adapter's data. A tap arrives back through onItemClicked with a row position, and the activity
 * writes the ringtone, shows a confirmation toast and finishes. The options menu expands the
 * search at once, and closing it closes the screen.
 */
package fenbevan.latest.ringtones.instrument;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import fenbevan.latest.ringtones.instrument.Models.ContactsModel;

public class ContactList_Activity extends AppCompatActivity implements
        SearchView.OnQueryTextListener {
    public SearchView searchView;
    public RecyclerView recyclerView;
    public ContactsAdapter adapter;
    /**
     * The same list object the adapter shows, so adapter positions index into it directly.
     */
    public ArrayList<ContactsModel> contacts;
    public Uri ringtoneUri;

    public static ArrayList<ContactsModel> getContacts(Context context, String query) {
        // The search text is passed as a selection argument, not spliced into the SQL
        String filter = "(DISPLAY_NAME LIKE ?)";
        // The query is wrapped in wildcards: "an" becomes "%an%" and matches any name containing
        // "an"; an empty query gives "%%", which matches every contact whose name is not null.
        String[] filterArgs = new String[]{"%" + query + "%"};
        // Starred contacts first, then the most contacted and most recently contacted, with ties
        // broken alphabetically.
        String sort =
                "STARRED DESC, TIMES_CONTACTED DESC, LAST_TIME_CONTACTED DESC, DISPLAY_NAME ASC";
        ArrayList<ContactsModel> cts = new ArrayList<>();
        Cursor cursor = context.getContentResolver()
                .query(Contacts.CONTENT_URI,
                       new String[]{
                               Contacts._ID,
                               Contacts.CUSTOM_RINGTONE,
                               Contacts.DISPLAY_NAME,
                               Contacts.LAST_TIME_CONTACTED,
                               Contacts.STARRED,
                               Contacts.TIMES_CONTACTED},
                       filter, filterArgs, sort);

        // moveToFirst is false for an empty result, so the list stays empty instead of the loop
        // reading a missing row.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column 2 is DISPLAY_NAME and column 0 is _ID, following the projection order
                // above.
                cts.add(new ContactsModel(cursor.getString(2), cursor.getString(0)));

            } while (cursor.moveToNext());
        }


        if (cursor != null) {

            cursor.close();
        }

        return cts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a "contFilenm" string extra holding the ringtone URI; without extras this line
        // throws.
        ringtoneUri = Uri.parse(getIntent().getExtras().getString("contFilenm"));
        setContentView(R.layout.choose_contact);

        contacts = new ArrayList<>();


        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle(R.string.contacts);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // An empty query loads the full list before any search text is typed.
        contacts = getContacts(this, "");
        adapter = new ContactsAdapter(this, contacts);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.con_search));
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);



        MenuItemCompat.setOnActionExpandListener(searchItem, new
                MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing the search closes the screen; returning false keeps the item
                        // from collapsing.
                        finish();
                        return false;
                    }
                });

        // Expands the search at once so typing can start without a tap.
        menu.findItem(R.id.menu_search).expandActionView();
        return super.onCreateOptionsMenu(menu);
    }

    public void onItemClicked(int position) {
        ContactsModel item = contacts.get(position);
        // Builds the content URI of the one contact whose _ID was stored in the model.
        Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, item.mContactId);

        ContentValues values = new ContentValues();
        values.put(Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());

        // Writes the ringtone URI into that contact's CUSTOM_RINGTONE column.
        getContentResolver().update(contactUri, values, null, null);
        Toast.makeText(this,
                getResources().getText(R.string.success_msg) + " " + item.mName,
                Toast.LENGTH_SHORT).show();
        finish();



    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every text change re-queries the provider, and the new list becomes both the activity's
        // list and the adapter's data.
        contacts = getContacts(this, newText);
        adapter.updateData(contacts);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; results already follow each
        // keystroke.
        return false;
    }


}
