/*
 * Disclaimer screen shown full screen. "Not now" closes it. "Allow" saves the "inst" flag in the
 * default shared preferences, then myCheck opens the home screen on API 30 and up, or the
 * permission screen on older versions, and finishes this screen.
 */
package fenbevan.latest.ringtones.instrument;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Activity_Disclaimer extends AppCompatActivity {

    public Intent intent;
    public Activity_Disclaimer context;
    public TextView notNowView, allowView, termsView;
    public SharedPreferences prefs;

    /**
     * API 30 and up goes straight to Activity_Home; older versions go through Activity_Permission.
     */
    public void myCheck() {
        if (Build.VERSION.SDK_INT >= 30) {
            intent = new Intent(context, Activity_Home.class);
        } else {
            intent = new Intent(context, Activity_Permission.class);
        }

        // FLAG_ACTIVITY_NEW_TASK plus finish() means this screen is not left behind on back.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // myCheck builds its intent from this stored reference, so it must be set before any click
        // can fire.
        context = this;

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_disclaimer);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        notNowView = findViewById(R.id.tv_notnow);
        allowView = findViewById(R.id.tv_allow);
        termsView = findViewById(R.id.tv_appterms);

        notNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        allowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // apply() writes the flag in the background, so navigation does not wait for the
                // write to finish.
                prefs.edit().putBoolean("inst", true).apply();
                myCheck();

            }
        });

        // LinkMovementMethod makes the links in the terms text respond to taps.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());

    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
