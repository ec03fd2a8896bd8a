/*
 * Checks that providers built on the older analytics API register and receive calls through the
 * current one. One test goes through the game's analytics manager. The other drives
 * GameAnalyticsImpl directly through the AnalyticsEverything methods and compares the ordered list
 * of recorded SDK calls.
 */
package com.dalbelio.Metrica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cuebiq.cuebiqsdk.CuebiqSDK;
import com.dalbelio.doodleeverything.Game;
import com.dalbelio.doodleeverything.TestGame;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.gameanalytics.sdk.GameAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OldApiProvidersTest {

    /**
     * A sample purchase with entries for the in-app name, the purchase JSON and the signature.
     */
    private static HashMap<String, String> purchase() {
        HashMap<String, String> purchase = new HashMap<>();
        purchase.put("InAppName", "NoAds");
        purchase.put("PurchaseData", "{\"productId\":\"noads\"}");
        purchase.put("DataSignature", "sig");
        return purchase;
    }

    @Test
    public void cuebiqRegistersAndReceivesEventsAndPurchases() {
        Game game = TestGame.start();
        assertTrue(game.m_analyticsManager.isAnalyticsProvidersReady("cuebiq"));
        assertTrue(CuebiqSDK.collectionEnabled);

        game.m_analyticsManager.event("level_up");
        game.m_analyticsManager.eventInAppPurchased(purchase());

        // Event(String) passes null as the data text, which is why the recorded line contains
        // null.
        assertTrue(CuebiqSDK.events.contains("level_up null "));
        assertTrue(CuebiqSDK.events.contains("InApp noads price - 199"));
    }

    @Test
    public void gameAnalyticsThroughTheAnalyticsInterface() {
        Game game = TestGame.start();
        HashMap<String, Object> props = new HashMap<>();
        props.put("Context", game);
        props.put("GameAnalyticsGameKey", "game-key");
        props.put("GameAnalyticsSecretKey", "secret");
        props.put("UDID", "device");
        AnalyticsEverything provider = new GameAnalyticsImpl();

        provider.init(game.m_analyticsManager, props);
        provider.Event("boss");
        provider.EventInApp(AnalyticsEverything.Events.EVENT_BUY_INAPP, purchase());
        // onResume adds no entry, as the expected call list shows.
        provider.onResume();

        assertTrue(provider.IsInitialized());
        // The three set-up calls must come in this order, before the design event and the business
        // purchase.
        assertEquals(List.of("configureUserId device", "configureBuild 2.7.19", "initializeWithGameKey game-key",
                "design DalbeLio:Events:boss", "business noads 199 google_play"), GameAnalytics.calls);
    }
}
