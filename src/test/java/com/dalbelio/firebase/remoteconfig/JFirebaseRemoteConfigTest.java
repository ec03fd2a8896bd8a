/*
 * Checks that remote-config values published before TestGame.start reach the game resource's
 * settings as strings, and that the game's remote config asks for a minimum fetch interval of 3600
 * seconds.
 */
package com.dalbelio.firebase.remoteconfig;

import static org.junit.Assert.assertEquals;

import com.dalbelio.doodleeverything.Game;
import com.dalbelio.doodleeverything.TestGame;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JFirebaseRemoteConfigTest {

    @Test
    public void fetchedValuesReachTheGameSettingsAsStrings() {
        FirebaseRemoteConfig.publish("coins_bonus", "25");
        FirebaseRemoteConfig.publish("show_mrec", "true");
        TestGame.start();
        // The number 25 and the flag true both come back as strings; a missing key would give the
        // null default and fail the check.
        assertEquals("25", Game.getGameResource().getSetting("coins_bonus", null));
        assertEquals("true", Game.getGameResource().getSetting("show_mrec", null));
        assertEquals(3600, FirebaseRemoteConfig.getInstance().settings.minimumFetchIntervalInSeconds);
    }
}
