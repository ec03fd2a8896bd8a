/*
 * Checks AdBase's mapping from ad types to its has and show hooks, and its point counter. The
 * checks run against an anonymous subclass whose overrides and listener all append to one shared
 * calls list, so the recorded strings show which hook each call reached and in what order.
 */
package com.dalbelio.ads.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdBaseTest {

    /**
     * Filled by both the listener and the overrides, so one assertion checks the order in which
     * show reached them. JUnit makes a new instance for each test, so every test starts with an
     * empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private AdBase adapter() {
        IAdsManager listener = new IAdsManager() {
            @Override
            public void notify(int type, String param) {
                // Joins the type and param with one space, giving entries such as "3 50 gems".
                calls.add(type + " " + param);
            }
        };
        return new AdBase(Robolectric.setupActivity(Activity.class), listener, "Test") {
            @Override
            public boolean hasLoadedBanner() {
                return true;
            }

            @Override
            public boolean hasMrec() {
                return true;
            }

            @Override
            public void showReward(String from_screen) {
                calls.add("reward " + from_screen);
                // Ending the reward at once runs AdBase's own completion path, which the test sees
                // as a notify carrying the text passed to show.
                __callback_end_reward();
            }

            @Override
            public void showOffer() {
                calls.add("offer");
            }

            @Override
            public void setVisibleBanner(boolean visible, String from_screen) {
                calls.add("banner " + visible);
            }

            @Override
            public void showMrec(boolean visible, String from_screen) {
                calls.add("mrec " + visible);
            }
        };
    }

    @Test
    public void hasAndShowMapping() {
        AdBase adapter = adapter();
        assertTrue(adapter.has(AdBase.TypeAds.Banner_hide) && adapter.has(AdBase.TypeAds.Banner_visible));
        assertTrue(adapter.has(AdBase.TypeAds.Mrec_hide));
        // Only the banner and mrec checks are overridden here, and the reward and offer checks
        // give false.
        assertFalse(adapter.has(AdBase.TypeAds.RewardedVideo) || adapter.has(AdBase.TypeAds.Offer));

        adapter.show(AdBase.TypeAds.RewardedVideo, "50 gems", "shop");
        adapter.show(AdBase.TypeAds.Offer, "", "");
        adapter.show(AdBase.TypeAds.Banner_hide, "", "menu");
        adapter.show(AdBase.TypeAds.Mrec_visible, "", "pause");
        // The reward entry carries the screen and the notify after it carries show's second
        // argument; show(Offer) leaves no entry at all.
        assertEquals(List.of("reward shop", "3 50 gems", "banner false", "mrec true"), calls);
    }

    @Test
    public void pointsAddUpAndSpendToZero() {
        AdBase adapter = adapter();
        // 5 and then 3 add up to 8, and spendPoints takes the total back to 0.
        adapter.addPoints_(5);
        adapter.addPoints_(3);
        assertEquals(8, adapter.getPoints());
        adapter.spendPoints();
        assertEquals(0, adapter.getPoints());
    }
}
