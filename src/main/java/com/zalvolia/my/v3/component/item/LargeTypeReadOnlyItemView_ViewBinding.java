/*
 * ButterKnife binding that assigns LargeTypeReadOnlyItemView's child-view fields by id and later
 * clears them. The constructor looks up each required view under the source view and casts it,
 * failing when a view is missing or has the wrong type. unbind nulls every field and may run only
 * once.
 */
package com.zalvolia.my.v3.component.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.zenvino.R;

public class LargeTypeReadOnlyItemView_ViewBinding implements Unbinder {
    private LargeTypeReadOnlyItemView target;

    @UiThread
    public LargeTypeReadOnlyItemView_ViewBinding(LargeTypeReadOnlyItemView target) {
        // Used when the view itself is the lookup root, as ButterKnife.bind(this) does inside the
        // view.
        this(target, target);
    }

    @UiThread
    public LargeTypeReadOnlyItemView_ViewBinding(LargeTypeReadOnlyItemView target, View source) {
        this.target = target;

        target.root = Utils.findRequiredViewAsType(source, R.id.ro_item_root, "field 'root'", ViewGroup.class);
        target.iconroot = Utils.findRequiredViewAsType(source, R.id.ro_item_iconroot, "field 'iconroot'", ViewGroup.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.ro_item_icon, "field 'icon'", ImageView.class);
        target.avatarIcon = Utils.findRequiredViewAsType(source, R.id.ro_item_icon_avatar, "field 'avatarIcon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.ro_item_name, "field 'name'", TextView.class);
        target.value = Utils.findRequiredViewAsType(source, R.id.ro_item_value, "field 'value'", TextView.class);
        // The separator is bound as a plain View, so it needs no cast.
        target.separator = Utils.findRequiredView(source, R.id.ro_item_separator, "field 'separator'");
    }

    @CallSuper
    @Override
    public void unbind() {
        LargeTypeReadOnlyItemView target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields so that any later unbind fails fast instead of
        // nulling again.
        this.target = null;

        target.root = null;
        target.iconroot = null;
        target.icon = null;
        target.avatarIcon = null;
        target.name = null;
        target.value = null;
        target.separator = null;
    }
}
