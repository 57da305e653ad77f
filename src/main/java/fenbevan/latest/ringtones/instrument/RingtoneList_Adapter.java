/*
 * Binds ringtone rows to list items and drives playback through one shared MediaPlayer. The list,
 * the player and the last tapped position are static, so List_Ringtones and Stop reach them
 * without an adapter reference. A row's play button moves it from stopped (1) to playing (3), from
 * playing to paused (2), and from paused back to playing. Tapping a different row first resets the
 * earlier row to stopped. The set button stops playback, shows a full-screen ad, and opens
 * Activity_Playing once the ad reports success. The constructor has to run before getView or Stop,
 * because it fills the static list, the player and the inflater.
 */
package fenbevan.latest.ringtones.instrument;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import fenbevan.latest.ringtones.instrument.personalads.MyAdvcencedAD;
import fenbevan.latest.ringtones.instrument.personalads.interstitialResultListner;

public class RingtoneList_Adapter extends ArrayAdapter<Model_Ringtone> {

    /**
     * This acts only while audio is playing. A paused or idle player is left untouched. The
     * released player is dropped and its row marked stopped, so the next tap builds a new one.
     */
    public static void Stop() {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        RingtoneList_Adapter.mediaPlayer.stop();
        RingtoneList_Adapter.mediaPlayer.reset();
        RingtoneList_Adapter.mediaPlayer.release();
        RingtoneList_Adapter.mediaPlayer = null;
        ringtones.get(prev_saved_Position).setState(1);
    }

    /**
     * Counts the static list, which is the one passed to the most recent constructor.
     */
    public int getCount() {
        return ringtones.size();
    }

