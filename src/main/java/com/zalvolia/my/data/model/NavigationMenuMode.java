/*
 * Badge styles for new-event indicators in the navigation menu, with display labels taken from
 * string resources.
 */
package com.zalvolia.my.data.model;

import ru.zenvino.App;
import ru.zenvino.R;

public enum NavigationMenuMode {

    NoBage,
    BageCount,
    BageRed,
    BageGreen;

    /**
     * Labels come from the application context; any Throwable during lookup, or a constant without
     * a case, returns the constant name instead.
     */
    @Override
    public String toString(){
        try {
            switch (this){
                case NoBage: return App.getContext().getString(R.string.settings_item_ui_new_events_at_menu_subtitle_none);
                case BageCount: return App.getContext().getString(R.string.settings_item_ui_new_events_at_menu_subtitle_count);
                case BageRed: return App.getContext().getString(R.string.settings_item_ui_new_events_at_menu_subtitle_red);
                case BageGreen: return App.getContext().getString(R.string.settings_item_ui_new_events_at_menu_subtitle_green);
            }
        } catch (Throwable ignored){}
        return this.name();
    }
}
