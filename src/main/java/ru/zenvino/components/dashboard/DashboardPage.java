/*
 * A LinearLayout that inflates a layout with six fixed button slots and three rows, then hands out
 * the slots in order as buttons are added. Slots are filled from index zero up to currentFreeSlot.
 * Clearing hides every slot and resets the counter, so setButtons rebuilds the page from scratch.
 * Each button reports plain clicks and badge clicks back to this page, which forwards both to one
 * DashboardPageListener with a flag to tell them apart. Subclasses change only the layout, through
 * getLayoutResource.
 */
package ru.zenvino.components.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.R;
import ru.zenvino.components.buttons.DashboardButton;

/**
 * Страница рабочего стола с вертикальным расположением кнопок.
 */
public class DashboardPage extends LinearLayout implements View.OnClickListener, DashboardButton.DashboardButtonListener {

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Защита данных /////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    protected DashboardPageListener dashboardPageListener;
    /**
     * Button slots in layout order; the position in this list is the slot number used by
     * currentFreeSlot and getButtonByIndex.
     */
    protected List<DashboardButton> buttons = new ArrayList<DashboardButton>();
    /**
     * Row containers from the layout, in row order, collected once during construction.
     */
    protected List<View> rows = new ArrayList<View>();
    /**
     * Index of the next slot to fill, which is also the number of visible buttons. It ranges from
     * 0 to buttons.size(), and reaching the size means the page is full and further adds are
     * ignored.
     */
    protected int currentFreeSlot = 0;

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Конструкторы ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public DashboardPage(Context context) {
        super(context);
        // Every constructor ends in initUI, so each page has its layout and wired slots before any
        // public method can be called.
        initUI(null);
    }

