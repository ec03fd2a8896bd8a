/*
 * Connects the ironSource mediation SDK to AdBase for the offerwall only. The constructor reads
 * the app key and the placement names from resources, swaps in fixed default names and key when
 * DEBUG is set, and initializes only the OFFERWALL ad unit. The SDK must follow the activity
 * lifecycle, so onResume and onPause pass those events on to it. hasOffer asks the SDK whether the
 * wall is available and showOffer opens it with offerWallName. Credits reported through
 * mOfferwallListener go to addPoints_ and notify the listener with code 1.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Build;
import android.widget.FrameLayout;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.dalbelio.iad.IAdsManager;

import java.util.Map;

public class IronsrcImpl extends AdBase {
	private static final String TAG = "ironsrcImpl";
//------------------------------------------------------------------------------------
	String iron_app_key ;
	String  offerWallName;
	String  interstitialName;
	String  rewarderName;
	
	FrameLayout mBannerPlaceholder;
	
//------------------------------------------------------------------------------------
	
	public IronsrcImpl(Activity context, IAdsManager listener,
			Map<String, String> resources) {
		super(context, listener , TAG);
        // The check uses <=, so API level 14 itself is also rejected.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			throw  new Error("Peak not supposted current android sdk");
		}
        
        iron_app_key = 	resources.get("iron_app_key");
        offerWallName = resources.get("iron_offerWallName");
    	interstitialName = resources.get("iron_interstitialName");
        rewarderName  = resources.get("iron_rewarderName");
      
        Integer.parseInt(resources.get("banner_place"));
        
        
        // DEBUG replaces all four values before the key check, so in DEBUG builds the configured
        // key is never checked.
        if(DEBUG) {
        	rewarderName = "DefaultRewardedVideo";
        	interstitialName  = "DefaultInterstitial";
        	offerWallName = "DefaultOfferWall";
        	iron_app_key  = "YOUR_IRONSOURCE_APP_KEY"; 
        }
        
        if(! valid(iron_app_key)) {
        	throw new Error("Peak fail , empty Keys");
        } 
        
        log( "iron_app_key = " + iron_app_key);
        log( "offerWallName = " + offerWallName);
        log( "interstitialName = " + interstitialName);
        log( "rewarderName = " + rewarderName);
        
        
        if(tested_ID) {}
        
		// Only in DEBUG, adapter debug logging is turned on and the SDK's integration check runs
		// against this activity.
		if(DEBUG) {
			IronSource.setAdaptersDebug(true);
			// runs the integration helper 
			IntegrationHelper.validateIntegration(m_context);
		}
		
		IronSource.init(m_context, iron_app_key,IronSource.AD_UNIT.OFFERWALL);

        IronSource.setOfferwallListener(mOfferwallListener);
        // Turns on client-side callbacks, which is how credit events reach onOfferwallAdCredited
        // below.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.shouldTrackNetworkState(m_context, true);
	}
//------------------------------------------------------------------------------------
	 @Override
	 public void onResume() {
	    	// The base class handles the resume first, and then the SDK is told.
	    	super.onResume();
	       	IronSource.onResume(m_context);
	 }
	 
	@Override
	public void onPause() {
		 	super.onPause();
	        IronSource.onPause(m_context);
	}
//------------------------------------------------------------------------------------
	@Override
	public boolean hasOffer() {
		// This starts an asynchronous credits request; the result arrives later through the
		// listener, not in this return value.
		IronSource.getOfferwallCredits();
		return IronSource.isOfferwallAvailable();
    }

    @Override
    public void showOffer()
    {
    	IronSource.showOfferwall(offerWallName);
    }
//------------------------------------------------------------------------------------
    OfferwallListener mOfferwallListener = new OfferwallListener() {
		
			@Override
			public void onOfferwallShowFailed(IronSourceError ironsourceError) {}
			
			@Override
			public void onOfferwallOpened() {}
			
			@Override
			public void onOfferwallClosed() {}
			
			@Override
			public void onOfferwallAvailable(boolean isAvailable) {}
			
			@Override
			public boolean onOfferwallAdCredited(int credits , int totalCredits , boolean totalCreditsFlag) {
				boolean ret = false;
				// For example, 5 credits call addPoints_(5), send code 1 and return true. A call
				// with 0 credits adds nothing, notifies nobody and returns false.
				if( credits !=0  ) { 
					addPoints_(credits);
					ret = true;
					m_listener.notify(1,"ironsrc");
				}	
				return ret;
			}

			@Override
			public void onGetOfferwallCreditsFailed(IronSourceError ironsourceError) {}
	};

    
}
