package com.zalvolia.my.v3.screen.settings.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.v3.component.settings.SettingsTextView;

import ru.zenvino.R;

public class SettingsAboutFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(), which treats null as the sign that the bindings
     * were already cleared.
     */
    private SettingsAboutFragment target;

    /**
     * These views are kept so unbind can detach their click listeners after the fragment fields
     * are nulled.
     */
    private View copy1View;
    private View copy2View;
    private View traceIdView;

    public SettingsAboutFragment_ViewBinding(final SettingsAboutFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is absent or the view has
        // another type, so the layout must contain every one of these ids.
        target.appBar = Utils.findRequiredViewAsType(source, R.id.wm_id_appbar, "field 'appBar'", AppBar.class);
        target.itemVersion = Utils.findRequiredViewAsType(source, R.id.sitem_ab_version, "field 'itemVersion'", SettingsTextView.class);

        // The view is looked up once and then cast, because the same view both fills itemCopy1 and
        // receives clicks; the description names both uses for the error message.
        View copy1 = Utils.findRequiredView(source, R.id.sitem_ab_copy1, "field 'itemCopy1' and method 'onCopyRight1Click'");
        target.itemCopy1 = Utils.castView(copy1, R.id.sitem_ab_copy1, "field 'itemCopy1'", SettingsTextView.class);
        copy1View = copy1;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has
        // handled the current one, so a rapid double tap runs the handler once.
        copy1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCopyRight1Click();
            }
        });

        View copy2 = Utils.findRequiredView(source, R.id.sitem_ab_copy2, "field 'itemCopy2' and method 'onCopyRight1Click'");
        target.itemCopy2 = Utils.castView(copy2, R.id.sitem_ab_copy2, "field 'itemCopy2'", SettingsTextView.class);
        copy2View = copy2;
        copy2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCopyRight1Click();
            }
        });

        View traceId = Utils.findRequiredView(source, R.id.sitem_ab_ctr, "field 'itemTraceId' and method 'onClickTraceId'");
        target.itemTraceId = Utils.castView(traceId, R.id.sitem_ab_ctr, "field 'itemTraceId'", SettingsTextView.class);
        traceIdView = traceId;
        traceId.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickTraceId();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsAboutFragment target = this.target;
        // A second unbind call is refused with an exception rather than silently ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields so that any later unbind sees the binding as released.
        this.target = null;

        target.appBar = null;
        target.itemVersion = null;
        target.itemCopy1 = null;
        target.itemCopy2 = null;
        target.itemTraceId = null;

        // Removing the listeners means the views stop referring back to the fragment through the
        // anonymous classes.
        copy1View.setOnClickListener(null);
        copy1View = null;

        copy2View.setOnClickListener(null);
        copy2View = null;

        traceIdView.setOnClickListener(null);
        traceIdView = null;
    }
}
