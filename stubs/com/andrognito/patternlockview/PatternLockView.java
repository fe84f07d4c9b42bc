// Stand-in for com.andrognito.patternlockview.PatternLockView (patternlockview, not served by any
// registry). A 3x3 grid of dots: dragging a finger across them draws a pattern, reported to
// PatternLockViewListener as it starts, grows, completes and is cleared. The finished pattern is
// shown as correct or wrong by setViewMode.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    /**
     * How the drawn pattern is shown.
     */
    public @interface PatternViewMode {
        int CORRECT = 0;
        /**
         * The library also defines AUTO_DRAW = 1 in this set, which this stub leaves out, so only
         * the correct and wrong modes exist here.
         */
        int WRONG = 2;
    }

    /**
     * One dot of the grid, by row and column from the top left, 0 to 2.
     */
    public static class Dot {
        private static final Dot[][] DOTS = new Dot[DOT_COUNT][DOT_COUNT];

        static {
            for (int i = 0; i < DOT_COUNT; i++) {
                for (int j = 0; j < DOT_COUNT; j++) {
                    DOTS[i][j] = new Dot(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * There is no range check: a row or column outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException. The library's Dot.of is public, checks the range and
         * throws IllegalArgumentException instead.
         */
        static Dot of(int row, int column) {
            return DOTS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    private static final int DOT_COUNT = 3;
    /** Part of a cell, around its dot, that a finger must touch to take the dot. */
    private static final float HIT_FACTOR = 0.6f;

    private static final int NORMAL_COLOR = 0xFF616161;
    private static final int CORRECT_COLOR = 0xFF43A047;
    private static final int WRONG_COLOR = 0xFFE53935;

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>(DOT_COUNT * DOT_COUNT);
    private final boolean[][] patternDrawLookup = new boolean[DOT_COUNT][DOT_COUNT];

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path currentPath = new Path();

    private int patternViewMode = PatternViewMode.CORRECT;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    private boolean patternInProgress;

    private float inProgressX = -1;
    private float inProgressY = -1;

    private float viewWidth;
    private float viewHeight;

    private final float dotNormalSize;
    private final float dotSelectedSize;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Dot sizes, path width and state colours are fixed in this stub, and its own XML
        // attributes are never read. The library takes the dot count, the sizes and the colours
        // from its styleable attributes.
        float density = getResources().getDisplayMetrics().density;
        dotNormalSize = 10 * density;
        dotSelectedSize = 24 * density;

        dotPaint.setStyle(Paint.Style.FILL);

        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(3 * density);

        setClickable(true);
    }

    public void addPatternLockListener(PatternLockViewListener patternListener) {
        listeners.add(patternListener);
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * Shows the current pattern as correct or wrong (a {@link PatternViewMode} value).
     */
    public void setViewMode(@PatternViewMode int patternViewMode) {
        this.patternViewMode = patternViewMode;
        invalidate();
    }

    /**
     * Removes the drawn pattern and tells the listeners.
     */
    public void clearPattern() {
        resetPattern();
        notifyPatternCleared();
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < DOT_COUNT; i++) {
            for (int j = 0; j < DOT_COUNT; j++) {
                patternDrawLookup[i][j] = false;
            }
        }
        patternViewMode = PatternViewMode.CORRECT;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
        viewHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square, on the smaller side.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float getCenterXForColumn(int column) {
        return getPaddingLeft() + column * viewWidth + viewWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * viewHeight + viewHeight / 2f;
    }

    private int getCurrentColor(boolean partOfPattern) {
        if (!partOfPattern || inStealthMode || patternInProgress) {
            return NORMAL_COLOR;
        } else if (patternViewMode == PatternViewMode.WRONG) {
            return WRONG_COLOR;
        }
        return CORRECT_COLOR;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In stealth mode the path stays hidden unless the pattern is shown as wrong.
        boolean drawPath = !inStealthMode || patternViewMode == PatternViewMode.WRONG;

        if (drawPath && !pattern.isEmpty()) {
            pathPaint.setColor(getCurrentColor(true));
            currentPath.rewind();
            boolean first = true;
            for (Dot dot : pattern) {
                float x = getCenterXForColumn(dot.column);
                float y = getCenterYForRow(dot.row);
                if (first) {
                    currentPath.moveTo(x, y);
                    first = false;
                } else {
                    currentPath.lineTo(x, y);
                }
            }
            if (patternInProgress && inProgressX >= 0) {
                currentPath.lineTo(inProgressX, inProgressY);
            }
            canvas.drawPath(currentPath, pathPaint);
        }

        for (int i = 0; i < DOT_COUNT; i++) {
            for (int j = 0; j < DOT_COUNT; j++) {
                boolean selected = patternDrawLookup[i][j];
                float size = selected && drawPath ? dotSelectedSize : dotNormalSize;
                dotPaint.setColor(getCurrentColor(selected));
                canvas.drawCircle(getCenterXForColumn(j), getCenterYForRow(i), size / 2f, dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                return true;
            case MotionEvent.ACTION_UP:
                handleActionUp();
                return true;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                patternInProgress = false;
                resetPattern();
                notifyPatternCleared();
                return true;
        }
        return false;
    }

    private void handleActionDown(MotionEvent event) {
        resetPattern();
        float x = event.getX();
        float y = event.getY();
        Dot hitDot = detectAndAddHit(x, y);
        if (hitDot != null) {
            patternInProgress = true;
            patternViewMode = PatternViewMode.CORRECT;
            notifyPatternStarted();
        } else {
            patternInProgress = false;
            notifyPatternCleared();
        }
        inProgressX = x;
        inProgressY = y;
        invalidate();
    }

    private void handleActionMove(MotionEvent event) {
        int historySize = event.getHistorySize();
        for (int i = 0; i < historySize + 1; i++) {
            float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            float y = i < historySize ? event.getHistoricalY(i) : event.getY();
            Dot hitDot = detectAndAddHit(x, y);
            if (hitDot != null && pattern.size() == 1) {
                // The finger went down outside the dots and has now reached the first one.
                patternInProgress = true;
                notifyPatternStarted();
            }
            inProgressX = x;
            inProgressY = y;
        }
        invalidate();
    }

    private void handleActionUp() {
        if (!pattern.isEmpty()) {
            patternInProgress = false;
            notifyPatternDetected();
            invalidate();
        }
    }

    /**
     * Takes the dot under the point if it is not in the pattern yet, together with a dot lying
     * straight between it and the last one taken.
     */
    private Dot detectAndAddHit(float x, float y) {
        Dot dot = checkForNewHit(x, y);
        if (dot == null) {
            return null;
        }

        if (!pattern.isEmpty()) {
            Dot lastDot = pattern.get(pattern.size() - 1);
            int dRow = dot.row - lastDot.row;
            int dColumn = dot.column - lastDot.column;
            // Two steps apart in a row, a column or a diagonal: the dot between them.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                int middleRow = lastDot.row + Integer.signum(dRow);
                int middleColumn = lastDot.column + Integer.signum(dColumn);
                if (!patternDrawLookup[middleRow][middleColumn]) {
                    addCellToPattern(Dot.of(middleRow, middleColumn));
                }
            }
        }
        addCellToPattern(dot);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return dot;
    }

    private void addCellToPattern(Dot newDot) {
        patternDrawLookup[newDot.row][newDot.column] = true;
        pattern.add(newDot);
        notifyPatternProgress();
    }

    private Dot checkForNewHit(float x, float y) {
        int rowHit = getRowHit(y);
        if (rowHit < 0) {
            return null;
        }
        int columnHit = getColumnHit(x);
        if (columnHit < 0) {
            return null;
        }
        if (patternDrawLookup[rowHit][columnHit]) {
            return null;
        }
        return Dot.of(rowHit, columnHit);
    }

    private int getRowHit(float y) {
        float hitSize = viewHeight * HIT_FACTOR;
        float offset = getPaddingTop() + (viewHeight - hitSize) / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            float hitTop = offset + viewHeight * i;
            if (y >= hitTop && y <= hitTop + hitSize) {
                return i;
            }
        }
        return -1;
    }

    private int getColumnHit(float x) {
        float hitSize = viewWidth * HIT_FACTOR;
        float offset = getPaddingLeft() + (viewWidth - hitSize) / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            float hitLeft = offset + viewWidth * i;
            if (x >= hitLeft && x <= hitLeft + hitSize) {
                return i;
            }
        }
        return -1;
    }

    private void notifyPatternStarted() {
        for (PatternLockViewListener listener : listeners) {
            listener.onStarted();
        }
    }

    private void notifyPatternProgress() {
        for (PatternLockViewListener listener : listeners) {
            listener.onProgress(new ArrayList<>(pattern));
        }
    }

    private void notifyPatternDetected() {
        for (PatternLockViewListener listener : listeners) {
            listener.onComplete(new ArrayList<>(pattern));
        }
    }

    private void notifyPatternCleared() {
        for (PatternLockViewListener listener : listeners) {
            listener.onCleared();
        }
    }
}
