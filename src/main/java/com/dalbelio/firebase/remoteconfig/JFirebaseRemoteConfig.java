/*
 * Fetches Firebase Remote Config and passes every active value, as a string, to the listener. init
 * stores the Activity and listener, applies the settings and an empty defaults map, then starts
 * fetchAndActivate. Only when that task succeeds does applyConfig read all values and call
 * onRemoteConfigUpdate once; a failed fetch never reaches the listener.
 */
package com.dalbelio.firebase.remoteconfig;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.dalbelio.allieverything.IExtendLibs;
import com.dalbelio.allieverything.IRemoteConfigListener;

import java.util.HashMap;
import java.util.Map;

public class JFirebaseRemoteConfig extends IExtendLibs {
    private IRemoteConfigListener m_remoteConfigListener;
    private Activity m_activity;
    @Override
    public void init(Activity context, IRemoteConfigListener remoteConfigListener) {
        m_activity = context;
        m_remoteConfigListener = remoteConfigListener;
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Since the defaults are empty, getAll holds only keys that came from the fetched config.
        Map<String, Object> defaultConfigMap = new HashMap<>();
        mFirebaseRemoteConfig.setDefaultsAsync(defaultConfigMap);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(m_activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            applyConfig();
                        }
                    }
                });
    }

    /**
     * Gets the same singleton again instead of keeping a field, and converts each value with
     * asString.
     */
    void applyConfig() {
        FirebaseRemoteConfig mFirebaseRemoteConfig =  FirebaseRemoteConfig.getInstance();
        Map<String, FirebaseRemoteConfigValue> allConfig = mFirebaseRemoteConfig.getAll();
        Map<String, String> configMap = new HashMap<>();
        for (Map.Entry<String, FirebaseRemoteConfigValue> entry : allConfig.entrySet()) {
            FirebaseRemoteConfigValue value = entry.getValue();
            String keyString = entry.getKey();
            configMap.put(keyString, value.asString());
        }
        m_remoteConfigListener.onRemoteConfigUpdate(configMap);
    }
}
