package scratch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ru.zenvino.App;
import ru.zenvino.TestSupport;
import ru.zenvino.Ui;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensSmoke {
    static void show(Activity a) {
        ShadowLooper.idleMainLooper();
        System.out.println("== " + a.getClass().getSimpleName());
        print(a.getWindow().getDecorView());
        android.app.Dialog d = Ui.latestDialog();
        if (d != null) { System.out.println(" dialog:"); print(d.getWindow().getDecorView()); }
    }
    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("   " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
    @SuppressWarnings("unchecked")
    static Activity start(String cls, Intent i) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        show(a);
        return a;
    }
    @Test public void screens() throws Exception {
        TestSupport.linkAccount("user@example.com", "1234567");
        String[] names = System.getProperty("screens", "").split(",");
        for (String n : names) {
            if (n.isEmpty()) continue;
            Intent i = new Intent();
            if (n.endsWith("ResponseActivity")) i.putExtra("challenge", "12345").putExtra("response", App.getLoginManager().computeResult("12345"));
            if (n.endsWith("LockScreenPushMessageDialogActivity")) { ru.zenvino.util.EnumPushData p = new ru.zenvino.util.EnumPushData(); p.challenge = "12345"; i.putExtra("push", p); }
            try { start(n, i); } catch (Throwable t) { System.out.println("!! " + n + ": " + t); t.printStackTrace(System.out); }
        }
    }
}
