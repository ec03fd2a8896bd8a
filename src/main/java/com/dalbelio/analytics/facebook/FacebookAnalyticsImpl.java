/*
 * Reports ad and in-app revenue to the Facebook app events logger, and turns deferred app link
 * parameters into user prefs. init reads two resource flags, configures the SDK and creates the
 * logger before marking the instance initialized. It then starts an asynchronous deferred-link
 * fetch whose callback passes parsed query parameters to the analytics manager. The revenue
 * methods write through the logger that init creates, so init must run before them.
 */
package com.dalbelio.analytics.facebook;

import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iAnalytics.IAnalyticsListener;

import java.math.BigDecimal;
import java.net.URI;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class FacebookAnalyticsImpl extends AnalyticsEverything {
	private AppEventsLogger m_eventsLogger = null;
	/**
	 * Defaults to true until init overwrites it from the sendForceRevenueToFacebook resource; when
	 * false, both revenue methods log nothing.
	 */
	boolean m_sendForceRevenue = true;
	final private static String TAG = "!*** FacebookAnalyticsImpl";
	private CallbackManager callbackManager;

	@Override
	public void init(IAnalyticsListener analyticsManager, Map<String, Object> params) {
		super.init(analyticsManager, params);
		// Automatic SDK event logging stays off unless the facebook_auto_events resource is true.
		boolean resOpenAutoEvent = m_analyticsManager.getResourceBoolean("facebook_auto_events", false);
		m_sendForceRevenue = m_analyticsManager.getResourceBoolean("sendForceRevenueToFacebook", true);
		Log("createImpl>>");
		Log("Facebook is init: "+FacebookSdk.isInitialized());
		FacebookSdk.setAutoLogAppEventsEnabled(resOpenAutoEvent);
		FacebookSdk.setIsDebugEnabled(false);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		m_eventsLogger = AppEventsLogger.newLogger(m_context);
		m_initialized = true;
		// The callback runs later and does nothing when there is no link data, no argument bundle,
		// no target_url or no query parameters.
		AppLinkData.fetchDeferredAppLinkData(m_context, new AppLinkData.CompletionHandler()
		{
			@Override
			public void onDeferredAppLinkDataFetched(AppLinkData appLinkData)
			{
				if (appLinkData == null) return;
				Bundle bb = appLinkData.getArgumentBundle();
				if (bb != null) {
					if (bb.containsKey("target_url")) {
						Map<String, String> parseRef = parseReferrer(bb.getString("target_url"));
						if (parseRef.size() > 0) {
							m_analyticsManager.onUpdateUserPrefs(parseRef);
						}
					}
				}
			}
		});
		Log("createImpl<<");
	}

	// Turns the query parameters of the link into "jb_"-prefixed user prefs
	private Map<String, String> parseReferrer(String referrer) {
		// A target whose query is a=1&b&a=3 yields {jb_a=3, jb_b=""}: later duplicates overwrite
		// earlier ones and a key without "=" gets an empty value. Values are not URL-decoded. A
		// URI that fails to parse, or has no query, gives an empty map, which the caller ignores.
		Map<String, String> out = new HashMap<String, String>();
		try {
			URI uri = new URI(referrer);
			String refString = uri.getQuery();
			if (refString != null) {
				String[] sp = refString.split("&");
				for (String s : sp) {
					String[] keyVal = s.split("=");
					String key = keyVal[0];
					String val = "";
					if (keyVal.length > 1) val = keyVal[1];
					out.put("jb_" + key, val);
				}
			}
		} catch (Exception e) {
		}
		return out;
	}

	static void Log(String msg) {
	}

	@Override
	public void Event(String name) {
	}

	@Override
	public void Event(String s, Map<String, Object> arg) {
	}

	@Override
	public void EventAdRevenueMaxAd(Object impressionData) {

	}

	@Override
	public void EventVideoCount(String s) {
		Bundle params = new Bundle();
		params.putString("fb_description", s);
	}

	@Override
	public void EventAdRevenue(Map<String, Object> arg) {
		if (m_sendForceRevenue) {
			Log("EventAdRevenue   ");
			try {

				String adType = (String) arg.get("AdType");
				Log("adType in: " + adType);
				// Only REWARDED is renamed; every other ad type is sent as given.
				if (adType.compareTo("REWARDED") == 0)
					adType = "reward_video";

				Log("adType modif: " + adType);
				// The value under Revenue must be a Double. A missing key or another type throws
				// here, and a missing AdType throws at the comparison above; either way the catch
				// skips both log calls.
				double revenue = (double) arg.get("Revenue");
				Log("revenue: " + revenue);

				Bundle parameters = new Bundle();
				parameters.putString("ad_type", adType);
				parameters.putString("fb_currency", "USD");
				// Each report produces two entries: an AdImpression event with the ad type, then a
				// USD purchase for the same amount.
				m_eventsLogger.logEvent("AdImpression", parameters);

				BigDecimal price = BigDecimal.valueOf(revenue);
				Log("price in BigDecimal: " + price);

				m_eventsLogger.logPurchase(price, Currency.getInstance("USD"));

			} catch (Exception e) {
				Log("error EventAdRevenue");
			}
		}
	}

	@Override
	public void EventInApp(Events event, Map<String, String> param) {
		Log("EventInApp1");
		if (m_sendForceRevenue) {
			Log("EventInApp2");
			try {
				String currency = param.get("InAppCurrency");
				// The price arrives in micros, so 1990000 becomes 1.99. A missing or non-numeric
				// amount, or a currency code that Currency does not recognise, throws and is
				// caught, so no purchase is logged.
				double revenue = Long.parseLong(param.get("InAppPriceAmountMicros")) / 1e6;
				Log("revenue: " + revenue + "  currency: " + currency);

				BigDecimal price = BigDecimal.valueOf(revenue);

				m_eventsLogger.logPurchase(price, Currency.getInstance(currency));

			} catch (Exception e) {
				Log("error EventInApp");
			}
		}
	}

	@Override
	public void tutorialProgress(String tutorial) {
	}

	@Override
	public void updateProfileAttribute(String stat_type, boolean value) {
	}

	@Override
	public void updateProfileAttribute(String stat_type, int value) {
	}

	@Override
	public void updateProfileAttribute(Map<String, String> attr) {
	}

	@Override
	public void setDefaultConfig(String name) {

	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void FlushBuffer() {

	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

}
