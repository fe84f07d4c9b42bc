/*
 * Mutable settings bag with defaults set at construction: timeout 30000, vibration on, Light
 * theme, watch mute mode ignored, and response formatting off. Setters store values as given, so a
 * negative timeout or a null theme is kept unchanged.
 */
package com.zalvolia.my.wearcommons;

public class WearSettings
{
    /**
     * The unit of this value is not fixed here; it is read back unchanged by getTimeout.
     */
    private long timeout = 30000;
    private boolean vibrate = true;
    private WearNotificationTheme theme = WearNotificationTheme.Light;
    private boolean ignoreWatchMuteMode = true;
    private boolean formatResponse = false;

    public long getTimeout()
    {
        return timeout;
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    public boolean isVibrate()
    {
        return vibrate;
    }

    public void setVibrate(boolean vibrate)
    {
        this.vibrate = vibrate;
    }

    public WearNotificationTheme getTheme()
    {
        return theme;
    }

    public void setTheme(WearNotificationTheme theme)
    {
        this.theme = theme;
    }

    public boolean isIgnoreWatchMuteMode()
    {
        return ignoreWatchMuteMode;
    }

    public void setIgnoreWatchMuteMode(boolean ignoreWatchMuteMode)
    {
        this.ignoreWatchMuteMode = ignoreWatchMuteMode;
    }

    public boolean isFormatResponse()
    {
        return formatResponse;
    }

    public void setFormatResponse(boolean formatResponse)
    {
        this.formatResponse = formatResponse;
    }
}
