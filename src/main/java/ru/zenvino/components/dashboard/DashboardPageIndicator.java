/*
 * Shows one indicator dot per page of a ViewPager and highlights the dot of the current page.
 * setViewPager builds the dots from the adapter count, then keeps them in step: it rebuilds them
 * when the adapter data changes and reselects when the page changes. Selection is applied through
 * a delayed post, so the highlight lags each change by 300 ms. initUI runs in every constructor
 * and must come first, since initItems fills the container it looks up.
 */
package ru.zenvino.components.dashboard;

import android.content.Context;
import android.database.DataSetObserver;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.R;

public class DashboardPageIndicator extends FrameLayout {
    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Защита данных /////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    private List<DashboardPageIndicatorItem> items = new ArrayList<DashboardPageIndicatorItem>();
    /**
     * Container for the dot views, kept index-aligned with items.
     */
    private LinearLayout itemsRoot;
    private ViewPager pager;

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Конструкторы ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public DashboardPageIndicator(Context context) {
        super(context);
        initUI(null);
    }

    public DashboardPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public DashboardPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Публичные методы /////////////////////////
    //////////////////////////////////////////////////////////////////////////
    /**
     * Задаёт пейджер вкладок, чтобы компонент мог функционировать
     * @param pager
     */
    public void setViewPager(ViewPager pager) {
        // The pager must already have an adapter, because getAdapter() is dereferenced directly;
        // the dots are built before the pager is stored.
        initItems(pager.getAdapter().getCount());
        this.pager = pager;
        // Sets the initial highlight to the page the pager already shows.
        updateItem(pager.getCurrentItem());

        // Обрабатываем оповещения об изменении
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Any adapter change, such as a newly added dashboard page, rebuilds all dots so
                // their count matches the page count; the rebuild drops the selection, and
                // updateItem restores it.
                initItems(DashboardPageIndicator.this.pager.getAdapter().getCount());
                updateItem(DashboardPageIndicator.this.pager.getCurrentItem());
            }

            @Override
            public void onInvalidated() {
                initItems(DashboardPageIndicator.this.pager.getAdapter().getCount());
                updateItem(DashboardPageIndicator.this.pager.getCurrentItem());
            }
        });

        // Обрабатываем события смены страницы
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // setOnPageChangeListener holds a single listener, so one set earlier this way is
            // replaced; only onPageSelected does anything here.
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                updateItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Приватные методы /////////////////////////
    //////////////////////////////////////////////////////////////////////////
    /**
     * Изменяет текущий элемент
     * @param newItem
     */
    private void updateItem(final int newItem) {
        // Выделение обновляется с задержкой в 300 мс
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread 300 ms later and reads items at that moment, so dots
                // rebuilt in between are the ones marked. For example, newItem 2 with three dots
                // selects dot 2 and clears dots 0 and 1, and an index past the end selects none.
                for (int i = 0; i < items.size(); i++)
                    items.get(i).setSelected(i == newItem);
            }
        }, 300);
    }

    /**
     * Создаёт необходимое количество элементов
     * @param count
     */
    private void initItems(int count) {
        // Clears both the list and the child views so they stay index-aligned; old dots are
        // discarded rather than reused.
        items.clear();
        itemsRoot.removeAllViews();
        for (int i = 0; i < count; i++) {
            DashboardPageIndicatorItem itemView = new DashboardPageIndicatorItem(getContext());
            itemsRoot.addView(itemView);
            items.add(itemView);
        }
    }

    /**
     * Производит подготовку компонента к работе.
     */
    private void initUI(AttributeSet attrs) {
        // Получаем inflater
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Добавляем разметку в компонент и находим контейнер элементов
        layoutInflater.inflate(R.layout.view_dashboard_pageindicator, this, true);
        // initItems depends on this container being found, so the layout must declare this id.
        itemsRoot = (LinearLayout) findViewById(R.id.view_dashboard_pageindicator);
    }
}
