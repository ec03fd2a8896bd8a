/*
 * Offers Survata surveys as an offer source. The constructor requires publisherId and creates a
 * survey. Its availability callback sets m_enabled, and hasOffer returns that flag. Once the
 * activity has paused, every resume clears m_enabled and creates a new survey. showOffer opens the
 * survey wall on the UI thread at most once every 2000 ms of uptime. A COMPLETED event adds 1
 * point and sends code 1 to the listener.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.SystemClock;

import com.dalbelio.iad.IAdsManager;
import com.survata.Survey;
import com.survata.SurveyOption;

import java.util.Date;
import java.util.Map;

public class SurvataImpl extends AdBase {
	private static final String TAG = "survataImpl";
	//------------------------------------------------------------------------------------
	String publisherId;
	boolean m_enabled = false;
	boolean m_needed_create = false;
	/**
	 * Starts at the construction time, so showOffer does nothing during the first 2000 ms. For
	 * example, if the object is built at 10000 ms and showOffer runs at 11500 ms, the difference
	 * is 1500 and the call is ignored.
	 */
	Long m_timer = SystemClock.uptimeMillis();
	Survey mSurvey;
	
	public SurvataImpl(Activity context , IAdsManager listener , Map<String, String> resources ) {
		super(context, listener , TAG);
		publisherId = resources.get("publisherId_survata");
		if(DEBUG) {
		}
		if(! valid(publisherId)) {
        	throw new Error("Survata fail , empty Keys");
        }
        
        log("publisherId = " + publisherId);
        
        
        createSurvey();
		
	}
	
	void createSurvey() {
		log("createSurvey");
        SurveyOption option = new SurveyOption(publisherId);
        Date date = new Date();
        // Each new survey gets the current date text as its content name.
        option.contentName = date.toString();
        // In DEBUG builds the survey runs in testing mode with a fixed preview id.
        if(DEBUG) {
        	option.testing = true;
        	option.preview = "YOUR_SURVATA_PREVIEW_ID";
        }	
        mSurvey = new Survey(option);
        mSurvey.create(m_context, new Survey.SurveyAvailabilityListener() {
			@Override
			public void onSurveyAvailable(Survey.SurveyAvailability availability) {
				log("onSurveyAvailable: " + availability.toString());
	            if (availability == Survey.SurveyAvailability.AVAILABILITY) {
	            	// A survey is available; showOffer can open the survey wall.
	            	m_enabled = true;
	            }
			} 
        });
        
	}
	
	 @Override
	 public void onResume() {
		 log("onResume " + m_needed_create); 
		 // After the first pause, every resume builds a new survey, and m_enabled is cleared until
		 // that survey is reported available.
		 if( m_needed_create ) {
			 m_enabled = false;
			 createSurvey();
		 }
	 }
	 
	@Override
	public void onPause(){
		 log("onPause");
		 m_needed_create = true;
	}
	// ---------------------------------------

	@Override
	public boolean hasOffer() {
		return m_enabled;
	}

	@Override
	public void showOffer() {
		// The timer is updated only when the wall opens, so calls that are ignored do not push
		// back the next allowed call.
		if ( SystemClock.uptimeMillis() - m_timer >= 2000) { 
			m_timer = SystemClock.uptimeMillis();
			// The wall is created on the UI thread because showOffer may be called from another
			// thread.
			m_context.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mSurvey.createSurveyWall(m_context, new Survey.SurveyStatusListener () {
						@Override
						public void onEvent(Survey.SurveyEvents surveyEvent) {
							log("surveyEvents: " + surveyEvent);
	
							// Only COMPLETED grants points; every other survey event is just
							// logged.
							switch ( surveyEvent ) {
							case COMPLETED:
							addPoints_(1);
							m_listener.notify(1,"survata");
							break;
							default:
							break;
	
							}	
						}	
					}); 
				}
			});
		}
	}
}
