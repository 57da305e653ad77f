/*
 * Shows the ringtone list for one instrument. MyApplication.ringPrefix picks the instrument name
 * and the number of tracks, numbered titles are built from them, and the titles are wrapped as
 * stopped Model_Ringtone rows for RingtoneList_Adapter. The adapter keeps its player and last
 * tapped row in static fields, and this screen reads them to pause playback in onPause and resume
 * it in onResume. A bottom banner ad is shown in onCreate and destroyed in onDestroy.
 */
package fenbevan.latest.ringtones.instrument;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import fenbevan.latest.ringtones.instrument.personalads.MyAdvcencedAD;

public class List_Ringtones extends AppCompatActivity {

    public MyAdvcencedAD ad;
    public FrameLayout adContainer;
    public FrameLayout bannerContainer;
    public String instrumentName = "";
    public String[] songs;
    public ListView ringtoneList;
    public TextView titleView;


    public void onBackClick() {
        finish();
    }

    /**
     * onBackClick finishes the activity before the default back handling runs.
     */
    public void onBackPressed() {
        onBackClick();
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int count = 0;
        setContentView(R.layout.activity_ringtone_list);
        MyApplication.getInstance();
        this.ad = MyAdvcencedAD.getInstance(this);
        this.adContainer = findViewById(R.id.adviewcontainer);
        this.bannerContainer = findViewById(R.id.frm_lybnr);
        // The banner uses the small_ads unit id and is placed at the bottom, inside the two
        // containers found just above.
        this.ad.showBannerad(this.adContainer,this.bannerContainer,this,MyApplication.small_ads,"bottom");
        this.titleView = findViewById(R.id.mytitle);
        this.ringtoneList = findViewById(R.id.myring_list);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                List_Ringtones.this.finish();
            }
        });
        // Prefix "f" gives 28 tracks, "p" gives 34, "v" gives 40 and "g" gives 34. With any other
        // prefix, count stays 0, the list is empty and the title reads " Ringtones".
        if (MyApplication.ringPrefix == "f") {
            instrumentName = "Flute";
            count = 28;
        } else if (MyApplication.ringPrefix == "p") {
            instrumentName = "Piano";
            count = 34;
        } else if (MyApplication.ringPrefix == "v") {
            instrumentName = "Violin";
            count = 40;
        } else if (MyApplication.ringPrefix == "g") {
            instrumentName = "Guitar";
            count = 34;
        }
        this.songs = new String[count];
        for (int index = 0; index < count; index++) {
            // The numbers are 1-based, for example "Piano Ringtone 1" to "Piano Ringtone 34". The
            // adapter also uses position + 1 when it builds the raw resource names.
            this.songs[index] = this.instrumentName + " Ringtone " + (index + 1);
        }
        this.titleView.setText(this.instrumentName + " Ringtones");
        // Building a new adapter releases any earlier shared player and resets the last tapped row
        // to -1.
        this.ringtoneList.setAdapter(new RingtoneList_Adapter(this, R.layout.ring_list_item, listOfSongs(this, this.songs)));
    }

    public void onDestroy() {
        // The banner is torn down before the activity's own teardown.
        this.ad.desBanner();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar home item is handled here; every other item goes to the default
        // handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackClick();
        return true;
    }

    public void onPause() {
        super.onPause();
        // The row state is left at 3 (playing), so onResume can tell that this player was playing
        // and start it again.
        MediaPlayer mediaPlayer = RingtoneList_Adapter.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * This restarts the shared player only when the last tapped row still shows playing (state 3),
     * so a row the user paused, or one that finished or was stopped, stays silent.
     */
    public void onResume() {
        MediaPlayer mediaPlayer = RingtoneList_Adapter.mediaPlayer;
        int row = RingtoneList_Adapter.prev_saved_Position;
        if (mediaPlayer != null && row >= 0 && RingtoneList_Adapter.ringtones.get(row).getState() == 3) {
            mediaPlayer.start();
        }
        super.onResume();
    }

    /**
     * One row is built per title, each marked stopped (state 1) with ringName left unset. An empty
     * array gives an empty list.
     */
    public static ArrayList<Model_Ringtone> listOfSongs(Context context, String[] titles) {
        ArrayList<Model_Ringtone> arrayList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Model_Ringtone model_Ringtone = new Model_Ringtone();
            model_Ringtone.setRingtoneTitle(titles[i]);
            model_Ringtone.setState(1);
            arrayList.add(model_Ringtone);
        }
        return arrayList;
    }
}
