/*
 * Starts the Game activity under Robolectric after emptying the static records and login state
 * that tests inspect. It then runs the main looper, so work posted during setup is done before a
 * test looks. The idle helpers let tests run posted work or move the looper's clock forward, and
 * waitUntil polls a condition for results that background threads post back.
 */
package com.dalbelio.doodleeverything;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.cuebiq.cuebiqsdk.CuebiqSDK;
import com.dalbelio.facebook.FacebookImpl;
import com.facebook.AccessToken;
import com.facebook.StandInGraph;
import com.facebook.appevents.AppEventsLogger;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts Game as Android does, with the stand-ins' records and the static state emptied. */
public final class TestGame {

    public static Game start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * These records are static and outlive a test in the same process, so they are emptied before
     * the activity is built; setup then writes into clean lists.
     */
    public static Game start(Intent intent) {
        JAnalyticsManager.mAnalyticsSystem.clear();
        FirebaseAnalytics.events.clear();
        FirebaseAnalytics.eventParams.clear();
        FirebaseAnalytics.userProperties.clear();
        AppEventsLogger.events.clear();
        AppEventsLogger.purchases.clear();
        CuebiqSDK.events.clear();
        GameAnalytics.calls.clear();
        AppLovinSdk.noFillAdUnits.clear();
        AccessToken.setCurrentAccessToken(null);
        FacebookImpl.bagPermission.clear();
        StandInGraph.userId = null;
        StandInGraph.pages.clear();
        StandInGraph.likes.clear();
        StandInGraph.posts.clear();
        // setup takes the activity through create, start, resume and becoming visible, as a launch
        // does.
        Game game = Robolectric.buildActivity(Game.class, intent).setup().get();
        idle();
        return game;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        // Runs the tasks that fall due within ms of the looper's clock, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until done holds, for work that background threads hand to it. */
    public static void waitUntil(BooleanSupplier done) {
        // Gives up with an AssertionError after about 10 seconds. It checks every 10 ms and runs
        // the main looper after each sleep, so results handed to the looper arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
