/*
 * Abstract holder for one list row's controls, which subclasses fill per item and position.
 */
package eu.branebex.labs.android.robotools.compat.v1.ui.lists;

import android.view.View;

import java.io.Serializable;

public abstract class RTListHolder<T> implements Serializable
{

    public abstract void set(T obj, int position, RTListAdapter<T> rtListAdapter);

    public abstract void inflateControlsFromView(View listItemView);

    /**
     * Finds the controls first, then stores this holder as the view's tag.
     */
    public void attachToView(View listItemView) {
        inflateControlsFromView(listItemView);
        listItemView.setTag(this);
    }
}