    public DashboardPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public DashboardPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }

    /**
     * Возвращает слушателя страницы рабочего стола.
     * @return
     */
    public DashboardPageListener getDashboardPageListener() {
        return dashboardPageListener;
    }

    /**
     * Задаёт слушателя страницы рабочего стола.
     * @param dashboardPageListener
     */
    public void setDashboardPageListener(DashboardPageListener dashboardPageListener) {
        this.dashboardPageListener = dashboardPageListener;
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Приватные методы //////////////////////////
    //////////////////////////////////////////////////////////////////////////
    /**
     * Производит подготовку компонента к работе.
     */
    private void initUI(AttributeSet attrs) {
        // Получаем inflater
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Добавляем разметку в компонент и загружаем кнопки и ряды
        layoutInflater.inflate(getLayoutResource(), this, true);
        // Must follow inflate, because the lookups search the views just added to this layout.
        loadButtonsAndRows();
    }

    /**
     * Производит подтягивание ссылок на кнопки и ряды (в случае если они используются).
     */
    protected void loadButtonsAndRows() {
        // findViewById returns null when the inflated layout lacks an id, and the loop below calls
        // methods on every entry, so each layout used here must declare all six button ids.
        buttons.add((DashboardButton) findViewById(R.id.view_dashboard_page_btn1));
        buttons.add((DashboardButton) findViewById(R.id.view_dashboard_page_btn2));
        buttons.add((DashboardButton) findViewById(R.id.view_dashboard_page_btn3));
        buttons.add((DashboardButton) findViewById(R.id.view_dashboard_page_btn4));
        buttons.add((DashboardButton) findViewById(R.id.view_dashboard_page_btn5));
        buttons.add((DashboardButton) findViewById(R.id.view_dashboard_page_btn6));
        rows.add(findViewById(R.id.view_dashboard_page_row1));
        rows.add(findViewById(R.id.view_dashboard_page_row2));
        rows.add(findViewById(R.id.view_dashboard_page_row3));
        // Every slot is wired to this page and starts hidden; it becomes visible when addButton or
        // setButtons fills it.
        for (DashboardButton button : buttons) {
            button.setOnClickListener(this);
            button.setDashboardButtonListener(this);
            // INVISIBLE rather than GONE keeps the space of hidden slots in the layout, so filled
            // buttons stay at their grid positions.
            button.setVisibility(INVISIBLE);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //////////////////////////// Виртуальные методы //////////////////////////
    //////////////////////////////////////////////////////////////////////////
    /**
     * Возвращает ссылку на ресурс разметки layout.
     * @return
     */
    protected int getLayoutResource() {
        // Default vertical layout; subclasses override this, and it runs during construction.
        return R.layout.view_dashboard_page;
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Публичные методы //////////////////////////
    //////////////////////////////////////////////////////////////////////////
    /**
     * Возвращает ссылку на первую видимую кнопку по её тэгу (значению тэга).
     * @param tag
     * @return
     */
    public DashboardButton getButtonByTag(Object tag) {
        // Visibility acts as the occupied flag, so hidden slots are skipped. The tag must be
        // non-null because equals is called on it. With duplicate tags, the lowest visible slot
        // wins.
        for (DashboardButton button : buttons)
            if (button.getVisibility() == View.VISIBLE && tag.equals(button.getTag()))
                return button;
        // Null when no visible button carries the tag; DashboardPager relies on this to move on to
        // the next page.
        return null;
    }

    /**
     * Возвращает ссылку на кнопку по её порядковому номеру.
     * @param index
     * @return
     */
    public DashboardButton getButtonByIndex(int index) {
        // Returns the slot whether it is visible or not; an index outside the list throws
        // IndexOutOfBoundsException.
        return buttons.get(index);
    }

    /**
     * Задаёт кнопки рабочего стола. Чистит предыдущие кнопки.
     * @param btns
     */
    public void setButtons(DashboardButtonDescription... btns) {
        // Чистим предыдущие кнопки
        clearButtons();

        // Добавляем все новые
        for (DashboardButtonDescription btn : btns) {
            // Descriptions beyond the free slots are dropped without notice: with six slots and
            // eight descriptions, the last two are ignored.
            if (currentFreeSlot < buttons.size()) {
                DashboardButton button = buttons.get(currentFreeSlot);
                button.setTag(btn.tag);
                button.setTitle(btn.title);
                button.setIconResource(btn.icon);
                button.setVisibility(VISIBLE);

                // Увеличиваем количество кнопок
                currentFreeSlot++;
            }
        }
    }

    /**
     * Добавляет кнопку рабочего стола.
     * @param tag
     * @param iconResId
     * @param titleResId
     * @return
     */
    public DashboardButton addButton(Object tag, int iconResId, int titleResId) {
        // Resolves the string resource and delegates, so both overloads share the same slot logic.
        return addButton(tag, iconResId, getContext().getString(titleResId));
    }

    /**
     * Добавляет кнопку рабочего стола.
     * @param tag
     * @param iconResId
     * @param title
     * @return
     */
    public DashboardButton addButton(Object tag, int iconResId, String title) {
        DashboardButton ret = null;
        // When the page is full, nothing changes and null is returned.
        if (currentFreeSlot < buttons.size()) {
            DashboardButton button = buttons.get(currentFreeSlot);
            button.setTag(tag);
            button.setTitle(title);
            button.setIconResource(iconResId);
            button.setVisibility(VISIBLE);
            ret = button;

            // Увеличиваем количество кнопок
            currentFreeSlot++;
        }
        // Null tells the caller the page was full; otherwise the filled button is returned so the
        // caller can adjust it further.
        return ret;
    }

    /**
     * Удаляет все кнопки рабочего стола.
     */
    public void clearButtons() {
        // Only hides and untags the buttons; titles and icons stay on the views until the next add
        // overwrites them.
        for (DashboardButton button : buttons) {
            button.setVisibility(INVISIBLE);
            button.setTag(null);
        }
        // Resetting the counter makes the next add start again at slot 0.
        currentFreeSlot = 0;
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Публичные интерфейсы ///////////////////////
    //////////////////////////////////////////////////////////////////////////
    @Override public void onClick(View v) {
        // loadButtonsAndRows sets this listener on the button slots, which is why v is cast to
        // DashboardButton; badgeClick false marks a press on the button body.
        if (dashboardPageListener != null)
            dashboardPageListener.onButtonClick(this, (DashboardButton) v, false);
    }

    /**
     * Reached through DashboardButtonListener and forwarded along the same path as onClick, but
     * with badgeClick true.
     */
    @Override public void onBadgeClick(DashboardButton src) {
        if (dashboardPageListener != null)
            dashboardPageListener.onButtonClick(this, src, true);
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Публичные классы ///////////////////////////
    //////////////////////////////////////////////////////////////////////////
    /**
     * Описатель кнопки рабочего стола.
     */
    public class DashboardButtonDescription {

        //////////////////////////////////////////////////////////////////////////
        ////////////////////////////// Защита данных /////////////////////////////
        //////////////////////////////////////////////////////////////////////////
        String title;
        /**
         * Drawable resource id later passed to setIconResource.
         */
        int icon;
        Object tag;

        //////////////////////////////////////////////////////////////////////////
        ///////////////////////////// Конструкторы ///////////////////////////////
        //////////////////////////////////////////////////////////////////////////
        public DashboardButtonDescription(Object tag, int iconResId, int titleResId) {
            // The description is an inner, non-static class, so each instance needs an enclosing
            // page, and the title resource resolves through that page's context.
            this(tag, iconResId, getContext().getString(titleResId));
        }

        public DashboardButtonDescription(Object tag, int iconResId, String title) {
            this.title = title;
            this.icon = iconResId;
            this.tag = tag;
        }
    }

    /**
     * Интерфейс слушателя страницы рабочего стола.
     */
    public interface DashboardPageListener {
        /**
         * sender is the page that holds the button; badgeClick separates badge taps from taps on
         * the button itself.
         */
        public void onButtonClick(DashboardPage sender, DashboardButton button, boolean badgeClick);
    }

}
