package eu.branebex.labs.android.robotools.compat.v1.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file whose keys are string resources: the key of an entry is the
 * text of the resource. Every change is written to disk before the setter returns.
 */
public class RTPrefs
{

    private final Context context;
    private final SharedPreferences preferences;

    public RTPrefs(Context context, String name)
    {
        this.context = context;
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences()
    {
        return preferences;
    }

    public String getString(int key, String defaultValue)
    {
        return preferences.getString(key(key), defaultValue);
    }

    /**
     * A null value removes the entry.
     */
    public void setString(int key, String value)
    {
        preferences.edit().putString(key(key), value).commit();
    }

    public boolean getBoolean(int key, boolean defaultValue)
    {
        return preferences.getBoolean(key(key), defaultValue);
    }

    public void setBoolean(int key, boolean value)
    {
        preferences.edit().putBoolean(key(key), value).commit();
    }

    public int getInt(int key, int defaultValue)
    {
        return preferences.getInt(key(key), defaultValue);
    }

    public void setInt(int key, int value)
    {
        preferences.edit().putInt(key(key), value).commit();
    }

    public long getLong(int key, long defaultValue)
    {
        return preferences.getLong(key(key), defaultValue);
    }

    public void setLong(int key, long value)
    {
        preferences.edit().putLong(key(key), value).commit();
    }

    /**
     * Doubles are kept as the long holding their bits, so they come back exactly.
     */
    public double getDouble(int key, double defaultValue)
    {
        final String name = key(key);
        if (!preferences.contains(name))
        {
            return defaultValue;
        }
        return Double.longBitsToDouble(preferences.getLong(name, 0));
    }

    public void setDouble(int key, double value)
    {
        preferences.edit().putLong(key(key), Double.doubleToRawLongBits(value)).commit();
    }

    public void remove(int key)
    {
        preferences.edit().remove(key(key)).commit();
    }

    public void clear()
    {
        preferences.edit().clear().commit();
    }

    private String key(int key)
    {
        return context.getString(key);
    }
}
