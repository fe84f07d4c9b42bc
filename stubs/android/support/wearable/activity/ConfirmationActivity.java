// Stand-in for android.support.wearable.activity.ConfirmationActivity of the Wearable support
// library (com.google.android.support:wearable, served only by Google's Maven): a screen that
// confirms what just happened, then closes itself. Callers ask only for success: this one shows
// a check mark for a second and finishes.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

public class ConfirmationActivity extends Activity {

    public static final String EXTRA_ANIMATION_TYPE = "android.support.wearable.activity.extra.ANIMATION_TYPE";
    public static final int SUCCESS_ANIMATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView mark = new ImageView(this);
        mark.setImageResource(android.R.drawable.checkbox_on_background);
        setContentView(mark);
        mark.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }
}
