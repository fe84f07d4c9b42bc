// Stand-in for android.support.wearable.view.GridViewPager of the Wearable support library
// (com.google.android.support:wearable, served only by Google's Maven): a pager of pages in rows
// and columns, served by a FragmentGridPagerAdapter. This one shows the page it stands at, the
// first column of the first row (no caller moves it), and puts it in on its next measure, as a
// pager does, so the page's views come in attached to the window.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {

    private FragmentGridPagerAdapter adapter;
    private FragmentGridPagerAdapter shown;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentGridPagerAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        populate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void populate() {
        if (adapter == null || adapter == shown) return;
        shown = adapter;
        if (adapter.getRowCount() > 0 && adapter.getColumnCount(0) > 0) adapter.instantiateItem(this, 0, 0);
    }
}
