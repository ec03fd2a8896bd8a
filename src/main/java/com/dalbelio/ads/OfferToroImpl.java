/*
 * Configures OfferToro's settings singleton with an app id, secret key, publisher id and user id
 * read from resources, then opens the OfferToro wall activity when showOffer is called. hasOffer
 * always returns true, because no availability is checked.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Build;

import com.dalbelio.iad.IAdsManager;
import com.offertoro.sdk.OfferToroSettings;
import com.offertoro.sdk.ui.activity.OfferToroWallActivity;

import java.util.Map;

public class OfferToroImpl extends AdBase {
	private static final String TAG = "OfferToroImpl";
	//------------------------------------------------------------------------------------
	public static String YOUR_PUB_ID  = "YOUR_OFFERTORO_PUB_ID";
	public static String YOUR_APP_ID = "YOUR_OFFERTORO_APP_ID";
	public static String YOUR_SECRET_KEY = "YOUR_OFFERTORO_SECRET_KEY";
	public static String YOUR_USER_ID = ""; // User ID in your system
	
	//------------------------------------------------------------------------------------
	public OfferToroImpl(Activity context , IAdsManager  listener , Map<String, String> resources ) {
		super(context, listener , TAG);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			throw  new Error("OfferToro not supposted current android sdk");
		}
		
		final String app_id = resources.get("offertoro_app_id");
		final String user_id = resources.get("offertoro_app_user_id");
		final String secret_key = resources.get("offertoro_secret_key");
		final String pub_id = resources.get("offertoro_pub_id");
		
		
		// All four keys must pass valid; if any one fails, an Error is thrown before the static
		// fields change.
		if(!valid(app_id) || !valid(user_id) ||!valid(secret_key) ||
			!valid(pub_id)) {
			throw  new Error("OfferToro fail Keys");
		}
		
		log("offertoro_app_id = " + app_id );
		log("offertoro_app_user_id = " + user_id );
		log("offertoro_pub_id = " + pub_id );
		//--------------------------------------------
		YOUR_USER_ID = new String(user_id);
		YOUR_PUB_ID = new String(pub_id);
		YOUR_APP_ID = new String(app_id);
		YOUR_SECRET_KEY = new String(secret_key);
		
		// The settings are passed in the order app id, secret key, publisher id, user id.
		OfferToroSettings.getInstance().configInit(YOUR_APP_ID, YOUR_SECRET_KEY, YOUR_PUB_ID, YOUR_USER_ID);
	}
	
	@Override
	public boolean hasOffer() {
	 // The result is fixed, so callers always treat the wall as available.
	 return true;
	}
	
	@Override
	public void showOffer() {
		OfferToroWallActivity.start(m_context);
	}
}
