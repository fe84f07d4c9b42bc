/*
 * Holds one settings row's key, icon, title, type and, for Options rows, the dialog choices. The
 * int-title constructor looks up the string resource through the application context and delegates
 * to the String constructor; every field is set once and exposed only through getters.
 */
package ru.zenvino.app.view.settings;

import ru.zenvino.App;
import com.zalvolia.my.components.dialogs.WMDialogOption;

public class SettingsItemDescription
{
    private String title;
    private int icon;
    private int key;
    private SettingsItemType type = SettingsItemType.Custom;
    private WMDialogOption[] options;

    public SettingsItemDescription(final int key, final int icon, final String title, final SettingsItemType type, final WMDialogOption... options)
    {
        this.title = title;
        this.icon = icon;
        this.type = type;
        this.key = key;
        this.options = options;
    }

    /**
     * The title text is resolved once, when the description is built.
     */
    public SettingsItemDescription(final int key, final int icon, final int title, final SettingsItemType type, final WMDialogOption... options)
    {
        this(key, icon, App.getContext().getString(title), type, options);
    }

    public String getTitle()
    {
        return title;
    }

    public int getIcon()
    {
        return icon;
    }

    public WMDialogOption[] getOptions()
    {
        return options;
    }

    public int getKey()
    {
        return key;
    }

    public SettingsItemType getType()
    {
        return type;
    }
}
