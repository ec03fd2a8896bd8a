/*
 * Builds the activity's layout of ad containers, creates the game's services in a fixed order, and
 * passes its lifecycle calls on to them. GameResource comes first because GameService reads its
 * A/B group through the static getGameResource while it is being built. The ad layer gets the unit
 * names, the four container ids and the device id as text. It also gets a map from notification
 * code to callback, which sends codes 7, 8 and 9 to JAnalyticsManager.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalbelio.ads.base.AdManager;
import com.dalbelio.ads.base.IAdsManagerCallback;
import com.dalbelio.facebook.FacebookImpl;
import com.dalbelio.firebase.remoteconfig.JFirebaseRemoteConfig;
import com.dalbelio.inappimpl.InAppImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher activity: creates the game's Java services, sets them going and forwards its
 * lifecycle to them. The game adds its own ad callbacks (3, 4, 5, 10) to m_adCallbacks and sets
 * FacebookImpl's static callbacks.
 */
public class Game extends Activity {

    /**
     * Static so that GameService can reach it through getGameResource; it stays null until
     * onCreate runs.
     */
    private static GameResource m_gameResource;

    public GameService m_gameService;
    public JAnalyticsManager m_analyticsManager;
    public AdManager m_adManager;
    public HashMap<Integer, IAdsManagerCallback> m_adCallbacks;
    public InAppImpl m_inApp;
    public FacebookImpl m_facebook;
    public JFirebaseRemoteConfig m_remoteConfig;
    public AndroidSound m_sound;

    public static GameResource getGameResource() {
        return m_gameResource;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_gameResource = new GameResource(this);
        m_gameService = new GameService(this);

        // Children are added in the order banner background, banner, MREC background, MREC. They
        // sit at indexes 0 to 3 of the root, and each later child draws over the earlier ones.
        FrameLayout root = new FrameLayout(this);
        int bannerHeight = getResources().getDimensionPixelSize(com.dalbelio.ads.R.dimen.banner_height);
        float density = getResources().getDisplayMetrics().density;
        View bannerBkg = addView(root, new View(this), ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight, Gravity.BOTTOM);
        View banner = addView(root, new FrameLayout(this), ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight, Gravity.BOTTOM);
        // The MREC background is 300 by 250 dp in pixels, cast down to int; at density 2.0 that is
        // 600 by 500.
        View mrecBkg = addView(root, new View(this), (int) (300 * density), (int) (250 * density), Gravity.CENTER);
        View mrec = addView(root, new FrameLayout(this), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        bannerBkg.setBackgroundColor(Color.DKGRAY);
        mrecBkg.setBackgroundColor(Color.DKGRAY);
        setContentView(root);

        m_analyticsManager = new JAnalyticsManager();
        m_analyticsManager.init(m_gameService, this);

        // A unit name with no string resource is stored as null, because getString is given null
        // as its default.
        HashMap<String, String> resources = new HashMap<String, String>();
        for (String name : new String[]{"maxRewarderAdUnit", "maxInterstitialAdUnit", "maxBannerAdUnit",
                "maxMRECAdUnit", "maxAppOpenAdUnit", "adMobAppOpen"}) {
            resources.put(name, m_gameResource.getString(name, null));
        }
        // View ids are passed as decimal text because the map holds only strings.
        resources.put("bannerViewId", "" + banner.getId());
        resources.put("bannerBkgViewId", "" + bannerBkg.getId());
        resources.put("mrecViewId", "" + mrec.getId());
        resources.put("mrecBkgViewId", "" + mrecBkg.getId());
        resources.put("userId", m_gameService.getUDID());

        m_adCallbacks = new HashMap<Integer, IAdsManagerCallback>();
        // Code 7 carries an event name, with or without a parameter map; the map is copied into a
        // new HashMap before it reaches the analytics manager.
        m_adCallbacks.put(7, new IAdsManagerCallback() {
            @Override
            public void callback(String name) {
                m_analyticsManager.event(name);
            }

            @Override
            public void callback(String name, Map<String, Object> params) {
                m_analyticsManager.event(name, new HashMap<String, Object>(params));
            }
        });
        // Code 8 sends the same revenue map once to each provider key in
        // JAnalyticsManager.mAnalyticsSystem.
        m_adCallbacks.put(8, new IAdsManagerCallback() {
            @Override
            public void callback(Map<String, Object> params) {
                for (String provider : JAnalyticsManager.mAnalyticsSystem.keySet()) {
                    m_analyticsManager.eventAdRevenue(provider, params);
                }
            }
        });
        m_adCallbacks.put(9, new IAdsManagerCallback() {
            @Override
            public void callback(Map<String, Object> params) {
                m_analyticsManager.AdRevenueEventForTenjin(params);
            }
        });
        // init runs after codes 7, 8 and 9 are in m_adCallbacks, and the map is passed as it is,
        // not copied here.
        m_adManager = new AdManager();
        m_adManager.init(this, resources, m_adCallbacks);

        m_inApp = new InAppImpl(this, m_gameResource.getString("playstore_public_key", ""), 0);

        m_facebook = new FacebookImpl();
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("mActivity", this);
        m_facebook.createImpl(args);

        m_remoteConfig = new JFirebaseRemoteConfig();
        m_remoteConfig.init(this, m_gameService);

        m_sound = new AndroidSound(m_gameService);
    }

    private View addView(FrameLayout root, View view, int width, int height, int gravity) {
        // generateViewId gives each container its own id, which is later passed on as text.
        view.setId(View.generateViewId());
        root.addView(view, new FrameLayout.LayoutParams(width, height, gravity));
        return view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_adManager.onStart();
        m_facebook.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_analyticsManager.onResume();
        m_adManager.onResume();
        m_inApp.onResume();
        // If there is no facebook_app_id string, null is passed.
        m_facebook.onResume(m_gameResource.getString("facebook_app_id", null));
        m_sound.onResume();
    }

    @Override
    protected void onPause() {
        // Services pause before super.onPause; the stop and destroy steps also run before their
        // super calls.
        m_analyticsManager.onPause();
        m_adManager.onPause();
        m_sound.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        m_analyticsManager.onStop();
        m_adManager.onStop();
        m_facebook.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        m_analyticsManager.onDestroy();
        m_adManager.onDestroy();
        m_inApp.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        m_adManager.onActivityResult(requestCode, resultCode, data);
        m_facebook.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The ad manager sees the back press first. Only when it returns false does the activity
        // handle the press, which by default finishes it.
        if (!m_adManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        m_analyticsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
