/*
 * Robolectric tests that drive PinDialogs.showPinpadDialog with a checker lambda and an Events
 * listener, which logs approved, rejected or cancelled in call order. The lambdas also record each
 * PIN they are given in entered, so a test can compare what the dialog passed to the checker with
 * what it reported. The pattern test feeds touch strokes through draw, which maps cell indexes
 * onto the laid-out grid. The text test types into the password field and taps the first app-bar
 * action.
 */
package com.zalvolia.my.components.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.andrognito.patternlockview.PatternLockView;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.buttons.PinEventsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.Ui;
import ru.zenvino.app.view.EMainActivity;

/**
 * The PIN prompt as PinDialogs opens it: cancelled from its app bar, and the pattern and password
 * types (the numeric pad is run by the settings tests, SettingsSecurityActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PinDialogsTest {

    private final Events events = new Events();
    /**
     * The checkers use entered.add(pin) && ..., and ArrayList.add returns true, so every PIN is
     * recorded before the comparison decides the result.
     */
    private final List<String> entered = new ArrayList<>();

    @Test
    public void appBarHomeButtonCancelsThePrompt() {
        EMainActivity main = Ui.dashboard();
        // The checker accepts anything, but only home is pressed, so the only event expected is
        // cancelled.
        PinDialogs.showPinpadDialog(pin -> true, events);
        ShadowLooper.idleMainLooper();

        AppBar bar = Ui.shownDialog(main, "fstdialog").findViewById(R.id.wm_id_appbar);
        Ui.tapBarButton(bar.getHomeButton());

        assertEquals(Arrays.asList("cancelled"), events);
        assertNull(Ui.shownDialog(main, "fstdialog"));
    }

    @Test
    public void lockPatternGivesTheSeedCharactersOfTheDotsDrawnAndSkipsShortPatterns() {
        EMainActivity main = Ui.dashboard();
        // The seed has nine characters, one per cell in row order: cells 0, 1, 2 and 5 map to a,
        // b, c and f, so drawing 0,1,2,5 should give abcf.
        App.getLoginManager().setLockPatternSeed("abcdefghi");
        App.getLoginManager().setPinType(PinType.LockPattern);
        PinDialogs.showPinpadDialog(pin -> entered.add(pin) && pin.equals("abcf"), events);
        ShadowLooper.idleMainLooper();
        PatternLockView grid = Ui.shownDialog(main, "fstdialog").findViewById(R.id.view_lock_pattern);

        // A three-dot stroke is expected to be skipped: entered ends up holding only abcf, so this
        // stroke never reaches the checker.
        draw(grid, 0, 1, 2);
        Ui.idleFor(1000);
        draw(grid, 0, 1, 2, 5);
        // The lists are compared only after a report arrives, because the check result is
        // delivered to events later.
        Ui.waitFor(() -> !events.isEmpty());

        assertEquals(Arrays.asList("abcf"), entered);
        assertEquals(Arrays.asList("approved"), events);
    }

    @Test
    public void textPinDialogChecksTheTypedPasswordOnOkAndEmptiesTheFieldWhenWrong() {
        EMainActivity main = Ui.dashboard();
        App.getLoginManager().setPinType(PinType.Text);
        PinDialogs.showPinpadDialog(pin -> entered.add(pin) && pin.equals("secret"), events);
        ShadowLooper.idleMainLooper();
        View dialog = Ui.shownDialog(main, "fstdialog");
        EditText password = dialog.findViewById(R.id.view_lock_password).findViewById(R.id.saf_text);
        View ok = ((ViewGroup) dialog.findViewById(R.id.view_appbar_actioncontainer)).getChildAt(0);

        // The first try differs from secret only in case, and String.equals is case-sensitive, so
        // the checker returns false.
        password.setText("Secret");
        Ui.tapBarButton(ok);
        // Waits for both the rejected report and an empty field, since a wrong password is
        // expected to clear the text.
        Ui.waitFor(() -> events.size() == 1 && password.length() == 0);
        assertEquals("rejected", events.get(0));

        Ui.idleFor(1000);
        password.setText("secret");
        Ui.tapBarButton(ok);
        Ui.waitFor(() -> events.size() == 2);
        // Both tries reach the checker in order, exactly as typed.
        assertEquals(Arrays.asList("Secret", "secret"), entered);
        assertEquals("approved", events.get(1));
    }

    /** A finger drawn through the cells (0..8, row by row) of the 3x3 grid. */
    private static void draw(PatternLockView grid, int... cells) {
        // Cell size is the padded content size divided by three; for example, a 300-pixel-wide
        // grid with 30 pixels of padding on each side gives cellWidth 80.
        float cellWidth = (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / 3f;
        float cellHeight = (grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom()) / 3f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Column is cell % 3 and row is cell / 3, plus half a cell to land on the centre: cell
            // 5 gives column 2, row 1, so x is left padding plus 2.5 cellWidth and y is top
            // padding plus 1.5 cellHeight.
            float x = grid.getPaddingLeft() + cellWidth * (cells[i] % 3 + 0.5f);
            float y = grid.getPaddingTop() + cellHeight * (cells[i] / 3 + 0.5f);
            // The first point is a down and the rest are moves, all with the same time stamp; the
            // last argument is the meta state.
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event ends the stroke; its coordinates are not those of any cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** What a PIN dialog reports, in order. */
    private static final class Events extends ArrayList<String> implements PinEventsListener {
        @Override
        public void pinApproved() {
            add("approved");
        }

        @Override
        public void pinRejected() {
            add("rejected");
        }

        @Override
        public void pinCancelled() {
            add("cancelled");
        }
    }
}
