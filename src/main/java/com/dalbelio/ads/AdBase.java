/*
 * Base class for ad-network adapters: show and has turn a TypeAds value into calls on overridable
 * hooks, which by default do nothing and report no ad. A rewarded video's bonus is saved in
 * m_bonus when it is shown, and __callback_end_video passes it to the listener. Each adapter keeps
 * its own points total in the default SharedPreferences, under its name as the key. The static
 * DEBUG flag controls whether log messages are printed.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;

public abstract class AdBase {

	public static long WAIT_TIME = 30000;
	protected String m_bonus;
	private TimerElapsed timer = null;
	private String AD_NAME="";

	/**
	 * Returns false for null, for an empty string and for the literal text "null". Any exception
	 * while checking also gives false.
	 */
	public static final boolean valid(String id) {
		try{
			if(id==null||id.isEmpty()||(id.compareTo("null")==0))return false;
		}catch(Exception ex){
		   ex.printStackTrace();
		   return false;	}
		return true;
	}

	public static boolean DEBUG = false;
	public final Activity m_context;
	public IAdsManager m_listener;
	public boolean tested_ID = false;
	/**
	 * The Video, Interstitial, Offer and Debug hooks run only when their has check passes. The
	 * banner types always set visibility first, then report whether a banner is loaded; for
	 * example, Banner_hide with no banner loaded still hides it but returns false. A null or
	 * unlisted type returns false.
	 */
	public boolean show(TypeAds id,String bonus) {
		boolean ret = false;

		if (id == TypeAds.RewardedVideo) {
			if (hasVideo()) {
				ret = true;
				// Stored before showVideo so that __callback_end_video can report the bonus from
				// this request.
				m_bonus = bonus;
				showVideo();
			}
		} else if (id == TypeAds.Interstitial) {
			if (hasInterstitial()) {
				ret = true;
				showInterstitial();
			}
		} else if (id == TypeAds.Offer) {
			if (hasOffer()) {
				ret = true;
				showOffer();
			}
		} else if (id == TypeAds.Banner_hide) {
			ret = true;
			setVisibleBanner(false);
			if(!hasLoadedBanner()) ret = false;
		} else if (id == TypeAds.Banner_visible) {
			ret = true;
			setVisibleBanner(true);
			if(!hasLoadedBanner()) ret = false;
		} else if (id == TypeAds.Debug) {
			if (hasShowingDebug()) {
				ret = true;
				showDebug();
			}
		}
		return ret;
	}

	public boolean has(TypeAds id) {
		boolean ret = false;
		if (id == TypeAds.RewardedVideo) {
			ret = hasVideo();
		} else if (id == TypeAds.Interstitial) {
			ret = hasInterstitial();
		} else if (id == TypeAds.Offer) {
			ret = hasOffer();
		} else if (id == TypeAds.Banner_visible||id == TypeAds.Banner_hide) {
			ret = hasLoadedBanner();
		} else if (id == TypeAds.Debug) {
			ret = hasShowingDebug();
		}
		return ret;
	}
	public boolean onBackPressed() {return false;}
	public void onResume() {}
	public void onStart() {}
	public void onPause() {}
	public void onDestroy() {}
	public void onStop() {}
	public void onActivityResult(final int requestCode,final int resultCode,final Intent data) {}
	public int getPoints(){return getPoints_();	}
	public void spendPoints(){spendPoints_();}
	public void showOffer() { }
	public void showInterstitial() { }
	public void setVisibleBanner(boolean vis) { }
	public void showVideo() { }
	public void showDebug() { }

	public boolean hasShowingDebug() { return false; }
	public boolean hasOffer() { return false; }
	public boolean hasLoadedBanner() { return false; }
	public boolean hasInterstitial() { return false; }
	public boolean hasVideo() { return false; }

	public static enum TypeAds {
		RewardedVideo, Interstitial, Offer, Banner_visible, Banner_hide, Debug;
	}
	/**
	 * Notifies only on success, with code 3 and the bonus from the last rewarded-video show.
	 * m_listener must not be null here.
	 */
	public void __callback_end_video(boolean success){ if (success) { m_listener.notify(3,m_bonus); } }
	/**
	 * Each call starts a new thread, so the runnable never runs on the caller's thread.
	 */
	public void runAfter(Runnable r){	new Thread(r).start(); }
	private void resstart(){ if(timer!=null)timer.resstart();}
	private long getMillis(){ if(timer!=null) return timer.getMillis(); return 0;}

	/**
	 * getMillis returns the absolute difference between the current uptime and the stored value.
	 * After resstart, this is the time elapsed since the restart.
	 */
	public class TimerElapsed{
		Long timer=(long) 0;
		TimerElapsed(){	timer = (long) 60*1000; }
		TimerElapsed(Long delay){timer=delay;}
		long getMillis(){ long millis_this = SystemClock.uptimeMillis();
			long out = Math.abs((Long)millis_this - timer);
			return out;	}
		void resstart() { timer = SystemClock.uptimeMillis();}
	}
	public AdBase(Activity context,IAdsManager listener,String name){
    	m_context=context;
    	m_listener=listener;
    	AD_NAME= name;
		timer = null;
	}
	public AdBase(Activity context,IAdsManager listener,String name,boolean needtimer){
    	m_context=context;
    	m_listener=listener;
    	AD_NAME= name;
		// A timer is created only when asked for. Without one, getMillis returns 0 and resstart
		// does nothing.
		if(needtimer)timer = new TimerElapsed();
		else timer = null;
	}
	/**
	 * Reads the stored total, adds to it and writes it back at once with commit. For example, 5
	 * stored plus val 3 gives 8. Does nothing if there is no context.
	 */
	public void addPoints_(int val){
		if(m_context==null) return;
		Log.i(AD_NAME,"addPoints "+val);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(m_context);
		int points = settings.getInt(AD_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		points = points+val;
		editor.putInt(AD_NAME, points);
		editor.commit();
	}
	/**
	 * Returns 0 when there is no context or no value has been stored yet.
	 */
	public int getPoints_(){
		if(m_context==null)  return 0;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(m_context);
		int points = settings.getInt(AD_NAME, 0);
		Log.i(AD_NAME,"getPoints "+points);
		return points;
	}
	/**
	 * Spending clears the whole balance to 0; it does not subtract a single amount.
	 */
	public void spendPoints_(){
		if(m_context==null) return;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(m_context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(AD_NAME, 0);
		editor.commit();
	}
	public static  void log(String STR,String str){
		// The tag is prefixed with "AdManager ", and output appears only when DEBUG is true.
		if (DEBUG) Log.i("AdManager "+STR,str);
	}
	public static  void log_force(String STR,String str){
			// Always logs, whatever DEBUG is set to.
			Log.i("AdManager "+STR,str);
	}
	public void log(String str){
		if (DEBUG) Log.i("AdManager "+AD_NAME,str);
	}
}
