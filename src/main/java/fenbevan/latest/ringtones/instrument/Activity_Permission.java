/*
 * Asks for external storage access on a full-screen screen and moves on to Activity_Home once it
 * is granted. A tap on tvAllow runs myCheck, which calls checkAndRequestPermissions. If nothing is
 * missing, myCheck saves "per" as true in the default shared preferences, starts Activity_Home and
 * finishes; otherwise the system dialog opens, and onRequestPermissionsResult repeats those steps
 * or shows a toast. Write access is checked only up to API 29, read access on every version.
 * onCreate must run first, since it sets the activity and prefs fields that the later steps use.
 */
package fenbevan.latest.ringtones.instrument;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_Permission extends AppCompatActivity {
    /**
     * Set to this in onCreate; checkAndRequestPermissions and the success paths pass it as a
     * Context, so they rely on onCreate having run.
     */
    public Activity_Permission activity;
    public Intent mainIntent;
    public SharedPreferences prefs;

    /**
     * Returns true only when every needed permission is already granted; otherwise it starts the
     * system request under RECORD_REQUEST_CODE and returns false, and the answer arrives later in
     * onRequestPermissionsResult. Example: on API 28 with write granted and read denied, the list
     * holds only READ_EXTERNAL_STORAGE, the request is sent and false comes back.
     */
    public boolean checkAndRequestPermissions() {
        // True from API 30 on, where write access is left out of the check.
        boolean scopedStorage = Build.VERSION.SDK_INT > 29;

        List<String> listPermissionsNeeded = new ArrayList<>();
        // Write access is only requested up to API 29
        if (!scopedStorage) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), RECORD_REQUEST_CODE);
            return false;
        }
        return true;
    }


    /**
     * Handles only the case where nothing had to be asked for; when a request was sent, navigation
     * happens in onRequestPermissionsResult instead.
     */
    public void myCheck() {
        if (checkAndRequestPermissions()) {
            this.prefs.edit().putBoolean("per", true).apply();
            this.mainIntent = new Intent(this.activity, Activity_Home.class);
            // finish() takes this screen off the back stack, so back from home does not return
            // here.
            this.mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(this.mainIntent);
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_permission);
        // Loaded before the tap listener is set, so myCheck never meets a null prefs.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        findViewById(R.id.tvAllow).setOnClickListener(v -> myCheck());


    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Map<String, Integer> perms = new HashMap<>();
        // Results for any other request code are ignored.
        if (requestCode == RECORD_REQUEST_CODE) {
            // Each permission is seeded as PERMISSION_GRANTED because only missing ones were
            // requested, so anything absent from the result was already granted. Seeding the keys
            // also keeps the later unboxing of perms.get from meeting null.
            if (Build.VERSION.SDK_INT <= 29) {
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            }
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            if (grantResults.length > 0) {
                // Pairs each requested name with its result by index, overwriting the seeded
                // GRANTED values for the permissions that were actually asked for.
                for (int index = 0; index < permissions.length; index++) {
                    perms.put(permissions[index], grantResults[index]);
                }
                // From API 30 only read access decides the outcome.
                if (Build.VERSION.SDK_INT > 29) {
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // While the system would still show a rationale, the user is left on this
                        // screen to tap again; after a lasting denial it returns false, and the
                        // toast points to the settings instead.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            return;
                        }
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    this.prefs.edit().putBoolean("per", true).apply();
                    this.mainIntent = new Intent(this.activity, Activity_Home.class);


                    this.mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(this.mainIntent);
                    finish();
                } else if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    } else {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Same success steps as in myCheck: record the grant, open home and drop this
                    // screen.
                    this.prefs.edit().putBoolean("per", true).apply();                    this.mainIntent = new Intent(this.activity, Activity_Home.class);


                    this.mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(this.mainIntent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Matched in onRequestPermissionsResult so only this screen's own request is handled.
     */
    private static final int RECORD_REQUEST_CODE = 2000;


}
