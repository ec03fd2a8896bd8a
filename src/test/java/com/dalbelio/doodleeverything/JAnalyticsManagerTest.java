/*
 * Checks that JAnalyticsManager fans events out to every provider in its static map and flushes
 * them every third event. It also checks that the manager keeps first-launch and per-day state in
 * the game's saved settings, copies install referrer utm values into jb_ user properties and
 * routes per-provider calls by name. Each test starts the game through TestGame, which empties the
 * map, and then adds a recording provider with register. Saved settings are not emptied, so a
 * second start in the same test sees what the first one saved.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.dalbelio.iAnalytics.IAnalyticsProvider;
import com.google.android.finsky.externalreferrer.StandInReferrerService;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JAnalyticsManagerTest {

    /**
     * Builds an IAnalyticsProvider from a dynamic proxy that records each called method's name,
     * followed by its first argument when that argument is a String. Boolean methods get false and
     * all other methods get null. It must run after TestGame.start, because start clears
     * mAnalyticsSystem and would drop the recorder.
     */
    private static List<String> register(String name) {
        List<String> calls = new ArrayList<>();
        IAnalyticsProvider recorder = (IAnalyticsProvider) Proxy.newProxyInstance(IAnalyticsProvider.class.getClassLoader(),
                new Class<?>[]{IAnalyticsProvider.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args != null && args[0] instanceof String ? " " + args[0] : ""));
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        JAnalyticsManager.mAnalyticsSystem.put(name, recorder);
        return calls;
    }

    private static int count(List<String> list, String item) {
        return Collections.frequency(list, item);
    }

    @Test
    public void eventsReachEveryProviderAndEveryThirdFlushes() {
        Game game = TestGame.start();
        List<String> calls = register("Recorder");
        // Resetting the static counter makes the flush land after this test's third event,
        // whatever earlier starts counted.
        JAnalyticsManager.m_adFlushBufferCounter = 0;

        game.m_analyticsManager.event("a");
        game.m_analyticsManager.event("b", new HashMap<String, Object>());
        game.m_analyticsManager.event("c");
        game.m_analyticsManager.event("d");

        // The recorder sees the four events in order with FlushBuffer between c and d, and
        // Firebase logged all four as well.
        assertEquals(List.of("Event a", "Event b", "Event c", "FlushBuffer", "Event d"), calls);
        assertTrue(FirebaseAnalytics.events.containsAll(List.of("a", "b", "c", "d")));
    }

    @Test
    public void initialAppVersionIsKeptFromTheFirstLaunch() {
        TestGame.start();
        // The first start saves the app's version as initial_app_version.
        assertEquals("2.7.19", Game.getGameResource().getSetting("initial_app_version", ""));

        Game.getGameResource().setSetting("initial_app_version", "2.6.0");
        // A value that is already saved is kept on the next start and sent to Firebase as the user
        // property.
        TestGame.start();
        assertEquals("2.6.0", FirebaseAnalytics.userProperties.get("initial_app_version"));
        assertEquals("2.6.0", Game.getGameResource().getSetting("initial_app_version", ""));
    }

    @Test
    public void dauOncePerDay() {
        Game game = TestGame.start();
        game.onPause();
        game.onResume();
        // A pause and resume on the same day log no second dau.
        assertEquals(1, count(FirebaseAnalytics.events, "dau"));

        // 2 * 86400 * 1000 ms is 172,800,000 ms, two days before now. The next start logs dau
        // again and moves day_start_time forward; the count is 1 because start empties the event
        // list.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86400 * 1000L;
        Game.getGameResource().setSettingLong("day_start_time", twoDaysAgo);
        TestGame.start();
        assertEquals(1, count(FirebaseAnalytics.events, "dau"));
        assertTrue(Game.getGameResource().getSettingLong("day_start_time", 0) > twoDaysAgo);
    }

    @Test
    public void installReferrerUtmValuesBecomeUserProperties() {
        // Registers the Play Store package and its referrer service with the bind intent filter.
        // It then binds that intent to StandInReferrerService, which answers with the given
        // referrer string.
        ComponentName playStore = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = playStore.getPackageName();
        info.versionCode = 80837300;
        packageManager.installPackage(info);
        packageManager.addServiceIfNotPresent(playStore);
        packageManager.addIntentFilterForService(playStore, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(playStore), playStore,
                new StandInReferrerService("utm_source=google%20ads&x=1&utm_medium=cpc&autm_term=no&utm_medium=video"));

        TestGame.start();

        // Values keep their URL encoding and the later of the two utm_medium values wins. A key
        // must start with utm_ exactly, so autm_term and x give no property.
        assertEquals("google%20ads", FirebaseAnalytics.userProperties.get("jb_source"));
        assertEquals("video", FirebaseAnalytics.userProperties.get("jb_medium"));
        assertFalse(FirebaseAnalytics.userProperties.containsKey("jb_term"));
        assertFalse(FirebaseAnalytics.userProperties.containsKey("jb_x"));
    }

    @Test
    public void perProviderCalls() {
        Game game = TestGame.start();
        JAnalyticsManager analytics = game.m_analyticsManager;
        List<String> calls = register("Recorder");
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", 3);

        // Firebase logs level_done with the level as an int in its Bundle. No provider is
        // registered as Adjust, so lost is logged nowhere.
        analytics.analyticsEvent("Firebase", "level_done", params);
        analytics.analyticsEvent("Recorder", "menu", new HashMap<>());
        analytics.analyticsEvent("Adjust", "lost", params);
        analytics.analyticsVideoCountEvent("Recorder", "video_5");
        // A progress of 4 makes Firebase log tutorial_complete.
        analytics.tutorialProgress("Firebase", "{\"progress\":4}");
        HashMap<String, Object> revenue = new HashMap<>();
        revenue.put("maxAd", "ad");
        // The recorder lists EventAdRevenue with no argument because its argument is a map. The
        // Tenjin revenue and default config calls add no entry.
        analytics.eventAdRevenue("Recorder", revenue);
        analytics.AdRevenueEventForTenjin(revenue);
        analytics.setDefaultConfig("{}");

        Bundle levelParams = FirebaseAnalytics.eventParams.get(FirebaseAnalytics.events.indexOf("level_done"));
        assertEquals(3, levelParams.getInt("level"));
        assertTrue(FirebaseAnalytics.events.contains("tutorial_complete"));
        assertFalse(FirebaseAnalytics.events.contains("lost"));
        assertEquals(List.of("Event menu", "EventVideoCount video_5", "EventAdRevenue"), calls);
        // Firebase reports ready, while Adjust, which is not in the map, does not, and the Adjust
        // user id is then empty.
        assertTrue(analytics.isAnalyticsProvidersReady("Firebase"));
        assertFalse(analytics.isAnalyticsProvidersReady("Adjust"));
        assertTrue(analytics.isAnalyticsEnabled("cuebiq"));
        assertEquals("", analytics.getAdjustUserId());
    }

    @Test
    public void userPrefsAndAbTestGroup() {
        Game game = TestGame.start();
        JAnalyticsManager analytics = game.m_analyticsManager;

        analytics.setUserSharedPreferences("launches", 5);
        assertEquals(5, analytics.getUserSharedPreferences("launches", 0));
        // An unknown resource name gives the default, but facebook_auto_events resolves to false
        // even with true as the default.
        assertTrue(analytics.getResourceBoolean("missing_flag", true));
        assertFalse(analytics.getResourceBoolean("facebook_auto_events", true));

        HashMap<String, String> config = new HashMap<>();
        config.put("group_name", "B");
        // A successful config sets the group from group_name. A new GameService reads B as well,
        // so the group is saved, and a failed update with a null config resets it to empty.
        analytics.onAbTestConfigUpdate(true, config);
        assertEquals("B", game.m_gameService.m_abTestGroup);
        assertEquals("B", new GameService(game).m_abTestGroup);
        analytics.onAbTestConfigUpdate(false, null);
        assertEquals("", game.m_gameService.m_abTestGroup);
    }
}
