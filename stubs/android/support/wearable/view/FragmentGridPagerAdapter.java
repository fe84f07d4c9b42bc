// Stand-in for android.support.wearable.view.FragmentGridPagerAdapter of the Wearable support
// library (com.google.android.support:wearable, served only by Google's Maven): serves a
// GridViewPager its pages by row and column, each a platform Fragment that it adds to the pager
// through the FragmentManager.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

public abstract class FragmentGridPagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentGridPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /** Adds the page at row, column to the pager, which must have an id. */
    void instantiateItem(ViewGroup pager, int row, int column) {
        fragmentManager.beginTransaction().add(pager.getId(), getFragment(row, column), row + ":" + column).commitNow();
    }
}
