/*
 * Adapts Appnext ads to the AdBase contract. One placement id from the resources is used to build
 * a full-screen video, a rewarded video and an interstitial, and all three are loaded in the
 * constructor. showVideo tries the rewarded video before the full-screen one and records which one
 * it showed in isRewarded. Shared callback objects send code 4 to the listener when an ad opens
 * and code 2 when it closes. When a video ends they report it through __callback_end_video(true),
 * and after a close or a video end they reload all three ads; errors are only logged.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Build;

import com.appnext.ads.fullscreen.FullScreenVideo;
import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;
import com.dalbelio.iad.IAdsManager;

import java.util.Map;

public class AppnextImpl extends AdBase {
	private static final String TAG = "AppnextImpl";
//------------------------------------------------------------------------------------
	String ADD_HERE_YOUR_PLACEMENT_ID = "YOUR_APPNEXT_PLACEMENT_ID";
	boolean isRewarded;
	FullScreenVideo fullscreen_ad;
	RewardedVideo rewarded_ad;
	Interstitial interstitial_Ad;
//------------------------------------------------------------------------------------
	public AppnextImpl(Activity context , IAdsManager listener, Map<String, String> resources) {
		super(context, listener , TAG);
		// The constructor throws an Error, not an Exception, so a catch (Exception) block around
		// it does not stop it.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			throw  new Error("Appnext not supposted current Android SDK");
		}
		
		String appnext_id = resources.get("appnext_placement_id");
	    // The key must pass valid, or construction stops before any Appnext call is made.
	    if(! valid(appnext_id)) {
	    	throw new Error("Appnext fail Keys");
	    }
		ADD_HERE_YOUR_PLACEMENT_ID = appnext_id;
		Appnext.init(m_context);
		//------------------------------------------------------------------
		
		fullscreen_ad = new FullScreenVideo(m_context.getApplicationContext(), ADD_HERE_YOUR_PLACEMENT_ID);
		// The callback fields are declared further down, but field initializers run right after
		// super returns and before this body, so they are already set here.
		fullscreen_ad.setOnVideoEndedCallback( onVideoEnded );
		fullscreen_ad.setOnAdErrorCallback( onAdError );
		// The full-screen video gets only end and error callbacks. Closing it therefore sends
		// nothing to the listener, and it is reloaded only through onVideoEnded.
		fullscreen_ad.setShowClose( false );
		
		rewarded_ad = new RewardedVideo(m_context , ADD_HERE_YOUR_PLACEMENT_ID);
		rewarded_ad.setOnVideoEndedCallback( onVideoEnded );
		rewarded_ad.setOnAdErrorCallback( onAdError );
		rewarded_ad.setShowClose( false );
		rewarded_ad.setOnAdClosedCallback( onAdClosed );
		rewarded_ad.setOnAdOpenedCallback( onAdOpened );
		
		interstitial_Ad = new Interstitial(context.getApplicationContext(), ADD_HERE_YOUR_PLACEMENT_ID);
		interstitial_Ad.setOrientation("automatic");
		interstitial_Ad.setOnAdClosedCallback(onAdClosed);
		interstitial_Ad.setOnAdOpenedCallback(onAdOpened);
		
		// All three ads start loading at construction, and again after each one is closed or ends.
		load();
	}
	
	private void load() {
		fullscreen_ad.loadAd();
		rewarded_ad.loadAd();
		interstitial_Ad.loadAd();
	}
//---------------------------------------------------
	@Override
	public boolean hasInterstitial() {
		return interstitial_Ad.isAdLoaded();
	}

	@Override
	public void showInterstitial() {
		interstitial_Ad.showAd();
	}
//---------------------------------------------------
	@Override
	public boolean hasOffer() {
		return false;
	}
	
	@Override
	public boolean hasVideo() {
		// This checks the two videos in the same order that showVideo tries them, so a true result
		// means showVideo will show one of them.
		return rewarded_ad.isAdLoaded() || fullscreen_ad.isAdLoaded();
	}
	
	@Override
	public void showVideo() {
		// If both videos are loaded, the rewarded one wins and isRewarded becomes true. If neither
		// is loaded, nothing is shown and isRewarded keeps its old value.
		if(rewarded_ad.isAdLoaded()) {
			isRewarded = true;
			rewarded_ad.showAd();
		}
		else if(fullscreen_ad.isAdLoaded()) {
			isRewarded = false;
			fullscreen_ad.showAd();
		}
	}
//---------------------------------------------------
	OnAdClosed onAdClosed = new OnAdClosed() {
		
	@Override
	public void onAdClosed() {
		m_listener.notify( 2 , "appnext" );
		log("onAdClosed");
		// Every close reloads all three ads, including the ones that were not shown.
		load();
	};};

	OnAdError onAdError = new OnAdError() {

	@Override
	public void adError(String error) {
		log("onAdError adError " + error);
	};};


	
	OnVideoEnded onVideoEnded = new OnVideoEnded() {
		
	@Override
	public void videoEnded() {
		// Every video end reports true, whether the video was rewarded or full-screen.
		__callback_end_video(true);
		load();
	};};

	
	OnAdOpened onAdOpened = new OnAdOpened() {

	@Override
	public void adOpened() {
		m_listener.notify( 4 , "appnext" );
	}};
	
}
