/*
 * Plays one raw audio resource named by the launching intent, with a seek bar and a remaining-time
 * label refreshed every 100 ms, and lets the user copy that sound out to storage to make it the
 * default ringtone, notification tone or alarm, a picked contact's ringtone, or to share it.
 * onCreate builds the MediaPlayer, starts it through autostart, requests audio focus and wires
 * every button. The player, the paused flag, rawResId, pendingAction and pendingFile are shared by
 * the click handlers, the focus listener, the permission callbacks and onActivityResult. Setting
 * actions need the system write-settings grant first, and the contact flow copies the sound into
 * pendingFile before opening the contact picker with request code 7.
 */
package fenbevan.latest.ringtones.instrument;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mig35.carousellayoutmanager.CarouselLayoutManager;
import com.mig35.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.mig35.carousellayoutmanager.CenterScrollListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import fenbevan.latest.ringtones.instrument.personalads.MyAdvcencedAD;

/**
 * Each sound action copies the raw resource to a new file first, then registers that file with
 * MediaStore, so every tap adds another file under the app's external sounds folder.
 */
public class Activity_Playing extends AppCompatActivity {


    /**
     * Maps focus changes to actions: a loss that may duck lowers the volume, a transient loss
     * pauses, a loss stops and releases the player, and a gain restores the volume and resumes. Any
     * other change is ignored.
     */
    public class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener {
        /**
         * The activity passed in by onCreate, which is also the enclosing instance, so
         * activity.player and the bare player refer to the same field.
         */
        public final Activity_Playing activity;

