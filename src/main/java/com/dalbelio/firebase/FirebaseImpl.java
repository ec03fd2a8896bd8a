/*
 * Sends the game's analytics to Firebase Analytics and picks up a pending dynamic link. init must
 * run first: the base init stores the listener and the Activity, then the Firebase instance is
 * fetched, the dynamic-link lookup starts with this object as success listener, the initial app
 * version becomes a user property and TUTORIAL_BEGIN is logged once per stored preference state.
 * The Event methods turn parameter maps into Bundles for logEvent. updateProfileAttribute shortens
 * each value with TrimForFirebaseLimit before setting it as a user property.
 */
package com.dalbelio.firebase;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iAnalytics.IAnalyticsListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseImpl extends AnalyticsEverything implements OnSuccessListener<PendingDynamicLinkData>, OnFailureListener {
    private static final String TAG = "!!!*** FirebaseImpl";


    /**
     * Set in init and null until then; Event(String), EventAdRevenue and tutorialProgress
     * dereference it without a check, so they need init first.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Written only by onSuccess; it stays null until a link arrives or when the link data has
     * none.
     */
    Uri deepLink=null;


    @Override
    public void init(IAnalyticsListener mgr, Map<String, Object> props)
    {
        super.init(mgr, props);
        Log("init: >>");
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_context);
        // The success listener is scoped to m_context through the Tasks API, so it is tied to that
        // Activity's lifecycle; onSuccess then fills deepLink.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(m_context.getIntent())
                .addOnSuccessListener(m_context, this);
        // The props map must hold a String under INITIAL_APP_VERSION; the same key is also used as
        // the user property name.
        String initial_app_version = (String) props.get(INITIAL_APP_VERSION);
        if (!initial_app_version.isEmpty())
        {
            mFirebaseAnalytics.setUserProperty(INITIAL_APP_VERSION, initial_app_version);
        }
        // The flag is set before the tutorial check, so IsInitialized reports true even if the
        // lines below throw.
        m_initialized = true;
        // "firebase_tutorial" reads as 0 on the first run, so it is set to -1 and TUTORIAL_BEGIN
        // is logged; on later runs it reads -1 and the event is skipped.
        long isTutorial_begin = m_analyticsManager.getUserSharedPreferences("firebase_tutorial", 0);
        if (isTutorial_begin==0)
        {
            m_analyticsManager.setUserSharedPreferences("firebase_tutorial", -1);
            this.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null);
        }

        Log("init ok: <<");

    }

    /**
     * Each entry is copied by its runtime type: String, Boolean, Integer and Double only. A Long
     * or Float value is left out of the Bundle. Any exception in the block is caught and dropped,
     * so the caller gets no error.
     */
    @Override
    public void Event(final String event, final Map<String, Object> params) {
        try {
            Bundle parameters = new Bundle();

            for (Map.Entry<String, Object> entry : params.entrySet())
            {

                String key = entry.getKey();

                if (entry.getValue() instanceof String)
                {
                    parameters.putString(key, (String) entry.getValue());
                }
                else if (entry.getValue() instanceof Boolean)
                {
                    parameters.putBoolean(key, (Boolean) entry.getValue());
                }
                else if (entry.getValue() instanceof Integer)
                {
                    parameters.putInt(key, (Integer) entry.getValue());
                }
                else if (entry.getValue() instanceof Double)
                {
                    parameters.putDouble(key, (Double) entry.getValue());
                }
            }
            mFirebaseAnalytics.logEvent(event, parameters);
            Log("send event: "+event + " params: " + parameters.toString());
        }
        catch (Exception e) {

        }
    }

    @Override
    public void EventVideoCount(String event)
    {
        return;

    }

    /**
     * RevenuePar must hold a Double. A missing value fails on unboxing and an Integer fails the
     * cast, and in both cases nothing is logged. The same Bundle, with currency fixed to "USD", is
     * sent under EVENT_AD_IMPRESSION, EVENT_AD_REVENUE and EVENT_AD_CAS. For example, {Revenue:
     * 0.0123, Network: "x"} logs VALUE 0.0123 and AD_SOURCE "x" three times.
     */
    @Override
    public void EventAdRevenue(final Map<String, Object> params){
        try
        {
         double revenue = (Double) params.get(RevenuePar);

            Bundle impressionParameters = new Bundle();
            impressionParameters.putString(FirebaseAnalytics.Param.AD_PLATFORM,(String) params.get(PlatformPar));
            impressionParameters.putString(FirebaseAnalytics.Param.AD_SOURCE, (String) params.get(NetworkPar));
            impressionParameters.putString(FirebaseAnalytics.Param.AD_FORMAT, (String) params.get(AdTypePar));
            impressionParameters.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, (String) params.get(UnitId));
            impressionParameters.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
            impressionParameters.putString(FirebaseAnalytics.Param.CURRENCY, "USD");


            mFirebaseAnalytics.logEvent(EVENT_AD_IMPRESSION, impressionParameters);
            mFirebaseAnalytics.logEvent(EVENT_AD_REVENUE, impressionParameters);
            mFirebaseAnalytics.logEvent(EVENT_AD_CAS, impressionParameters);
            Log("send event ad revenue:"+revenue+"  params: "+ impressionParameters.toString());
        }
        catch (Exception e) {

        }
    }
    @Override
    public void EventAdRevenueMaxAd(Object oMaxAd) {}

    @Override
    public void EventInApp(AnalyticsEverything.Events event, Map<String, String> props) {}

    /**
     * Logs the name with an empty Bundle and has no try block, unlike the map overload.
     */
    @Override
    public void Event(String name) {
        Bundle parameters = new Bundle();
        mFirebaseAnalytics.logEvent(name, parameters);
        Log("send event:"+name);
    }

    @Override
    public void onResume() {
        Log("onResume");
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setDefaultConfig(String configJson) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * The null check lets calls made before init pass through without setting anything. A null or
     * empty value reaches setUserProperty as null, as TrimForFirebaseLimit returns it.
     */
    @Override
    public void updateProfileAttribute(Map<String, String> attributes) {
        Log("updateProfileAttribute>>");
        String attrValue = null;
        for (Map.Entry<String, String> entry: attributes.entrySet())
        {
            String attrName = entry.getKey();
            attrValue = entry.getValue();
            String trimValue = TrimForFirebaseLimit(attrValue);
            if (this.mFirebaseAnalytics != null)
            {
                this.mFirebaseAnalytics.setUserProperty(attrName, trimValue);
            }
            Log("attr name: "+attrName + "  attr value: "+attrValue+"   trimValue: "+trimValue);
        }
        Log("updateProfileAttribute<<");
    }

    @Override
    public void updateProfileAttribute(String name, boolean value) {
    }

    @Override
    public void updateProfileAttribute(String name, int value) {
    }

    @Override
    public void FlushBuffer() {

    }

    @Override
    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
        Log("onSuccess DynamicLinkData");

        // Get deep link from result (may be null if no link is found)
        if (pendingDynamicLinkData != null) {
            // getLink can return null even when the data object exists; the log then reads "null".
            deepLink = pendingDynamicLinkData.getLink();
            Log("onSuccess: deepLink:  "+deepLink);
        }
    }

    @Override
    public void onFailure(Exception e) {
        Log("getDynamicLink:onFailure "+e);
    }

    // Shortens a user property value to Firebase's 36-character limit
    String TrimForFirebaseLimit(String nameValue){
        if (nameValue==null || nameValue.isEmpty())
        {
            return null;
        }
        // Values of 36 characters or fewer after lowercasing come back as they are; for example,
        // "MyTag" returns "mytag".
        String retValue = nameValue.toLowerCase();
        Log(nameValue);
        if (retValue.length()<=36)
        {
            Log(retValue);
            return retValue;
        }
        // The replacements run in this order and only on longer values. For example,
        // "sos_gp_tiktok_2023_tier1_campaign_name" (38 characters) becomes
        // "_tiktok_2023_tier1_campaign_name", then "_tiktok_23_t1_campaign_name", then
        // "_tt_23_t1_campaign_name", and after the leading "_" is stripped,
        // "tt_23_t1_campaign_name".
        retValue = retValue.replace("sos","");
        retValue = retValue.replace("roasup","r");
        retValue = retValue.replace("_gp_","_");
        retValue = retValue.replace("_tier","_t");
        retValue = retValue.replace("2022","22");
        retValue = retValue.replace("2023","23");
        retValue = retValue.replace("_tiktok_","_tt_");
        retValue = retValue.replace("_unity_","_uty_");


        // Removing "sos" or other text at the start can leave leading underscores; up to two are
        // stripped.
        if (retValue.startsWith("_")) {
            retValue = retValue.substring(1);
        }
        if (retValue.startsWith("_")) {
            retValue = retValue.substring(1);
        }
        // Two passes of replace collapse any run of up to four underscores into one, since "____"
        // becomes "__" and then "_".
        retValue = retValue.replace("__","_");
        retValue = retValue.replace("__","_");
        int indexOfEx = retValue.indexOf("(");
        if (indexOfEx > 0)
        {
            // Cuts the value at the "(", and the trim below drops a space ahead of it; a "(" at
            // index 0 is left in place.
            retValue = retValue.substring(0,indexOfEx);
        }

        retValue = retValue.trim();
        // The final cut keeps the first 36 characters even if it splits a word.
        if (retValue.length()>36)
        {
            retValue = retValue.substring(0,36);
        }
        Log(retValue);
        return retValue;
    }

    @Override
    public void tutorialProgress(String progressJason) {

        try
        {
            JSONObject jsonObject = new JSONObject(progressJason);
            // A numeric string or a floating number is read as an int, anything else ends in the
            // JSONException catch; the value is only logged, and TUTORIAL_COMPLETE is sent for any
            // progress.
            int int_progress = jsonObject.getInt("progress");
            Log("tutorial progress: "+int_progress);
            this.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);

        }
        catch (JSONException e)
        {
        }


    }
    private void Log(String msg) {
    }

}
