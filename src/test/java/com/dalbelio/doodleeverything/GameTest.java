/*
 * Starts Game as the platform does and checks what its setup wires up: the analytics provider
 * names, the ad platform and library found, billing, sound, and the first resume's analytics. It
 * ends by pausing and stopping the game to check that Facebook app event tracking ends.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void start() {
        Game game = TestGame.start();
        // The names arrive as one string separated by ';'.
        String providers = game.m_analyticsManager.getAnalyticsProvidersNames();
        System.out.println("Game created; analytics providers: " + providers);
        System.out.println("ad platform: " + game.m_adManager.getPlatformName() + ", libraries found: " + game.m_adManager.getFindedLibs());
        System.out.println("billing ready: " + game.m_inApp.isInAppReady());

        // The names are compared as sets, so their order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("Firebase", "Facebook", "cuebiq")),
                new HashSet<>(Arrays.asList(providers.split(";"))));
        assertEquals("MAX", game.m_adManager.getPlatformName());
        assertEquals("applovin_max", game.m_adManager.getFindedLibs());
        assertTrue(game.m_inApp.isInAppEnabled() && game.m_inApp.isInAppReady());
        assertNotNull(game.m_sound);
        // onResume reached analytics (the first day's "dau") and Facebook app events
        assertTrue(FirebaseAnalytics.events.contains("dau"));
        assertEquals("placeholder-facebook-app-id", AppEventsLogger.activeAppId);

        game.onPause();
        game.onStop();
        // onPause followed by onStop clears the active app id that onResume set.
        assertNull(AppEventsLogger.activeAppId);
    }
}
