/*
 * Fills a frame with the fixed separator layout, inflated once in each constructor. It holds no
 * state and takes no input, and PopupMenuView adds one for each separator entry.
 */
package com.zalvolia.my.components.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import ru.zenvino.R;

public class AppBarMenuSeparator extends FrameLayout {

    public AppBarMenuSeparator(Context context) {
        super(context);
        initUI();
    }

    public AppBarMenuSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public AppBarMenuSeparator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI(){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this frame makes the inflated layout a child of the separator itself.
        inflater.inflate(R.layout.view_appbar_menu_separator, this, true);
    }
}