    /**
     * State 2 gives the play icon. States 1 and 3 register a completion listener on the shared
     * player and give the pause icon. Any other value gives null. getView calls this only for
     * states other than 1.
     */
    public Drawable getDrawableByState(Context context, int rowState) {
        if (rowState != 1) {
            if (rowState == 2) {
                return ContextCompat.getDrawable(context, R.drawable.ic_splay);
            }
            if (rowState != 3) {
                return null;
            }
        }
        // When a track ends, the last tapped row goes back to stopped and the list is redrawn, so
        // its icon returns to play.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public final void onCompletion(MediaPlayer mediaPlayer) {
                ringtones.get(prev_saved_Position).setState(1);
                RingtoneList_Adapter.this.notifyDataSetChanged();
            }
        });
        return ContextCompat.getDrawable(context, R.drawable.ic_pause_p);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row view is reused as it is, so every label, icon, background and listener
        // below is set again for the new position.
        if (view == null) {
            view = inflater.inflate(R.layout.ring_list_item, null);
        }
        TextView textView = view.findViewById(R.id.myring_list_name);
        this.playButton = view.findViewById(R.id.iv_playring);
        this.setButton = view.findViewById(R.id.iv_setring);
        LinearLayout linearLayout = view.findViewById(R.id.llringslist);
        // If no prefix matches, the background stays whatever the layout or the recycled view
        // already had.
        if (MyApplication.ringPrefix == "f") {
            linearLayout.setBackgroundResource(R.drawable.info_btnlist2);
        } else if (MyApplication.ringPrefix == "p") {
            linearLayout.setBackgroundResource(R.drawable.info_btnlist3);
        } else if (MyApplication.ringPrefix == "v") {
            linearLayout.setBackgroundResource(R.drawable.info_btnlist1);
        } else if (MyApplication.ringPrefix == "g") {
            linearLayout.setBackgroundResource(R.drawable.info_btnlist4);
        }
        this.playButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The tapped row's state is read before the earlier row is reset. For example, if
                // row 2 is playing and row 5 is tapped, this reads 1 for row 5. Row 2 is then set
                // to 1, the old player is released, and row 5 starts.
                RingtoneList_Adapter.this.state = ringtones.get(position).getState();
                if (prev_saved_Position >= 0 && prev_saved_Position != position) {
                    ringtones.get(prev_saved_Position).setState(1);
                }
                if (RingtoneList_Adapter.this.state == 1) {
                    // For prefix "p" at position 0 the name is "pringtone_1". It is looked up as a
                    // raw resource id and turned into an android.resource URI for this package.
                    RingtoneList_Adapter.ringName = MyApplication.ringPrefix + "ringtone_" + (position + 1);
                    if (RingtoneList_Adapter.mediaPlayer != null) {
                        RingtoneList_Adapter.mediaPlayer.release();
                    } else {
                        RingtoneList_Adapter.mediaPlayer = new MediaPlayer();
                    }
                    // create() builds a new player, which replaces the one released or constructed
                    // just above.
                    RingtoneList_Adapter.mediaPlayer = MediaPlayer.create(RingtoneList_Adapter.this.context, new Uri.Builder().scheme("android.resource").authority(RingtoneList_Adapter.this.context.getPackageName()).appendPath(String.valueOf(RingtoneList_Adapter.this.context.getResources().getIdentifier(ringName, "raw", RingtoneList_Adapter.this.context.getPackageName()))).build());
                    RingtoneList_Adapter.mediaPlayer.start();
                    ringtones.get(position).setState(3);
                } else if (RingtoneList_Adapter.this.state == 3) {
                    RingtoneList_Adapter.mediaPlayer.pause();
                    ringtones.get(position).setState(2);
                } else if (RingtoneList_Adapter.this.state == 2) {
                    RingtoneList_Adapter.mediaPlayer.start();
                    ringtones.get(position).setState(3);
                }
                // All rows are redrawn so each icon matches its state. The position is saved after
                // that, so Stop and onResume refer to the row just tapped.
                RingtoneList_Adapter.this.notifyDataSetChanged();
                prev_saved_Position = position;
            }
        });
        // Stopped rows show the play icon, and the other states get their icon from
        // getDrawableByState.
        Model_Ringtone model_Ringtone = ringtones.get(position);
        textView.setText(model_Ringtone.getRingtoneTitle());
        this.state = model_Ringtone.getState();
        Drawable drawable = null;
        if (this.state == 1) {
            drawable = context.getResources().getDrawable(R.drawable.ic_splay);
        } else {
            drawable = getDrawableByState(context, this.state);
        }
        this.playButton.setImageDrawable(drawable);
        this.setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // This stops playback and marks the last tapped row stopped, so its next tap plays
                // it anew.
                if (RingtoneList_Adapter.mediaPlayer != null) {
                    RingtoneList_Adapter.mediaPlayer.stop();
                    if (prev_saved_Position >= 0) {
                        ringtones.get(prev_saved_Position).setState(1);
                        RingtoneList_Adapter.this.notifyDataSetChanged();
                    }
                }
                // The extras carry the raw resource name, the shown title, and the 1-based track
                // number as a string.
                final Intent intent = new Intent(RingtoneList_Adapter.this.context, Activity_Playing.class);
                String name = MyApplication.ringPrefix + "ringtone_" + (position + 1);
                intent.putExtra("fnameis", name);
                intent.putExtra("title", ringtones.get(position).getRingtoneTitle());
                intent.putExtra("fileno", "" + (position + 1));
                // The player screen opens only if the ad helper calls onIntersSuccess.
                ad.ShowFullAD_One(true, 0, 0, activity, MyApplication.full_ads, new interstitialResultListner(){

                    @Override
                    public void onIntersSuccess() {
                        RingtoneList_Adapter.this.context.startActivity(intent);
                    }
                });
            }
        });
        return view;
    }

    /**
     * Also sets the static list, player and inflater that the static members and every row rely
     * on.
     */
    public RingtoneList_Adapter(Context context, int resource, ArrayList<Model_Ringtone> rows) {
        super(context, resource, rows);
        this.state = 0;
        this.context = context;
        ringtones = rows;
        activity = (Activity) context;
        ad = MyAdvcencedAD.getInstance(context);

        MyApplication.getInstance();
        // This releases any earlier static player and replaces it with a new one. No row of the
        // new list has been tapped yet.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // -1 means no row has been tapped in this list yet. The checks for a value of 0 or more
        // depend on this.
        prev_saved_Position = -1;
        // "layout_inflater" is the service name that Context.LAYOUT_INFLATER_SERVICE stands for.
        inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    public static String ringName = "";
    public static LayoutInflater inflater;
    /**
     * Shared with List_Ringtones, which pauses and restarts it, and replaced on each new list and
     * on each first tap of a stopped row.
     */
    public static MediaPlayer mediaPlayer;
    public static ArrayList<Model_Ringtone> ringtones;
    public static int prev_saved_Position = -1;
    public final Context context;
    public final Activity activity;
    public final MyAdvcencedAD ad;
    public ImageView playButton;
    public LinearLayout setButton;
    /**
     * Scratch value that holds the state of the row last bound or tapped.
     */
    public int state;
}
