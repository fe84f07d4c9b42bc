/*
 * Integer keys of the security settings rows: two are fixed negative numbers, the rest string
 * resource ids.
 */
package ru.zenvino.app.view.settings;

import ru.zenvino.R;

public final class SecurityIds
{
    public final static int ParanoidMode = R.string.enum_prefs_paranoid;
    public final static int GraphPinStealthMode = R.string.enum_prefs_lock_pattern_stealth_mode;
    public final static int ChangePinType = -3;
    public final static int ChangePin = -1;
    public final static int PinGuessingGuard = R.string.enum_prefs_guard;
}
