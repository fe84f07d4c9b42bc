/*
 * Abstract holder for one list row of item type T. attachToView first binds controls via
 * inflateControlsFromView, then stores the holder as the view's tag; set later fills it with an
 * item, its position and the adapter.
 */
package eu.branebex.labs.android.robotools.ui.lists;

import android.view.View;

import java.io.Serializable;

public abstract class RTListHolder<T> implements Serializable {

    public abstract void inflateControlsFromView(View convertView);

    public abstract void set(final T item, final int position, final RTListAdapter<T> adapter);

    public void attachToView(final View convertView) {
        inflateControlsFromView(convertView);
        convertView.setTag(this);
    }
}