        @Override
        public final void onAudioFocusChange(int focusChange) {
            Activity_Playing act;
            // The nested negated checks work like a switch on focusChange, and the transient-loss
            // and loss branches both fall through to the icon update at the bottom.
            if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                act = Activity_Playing.this;
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    if (focusChange != AudioManager.AUDIOFOCUS_LOSS) {
                        if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
                            return;
                        }
                        // On gain the handler only acts on a player that still exists, because a
                        // full loss has already released it and set it to null through stopSong.
                        MediaPlayer mediaPlayer = activity.player;
                        if (mediaPlayer == null) {
                            if (player == null) {
                                try {
                                    player.start();
                                    playing = true;
                                } catch (IllegalArgumentException illegalArgException) {
                                    illegalArgException.printStackTrace();
                                } catch (IllegalStateException illegalStateException) {
                                    illegalStateException.printStackTrace();
                                }
                            }
                            return;
                        }
                        // On resume, the volume a duck lowered is restored, the pause icon is shown
                        // and paused is cleared to match the playing state.
                        if (player != null) {
                            mediaPlayer.setVolume(1.0f, 1.0f);
                            mediaPlayer.start();
                            act.playButton.setImageDrawable(act.getResources().getDrawable(R.drawable.icpause));
                            paused = false;
                        }
                        return;
                    }
                    // A full loss with no player left has nothing to release and leaves the icon
                    // alone.
                    if (player == null) {
                        return;
                    }
                    // stopSong releases and nulls the player, so the next play click in
                    // playClickListener has to create a new one from rawResId.
                    act.stopSong();
                } else {
                    // A transient loss while already paused returns early, so the play icon and
                    // paused flag are left as they were.
                    MediaPlayer mediaPlayer = activity.player;
                    if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                        return;
                    }
                    act.pauseSong();
                }
                // Reached only after a full loss with a live player, or a transient loss while
                // playing, so the icon and flag then agree with the stopped or paused player.
                act.playButton.setImageDrawable(act.getResources().getDrawable(R.drawable.play));
                paused = true;
            } else if (activity.player.isPlaying()) {
                // Ducking drops both channels to 10 percent, and the gain branch later restores
                // them to 1.0.
                activity.player.setVolume(0.1f, 0.1f);
            }
        }

        public OnAudioFocus(Activity_Playing activity) {
            this.activity = activity;
        }
    }

    /**
     * Feeds the carousel with one image per Item_ImageList, in list order.
     */
    public class TRigntone_Adapter extends RecyclerView.Adapter<TRigntone_Adapter.ViewHolder> {
        /**
         * The same list object the activity keeps in imageItems, so both see the same six entries.
         */
        public final ArrayList<Item_ImageList> items;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final ImageView image;

            public ViewHolder(View view) {
                super(view);
                this.image = view.findViewById(R.id.image);
            }
        }

        public TRigntone_Adapter(Context context, ArrayList<Item_ImageList> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // The image comes from the resource ID stored in the item at this position.
            viewHolder.image.setImageResource(this.items.get(position).getImage_ID());
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The row is inflated without being attached, because the RecyclerView attaches it
            // itself.
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ringtons, viewGroup, false));
        }
    }

    public SeekBar seekBar;
    public TextView timeText;
    public FrameLayout bannerFrame;
    public ImageView playButton;
    public Button settingButton;
    public ImageView backButton;
    public LinearLayout settingsLayout;
    /**
     * Null after stopSong, so every user outside the play click checks for null before calling it.
     */
    public MediaPlayer player;
    public ArrayList<Item_ImageList> imageItems;
    public String contactName;
    public String contactNumber;
    public FrameLayout adContainer;
    public MyAdvcencedAD adManager;
    public String title = "";
    public String fileName = "";
    /**
     * Cleared by stopSong when the player is released.
     */
    public boolean playing;
    /**
     * Milliseconds, copied from MediaPlayer.getCurrentPosition by autostart, the play click and
     * each progressUpdater tick.
     */
    public double currentPosition = 0;
    /**
     * Track length in milliseconds, read once in onCreate and used both as the seek bar maximum
     * and to compute the time left.
     */
    public double duration = 0;
    /**
     * Created with the activity on the main thread, so progressUpdater runs there and can touch
     * the views.
     */
    public final Handler handler = new Handler();

    /**
     * Resolved with getIdentifier from fileName, and 0 when no raw resource has that name.
     */
    public int rawResId = 0;
    public boolean paused = true;
    /**
     * checkAndRequestPermissions and onRequestPermissionsResult compare this by reference with
     * "Contact"; that matches because the click handler stores the same literal, and string
     * literals are interned.
     */
    public String pendingAction = "";


    public Animation leftInAnimation;
    public Animation rightOutAnimation;
    /**
     * The six drawables turned into carousel items by onCreate.
     */
    public final Integer[] imageIds = {R.drawable.r1, R.drawable.r2, R.drawable.r3, R.drawable.r4, R.drawable.r5, R.drawable.r6};
    /**
     * 0 while the settings panel is hidden and 1 while it is shown; each settings click flips it.
     */
    public int settingsVisible = 0;
    /**
     * Written by the contact button or getRawFileContacts before the picker opens, and read in
     * onActivityResult once a contact comes back.
     */
    public File pendingFile;


    /**
     * type is a RingtoneManager type: TYPE_RINGTONE, TYPE_NOTIFICATION or TYPE_ALARM. Any other
     * value marks only is_music and is still passed to setActualDefaultRingtoneUri.
     */
    public static boolean applyAsSound(Activity_Playing activity, File file, int type) {
        // The file name serves as both the title and the display name of the new media row.
        String name = file.getName();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", name);
        contentValues.put("_display_name", name);
        // API 30 and up gets audio/mpeg and older releases get audio/mp3.
        contentValues.put("mime_type", Build.VERSION.SDK_INT >= 30 ? "audio/mpeg" : "audio/mp3");
        // is_music is always set, plus at most one flag chosen by type.
        contentValues.put("is_music", true);
        if (RingtoneManager.TYPE_RINGTONE == type) {
            contentValues.put("is_ringtone", true);
        } else if (RingtoneManager.TYPE_ALARM == type) {
            contentValues.put("is_alarm", true);
        } else if (RingtoneManager.TYPE_NOTIFICATION == type) {
            contentValues.put("is_notification", true);
        }
        // From API 29 a new MediaStore row is inserted and the bytes are copied in through the
        // resolver stream; older releases point the row at the file by its path instead.
        if (Build.VERSION.SDK_INT >= 29) {
            Uri insert = activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                OutputStream openOutputStream = activity.getContentResolver().openOutputStream(insert);
                boolean written = false;
                try {
                    // The whole file is read into one in-memory buffer sized by its length, cast
                    // to int.
                    byte[] bArr = new byte[(int) file.length()];
                    try {
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                        bufferedInputStream.read(bArr, 0, bArr.length);
                        bufferedInputStream.close();
                        openOutputStream.write(bArr);
                        openOutputStream.close();
                        openOutputStream.flush();
                        // Set only after the write and close ran without an IOException, so an
                        // IOException leaves it false.
                        written = true;
                    } catch (IOException unused) {
                    }
                } catch (Throwable th) {
                    if (openOutputStream != null) {
                        try {
                            openOutputStream.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                // A failed copy returns false before setActualDefaultRingtoneUri, so the current
                // default sound is kept.
                if (!written) {
                    if (openOutputStream != null) {
                        openOutputStream.close();
                    }
                    return false;
                }
                openOutputStream.close();
            } catch (Exception unused2) {
                return false;
            }
            // The row just inserted becomes the system default for this type.
            RingtoneManager.setActualDefaultRingtoneUri(activity, type, insert);
        } else {
            // Before API 29 the row refers to the file through its absolute path.
            contentValues.put("_data", file.getAbsolutePath());
            Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            // Any earlier row for the same path is deleted first, so the insert below creates a
            // fresh row for that path.
            activity.getContentResolver().delete(contentUriForPath, "_data=?", new String[]{file.getAbsolutePath()});
            RingtoneManager.setActualDefaultRingtoneUri(activity, type, activity.getContentResolver().insert(contentUriForPath, contentValues));
            activity.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), contentValues);
        }
        // The pre-29 path reaches here without checking what the inserts returned.
        return true;
    }

    public final void showPermissionDialog(DialogInterface.OnClickListener onClickListener) {
        // Both buttons share one listener, which tells them apart by the button value it gets.
        new AlertDialog.Builder(this, R.style.PermissionTheme).setMessage("Permission required for this app").setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", onClickListener).create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Stays false unless a phone row is handled, so a contact without a phone number ends in
        // the failure toast.
        boolean isSuccess = false;
        super.onActivityResult(requestCode, resultCode, intent);

        // 7 is the contact picker request; a cancelled pick or any other request does nothing.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            Uri data = intent.getData();

            // Reads every column of the contact row the picker returned.
            Cursor queryCursor = getApplicationContext().getContentResolver().query(data, null, null, null, null);
            if (queryCursor.moveToFirst()) {
                String displayName = queryCursor.getString(queryCursor.getColumnIndex("display_name"));
                String pickedContactId = queryCursor.getString(queryCursor.getColumnIndex("_id"));
                // has_phone_number comes back as text, and only the value 1 goes on to the phone
                // query.
                if (Integer.valueOf(queryCursor.getString(queryCursor.getColumnIndex("has_phone_number"))).intValue() == 1) {
                    // Lists every phone row of the picked contact, and the loop repeats the whole
                    // copy for each of them, so a contact with two numbers gets two copies and the
                    // last one decides the toast.
                    Cursor phones = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{pickedContactId}, null);
                    while (true) {
                        if (!phones.moveToNext()) {
                            break;
                        }
                        contactName = displayName;
                        // data1 holds the number in a phone row.
                        contactNumber = phones.getString(phones.getColumnIndex("data1"));

                        ContentResolver resolver = getApplicationContext().getContentResolver();
                        File ringtoneFile = pendingFile;
                        ContentValues contentValues = new ContentValues();
                        // Looking the number up again through PhoneLookup yields the contact ID
                        // and lookup key needed to build the URI that gets updated.
                        Uri withAppendedPath = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactNumber);
                        long contactId = 0;
                        Cursor query = getApplicationContext().getContentResolver().query(withAppendedPath, new String[]{"_id", "lookup"}, null, null, null);
                        if (query != null && query.moveToFirst()) {
                            contactId = query.getLong(0);
                            Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, query.getString(1));
                            String name = ringtoneFile.getName();
                            contentValues.put("title", name);
                            contentValues.put("mime_type", Build.VERSION.SDK_INT >= 30 ? "audio/mpeg" : "audio/mp3");

                            // From API 29 the file bytes are copied into a new MediaStore audio
                            // row, the same way applyAsSound does it, and that row's URI is then
                            // stored as the contact's custom_ringtone.
                            if (Build.VERSION.SDK_INT >= 29) {
                                Uri insert = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                                try {
                                    OutputStream openOutputStream = getContentResolver().openOutputStream(insert);
                                    boolean written = false;
                                    try {
                                        byte[] bArr = new byte[(int) ringtoneFile.length()];

                                        try {
                                            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(ringtoneFile));
                                            bufferedInputStream.read(bArr, 0, bArr.length);
                                            bufferedInputStream.close();
                                            openOutputStream.write(bArr);
                                            openOutputStream.close();
                                            openOutputStream.flush();
                                            written = true;
                                        } catch (IOException unused) {
                                            if (openOutputStream != null) {
                                                try {
                                                    openOutputStream.close();
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    } catch (Throwable error) {
                                        if (openOutputStream != null) {
                                            try {
                                                openOutputStream.close();
                                            } catch (Throwable closeError) {
                                                error.addSuppressed(closeError);
                                            }
                                        }
                                        throw error;
                                    }
                                    // Only a completed copy writes the row URI into the contact,
                                    // and a failed copy makes this number count as a failure.
                                    if (written) {
                                        openOutputStream.close();
                                        if (insert != null) {
                                            String uri = insert.toString();
                                            contentValues.put("custom_ringtone", uri);
                                            Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, uri);
                                            resolver.update(lookupUri, contentValues, null, null);
                                        }

                                        isSuccess = true;
                                    } else {
                                        isSuccess = false;
                                    }
                                } catch (Exception e) {
                                    isSuccess = false;
                                }
                            } else {
                                // Before API 29 any old row for the path is removed, and a new row
                                // marked is_ringtone with _data set to the path is inserted.
                                resolver.delete(MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath()), "_data=?", new String[]{ringtoneFile.getAbsolutePath()});
                                contentValues.put("_data", ringtoneFile.getAbsolutePath());
                                contentValues.put("is_ringtone", true);
                                Uri rowUri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath()), contentValues);
                                if (rowUri != null) {
                                    String rowUriText = rowUri.toString();
                                    contentValues.put("custom_ringtone", rowUriText);
                                    Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, rowUriText);
                                    resolver.update(lookupUri, contentValues, null, null);
                                    Toast.makeText(getApplicationContext(), " Ringtone Set to" + contactName, Toast.LENGTH_LONG).show();
                                }
                                isSuccess = true;
                            }
                            // The lookup cursor is closed whether the copy worked or not.
                            query.close();
                        } else {
                            // When the lookup by number finds no contact, nothing is changed and
                            // the number still counts as a success.
                            isSuccess = true;
                        }
                    }
                    // The phone cursor is closed only after every number has been processed.
                    phones.close();
                }
            }
            queryCursor.close();

            // The toast reflects only the last phone row the loop handled.
            if (isSuccess) {
                Toast.makeText(getApplicationContext(), " Ringtone Set to " + contactName, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_playing_screen);
        Intent intent = getIntent();
        // getExtras must be non-null and carry title and fnameis, and the fnameis value is the raw
        // resource name to play.
        title = intent.getExtras().getString("title");
        fileName = intent.getExtras().getString("fnameis");
        // fileno must parse as an int, otherwise onCreate throws NumberFormatException.
        Integer.parseInt(intent.getExtras().getString("fileno"));
        MyApplication.getInstance();
        adManager = MyAdvcencedAD.getInstance(this);

        adContainer = findViewById(R.id.adviewcontainer);
        bannerFrame = findViewById(R.id.frm_lybnr);
        // The banner is shown in adContainer inside bannerFrame at the bottom, and onDestroy
        // removes it again.
        adManager.showBannerad(adContainer, bannerFrame, this, MyApplication.small_adstwo, "bottom");

        this.rawResId = getResources().getIdentifier(fileName + "", "raw", getPackageName());
        // MediaPlayer.create returns a player that has already been prepared, which is why
        // autostart catches and ignores an exception from its own prepare call.
        player = MediaPlayer.create(this, rawResId);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ((TextView) findViewById(R.id.audio_name)).setText(title);
        settingsLayout = findViewById(R.id.llSettings);
        playButton = findViewById(R.id.btnplay);
        settingButton = findViewById(R.id.setting);
        backButton = findViewById(R.id.back);
        timeText = findViewById(R.id.txttime);
        // One Item_ImageList per drawable ID, in the order of imageIds.
        ArrayList<Item_ImageList> arrayList = new ArrayList<>();
        int i = 0;
        while (true) {
            if (i >= imageIds.length) {
                break;
            }
            // Create a new object for each list item
            Item_ImageList imageItem = new Item_ImageList();
            imageItem.setImage_ID(imageIds[i]);
            arrayList.add(imageItem);
            i++;

        }
        imageItems = arrayList;
        // Horizontal carousel, and the second argument set to true makes the items wrap around in
        // a loop.
        CarouselLayoutManager carouselLayoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
        // The zoom listener scales items by their distance from the centre, and
        // CenterScrollListener snaps the nearest item to the centre when scrolling stops.
        carouselLayoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(carouselLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new TRigntone_Adapter(getApplicationContext(), imageItems));
        recyclerView.addOnScrollListener(new CenterScrollListener());
        duration = player.getDuration();
        // Shows the total length as minutes and leftover seconds without zero padding, so 125000
        // ms gives 2 minutes and 125 minus 120 = 5 seconds, shown as "2 : 5".
        timeText.setText(String.format("%d : %d", TimeUnit.MILLISECONDS.toMinutes((long) this.duration), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) this.duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) this.duration)))));
        seekBar = findViewById(R.id.seekBarAudio);
        // Because the maximum is the length in milliseconds, any progress value can be passed
        // straight to seekTo.
        seekBar.setMax((int) this.duration);

        seekBar.setPadding(0, 0, 0, 0);
        // A touch listener runs before the SeekBar handles the event, so this seeks to the
        // progress from before the touch, and only while playing.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent motionEvent) {

                if (player != null && player.isPlaying()) {
                    SeekBar seekBar = (SeekBar) view;
                    player.seekTo(seekBar.getProgress());
                }
                // Returning false lets the SeekBar still process the touch and update its thumb.
                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek here. progressUpdater calls setProgress every 100 ms with
                // fromUser false, and seeking on those calls would feed back into the player.
                // After a focus loss released the player there is nothing to seek.
                if (fromUser && player != null) {

                    player.seekTo(progress);
                }
            }

            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // playClickListener is a field set up when the activity is constructed, so it already
        // exists at this point.
        playButton.setOnClickListener(this.playClickListener);
        // autostart uses seekBar and playButton, so it has to come after both are looked up above.
        autostart();
        // Kept in a field so onDestroy can abandon focus with the same listener.
        onAudioFocus = new OnAudioFocus(this);
        // The grant result is not checked.
        audioManager.requestAudioFocus(onAudioFocus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        leftInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in);
        rightOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_out);
        settingButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The panel slides in when hidden and slides out when shown, and the flag is
                // flipped before each animation starts.
                if (settingsVisible == 0) {
                    settingsVisible = 1;
                    settingsLayout.startAnimation(leftInAnimation);
                    settingsLayout.setVisibility(View.VISIBLE);
                } else {
                    settingsVisible = 0;
                    settingsLayout.startAnimation(rightOutAnimation);
                    settingsLayout.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.ringtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity_Playing act = Activity_Playing.this;
                act.pendingAction = "Ringtone";
                if (Settings.System.canWrite(act.getApplicationContext())) {
                    // A new timestamped copy of the raw sound is made and applied as the ringtone,
                    // and the success toast appears only when applyAsSound returns true.
                    if (Activity_Playing.applyAsSound(act, act.copyRawToFile(act.rawResId), RingtoneManager.TYPE_RINGTONE)) {
                        act.asDefaultRingtone();
                    } else {
                        Toast.makeText(act, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without the write-settings grant the system settings page opens with request
                    // code 200, which onActivityResult ignores, so the user has to tap again after
                    // granting.
                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + act.getPackageName()));
                    act.startActivityForResult(intent, 200);
                }
            }
        });


        findViewById(R.id.notifaction).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity_Playing act = Activity_Playing.this;
                // Recorded before the permission check, so the permission callbacks can see which
                // action started the request.
                act.pendingAction = "Notify";
                if (Settings.System.canWrite(act.getApplicationContext())) {
                    // The "notifaction" item sets the notification tone and shows its toast.
                    if (Activity_Playing.applyAsSound(act, act.copyRawToFile(act.rawResId), RingtoneManager.TYPE_NOTIFICATION)) {
                        act.asNotify();
                    } else {
                        Toast.makeText(act, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + act.getPackageName()));
                    act.startActivityForResult(intent, 200);
                }
            }
        });


        findViewById(R.id.alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity_Playing act = Activity_Playing.this;
                act.pendingAction = "Alarm";
                if (Settings.System.canWrite(act.getApplicationContext())) {
                    // The "alarm" item sets the alarm tone and shows its toast.
                    if (Activity_Playing.applyAsSound(act, act.copyRawToFile(act.rawResId), RingtoneManager.TYPE_ALARM)) {
                        act.asAlarm();
                    } else {
                        Toast.makeText(act, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + act.getPackageName()));
                    act.startActivityForResult(intent, 200);
                }
            }
        });

        findViewById(R.id.contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity_Playing act = Activity_Playing.this;
                act.pendingAction = "Contact";
                // The contact flow needs the write-settings grant as well as the runtime
                // permissions, including WRITE_CONTACTS because pendingAction is "Contact".
                boolean canWrite = Settings.System.canWrite(act.getApplicationContext());
                int i = 200;
                Intent intent;
                if (!canWrite) {
                    intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + act.getPackageName()));
                } else if (Settings.System.canWrite(act.getApplicationContext())) {
                    // A false result means a permission request is already on screen, so the
                    // action stops here and the user taps again after granting.
                    if (!act.checkAndRequestPermissions()) {
                        Toast.makeText(act.getApplicationContext(), "Please Allow Permission.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The copy is made before the picker opens, because onActivityResult reads
                    // pendingFile once a contact is chosen.
                    act.pendingFile = act.copyRawToFile(act.rawResId);
                    intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
                    i = 7;
                } else {
                    intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + act.getPackageName()));
                }
                act.startActivityForResult(intent, i);
            }
        });


        findViewById(R.id.rshare).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity_Playing act = Activity_Playing.this;
                act.pendingAction = "Share";
                // Sharing needs storage permissions only, since pendingAction here is not
                // "Contact".
                if (!act.checkAndRequestPermissions()) {
                    Toast.makeText(act.getApplicationContext(), "Please Allow Permission.", Toast.LENGTH_SHORT).show();
                    return;
                }
                act.shareRingtone(act.rawResId);
                // Slides the settings panel out once the share chooser has been started.
                act.settingsLayout.startAnimation(act.rightOutAnimation);
                act.settingsLayout.setVisibility(View.GONE);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Reads the whole raw resource and writes it as a new mp3 in the sounds folder of the app's
     * external files directory, returning that file for the setting actions.
     */
    public File copyRawToFile(int rawId) {
        byte[] bArr = null;
        InputStream openRawResource = getApplicationContext().getResources().openRawResource(rawId);
        String dir = getExternalFilesDir(null).getAbsolutePath() + "/sounds/";
        try {
            // The buffer is sized from available() and filled by one read.
            bArr = new byte[openRawResource.available()];
            openRawResource.read(bArr);
            openRawResource.close();
        } catch (IOException unused) {
        }


        // The file is named after the current time in milliseconds, so each call creates a new
        // file instead of overwriting the last one.
        String name = "_nInstruments_" + Calendar.getInstance().getTimeInMillis() + ".mp3";
        // Creates the sounds folder the first time it is needed.
        if (!new File(dir).exists()) {
            new File(dir).mkdirs();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(dir + name);
            fileOutputStream.write(bArr);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException unused2) {
        }
        // Asks the media scanner to index the new file through a file URI.
        getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + dir + name)));

        // An IOException during the copy is swallowed, so the File is returned whether or not the
        // write succeeded.
        return new File(dir, name);
    }

    /**
     * Unlike copyRawToFile, this always writes the same name under the music dir, so each share
     * overwrites the previous copy.
     */
    public void shareRingtone(int rawId) {
        InputStream openRawResource = getApplicationContext().getResources().openRawResource(rawId);
        // Shares go under the music subfolder, apart from the files copyRawToFile creates.
        String dir = getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/sounds/";
        byte[] bArr = null;
        try {
            bArr = new byte[openRawResource.available()];
            openRawResource.read(bArr);
            openRawResource.close();
        } catch (IOException unused) {
        }


        if (!new File(dir).exists()) {
            new File(dir).mkdirs();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(dir + "_nInstruments.mp3");
            fileOutputStream.write(bArr);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException unused2) {
        }


        getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + dir + "_nInstruments.mp3")));
        // The authority is the package name plus ".provider", and getUriForFile throws
        // IllegalArgumentException if the file lies outside the paths that provider declares.
        Uri uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(dir + "_nInstruments.mp3"));
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("audio/mp3");
        // This lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.STREAM", uriForFile);


        // The chooser lets the user pick the receiving app, and the audio content URI travels in
        // EXTRA_STREAM.
        startActivity(Intent.createChooser(intent, "Share ring:"));
    }

    public void asAlarm() {
        Toast.makeText(getApplicationContext(), "Alarm ringtone changed.", Toast.LENGTH_SHORT).show();
    }

    public void asDefaultRingtone() {
        Toast.makeText(this, "Default ringtone changed.", Toast.LENGTH_SHORT).show();
    }

    public void asNotify() {
        Toast.makeText(getApplicationContext(), "Notification tone changed.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts playback as soon as the screen opens, seeds the seek bar with the current position
     * and starts the progress loop.
     */
    public void autostart() {


        try {
            player.prepare();
        } catch (Exception unused) {
        }
        player.start();
        currentPosition = player.getCurrentPosition();
        seekBar.setProgress((int) currentPosition);
        // The first tick comes after 100 ms, and progressUpdater then posts itself again for every
        // following tick.
        handler.postDelayed(progressUpdater, 100);
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.icpause));
        paused = false;

    }

    /**
     * Collects the permissions still missing for the current action and requests them all at once
     * with code 2000, answering whether the action may go ahead right now.
     */
    public boolean checkAndRequestPermissions() {
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        ArrayList<String> arrayList = new ArrayList<>();
        // Write storage is asked for only up to API 29, and read storage on every release.
        if (Build.VERSION.SDK_INT <= 29 && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            arrayList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            arrayList.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        // WRITE_CONTACTS is added only for the contact action; on API 33 a share with read storage
        // already granted leaves the list empty and returns true.
        if (this.pendingAction == "Contact" && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            arrayList.add("android.permission.WRITE_CONTACTS");
        }
        if (arrayList.isEmpty()) {
            return true;
        }
        // The answer arrives later in onRequestPermissionsResult, and returning false makes the
        // caller drop the current tap.
        ActivityCompat.requestPermissions(this, arrayList.toArray(new String[arrayList.size()]), 2000);
        return false;
    }

    /**
     * A directory has its contents deleted recursively but is itself kept, and the first file that
     * cannot be deleted raises an IOException.
     */
    public void doDelete(File file) throws IOException {
        if (file.isDirectory()) {
            for (File doDelete : file.listFiles()) {
                doDelete(doDelete);
            }
            return;
        }
        if (!file.delete()) {
            throw new IOException("Failed to delete " + file + "!");
        }
    }

    /**
     * Updates only the name and resource ID; the player that is already playing keeps its current
     * sound.
     */
    public void getRawFile(String str) {
        this.fileName = str;
        this.rawResId = getResources().getIdentifier(fileName + "", "raw", getPackageName());
    }

    public void getRawFileContacts(String str) {
        getRawFile(str);
        // Also makes the copy the contact flow expects in pendingFile.
        this.pendingFile = copyRawToFile(this.rawResId);
    }

    /**
     * A null context or null array counts as granted, as does an empty list, and the first
     * permission not granted returns false.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (!(context == null || permissions == null)) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void onBackClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // finish runs first, and the default back handling follows it.
        onBackClick();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Removes the banner that onCreate showed.
        adManager.desBanner();
        // The updater, the player and the focus request end with the screen.
        handler.removeCallbacks(progressUpdater);
        stopSong();
        // Releases focus for the listener registered in onCreate, so the focus callback stops.
        audioManager.abandonAudioFocus(onAudioFocus);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();


        // Leaving the screen pauses playback and shows the play icon, and onResume does not
        // restart it, so the user has to tap play.
        if (this.player != null) {
            this.playButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
            this.player.pause();
            this.paused = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DialogInterface.OnClickListener onClickListener;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2000) {
            // Every permission this screen may need is pre-filled as granted and then
            // overwritten with the real results. A permission that was not part of this request
            // therefore never counts as denied, and the lookups below never unbox null.
            HashMap<String, Integer> results = new HashMap<>();
            if (Build.VERSION.SDK_INT <= 29) {
                results.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            }
            results.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            if (this.pendingAction == "Contact") {
                results.put("android.permission.WRITE_CONTACTS", PackageManager.PERMISSION_GRANTED);
            }
            // An empty grantResults array, as with an interrupted request, leaves everything
            // unchanged.
            if (grantResults.length > 0) {
                for (int index = 0; index < permissions.length; index++) {
                    // permissions and grantResults are parallel arrays, so each index pairs a name
                    // with its result.
                    results.put(permissions[index], grantResults[index]);
                }
                // Above API 29 write storage is never requested, so only read storage and, for the
                // contact action, WRITE_CONTACTS decide the outcome.
                if (Build.VERSION.SDK_INT > 29) {
                    if (this.pendingAction == "Contact") {
                        if (results.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && results.get("android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // When the system would show a rationale, a dialog offers to ask again;
                        // otherwise the user is sent to the settings app by a toast.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_CONTACTS")) {
                            onClickListener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialogInterface, int i) {
                                    // Only the positive button asks again; Cancel dismisses the
                                    // dialog without a new request.
                                    if (i == DialogInterface.BUTTON_POSITIVE) {
                                        checkAndRequestPermissions();
                                    }
                                }
                            };
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (results.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                            onClickListener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialogInterface, int i) {
                                    if (i == DialogInterface.BUTTON_POSITIVE) {
                                        checkAndRequestPermissions();
                                    }
                                }
                            };
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else if (this.pendingAction == "Contact") {
                    if (results.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && results.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && results.get("android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_CONTACTS")) {
                            onClickListener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialogInterface, int i) {
                                    if (i == DialogInterface.BUTTON_POSITIVE) {
                                        checkAndRequestPermissions();
                                    }
                                }
                            };
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else if (results.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && results.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                        onClickListener = new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    checkAndRequestPermissions();
                                }
                            }
                        };
                    } else {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only when something was denied and a rationale applies, and every path
                // that gets here has set onClickListener.
                showPermissionDialog(onClickListener);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps the player and its position, so start can resume from the same point.
     */
    public void pauseSong() {
        if (this.player != null) {
            this.player.pause();
        }
    }

    /**
     * After release the player cannot be used again, so the field is set to null and callers
     * create a new player or skip the call.
     */
    public void stopSong() {
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.playing = false;
            this.player = null;
        }
    }

    /**
     * Toggles between play and pause for the same player.
     */
    public final View.OnClickListener playClickListener = new View.OnClickListener() {
        public final void onClick(View view) {


            // paused mirrors the icon: true shows play and false shows pause. Each resume posts
            // progressUpdater again. After a focus loss released the player, a new one is made.
            if (paused) {
                if (player == null) {
                    player = MediaPlayer.create(Activity_Playing.this, rawResId);
                }
                player.start();
                currentPosition = player.getCurrentPosition();

                seekBar.setProgress((int) currentPosition);
                handler.postDelayed(progressUpdater, 100);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.icpause));
                paused = false;

            } else {


                player.pause();
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
                paused = true;

            }
        }
    };
    /**
     * Holds the last time-left text, and "0 : 0" also marks the end of the track.
     */
    public String timeLeftText = "0 : 0";
    /**
     * Refreshes the seek bar and the time left about every 100 ms while a player exists, and keeps
     * the icon in line with paused.
     */
    public final Runnable progressUpdater = new Runnable() {
        public final void run() {
            double remaining;
            // Once stopSong has nulled the player, nothing is posted again and the loop ends.
            if (player != null) {
                currentPosition = player.getCurrentPosition();
                seekBar.setProgress((int) currentPosition);


                // Remaining milliseconds; with duration 125000 and position 124500 the 500 ms left
                // give "0 : 0", which counts as the end of the track.
                remaining = (duration - currentPosition);
                timeLeftText = String.format("%d : %d", TimeUnit.MILLISECONDS.toMinutes((long) remaining),
                        TimeUnit.MILLISECONDS.toSeconds((long) remaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remaining)));
                // The next tick is posted before the views are updated, so each tick schedules the
                // following one.
                handler.postDelayed(this, 100);
                timeText.setText(timeLeftText);

                // Within the last second the text reads "0 : 0", so paused is set and the bar
                // returns to 0.
                if (timeLeftText.equals("0 : 0")) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.icpause));
                    paused = true;
                    seekBar.setProgress(0);
                }
                // Updates the icon on every tick, so it always reflects the current paused value.
                if (paused) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.play));

                } else {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.icpause));
                }
            }
        }
    };
    /**
     * Set from the system audio service in onCreate and used to request and abandon focus.
     */
    public AudioManager audioManager = null;
    public OnAudioFocus onAudioFocus;

}
