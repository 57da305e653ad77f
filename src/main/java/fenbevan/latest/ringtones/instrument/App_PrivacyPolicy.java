/*
 * Shows the privacy policy page full screen in a WebView, with a back button that behaves the same
 * as the system back button.
 */
package fenbevan.latest.ringtones.instrument;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class App_PrivacyPolicy extends AppCompatActivity {

    /**
     * Both are bound in mInit; onCreate calls mInit before the other helpers, which rely on these
     * views.
     */
    public WebView wvPrivacy;
    public ImageView btnBack;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacypolicy);

        mInit();
        mClickListener();
        mWebviewLoad();
    }

    private void mWebviewLoad() {
        // Overview mode plus a wide viewport scale the page to fit the screen width.
        wvPrivacy.getSettings().setLoadWithOverviewMode(true);
        wvPrivacy.getSettings().setUseWideViewPort(true);

        wvPrivacy.getSettings().setBuiltInZoomControls(true);
        wvPrivacy.setWebViewClient(new PrivacyWebViewClient());
        // The later call wins, so built-in zoom controls end up off.
        wvPrivacy.getSettings().setBuiltInZoomControls(false);
        wvPrivacy.loadUrl("https://apps.example/privacy-policy");

    }

    private void mInit() {
        btnBack = findViewById(R.id.btn_back);
        wvPrivacy = findViewById(R.id.wv_privacy);
    }

    private void mClickListener() {

        // Routes the on-screen back button through onBackPressed, so both close the activity the
        // same way.
        btnBack.setOnClickListener(view -> onBackPressed());

    }


    /**
     * Returning false lets links open inside this WebView rather than passing them to another app.
     */
    public class PrivacyWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }


}
