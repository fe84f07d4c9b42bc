/*
 * One indicator dot: it inflates a layout holding an ImageView and swaps that image between two
 * drawables when its selected state changes. setSelected updates the standard View selected state
 * and the image together, so both stay in step.
 */
package ru.zenvino.components.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ru.zenvino.R;

/**
 * Элемент индикатора страницы рабочего стола
 */
public class DashboardPageIndicatorItem extends FrameLayout {

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Защита данных ////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    private ImageView led;

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Конструкторы ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public DashboardPageIndicatorItem(Context context) {
        super(context);
        // All constructors share initUI, so dots created in code with the one-argument
        // constructor, as the indicator does, get the same layout.
        initUI(null);
    }

    public DashboardPageIndicatorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public DashboardPageIndicatorItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Переопределения //////////////////////////
    //////////////////////////////////////////////////////////////////////////
    /**
     * Меняет состояние выделения элемента
     * @param selected
     */
    @Override
    public void setSelected(boolean selected) {
        // The super call keeps isSelected() and the view's drawable state consistent before the
        // image is swapped.
        super.setSelected(selected);
        // The first drawable is used when selected, the second otherwise.
        led.setImageResource(selected ? R.drawable.wm_ic_dashboard_pageindicatoritem_t :
                R.drawable.wm_ic_dashboard_pageindicatoritem_n);
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Приватные методы ///////////////////////////
    //////////////////////////////////////////////////////////////////////////
    /**
     * Производит подготовку компонента к работе.
     */
    private void initUI(AttributeSet attrs) {
        // Получаем inflater
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Добавляем разметку в компонент и находим изображение индикатора
        layoutInflater.inflate(R.layout.view_dashboard_pageindicator_item, this, true);
        // The layout must declare this id, because setSelected dereferences led.
        led = (ImageView) findViewById(R.id.view_dashboard_pageindicator_item);
    }
}
