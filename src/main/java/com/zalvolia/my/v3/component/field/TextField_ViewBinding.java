/*
 * Looks up, by id, the six views that TextField marks with @BindView and assigns them to its
 * fields; unbind clears them again. ButterKnife.bind in TextField.configure reaches this class, so
 * the fields are set before any listener wiring there runs.
 */
package com.zalvolia.my.v3.component.field;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalvolia.my.components.layouts.FlowLayout;

import ru.zenvino.R;

public class TextField_ViewBinding implements Unbinder {
    private TextField target;

    @UiThread
    public TextField_ViewBinding(TextField target) {
        // The view itself serves as the search root, matching TextField inflating its layout into
        // itself.
        this(target, target);
    }

    @UiThread
    public TextField_ViewBinding(TextField target, View source) {
        this.target = target;

        // Each findRequired call throws if an id is missing or a view has the wrong type, so a
        // layout change fails at bind time.
        target.edittext = Utils.findRequiredViewAsType(source, R.id.saf_text, "field 'edittext'", MaterialEditText.class);
        target.linksLayout = Utils.findRequiredView(source, R.id.saf_hint_layout, "field 'linksLayout'");
        target.linksRoot = Utils.findRequiredViewAsType(source, R.id.saf_hint, "field 'linksRoot'", FlowLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.saf_progress, "field 'progress'", ImageView.class);
        target.linksRoot1 = Utils.findRequiredViewAsType(source, R.id.saf_hint1, "field 'linksRoot1'", FlowLayout.class);
        target.linksRoot2 = Utils.findRequiredViewAsType(source, R.id.saf_hint2, "field 'linksRoot2'", FlowLayout.class);
    }

    @Override
    public void unbind() {
        TextField target = this.target;
        // A second unbind throws. target is nulled first, so the bindings are released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edittext = null;
        target.linksLayout = null;
        target.linksRoot = null;
        target.progress = null;
        target.linksRoot1 = null;
        target.linksRoot2 = null;
    }
}
