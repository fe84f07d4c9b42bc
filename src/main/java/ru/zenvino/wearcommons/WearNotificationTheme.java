/*
 * Selects day or night resources in ThemeUtil; DayNight defers to the hour of day.
 */
package ru.zenvino.wearcommons;

public enum WearNotificationTheme {
    Light,
    Dark,
    DayNight
}
