/*
 * Walks the app's screens from launch. Each step builds the activity named by the current intent,
 * advances the main looper in half-second ticks until some activity start is recorded, and prints
 * the texts visible on the screen just built. The walk stops when no new start appears within ten
 * simulated seconds, or after 40 screens, and the last screen is drawn to a PNG.
 */
package fenbevan.latest.ringtones.instrument;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as Android would (the host creates MyApplication from the manifest
 * and opens the launcher activity), lets its timers run, opens each screen it starts in turn,
 * prints every activity reached with its visible texts, and saves target/start.png of the last.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Capped at 40 screens, so two activities that keep opening each other cannot loop
        // forever.
        for (int step = 0; step < 40 && intent != null; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, intent).setup().visible().get();
            System.out.println("START reached " + cls.getSimpleName());
            intent = null;
            // Up to 20 ticks of 500 ms give each screen 10 s of simulated time to start the next
            // one; the first recorded start ends the wait.
            for (int tick = 0; tick < 20 && intent == null; tick++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                intent = shadowOf(app).getNextStartedActivity();
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(screen.getWindow().getDecorView(), texts);
            System.out.println("START texts:" + texts);
        }
        // NATIVE graphics mode lets draw render real pixels into a bitmap sized to the decor
        // view's laid-out width and height.
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The quality argument of 100 has no effect for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START screenshot target/start.png");
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE is skipped together with its
     * whole subtree, and a TextView with empty text adds nothing.
     */
    static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
