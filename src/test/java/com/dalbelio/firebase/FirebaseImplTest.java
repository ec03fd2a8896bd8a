/*
 * Checks FirebaseImpl through a started Game: deep links from the launch intent, a tutorial begin
 * once per install, and how event parameters become Bundle entries. It also covers the three
 * events one ad revenue logs, the trimming of user property values and tutorial progress. The
 * second test calls TrimForFirebaseLimit directly on a FirebaseImpl that was never initialised.
 */
package com.dalbelio.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalbelio.doodleeverything.Game;
import com.dalbelio.doodleeverything.JAnalyticsManager;
import com.dalbelio.doodleeverything.TestGame;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseImplTest {

    private static FirebaseImpl firebase() {
        // Reads the provider that the game's start registered under FIREBASE; it is null until a
        // start has run.
        return (FirebaseImpl) JAnalyticsManager.mAnalyticsSystem.get(JAnalyticsManager.FIREBASE);
    }

    @Test
    public void eventsAdRevenueUserPropertiesTutorialAndDeepLink() {
        // The dynamic link carries its target as the URL-encoded link parameter, which
        // FirebaseImpl decodes into deepLink.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://doodle.page.link/?link=https%3A%2F%2Fdoodle.example%2Flevel%2F5"));
        Game game = TestGame.start(launch);
        assertEquals(Uri.parse("https://doodle.example/level/5"), firebase().deepLink);
        assertEquals(1, Collections.frequency(FirebaseAnalytics.events, FirebaseAnalytics.Event.TUTORIAL_BEGIN));

        HashMap<String, Object> params = new HashMap<>();
        params.put("name", "forest");
        params.put("hard", true);
        params.put("score", 1.5);
        params.put("time", 20L);
        // String, Boolean and Double values become Bundle entries, while the Long time is left
        // out.
        game.m_analyticsManager.analyticsEvent("Firebase", "level", params);
        Bundle level = FirebaseAnalytics.eventParams.get(FirebaseAnalytics.events.indexOf("level"));
        assertEquals("forest", level.getString("name"));
        assertTrue(level.getBoolean("hard"));
        assertEquals(1.5, level.getDouble("score"), 0);
        assertFalse(level.containsKey("time"));

        HashMap<String, Object> revenue = new HashMap<>();
        revenue.put("Revenue", 0.02);
        revenue.put("Platform", "MAX");
        revenue.put("AdType", "INTER");
        game.m_analyticsManager.eventAdRevenue("Firebase", revenue);
        // One revenue call logs ad_impression, ad_revenue and ad_cas, in that order.
        List<String> last = FirebaseAnalytics.events.subList(FirebaseAnalytics.events.size() - 3, FirebaseAnalytics.events.size());
        assertEquals(List.of("ad_impression", "ad_revenue", "ad_cas"), last);
        // The bundle of the last logged event carries the value 0.02 in USD.
        Bundle impression = FirebaseAnalytics.eventParams.get(FirebaseAnalytics.events.size() - 1);
        assertEquals(0.02, impression.getDouble(FirebaseAnalytics.Param.VALUE), 0);
        assertEquals("USD", impression.getString(FirebaseAnalytics.Param.CURRENCY));

        Map<String, String> prefs = new HashMap<>();
        prefs.put("jb_campaign", "Summer_Sale_2023_TIKTOK_campaign_for_everyone");
        game.m_analyticsManager.onUpdateUserPrefs(prefs);
        // The campaign value is lowercased, abbreviated and cut to 36 characters before it becomes
        // the user property.
        assertEquals("summer_sale_23_tt_campaign_for_every", FirebaseAnalytics.userProperties.get("jb_campaign"));

        // the tutorial begins once per install
        TestGame.start();
        assertFalse(FirebaseAnalytics.events.contains(FirebaseAnalytics.Event.TUTORIAL_BEGIN));
        // The second start uses ACTION_MAIN, so no deep link is set, and a success with no link
        // leaves deepLink null.
        assertNull(firebase().deepLink);
        firebase().onSuccess(new PendingDynamicLinkData(null));
        assertNull(firebase().deepLink);

        // progress as a string
        FirebaseAnalytics.events.clear();
        firebase().tutorialProgress("{\"progress\":\"3\"}");
        assertEquals(1, Collections.frequency(FirebaseAnalytics.events, FirebaseAnalytics.Event.TUTORIAL_COMPLETE));
    }

    @Test
    public void trimForFirebaseLimit() {
        FirebaseImpl firebase = new FirebaseImpl();
        // Null and empty input both give null, and other values are lowercased.
        assertNull(firebase.TrimForFirebaseLimit(null));
        assertNull(firebase.TrimForFirebaseLimit(""));
        assertEquals("short_value", firebase.TrimForFirebaseLimit("Short_Value"));
        // abbreviations, leading and doubled underscores
        assertEquals("r_t_x_t_22_tt_uty_a_b_campaign_x", firebase.TrimForFirebaseLimit("__roasup__tier_x_tier_2022_tiktok__unity_a_gp_b_campaign_x"));
        // "sos" goes first, so "_g" + "sos" + "p_" becomes "_gp_" and then "_"
        assertEquals("abcdefghijklmnopqrstuvwxyz_a_b_c_d_e", firebase.TrimForFirebaseLimit("abcdefghijklmnopqrstuvwxyz_a_gsosp_b_c_d_e"));
        // a "(" cuts the value there
        assertEquals("short_namex", firebase.TrimForFirebaseLimit("Short_NameX(with a long explanation text)"));
        // The 42-character input is cut to 36 characters.
        assertEquals(36, firebase.TrimForFirebaseLimit("abcdefghijklmnopqrstuvwxyz0123456789abcdef").length());
    }
}
