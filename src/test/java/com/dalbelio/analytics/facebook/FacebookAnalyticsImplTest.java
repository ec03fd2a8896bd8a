/*
 * Checks how Facebook analytics turns ad revenue and in-app purchases into app events and
 * purchases, reading the records that AppEventsLogger keeps after TestGame starts the game. A
 * second path builds FacebookAnalyticsImpl by hand with a manager whose revenue flag is off. The
 * second test checks that a deferred app link's query becomes jb_ user properties for one start
 * only.
 */
package com.dalbelio.analytics.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalbelio.doodleeverything.Game;
import com.dalbelio.doodleeverything.JAnalyticsManager;
import com.dalbelio.doodleeverything.TestGame;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FacebookAnalyticsImplTest {

    @Test
    public void adRevenueAndInAppPurchasesAsPurchases() {
        Game game = TestGame.start();
        assertFalse(FacebookSdk.autoLogAppEventsEnabled);

        HashMap<String, Object> revenue = new HashMap<>();
        revenue.put("AdType", "REWARDED");
        revenue.put("Revenue", 0.5);
        // A numeric revenue logs one AdImpression event and a 0.5 USD purchase; the same value
        // given as a String adds nothing to either record.
        game.m_analyticsManager.eventAdRevenue("Facebook", revenue);
        revenue.put("Revenue", "0.5");
        game.m_analyticsManager.eventAdRevenue("Facebook", revenue);

        HashMap<String, String> purchase = new HashMap<>();
        purchase.put("InAppCurrency", "EUR");
        purchase.put("InAppPriceAmountMicros", "990000");
        // 990000 micros divided by one million gives the 0.99 EUR purchase, and the currency XX
        // then logs no purchase.
        game.m_analyticsManager.eventInAppPurchased(purchase);
        purchase.put("InAppCurrency", "XX");
        game.m_analyticsManager.eventInAppPurchased(purchase);

        assertEquals(List.of("AdImpression"), AppEventsLogger.events);
        assertEquals(List.of("0.5 USD", "0.99 EUR"), AppEventsLogger.purchases);

        // an app whose bool turns revenue forwarding off
        JAnalyticsManager appTurnsItOff = new JAnalyticsManager() {
            @Override
            public boolean getResourceBoolean(String name, boolean def) {
                // Only sendForceRevenueToFacebook is forced to false; every other flag still comes
                // from the manager's normal lookup.
                return !name.equals("sendForceRevenueToFacebook") && super.getResourceBoolean(name, def);
            }
        };
        FacebookAnalyticsImpl facebook = new FacebookAnalyticsImpl();
        // init gets the started game as its context under AnalyticsEverything.CONTEXT.
        facebook.init(appTurnsItOff, Map.of(AnalyticsEverything.CONTEXT, game));
        revenue.put("Revenue", 0.5);
        facebook.EventAdRevenue(revenue);
        // Two purchases were already recorded above, so an unchanged count shows this revenue was
        // not forwarded.
        assertEquals(2, AppEventsLogger.purchases.size());
    }

    @Test
    public void deferredAppLinkQueryBecomesJbPrefs() {
        // The query holds campaign=spring, ref=a=b and a bare flag.
        AppLinkData.publishDeferred("https://doodle.example/open?campaign=spring&ref=a=b&flag");
        TestGame.start();
        assertEquals("spring", FirebaseAnalytics.userProperties.get("jb_campaign"));
        // ref keeps only the text between the first and second '=', and a key with no value still
        // gets its property.
        assertEquals("a", FirebaseAnalytics.userProperties.get("jb_ref"));
        assertTrue(FirebaseAnalytics.userProperties.containsKey("jb_flag"));

        FirebaseAnalytics.userProperties.clear();
        TestGame.start();
        // After clearing, a second start sets no jb_ property, so the published link serves only
        // the first start.
        assertTrue(FirebaseAnalytics.userProperties.keySet().stream().noneMatch(k -> k.startsWith("jb_")));
    }
}
