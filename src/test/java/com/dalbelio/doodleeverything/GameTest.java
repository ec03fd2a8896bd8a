package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void start() {
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        System.out.println("providers: " + game.m_analyticsManager.getAnalyticsProvidersNames());
        System.out.println("ads: " + game.m_adManager.getPlatformName() + " found: " + game.m_adManager.getFindedLibs());
        System.out.println("billing ready: " + game.m_inApp.isInAppReady());
        assertTrue(true);
    }
}
