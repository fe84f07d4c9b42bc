/*
 * Three notification themes; WearSettings defaults to Light.
 */
package com.zalvolia.my.wearcommons;

public enum WearNotificationTheme
{
    Light,
    Dark,
    DayNight
}
