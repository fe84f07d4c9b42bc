/*
 * A ViewPager that owns a private adapter of dashboard pages and lets callers add vertical or
 * horizontal pages. Each new page gets this pager as its listener, so button clicks from any page
 * arrive in onButtonClick and pass to the single DashboardPagerListener. Pages are created once
 * and kept as view objects; the adapter adds them to the container when ViewPager asks for a
 * position and matches them by equality. getButtonByTag searches the pages in insertion order.
 */
package ru.zenvino.components.dashboard;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.components.buttons.DashboardButton;

/**
 * Компонент полноэкранного рабочего стола.
 */
public class DashboardPager extends ViewPager implements DashboardPage.DashboardPageListener {

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Защищённые данные //////////////////////////
    //////////////////////////////////////////////////////////////////////////
    private DashboardPagerAdapter adapter;
    /**
     * Null until set; clicks are dropped while it is unset.
     */
    private DashboardPagerListener dashboardPagerListener;

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Конструкторы ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public DashboardPager(Context context) {
        super(context);
        initUI();
    }

    public DashboardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Интерфейсы /////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public interface DashboardPagerListener {
        public void onDashboardButtonPressed(DashboardButton sender, boolean badgeClick);
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Свойства ///////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public void setDashboardPagerListener(DashboardPagerListener dashboardPagerListener) {
        this.dashboardPagerListener = dashboardPagerListener;
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Публичные методы ///////////////////////////
    //////////////////////////////////////////////////////////////////////////
    /**
     * Добавляет новую страницу с вертикальным расположением кнопок.
     * @return
     */
    public DashboardPage addVerticalPage() {
        // Delegates to the adapter, which registers this pager as the page's listener and notifies
        // data set observers such as the indicator.
        return adapter.addVerticalPage();
    }

    /**
     * Добавляет новую страницу с горизонтальным расположением кнопок.
     * @return
     */
    public DashboardPage addHorizontalPage() {
        return adapter.addHorizontalPage();
    }

    /**
     * Возвращает список всех существующих страниц.
     * @return
     */
    public List<DashboardPage> getPages() {
        // Returns the adapter's own list rather than a copy; adding to it directly skips listener
        // setup and notifyDataSetChanged.
        return adapter.getPages();
    }

    //////////////////////////////////////////////////////////////////////////
    /////////////////////////// Приватные методы ////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    /**
     * Производит первоначальную инициализацию компонента.
     */
    private void initUI() {
        // The adapter is created in every constructor, so the add methods work right after
        // construction.
        adapter = new DashboardPagerAdapter();
        setAdapter(adapter);
        // Keeps up to ten pages on each side of the current one attached, instead of ViewPager's
        // default of one.
        setOffscreenPageLimit(10);
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Переопределения ////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    @Override
    public void onButtonClick(DashboardPage sender, DashboardButton button, boolean badgeClick) {
        // The sending page is not passed on; the listener identifies the press by the button
        // itself, for example through its tag.
        if(dashboardPagerListener != null)
            dashboardPagerListener.onDashboardButtonPressed(button, badgeClick);
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Внутренние классы //////////////////////////
    //////////////////////////////////////////////////////////////////////////
    /**
     * Адаптер страниц рабочего стола.
     */
    class DashboardPagerAdapter extends PagerAdapter {
        /**
         * The order of this list is the page order shown by the pager.
         */
        public List<DashboardPage> pages = new ArrayList<DashboardPage>();

        //////////////////////////////////////////////////////////////////////////
        ///////////////////////// Публичные методы ///////////////////////////////
        //////////////////////////////////////////////////////////////////////////
        public DashboardPage addVerticalPage() {
            // New pages use the pager's context and are appended, so each appears last.
            DashboardPage page = new DashboardPage(getContext());
            pages.add(page);
            page.setDashboardPageListener(DashboardPager.this);
            // Notifies after appending, so getCount already includes the new page when ViewPager
            // and the indicator react.
            notifyDataSetChanged();
            return page;
        }

        public DashboardPage addHorizontalPage() {
            DashboardPage page = new DashboardHorizontalPage(getContext());
            pages.add(page);
            page.setDashboardPageListener(DashboardPager.this);
            notifyDataSetChanged();
            return page;
        }

        //////////////////////////////////////////////////////////////////////////
        ///////////////////////// Переопределения ////////////////////////////////
        //////////////////////////////////////////////////////////////////////////
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Gives the page's current index; a page not in the list yields -1, which ViewPager
            // reads as POSITION_UNCHANGED.
            return pages.indexOf(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself serves as the key object that isViewFromObject later compares.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Because the key is the view itself, a view matches only its own page.
            return view.equals(object);
        }

        //////////////////////////////////////////////////////////////////////////
        ///////////////////////// Вспомогательные методы /////////////////////////
        //////////////////////////////////////////////////////////////////////////
        public List<DashboardPage> getPages() {
            return pages;
        }
    }

    /**
     * Возвращает ссылку на кнопку по её тэгу (значению тэга).
     * @param tag
     * @return
     */
    public DashboardButton getButtonByTag(Object tag) {
        // Scans pages in order and returns the first visible match, or null if none has one; tag
        // must be non-null, as each page calls equals on it.
        DashboardButton ret;
        for (DashboardPage page : adapter.getPages())
            if ((ret = page.getButtonByTag(tag)) != null)
                return ret;
        return null;
    }
}
