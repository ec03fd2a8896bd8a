/*
 * Gives the Java side the app version, the device's ANDROID_ID, asset file descriptors and the A/B
 * test group. The group is read from the settings when the object is built and written back on
 * each update. Each remote config pair is saved as a setting of the same name.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.provider.Settings;

import com.dalbelio.allieverything.IRemoteConfigListener;

import java.io.IOException;
import java.util.Map;

/**
 * The game's services for the Java side: version, device id, A/B group, asset files and the
 * remote config values, which it keeps in the settings where the game reads them.
 */
public class GameService implements IRemoteConfigListener {

    private static final String AB_TEST_GROUP = "ab_test_group";

    private final Activity m_activity;
    public String m_abTestGroup;

    public GameService(Activity activity) {
        m_activity = activity;
        // Needs Game's static GameResource to be built already; an empty string means no group was
        // saved.
        m_abTestGroup = Game.getGameResource().getSetting(AB_TEST_GROUP, "");
    }

    public String getVersion() {
        try {
            return m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty version instead of an exception.
            return "";
        }
    }

    public String getUDID() {
        return Settings.Secure.getString(m_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void onAbTestConfigUpdate(boolean reinit, String group) {
        m_abTestGroup = group;
        Game.getGameResource().setSetting(AB_TEST_GROUP, group);
    }

    public AssetFileDescriptor getAssetFileDescriptor(String filename) throws IOException {
        return m_activity.getAssets().openFd(filename);
    }

    @Override
    public void onRemoteConfigUpdate(Map<String, String> config) {
        // Each pair is committed on its own, and a key already saved is overwritten.
        for (Map.Entry<String, String> entry : config.entrySet()) {
            Game.getGameResource().setSetting(entry.getKey(), entry.getValue());
        }
    }
}
