// Stand-in for android.support.wearable.view.WatchViewStub of the Wearable support library
// (com.google.android.support:wearable, served only by Google's Maven). It holds a screen's two
// layouts, app:rectLayout and app:roundLayout (attributes in res/values/attrs.xml, read through
// ru.zenvino.R); once attached to the window it inflates into itself the one that fits the
// screen's shape and tells the listener.
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import ru.zenvino.R;

public class WatchViewStub extends FrameLayout {

    private final int rectLayout;
    private final int roundLayout;
    private OnLayoutInflatedListener listener;
    private boolean inflated;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WatchViewStub);
        rectLayout = a.getResourceId(R.styleable.WatchViewStub_rectLayout, 0);
        roundLayout = a.getResourceId(R.styleable.WatchViewStub_roundLayout, 0);
        a.recycle();
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (inflated) return;
        inflated = true;
        boolean round = getResources().getConfiguration().isScreenRound();
        LayoutInflater.from(getContext()).inflate(round ? roundLayout : rectLayout, this);
        if (listener != null) listener.onLayoutInflated(this);
    }

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }
}
