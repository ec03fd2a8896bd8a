/*
 * Drives the MAX ad layer through the game's AdManager under Robolectric, using SDK classes whose
 * static fields record what happened. start brings the game up, registers recording callbacks for
 * codes 3, 4, 5 and 10, and waits for the ads system to finish starting. Each test then checks
 * readiness, callbacks, analytics events, views or retries for one or more formats.
 */
package com.dalbelio.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.dalbelio.ads.base.AdManager;
import com.dalbelio.ads.base.IAdsManagerCallback;
import com.dalbelio.doodleeverything.Game;
import com.dalbelio.doodleeverything.TestGame;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MAXImplTest {

    /**
     * Each entry is the callback's code and its text joined by a space, so a null text shows as
     * null.
     */
    private final List<String> callbacks = new ArrayList<>();

    /** Starts the game with the game's own callbacks 3, 4, 5 and 10, and waits for stage two. */
    private Game start(String... noFillAdUnits) {
        Game game = TestGame.start();
        for (int code : new int[]{3, 4, 5, 10}) {
            game.m_adCallbacks.put(code, new IAdsManagerCallback() {
                @Override
                public void callback(String param) {
                    callbacks.add(code + " " + param);
                }
            });
        }
        // The ad units listed here fail to load with No Fill until the set is cleared, as
        // failedLoadsAreRetried shows.
        AppLovinSdk.noFillAdUnits.addAll(List.of(noFillAdUnits));
        assertTrue(FirebaseAnalytics.events.contains("init_ads_system_start"));
        // stage two adds the banner to its container
        TestGame.waitUntil(() -> ((ViewGroup) view(game, 1)).getChildCount() > 0);
        assertTrue(FirebaseAnalytics.events.contains("init_ads_system_end"));
        FirebaseAnalytics.events.clear();
        // The extra idle time lets the first ad loads finish before a test checks readiness.
        TestGame.idleFor(200);
        return game;
    }

    private static View view(Game game, int index) {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Indexes 0 to 3 of the root are the banner background, banner, MREC background and MREC,
        // in the order Game.onCreate adds them.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void interstitialAndRewarded() {
        Game game = start();
        AdManager ads = game.m_adManager;
        assertTrue(ads.hasInterstitial() && ads.hasReward());
        // The recorded load time is 0.1 seconds, and a successful load leaves the last error
        // empty.
        assertEquals(0.1f, ads.getLoadTime("INTER"), 0.001f);
        assertEquals("", ads.getLastError("INTER"));
        assertEquals("ad unit not found", ads.getLastError("BANNER"));

        ads.showInterstitial("level_end");
        TestGame.idle();
        // Closing the interstitial sends code 4 with a null text; the ad is not ready again until
        // its reload finishes.
        assertEquals(List.of("4 null"), callbacks);
        assertFalse(ads.hasInterstitial());
        TestGame.idleFor(200);
        assertTrue(ads.hasInterstitial());

        ads.showReward("100 coins", "shop");
        TestGame.idle();
        // The rewarded show sends code 5 with an empty text, then code 3 with the reward text
        // given to showReward.
        assertEquals(List.of("4 null", "5 ", "3 100 coins"), callbacks);
        for (String event : new String[]{"interstitial_ads_started", "interstitial_ads_watched", "reward_video_ads_started",
                "reward_video_ads_watched", "ad_impression"}) {
            assertTrue(event, FirebaseAnalytics.events.contains(event));
        }
        assertEquals(List.of("0.001 USD", "0.001 USD"), AppEventsLogger.purchases);
        assertEquals(0, ads.getPoints("MAX"));

        // With no ad on screen, the ad manager lets the back press through, so the activity
        // finishes.
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void bannerAndMrec() {
        Game game = start();
        AdManager ads = game.m_adManager;
        float density = game.getResources().getDisplayMetrics().density;
        View banner = view(game, 1);
        View mrecBkg = view(game, 2);
        ViewGroup mrec = (ViewGroup) view(game, 3);

        assertTrue(ads.hasBanner());
        assertEquals("BANNER", ads.getBannerFormat());
        // The banner size in pixels is 320 by 50 dp times density, rounded; at density 2 that is
        // 640 by 100.
        assertArrayEquals(new int[]{Math.round(320 * density), Math.round(50 * density)}, ads.getBannerSize());
        assertEquals(View.GONE, banner.getVisibility());
        ads.showBanner(true, "menu");
        TestGame.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(ads.isBannerVisible());
        assertEquals(List.of("10 true"), callbacks);
        assertTrue(FirebaseAnalytics.events.contains("banner_ads_shown"));
        ads.showBanner(false, "menu");
        TestGame.idle();
        assertEquals(View.GONE, banner.getVisibility());

        assertTrue(ads.hasMrec());
        assertTrue(FirebaseAnalytics.events.contains("mrec_ads_loaded"));
        assertArrayEquals(new int[]{Math.round(300 * density), Math.round(250 * density)}, ads.getMrecSize());
        ads.showMrec(true, "pause");
        TestGame.idle();
        assertEquals(View.VISIBLE, mrec.getVisibility());
        assertTrue(FirebaseAnalytics.events.contains("mrec_ads_shown"));
        // createMrecAd hides the background, so it stays hidden when the MREC is shown.
        assertEquals(View.GONE, mrecBkg.getVisibility());
        ads.enableAdsBkg("MREC");
        assertEquals(View.VISIBLE, mrecBkg.getVisibility());
        ads.disableAdsBkg("MREC");
        assertEquals(View.GONE, mrecBkg.getVisibility());
        ads.animateOut("MREC");
        // 600 ms of idle time lets the alpha animation finish before its end value is checked.
        TestGame.idleFor(600);
        assertEquals(0f, mrec.getAlpha(), 0);
        ads.animateIn("MREC");
        TestGame.idleFor(600);
        assertEquals(1f, mrec.getAlpha(), 0);
        ads.showMrec(false, "pause");
        TestGame.idle();
        assertEquals(View.GONE, mrec.getVisibility());

        // After deletion the container is empty and the reported MREC size is 0 by 0.
        ads.deleteMrec();
        assertFalse(ads.hasMrec());
        assertEquals(0, mrec.getChildCount());
        assertArrayEquals(new int[]{0, 0}, ads.getMrecSize());
    }

    @Test
    public void failedLoadsAreRetried() {
        Game game = start("placeholder-interstitial-unit", "placeholder-banner-unit");
        AdManager ads = game.m_adManager;
        assertFalse(ads.hasInterstitial());
        assertEquals("No Fill", ads.getLastError("INTER"));
        assertFalse(ads.hasBanner());
        assertTrue(FirebaseAnalytics.events.contains("banner_ads_loaded_failed"));
        ads.showInterstitial("level_end");
        TestGame.idle();
        // An interstitial that never loaded sends no callback when shown.
        assertTrue(callbacks.isEmpty());

        AppLovinSdk.noFillAdUnits.clear();
        // AdUnit waits 2 to the power of the attempt count seconds before retrying, so the first
        // retry comes 2^1 = 2 s after the failure; 2200 ms covers it.
        TestGame.idleFor(2200);
        assertTrue(ads.hasInterstitial() && ads.hasBanner());
    }

    @Test
    public void appOpen() {
        Game game = TestGame.start();
        // A second AdManager gets only an app-open unit and consent set to false, which the test
        // expects to turn user consent off and do-not-sell on.
        HashMap<String, String> resources = new HashMap<>();
        resources.put("maxAppOpenAdUnit", "app-open-unit");
        resources.put("consent", "false");
        HashMap<Integer, IAdsManagerCallback> adCallbacks = new HashMap<>(game.m_adCallbacks);
        AdManager ads = new AdManager();
        ads.init(game, resources, adCallbacks);
        assertFalse(ads.hasAppOpen());
        TestGame.idleFor(200);
        assertTrue(ads.hasAppOpen());
        assertFalse(AppLovinPrivacySettings.hasUserConsent);
        assertTrue(AppLovinPrivacySettings.doNotSell);
        // no banner or MREC unit is configured
        ads.animateIn("MREC");
        ads.animateOut("BANNER");

        ads.showAppOpen("start");
        TestGame.idle();
        assertTrue(FirebaseAnalytics.events.contains("ad_impression"));
        // The close starts a new load, so the app-open ad is ready again after the wait.
        TestGame.idleFor(200);
        assertTrue(ads.hasAppOpen());
    }
}
