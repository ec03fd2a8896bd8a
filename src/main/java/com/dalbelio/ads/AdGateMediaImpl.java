/*
 * Offer-wall adapter built on the AdGateMedia SDK. It reads the user name and code from the Res
 * map and throws an Error if either fails valid. It then creates the SDK client, which showOffer
 * uses to open the wall with params.
 */
package com.dalbelio.ads;

import android.app.Activity;

import com.adgatemedia.sdk.classes.AdGateMedia;
import com.dalbelio.iad.IAdsManager;

import java.util.HashMap;
import java.util.Map;

public class AdGateMediaImpl extends AdBase{
	private static final String TAG = "AdGateMediaImpl";
	private AdGateMedia adGateMedia = null;
	/**
	 * Extra parameters passed to showOfferWall; the key "s2" holds the user name.
	 */
	private HashMap<String, String> params = null;
	private String mUserName = "nqeX";
	private String mVcCode = "username";


	public AdGateMediaImpl(Activity context, IAdsManager listener, Map<String, String> Res) {
		super(context, listener,TAG);
		String adgatemedia_userName = Res.get("adgatemedia_userName");
		String adgatemedia_vcCode = Res.get("adgatemedia_vcCode");
		// If a key is bad, the Error stops construction, so no adapter is left without a client.
		if(!valid(adgatemedia_vcCode)||!valid(adgatemedia_userName)) throw new Error("AdGateMedia fail Keys");
		log("adGateMedia userName= " + adgatemedia_userName);
		log("adGateMedia vcCode= " + adgatemedia_vcCode);
		mUserName = new String(adgatemedia_userName);
        mVcCode = new String(adgatemedia_vcCode);
        params = new HashMap<String, String>();
		params.put("s2", mUserName);
		// The code is passed first and the user name second.
		adGateMedia = new AdGateMedia(mVcCode, mUserName);
	}

	@Override
	public void showOffer() {
		if(adGateMedia != null) adGateMedia.showOfferWall(params,m_context);
	}

	@Override
	public boolean hasOffer() {
		// Returns true for any instance the constructor finished, because it throws before this
		// could be false.
		return (adGateMedia!=null);
	}

}
