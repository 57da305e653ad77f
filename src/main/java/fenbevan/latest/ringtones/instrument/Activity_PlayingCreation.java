/*
 * Plays one saved audio file, named by the "filePath" and "fileName" intent extras, and offers
 * actions on it. onCreate loads the shared MediaPlayer, sizes the seek bar to its duration in
 * milliseconds and starts updateTimeAndProgress, which reposts itself through handler every 10 ms
 * until mediaPlayer becomes null. A horizontal carousel shows six fixed drawables through the
 * inner TRigntone_Adapter. The settings button slides up a panel whose actions set the file as the
 * ringtone, share it, or delete it and return home. The player is paused in onPause and is
 * stopped, released and nulled in onBackPressed or onDestroy, whichever runs first.
 */
package fenbevan.latest.ringtones.instrument;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.mig35.carousellayoutmanager.CarouselLayoutManager;
import com.mig35.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.mig35.carousellayoutmanager.CenterScrollListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Activity_PlayingCreation extends AppCompatActivity {
    public ImageView backButton;
    public TextView nameText;
    public SeekBar seekBar;
    public TextView timeText;
    public ImageView playButton;
    /**
     * Built with the activity, so onCreate can reset and load it at once; after release it is set
     * to null, and the null checks in updateTimeAndProgress, onPause, onBackPressed and onDestroy
     * then skip it.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Replaced in onCreate by the "filePath" extra; the player, the three save methods, share and
     * delete all read this path.
     */
    public String filePath = "";
    public ArrayList<Item_ImageList> items;
    public Button settingButton;
    public LinearLayout settingsPanel;
    public Animation slideUpAnimation;
    public Animation slideDownAnimation;
    /**
     * Drawables for the carousel, one list item each, in this order.
     */
    public final Integer[] imageIds = {R.drawable.r1, R.drawable.r2, R.drawable.r3, R.drawable.r4, R.drawable.r5, R.drawable.r6};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_creation);
        MyApplication.getInstance();
        this.nameText = findViewById(R.id.audio_name);
        this.filePath = getIntent().getStringExtra("filePath");
        this.nameText.setText(getIntent().getStringExtra("fileName"));


        this.settingsPanel = findViewById(R.id.llSettings);
        this.backButton = findViewById(R.id.back);
        this.playButton = findViewById(R.id.btnplay);
        this.seekBar = findViewById(R.id.seekBarAudio);
        this.timeText = findViewById(R.id.txttime);
        this.settingButton = findViewById(R.id.setting);
        this.backButton = findViewById(R.id.back);

        // The field initializer makes the player non-null here; reset returns it to the idle state
        // that setDataSource needs, and removing progressUpdater drops any pending progress tick.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.handler.removeCallbacks(this.progressUpdater);
        }
        // A failed load is only logged and onCreate carries on building the screen.
        try {
            this.mediaPlayer.setDataSource(this.filePath);
            this.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // When playback reaches the end, the button goes back to the play icon, so the next
            // tap calls start and plays from the beginning.
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Activity_PlayingCreation.this.playButton.setBackgroundResource(R.drawable.play);
                }
            });
            // Progress and seekTo both work in milliseconds, so a 30-second file gives a max of
            // 30000, and a drag to 15000 seeks to 15 seconds.
            this.seekBar.setMax(this.mediaPlayer.getDuration());
            // Starts the self-reposting progress loop, which keeps running whether or not the file
            // is playing.
            updateTimeAndProgress();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        ArrayList<Item_ImageList> imageItems = new ArrayList<>();
        for (Integer imageId : this.imageIds) {
            Item_ImageList sliderItem = new Item_ImageList();
            sliderItem.setImage_ID(imageId);
            imageItems.add(sliderItem);
        }
        this.items = imageItems;
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter shares this.items, so its item count is the six entries built above.
        recyclerView.setAdapter(new TRigntone_Adapter(getApplicationContext(), this.items));
        recyclerView.addOnScrollListener(new CenterScrollListener());
        backButton.setOnClickListener(v -> onBackPressed());

        // isPlaying picks the branch: pause and show the play icon, or start and show the pause
        // icon.
        playButton.setOnClickListener(v -> {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setBackgroundResource(R.drawable.play);
            } else {
                mediaPlayer.start();
                playButton.setBackgroundResource(R.drawable.icpause);
            }

        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the setProgress calls in updateTimeAndProgress also
                // reach this listener, with fromUser false, and must not move the player.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);

                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Load the animations
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        backButton.setOnClickListener(v -> onBackPressed());


        // The panel stays visible until one of its actions hides it with the slide-down animation.
        settingButton.setOnClickListener(v -> {
            settingsPanel.startAnimation(slideUpAnimation);
            settingsPanel.setVisibility((View.VISIBLE));
        });

        findViewById(R.id.ringtone).setOnClickListener(v -> {

            // Without permission to change system settings, this opens the system screen for this
            // package and leaves the panel open, and nothing is set on this tap; with it, the
            // ringtone is set and the panel is hidden.
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            } else {
                setAsRingtone();
                settingsPanel.startAnimation(slideDownAnimation);
                settingsPanel.setVisibility((View.GONE));
            }


        });

        findViewById(R.id.rshare).setOnClickListener(v -> {

            // The file goes out as a content URI of the app's FileProvider, readable by the
            // receiving app.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(filePath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("audio/*");
            Intent chooser = Intent.createChooser(shareIntent, "Share audio File");
            // The chooser starts in a new task, and the panel is hidden right away without waiting
            // for the share.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(chooser);
            settingsPanel.startAnimation(slideDownAnimation);
            settingsPanel.setVisibility((View.GONE));


        });

        findViewById(R.id.rdelete).setOnClickListener(v -> {
            settingsPanel.startAnimation(slideDownAnimation);
            settingsPanel.setVisibility((View.GONE));
            // The media scan later targets this fixed folder, not the deleted file's own path.
            String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nRingtone_Maker/";
            new File(filePath).delete();
            final ACProgressFlower progressDialog = new ACProgressFlower.Builder(Activity_PlayingCreation.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text("Please Wait..")
                    .fadeColor(Color.DKGRAY).build();

            progressDialog.show();
            // After 3000 ms the scan broadcast is sent, the progress dialog closed, a toast shown
            // and Activity_Home started with CLEAR_TOP and CLEAR_TASK.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A MEDIA_SCANNER_SCAN_FILE broadcast with a file URI asks the media scanner
                    // to look at that path, so its index can catch up with the deletion.
                    Activity_PlayingCreation.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(folderPath))));
                    progressDialog.dismiss();
                    Toast.makeText(Activity_PlayingCreation.this.getApplicationContext(), "Deleted", Toast.LENGTH_LONG).show();
                    Intent goHome = new Intent(Activity_PlayingCreation.this.getApplicationContext(), Activity_Home.class);
                    goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Activity_PlayingCreation.this.startActivity(goHome);
                }
            }, 3000);

        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Stop, release and null happen together; the null makes the next progress tick end the loop,
     * and the check keeps a second release from running after onBackPressed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        // Pausing before super stops the sound when the screen is left; a player that is not
        // playing is left as it is. The icon reset keeps the button in step with the paused state.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.playButton.setBackgroundResource(R.drawable.play);
        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the action bar up arrow.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Releasing before super stops the sound at once; onDestroy then finds null and leaves the
     * player alone.
     */
    @Override
    public void onBackPressed() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        super.onBackPressed();
    }

    /**
     * On success the user sees two toasts: "Ringtone Changed" from savering, then "Saved as
     * Ringtone".
     */
    public void setAsRingtone() {
        if (savering()) {
            Toast.makeText(this, "Saved as Ringtone", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as setAsRingtone, with savenot and the notification messages.
     */
    public void setAsNotification() {
        if (savenot()) {
            Toast.makeText(this, "Saved as Notification", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
        }
    }

    public void setAsAlarm() {
        if (saveAlarm()) {
            Toast.makeText(this, "Saved as Alarm", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The three save methods differ only in which is_* flag is true and in the RingtoneManager
     * type they set.
     */
    public boolean saveAlarm() {
        // k and f name the same file; f is built from k's absolute path.
        File k = new File(this.filePath);
        File f = new File(k.getAbsolutePath());
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("_data", f.getAbsolutePath());
        // The title is the bare file name with its extension, so a path ending in /tones/beep.mp3
        // gives beep.mp3.
        contentvalues.put("title", new File(String.valueOf(k)).getName());
        contentvalues.put("_size", Long.valueOf(f.length()));
        contentvalues.put("mime_type", "audio/*");
        // Reads the duration from mediaPlayer, so this must run before onBackPressed or onDestroy
        // sets it to null.
        contentvalues.put("duration", Integer.valueOf(this.mediaPlayer.getDuration()));
        contentvalues.put("is_ringtone", Boolean.valueOf(false));
        contentvalues.put("is_notification", Boolean.valueOf(false));
        contentvalues.put("is_alarm", Boolean.valueOf(true));
        contentvalues.put("is_music", Boolean.valueOf(false));
        // getContentUriForPath picks the external or the internal audio table from where the path
        // lies.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
        // Removing any row that already holds this path keeps repeated saves from adding duplicate
        // entries for one file.
        getContentResolver().delete(uri, "_data=?", new String[]{f.getAbsolutePath()});
        // The inserted row's content URI becomes the system default. When the media store adds
        // no row, the default stays and false is returned.
        Uri row = getContentResolver().insert(uri, contentvalues);
        if (row == null) {
            return false;
        }
        // Writing a system default needs permission to change system settings.
        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, row);
        Toast.makeText(getApplicationContext(), "Ringtone Changed", Toast.LENGTH_LONG).show();
        return true;
    }

    @SuppressLint("SdCardPath")
    public boolean savenot() {
        File k = new File(this.filePath);
        File f = new File(k.getAbsolutePath());
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("_data", f.getAbsolutePath());
        contentvalues.put("title", new File(String.valueOf(k)).getName());
        contentvalues.put("_size", Long.valueOf(f.length()));
        contentvalues.put("mime_type", "audio/*");
        contentvalues.put("duration", Integer.valueOf(this.mediaPlayer.getDuration()));
        contentvalues.put("is_ringtone", Boolean.valueOf(false));
        contentvalues.put("is_notification", Boolean.valueOf(true));
        contentvalues.put("is_alarm", Boolean.valueOf(false));
        contentvalues.put("is_music", Boolean.valueOf(false));
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
        getContentResolver().delete(uri, "_data=?", new String[]{f.getAbsolutePath()});
        Uri row = getContentResolver().insert(uri, contentvalues);
        if (row == null) {
            return false;
        }
        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, row);
        Toast.makeText(getApplicationContext(), "Ringtone Changed", Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * Same steps as saveAlarm, but flagged is_ringtone and set as the default ringtone; the
     * ringtone button calls it only after Settings.System.canWrite passes.
     */
    public boolean savering() {
        File k = new File(this.filePath);
        File f = new File(this.filePath);
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("_data", f.getAbsolutePath());
        contentvalues.put("title", new File(String.valueOf(k)).getName());
        contentvalues.put("_size", Long.valueOf(f.length()));
        contentvalues.put("mime_type", "audio/*");
        contentvalues.put("duration", Integer.valueOf(this.mediaPlayer.getDuration()));
        contentvalues.put("is_ringtone", Boolean.valueOf(true));
        contentvalues.put("is_notification", Boolean.valueOf(false));
        contentvalues.put("is_alarm", Boolean.valueOf(false));
        contentvalues.put("is_music", Boolean.valueOf(false));
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
        getContentResolver().delete(uri, "_data=?", new String[]{f.getAbsolutePath()});
        Uri row = getContentResolver().insert(uri, contentvalues);
        if (row == null) {
            return false;
        }
        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, row);
        Toast.makeText(getApplicationContext(), "Ringtone Changed", Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * Writes the position as mm:ss, moves the seek bar, then reposts itself in 10 ms, stopping
     * only once mediaPlayer is null. Example: 75500 ms gives 1 minute and 75 - 60 = 15 seconds, so
     * the text reads 01:15.
     */
    public final void updateTimeAndProgress() {
        if (this.mediaPlayer != null) {
            this.timeText.setText(String.format("%02d:%02d", Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(this.mediaPlayer.getCurrentPosition())),
                    Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(this.mediaPlayer.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this.mediaPlayer.getCurrentPosition())))));
            seekBar.setProgress(this.mediaPlayer.getCurrentPosition());
            handler.postDelayed(progressUpdater, 10);
        }
    }

    /**
     * One shared instance, so the removeCallbacks call in onCreate can cancel the ticks that
     * updateTimeAndProgress posts.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            Activity_PlayingCreation.this.updateTimeAndProgress();
        }
    };
    /**
     * Created with the activity on the main thread, so the ticks run there and may touch the
     * views.
     */
    public final Handler handler = new Handler();

    public class TRigntone_Adapter extends RecyclerView.Adapter<TRigntone_Adapter.ViewHolder> {
        public final ArrayList<Item_ImageList> items;

        public TRigntone_Adapter(Context context, ArrayList<Item_ImageList> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ringtons, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // position indexes items directly, and getItemCount bounds it by the list size.
            holder.imageView.setImageResource(this.items.get(position).getImage_ID());

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Holds the R.id.image view from item_ringtons, so binding skips the lookup.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final ImageView imageView;

            public ViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.image);
            }

        }
    }
}
