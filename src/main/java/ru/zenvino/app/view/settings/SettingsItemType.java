/*
 * Kinds of settings rows a description can declare.
 */
package ru.zenvino.app.view.settings;

public enum SettingsItemType
{
    Text,
    Checkbox,
    Options,
    Custom,
    Separator,
}
