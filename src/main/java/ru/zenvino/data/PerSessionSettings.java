/*
 * Saves arbitrary objects as Gson JSON strings under caller-chosen ids in the "enum.persession"
 * store and reads them back as WMItemizedListState. EnumSettings wipes this store each time it is
 * constructed, so entries last only until then.
 */
package ru.zenvino.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalvolia.my.components.lists.WMItemizedListState;

import eu.branebex.labs.android.robotools.compat.v1.settings.RTPrefs;

public class PerSessionSettings {

    private final RTPrefs settings;

    public PerSessionSettings(Context context) {
        settings = new RTPrefs(context, "enum.persession");
    }

    public void saveState(String id, Object value) {
        final SharedPreferences.Editor editor = settings.getPreferences().edit();
        final String json = new Gson().toJson(value);

        // commit makes the write synchronous.
        editor.putString(id, json).commit();
    }

    public void clear(String id) {
        settings.getPreferences().edit().remove(id).commit();
    }

    public void clear() {
        settings.getPreferences().edit().clear().commit();
    }

    public WMItemizedListState getItemizedListState(String id) {
        try {
            // A missing id hands the empty default to Gson; any parse failure returns null.
            return new Gson().fromJson(settings.getPreferences().getString(id, ""), WMItemizedListState.class);
        } catch (Throwable e) {
            return null;
        }
    }
}
