// Stand-in for Firebase Remote Config (not served by a reachable registry): see README.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * The server side holds only what a test published; fetchAndActivate copies it over the defaults
 * into the active config, which getAll returns.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig s_instance = new FirebaseRemoteConfig();
    private static final Map<String, String> s_server = new HashMap<>();

    private final Map<String, String> m_defaults = new HashMap<>();
    private final Map<String, String> m_active = new HashMap<>();
    public FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return s_instance;
    }

    /** The server side: only a test calls this. */
    public static void publish(String key, String value) {
        s_server.put(key, value);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return new Task<>(null, null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        m_defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            m_defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return new Task<>(null, null);
    }

    /**
     * Settings are ignored here; Firebase skips fetching within the minimum fetch interval.
     */
    public Task<Boolean> fetchAndActivate() {
        boolean changed = !m_active.equals(s_server);
        m_active.clear();
        m_active.putAll(s_server);
        return new Task<>(changed, null);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, String> values = new HashMap<>(m_defaults);
        values.putAll(m_active);
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            all.put(entry.getKey(), entry::getValue);
        }
        return all;
    }
}
