/*
 * Base for the settings activities, overriding getActivityLayoutResource so EnumActivity receives
 * 0 instead of a layout id.
 */
package com.zalvolia.my.v3.screen.settings;

import ru.zenvino.base.EnumActivity;

public abstract class BaseSettingsActivity extends EnumActivity {
    @Override
    protected int getActivityLayoutResource() {
        return 0;
    }
}
