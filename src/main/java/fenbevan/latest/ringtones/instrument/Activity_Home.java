/*
 * Home menu screen. It loads a small native ad, then sets up tiles. Each instrument tile stores a
 * one-letter prefix in MyApplication.ringPrefix, checks the storage or audio permissions, shows an
 * interstitial ad, and opens List_Ringtones only when the ad listener reports success. Back, the
 * back button and the home menu item all open a rate-or-exit bottom sheet instead of closing the
 * screen. Rate, share and privacy tiles launch store, share and policy screens. Permission results
 * go to PermissionUtil, which calls back to permissionsGranted or permissionsDenied.
 */
package fenbevan.latest.ringtones.instrument;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

import fenbevan.latest.ringtones.instrument.personalads.MyAdvcencedAD;
import fenbevan.latest.ringtones.instrument.personalads.interstitialResultListner;

public class Activity_Home extends AppCompatActivity implements PermissionUtil.PermissionsCallBack {

    public LinearLayout flutesLayout, violinLayout, pianoLayout, guitarLayout, cutterLayout, myAlbumLayout,
            shareLayout, privacyLayout, rateLayout;
    public ImageView backButton;
    /**
     * Set in onCreate by API level and reused by every instrument tile's permission check.
     */
    public String[] permissions;

    /**
     * Both paths are fixed once, when the class loads. Building a File object does not create the
     * directory on disk.
     */
    public static File mSdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    public static File APP_DIRECTORY = new File(mSdCard, "nRingtone_Maker/");

    public MyAdvcencedAD adManager;


    /**
     * super is never called, so back never closes this screen directly; it shows the rate sheet
     * from rateUs instead.
     */
    @Override
    public void onBackPressed() {
        rateUs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homen);

        adManager = MyAdvcencedAD.getInstance(this);
        adManager.setTimer("true");
        LinearLayout adContainer = findViewById(R.id.ad_view);
        adManager.loadNativeAdSmall(Activity_Home.this, adContainer);

        rateLayout = findViewById(R.id.llRate);
        shareLayout = findViewById(R.id.llShare);
        privacyLayout = findViewById(R.id.llPrivacy);
        backButton = findViewById(R.id.back);
        violinLayout = findViewById(R.id.llViolin);
        flutesLayout = findViewById(R.id.llFlutes);
        pianoLayout = findViewById(R.id.llPiano);
        guitarLayout = findViewById(R.id.llGuitar);
        cutterLayout = findViewById(R.id.llCutter);
        myAlbumLayout = findViewById(R.id.llmyAlbum);

        // API 33 and up uses READ_MEDIA_AUDIO; older versions ask for both external storage read
        // and write.
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }

        // Goes through onBackPressed so the button and the system back key behave the same.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        violinLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Home.this, List_Ringtones.class);
                // The prefix is set before the permission check, so it changes even when the tap
                // goes no further.
                MyApplication.ringPrefix = "v";
                // When this returns false the tap ends here. permissionsGranted below is empty, so
                // the user must tap again after granting.
                if (PermissionUtil.checkAndRequestPermissions(Activity_Home.this, permissions)) {
                    // The List_Ringtones intent is started only from onIntersSuccess, so opening
                    // the list depends on the ad manager calling this listener.
                    adManager.ShowFullAD_One(true, 0, 0,
                            Activity_Home.this, MyApplication.full_adstwo, new interstitialResultListner() {
                                @Override
                                public void onIntersSuccess() {
                                    startActivity(intent);
                                }
                            });
                }
            }
        });

        flutesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Home.this, List_Ringtones.class);
                // Same flow as the violin tile, with prefix "f".
                MyApplication.ringPrefix = "f";
                if (PermissionUtil.checkAndRequestPermissions(Activity_Home.this, permissions)) {

                    adManager.ShowFullAD_One(true, 0, 0,
                            Activity_Home.this, MyApplication.full_adstwo, new interstitialResultListner() {
                                @Override
                                public void onIntersSuccess() {
                                    startActivity(intent);
                                }
                            });
                }
            }
        });

        pianoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Home.this, List_Ringtones.class);
                // Same flow as the violin tile, with prefix "p".
                MyApplication.ringPrefix = "p";
                if (PermissionUtil.checkAndRequestPermissions(Activity_Home.this, permissions)) {
                    adManager.ShowFullAD_One(true, 0, 0,
                            Activity_Home.this, MyApplication.full_adstwo, new interstitialResultListner() {
                                @Override
                                public void onIntersSuccess() {
                                    startActivity(intent);
                                }
                            });
                }
            }
        });

        guitarLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Home.this, List_Ringtones.class);
                // Same flow as the violin tile, with prefix "g".
                MyApplication.ringPrefix = "g";
                if (PermissionUtil.checkAndRequestPermissions(Activity_Home.this, permissions)) {

                    adManager.ShowFullAD_One(true, 0, 0,
                            Activity_Home.this, MyApplication.full_adstwo, new interstitialResultListner() {
                                @Override
                                public void onIntersSuccess() {
                                    startActivity(intent);
                                }
                            });
                }
            }
        });

        cutterLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

            }
        });

        myAlbumLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Context context = Activity_Home.this;
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store page as a separate document that is not kept in
                // history.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // If nothing handles the flagged intent, it tries again with a plain
                    // ACTION_VIEW for the same URL and no flags.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The store link is built from the running package name, so it follows the
                // installed app ID.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Instrument Ringtones (flute,piano,guitar): https://play.google.com/store/apps/details?id="+getPackageName());
                sendIntent.setType("text/plain");
                // Started directly, with no chooser wrapped around it.
                startActivity(sendIntent);
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Home.this, App_PrivacyPolicy.class);
                startActivity(intent);
            }
        });

    }

    /**
     * The home or up item opens the rate sheet, then still falls through to super and returns its
     * result.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the callback, so the result ends up in permissionsGranted or
        // permissionsDenied.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void permissionsGranted() {

    }

    @Override
    public void permissionsDenied() {
        Toast.makeText(this, "Permissions Denied!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Builds a new bottom sheet on every call, so each back press creates and shows another
     * dialog.
     */
    public void rateUs() {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        bottomSheetDialog.setContentView(R.layout.dialog_rateus);

        // Both buttons are looked up only after setContentView has inflated dialog_rateus.
        Button exitApp = bottomSheetDialog.findViewById(R.id.tvExit);
        Button rateUs = bottomSheetDialog.findViewById(R.id.tvRateit);

        exitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity.
                finishAffinity();
            }
        });

        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = Activity_Home.this;

                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());

                // Unlike the rate tile, this intent gets no extra flags.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }

                // The sheet is dismissed after the start attempt, whether the first or the
                // fallback intent was used.
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.show();
    }

}
