// Stand-in for cloudist's ACProgressFlower: a small progress dialog (spinner above a text) built in code; the spin direction is taken but the platform spinner keeps its own.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ACProgressFlower extends Dialog {
    private ACProgressFlower(Builder builder) {
        super(builder.context);
        float density = builder.context.getResources().getDisplayMetrics().density;
        int padding = Math.round(20 * density);

        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.fadeColor);
        background.setCornerRadius(8 * density);

        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.setBackground(background);

        // The library draws its own flower of petals; here a stock indeterminate ProgressBar is
        // used instead, so only its tint follows the builder.
        ProgressBar spinner = new ProgressBar(builder.context);
        spinner.setIndeterminate(true);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(builder.themeColor));
        content.addView(spinner);

        if (builder.text != null) {
            TextView label = new TextView(builder.context);
            label.setText(builder.text);
            label.setTextColor(builder.themeColor);
            label.setGravity(Gravity.CENTER);
            label.setPadding(0, padding / 2, 0, 0);
            content.addView(label);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static class Builder {
        private final Context context;
        private int direction;
        private int themeColor = Color.WHITE;
        private int fadeColor = Color.DKGRAY;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        /** Kept for the caller; the platform spinner turns one way only. */
        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        /** Colour of the spinner and the text. */
        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /** Colour of the box behind the spinner and the text. */
        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
