/*
 * Runs Heyzap ads behind the AdBase contract. The constructor starts the SDK with the configured
 * publisher id, or with a fixed test id when tested_ID is set. It then fetches video, incentivized
 * and interstitial ads and builds a banner inside a FrameLayout whose view id comes from the
 * resources. showVideo prefers the incentivized ad and sets m_incentivized, which decides whether
 * onHide or incentiveListener reports the end of the video. setVisibleBanner and the banner
 * listener share the loaded, visible and error-count state under m_bannerLock. Banner errors retry
 * after 5 seconds until 5 have built up; after that, a later setVisibleBanner(true) resets the
 * count and rebuilds the banner.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;
import com.dalbelio.iad.IAdsManager;

import java.util.Map;

public class HeyzapImpl extends AdBase {
	private static final String TAG = "HeyzapImpl";
	private String PUBLISHER_ID = "YOUR_HEYZAP_PUBLISHER_ID";
	//-------------------------------------------------------------------------------
	FrameLayout mBannerPlaceholder =null;
	//-------------------------------------------------------------------------------
	private HeyzapAds.OnStatusListener  statusListener  = new HeyzapAds.OnStatusListener() {


	// Shared by the incentivized and plain video ads, so any shown video sends code 4 with
	// "heyzap".
	@Override public void onShow( String tag ) {
		m_listener.notify( 4 , "heyzap" );
	}

	@Override public void onClick(String tag) {}

	// When a plain video hides it is counted as a finished video (an incentivized one only through
	// incentiveListener), new ads are fetched, and code 2 is sent with m_bonus.
	@Override public void onHide(String tag) {
        if (!m_incentivized) __callback_end_video(true);
		fetch();
		m_listener.notify( 2  , m_bonus );
	}

	@Override public void onFailedToShow(String tag) {}
	@Override public void onAvailable(String tag) {}
	@Override public void onFailedToFetch(String tag) {}
	@Override public void onAudioStarted() {}
	@Override public void onAudioFinished() {}};
	/**
	 * Set by showVideo just before it displays an ad, and read by onHide when that ad hides.
	 */
	boolean m_incentivized;
	private HeyzapAds.OnIncentiveResultListener incentiveListener = new HeyzapAds.OnIncentiveResultListener() {
	// A completed incentivized video reports true and an incomplete one reports false.
	@Override public void onComplete(String tag) { __callback_end_video(true); }
	@Override public void onIncomplete(String tag) { __callback_end_video(false); }};
	//-------------------------------------------------------------------------------
	public HeyzapImpl(Activity context , IAdsManager listener , Map<String, String>  resources  ) {
		super(context, listener , TAG);
		final String publisher_id = resources.get("heyzap_id");
		if(! valid(publisher_id)) {
			throw new Error("Heyzap fail , empty Keys");
		}

		// In test mode the SDK starts with a fixed test id and opens its test activity. The
		// resource id must still pass valid above, even though it is not used here.
		if(tested_ID) {
			HeyzapAds.start("YOUR_HEYZAP_TEST_PUBLISHER_ID", m_context, 1);
			HeyzapAds.startTestActivity(m_context);
			log("HeyzapImpl tested_ID");
		} else {
			PUBLISHER_ID = publisher_id;
			HeyzapAds.start(PUBLISHER_ID, m_context);
			log("HeyzapImpl " + PUBLISHER_ID);
		}
		//-------------------------------------------------------------------------------
		int bannerPlace = Integer.parseInt(resources.get("heyzap_bannerPlaceholder"));
		// The id must name a FrameLayout in the activity's current layout, because initBanner adds
		// the banner to it with no null check.
		this.mBannerPlaceholder = (FrameLayout) m_context.findViewById(bannerPlace);
		fetch();
		this.initBanner();

		IncentivizedAd.setOnStatusListener( statusListener);
		IncentivizedAd.setOnIncentiveResultListener(incentiveListener);
		VideoAd.setOnStatusListener(statusListener);
		HeyzapAds.setNetworkCallbackListener( new HeyzapAds.NetworkCallbackListener(){
		
			@Override
			public void onNetworkCallback(String network, String event) {
				log(network + " " + event);
			}});
	}
	
	private void fetch() {
		VideoAd.fetch();
		IncentivizedAd.fetch();
		InterstitialAd.fetch();
	}

	@Override
	public boolean hasShowingDebug() {
		return true;
	}
	
	@Override
	public void showDebug() {
		log("start Heyzap debug");
		HeyzapAds.startTestActivity(m_context);
	}
	
	@Override
	public boolean onBackPressed() {
		// Returns the SDK's answer, which decides whether the back press was consumed.
		return HeyzapAds.onBackPressed();
	}
	//-------------------------------------------------------------------------------
	@Override
	public boolean hasInterstitial() {
		return InterstitialAd.isAvailable();
	}
	
	@Override
	public boolean hasVideo() {
		// This uses the same order as showVideo: incentivized first, then plain video.
		boolean ret = IncentivizedAd.isAvailable(); 
		if(!ret) {
			ret = VideoAd.isAvailable();
		}
		return ret;
	}

	@Override
	public void showVideo() {
		log("showVideo");
		if ( IncentivizedAd.isAvailable() ) {
			m_incentivized = true;
			IncentivizedAd.display(m_context);
		} else if ( VideoAd.isAvailable() ) {
			m_incentivized = false;
			VideoAd.display(m_context);
		}
	}

	@Override
	public void showInterstitial() {
		log("showInterstitial");
		InterstitialAd.display(m_context);
	}
	//-------------------------------------------------------------------------------
	Boolean m_bannerHasLoaded = false;
	final Object m_bannerLock = new Object();
	BannerAdView m_bannerAdView  = null;
	boolean m_banner_visible = false;
	/**
	 * Banner errors are counted across reloads, because onAdLoaded does not reset err_count; only
	 * setVisibleBanner clears it.
	 */
	final int max_err_count = 5;
	int err_count = 0;

	@Override
	public boolean hasLoadedBanner() {
		return  m_bannerHasLoaded;
	} 
	
	@Override
	public void setVisibleBanner(boolean visible) {
		// The lock is on m_bannerLock, which never changes, so every banner path locks the same
		// object.
		synchronized (m_bannerLock) {
			this.m_banner_visible = visible;
			// While no banner is loaded and the count is below the limit, a retry from onAdError
			// is still pending, so only the visibility flag is stored. For example, after the 5th
			// error, setVisibleBanner(true) sets the count to 0 and builds a new banner.
			if( !m_bannerHasLoaded) {
				if( visible && ( err_count >= max_err_count ) ) {	
					err_count = 0;
					initBanner();
				}	
			} else  {		
				if(visible) {
					mBannerPlaceholder.setVisibility(View.VISIBLE);
				} else {
					mBannerPlaceholder.setVisibility(View.GONE);
				}		
			}	
		}	
	} 
	
	/**
	 * Each call replaces the previous banner view, starts a load, and hides the placeholder until
	 * onAdLoaded shows it.
	 */
	private void initBanner() {
		rmBanner();
		m_bannerAdView  = new BannerAdView(m_context);
		mBannerPlaceholder.addView( m_bannerAdView );		
		m_bannerAdView .setBannerListener(mBannerListener);
		HeyzapAds.BannerOptions bannerOptions = m_bannerAdView.getBannerOptions();
		bannerOptions.setAdmobBannerSize(HeyzapAds.CreativeSize.BANNER_HEIGHT_50);
		m_bannerAdView.load();
		// The placeholder stays hidden until onAdLoaded runs and finds m_banner_visible set.
		mBannerPlaceholder.setVisibility(View.GONE);
	}
	
	public void rmBanner() {
		if( m_bannerAdView != null) {
			mBannerPlaceholder.removeView(m_bannerAdView);
			m_bannerAdView.destroy();
			m_bannerAdView = null;
		}	
	}
	
	 HeyzapAds.BannerListener mBannerListener = new HeyzapAds.BannerListener() {	
	     @Override
	     public void onAdError(BannerAdView banner, HeyzapAds.BannerError error) {
	  	   log("banner error " + error.getErrorMessage());
	  	   synchronized ( m_bannerLock)
	  	   {	
	  		   err_count += 1;
	  		   m_bannerHasLoaded = false;
	  		   
	  		   // For example, the 5th error brings the count to 5 and returns here without
	  		   // scheduling a retry.
	  		   if (err_count >= max_err_count) {
	  			   return;
	  		   }	
	  	   }	
	  	    
	  	   // The Handler uses the main looper, so the retry runs initBanner on the main thread
	  	   // after 5000 ms.
	  	   Handler handler = new Handler(m_context.getMainLooper());
	  	   handler.postDelayed(new Runnable() {
	   			@Override
	   			public void run() {
	   				initBanner();
	   			} 
	  	   }, 5000);		
	     }

	     @Override
	     public void onAdLoaded(BannerAdView banner) {
	  	   log("banner loaded");
	  	   synchronized ( m_bannerLock) {
	  		   m_bannerHasLoaded = true;
	  		   // A visibility request made while loading takes effect here once the banner is
	  		   // ready.
	  		   if( m_banner_visible) {
	  			   mBannerPlaceholder.setVisibility(View.VISIBLE);
	  		   }   
	  	   } 
	     }

	     @Override
	     public void onAdClicked(BannerAdView banner) {}
	  };
	
}
