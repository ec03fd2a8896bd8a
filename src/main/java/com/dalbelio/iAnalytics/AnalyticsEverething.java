/*
 * Adapts providers written against an older API, which has an Activity-based init and events made
 * of a name plus text, to AnalyticsEverything. The new init, event and lifecycle calls are
 * forwarded to the old abstract methods with m_context. The other hooks overridden here are
 * no-ops, so a subclass needs to implement only the old methods.
 */
package com.dalbelio.iAnalytics;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The older provider API (an Activity and a HashMap at init, events as a name and a text) laid
 * over AnalyticsEverything, so its providers register and receive calls like the others.
 */
public abstract class AnalyticsEverething extends AnalyticsEverything {

    public abstract void init(Activity activity, HashMap<String, Object> props);

    public abstract boolean Event(String name, String data);

    public abstract boolean Event(Events event, HashMap<String, String> data);

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    @Override
    public void init(IAnalyticsListener mgr, Map<String, Object> props) {
        // super.init runs first, and then the old init receives m_context. m_initialized is set
        // only after the old init returns without throwing.
        super.init(mgr, props);
        init(m_context, new HashMap<String, Object>(props));
        m_initialized = true;
    }

    @Override
    public void Event(String event) {
        Event(event, (String) null);
    }

    @Override
    public void Event(String key, Map<String, Object> params) {
        // Only the key reaches the old API, with null as its text; the parameter map is not passed
        // on.
        Event(key, (String) null);
    }

    @Override
    public void EventInApp(Events event, Map<String, String> params) {
        // The purchase map is copied into a HashMap because the old API takes that type.
        Event(event, new HashMap<String, String>(params));
    }

    @Override
    public void onResume() {
        onResume(m_context);
    }

    @Override
    public void onPause() {
        onPause(m_context);
    }

    @Override
    public void onStop() {
        onStop(m_context);
    }

    @Override
    public void EventVideoCount(String videoEventName) {
    }

    @Override
    public void EventAdRevenue(Map<String, Object> params) {
    }

    @Override
    public void EventAdRevenueMaxAd(Object oMaxAd) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setDefaultConfig(String defaultConfig) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void updateProfileAttribute(String name, boolean value) {
    }

    @Override
    public void updateProfileAttribute(String name, int value) {
    }

    @Override
    public void updateProfileAttribute(Map<String, String> attributes) {
    }

    @Override
    public void FlushBuffer() {
    }

    @Override
    public void tutorialProgress(String parameters) {
    }
}
