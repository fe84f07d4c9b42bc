/*
 * Shows a dashboard page that differs from its parent only in the layout it inflates. The parent
 * constructors call getLayoutResource while they initialize, so this override is already in effect
 * then. The inflated layout must still provide every button id the parent looks up, because the
 * parent calls methods on each button it finds.
 */
package ru.zenvino.components.dashboard;

import android.content.Context;
import android.util.AttributeSet;

import ru.zenvino.R;

/**
 * Страница рабочего стола с горизонтальным расположением кнопок.
 */
public class DashboardHorizontalPage extends DashboardPage {

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Конструкторы ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public DashboardHorizontalPage(Context context) {
        super(context);
    }

    public DashboardHorizontalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardHorizontalPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Переопределения ////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    @Override
    protected int getLayoutResource() {
        // Called from the superclass constructor, so it must not depend on subclass fields, which
        // are not yet initialized at that point.
        return R.layout.view_dashboard_horiz_page;
    }

}
