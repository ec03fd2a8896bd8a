/*
 * Looks up the app's string and boolean resources by name, falling back to a default when no such
 * resource exists. It also reads and writes text and long settings in one private preferences
 * file.
 */
package com.dalbelio.doodleeverything;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's resources read by name, and its settings kept in the app's preferences.
 */
public class GameResource {

    private static final String SETTINGS = "game_settings";

    private final Context m_context;

    public GameResource(Context context) {
        m_context = context;
    }

    private int getId(String name, String type) {
        // getIdentifier returns 0 when the app's package has no resource of that name and type.
        return m_context.getResources().getIdentifier(name, type, m_context.getPackageName());
    }

    /**
     * Returns def when the app has no string resource of that name.
     */
    public String getString(String name, String def) {
        int id = getId(name, "string");
        return id == 0 ? def : m_context.getString(id);
    }

    /**
     * Same fallback as getString: def is returned when no bool resource of that name exists.
     */
    public boolean getBoolean(String name, boolean def) {
        int id = getId(name, "bool");
        return id == 0 ? def : m_context.getResources().getBoolean(id);
    }

    private SharedPreferences settings() {
        return m_context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    public String getSetting(String name, String def) {
        return settings().getString(name, def);
    }

    public void setSetting(String name, String value) {
        // commit writes synchronously and returns only once the value is stored.
        settings().edit().putString(name, value).commit();
    }

    public long getSettingLong(String name, long def) {
        return settings().getLong(name, def);
    }

    public void setSettingLong(String name, long value) {
        settings().edit().putLong(name, value).commit();
    }
}
