/*
 * Loads each optional analytics provider class by name during init, keeps the ones it finds in the
 * static map mAnalyticsSystem, and then sends app events, lifecycle calls and purchase notices to
 * every provider in that map. Providers call back through the IAnalyticsListener methods to read
 * settings, push profile attributes and report A/B test groups. After the providers are set up,
 * init opens an install referrer connection, and the utm_ parameters it returns become profile
 * attributes. init must run first, since the other methods rely on the activity, the game service
 * and the filled map; initQonversionImpl separately retries on a timer until an ADJUST user id
 * exists.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.os.Handler;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.dalbelio.Utils.Utils;
import com.dalbelio.customlib.ICustomLibrary;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iAnalytics.IAnalyticsListener;
import com.dalbelio.iAnalytics.IAnalyticsProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the callback for both each provider's init and the referrer client's startConnection,
 * which is why it implements both listener interfaces.
 */
public class JAnalyticsManager implements IAnalyticsListener, InstallReferrerStateListener
{

    private static final String TAG = "!*** JAnalyticsManager";
    private static final String RESOURCE_STRING = "string";
    //Analytics system field
    public static final String YANDEX_METRICA 		= "YandexMetrica";		// String 	applicationID
    public static final String AMPLITUDE 			= "Amplitude";
    public static final String FIREBASE             = "Firebase";
    public static final String GAMEANALYTICS        = "GameAnalytics";
    public static final String FACEBOOK             = "Facebook";
    public static final String APPSFLYER            = "AppsFlyer";
    public static final String FLURRYANALYTICS      = "FlurryAnalytics";
    public static final String CUEBIQ               = "cuebiq";
    public static final String GDPR                 = "gdpr";
    public static final String ADJUST               = "Adjust";
    public static final String DEV2DEV                = "D2D";
    
    
    /**
     * Keyed by the name constants above. It is static, so every instance shares one set of
     * providers, and HashMap iteration order, which sets both the dispatch order and the
     * getAnalyticsProvidersNames output, is unspecified.
     */
    public static HashMap<String, IAnalyticsProvider> mAnalyticsSystem = new HashMap<String, IAnalyticsProvider>();

    /**
     * Static count of calls to either event overload; every third call also flushes each
     * provider's buffer.
     */
    static int m_adFlushBufferCounter = 0;

    GameService m_gameService;
    Activity m_mainActivity;

    public static final String            YANDEX_METRICA_ID="yandexMetricaID";
    public static final String            AMPLITUDE_ID = "amplitudeID";
    public static final String 		  TENJIN_SDK_KEY = "tenjin";
	public static final String 		  FB_UTM_MEDIUM = "fb_utm_medium";
	public static final String            FB_UTM_CAMPAIGN = "fb_utm_campaign";
	public static final String            FB_UTM_SOURCE = "fb_utm_source";
	public static final String            GAMEANALYTICS_GAMEKEY = "GameAnalyticsGameKey";
	public static final String            GAMEANALYTICS_SECRETKEY = "GameAnalyticsSecretKey";
	public static final String            FLURRYANALYTICS_SECRETKEY = "FlurryAnalyticsSecretKey";
	public static final String            TENJIN = "Tenjin";
	public static final String            APPLICATION_ID = "applicationID";
    public static final String            DEV2DEV_APP_ID= "dev2dev";
	public static final String            DEV2DEV_AB_TEST_ENABLE = "dev2dev_ab_test_enable";
	public static final String            HQSDK_KEY = "hqsdk_key";
	public static final String            HQSDK = "HQSdk";
	public static final String            DEV2DEV_CHECK_OLD_USERS = "checkOldUsers";

	/**
	 * Passed to the YANDEX_METRICA provider as "attributes" and read by getAdCampaign; nothing in
	 * this class assigns it, so it stays null unless set through this public field.
	 */
	public HashMap<String, String> m_tenjinAttributes;
	/**
	 * Created by initQonversionImpl; eventInAppPurchased syncs purchases through it only once it
	 * exists.
	 */
	private ICustomLibrary m_QonversionImpl;
    private InstallReferrerClient m_referrerClient;


    /**
     * Each provider block loads its class by name, so a build without that module skips it; some
     * blocks also need a key from game resources before they try.
     */
    public void init(GameService gameService, Activity _mainActivity)
    {
        m_gameService = gameService;
        m_mainActivity = _mainActivity;
        
        String initialAppVersionName = "initial_app_version";
        String initialAppVersion = Game.getGameResource().getSetting(initialAppVersionName, "");
        // Only the first launch stores a value, so later launches keep reporting the version the
        // user started on: install 1.0, upgrade to 1.2, and this still reads 1.0.
        if(initialAppVersion.isEmpty())
        {
        	initialAppVersion = m_gameService.getVersion();
        	Game.getGameResource().setSetting(initialAppVersionName, initialAppVersion);
        }
        
        Log("initial_app_version  " + initialAppVersion);
        // The outer catch swallows exceptions from provider.init; because put comes after init in
        // this block, a provider whose init throws is never registered.
        try 
        {
            AnalyticsEverything provider;
            // The inner catch turns a missing class or a failed instantiation into null, so the
            // block is skipped without an error.
            try
            {
                @SuppressWarnings("unchecked")
                        Class<AnalyticsEverything> AClass = (Class<AnalyticsEverything>)Class.forName("com.dalbelio.firebase.FirebaseImpl");
                provider = (AClass.newInstance());
            }
            catch (Exception e)
            {
                provider = null;
            }

            if(provider!=null)
            {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("Context", m_mainActivity);
                params.put(initialAppVersionName, initialAppVersion);
                // Hands the game service's A/B test group to this provider at startup.
                params.put("ab_test_group", m_gameService.m_abTestGroup);

                provider.init(this, params);
                mAnalyticsSystem.put(FIREBASE, provider);
                Log("Firebase OK");
            }
        }catch (Exception e) {	}

        try
        {
            AnalyticsEverything provider;
            try
            {
                @SuppressWarnings("unchecked")
                Class<AnalyticsEverything> AClass = (Class<AnalyticsEverything>)Class.forName("com.dalbelio.adjust.AdjustImpl");
                provider = (AClass.newInstance());
            }
            catch (Exception e)
            {
                provider = null;
            }

            if(provider!=null)
            {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("Context", m_mainActivity);

                provider.init(this, params);
                mAnalyticsSystem.put(ADJUST, provider);
                Log("Adjust OK");
            }
        }catch (Exception e) {	}

        try 
        {
        	
        	HashMap<String, Object> params = new HashMap<String, Object>();
			String applicationId = Game.getGameResource().getString(YANDEX_METRICA_ID, null);
			Log("try createAnalyticsSystem yandex: " + applicationId);
			// The class is loaded only when Utils.valid accepts the id; otherwise the block just
			// logs.
			if(Utils.valid(applicationId)) 
			{
				params.put(APPLICATION_ID, applicationId);
				params.put("Context", m_mainActivity);
				// m_tenjinAttributes may still be null at this point.
				params.put("attributes", m_tenjinAttributes);	

	        	AnalyticsEverything provider;
	        	try
                {
                    @SuppressWarnings("unchecked")
                    Class<AnalyticsEverything> AClass = (Class<AnalyticsEverything>)Class.forName("com.dalbelio.Metrica.YandexMetricaImpl");
                    provider = (AClass.newInstance());
                }
                catch (Exception e) {	provider = null;  }

	        	if(provider!=null)	
	        	{	
	        		provider.init(this, params);
	        		mAnalyticsSystem.put(YANDEX_METRICA, provider);
	        		Log("Yandex OK");
	        	}
			} else Log("not valid yandex applicationID");
        } catch (Exception e) 
        {
        	Log("not yandex");
		}
        
        try 
        {
        	HashMap<String, Object> params = new HashMap<String, Object>();
			String hqsdk_key = Game.getGameResource().getString(HQSDK_KEY, null);
			Log("try createAnalyticsSystem hqsdk: " + hqsdk_key);
			// Same key-gated pattern: no valid key, no class lookup.
			if(Utils.valid(hqsdk_key)) 
			{
				params.put(HQSDK_KEY, hqsdk_key);
				params.put("Context", m_mainActivity);
	
	        	AnalyticsEverything provider;
	        	try
                {
                    @SuppressWarnings("unchecked")
                    Class<AnalyticsEverything> AClass = (Class<AnalyticsEverything>)Class.forName("com.dalbelio.HQSdk.HQSdkImpl");
                    provider = (AClass.newInstance());
                }
                catch (Exception e) {	provider = null;  }

	        	if(provider!=null)	
	        	{	
	        		provider.init(this, params);
	        		mAnalyticsSystem.put(HQSDK, provider);
	        		Log("hqsdk OK");
	        	}
			} else Log("not valid hqsdk key");
        } catch (Exception e) 
        {
        	Log("not hqsdk");
        }
        
        try 
        {
        	HashMap<String, Object> params = new HashMap<String, Object>();
			String applicationId = Game.getGameResource().getString(AMPLITUDE_ID, null);
			
			if(Utils.valid(applicationId))
			{
				params.put(AMPLITUDE_ID, applicationId);
				// Passes the game service's UDID along with the key.
				params.put("UDID", m_gameService.getUDID());
				params.put("Context", m_mainActivity);
				
	        	AnalyticsEverything provider;
	        	try
                {
                    @SuppressWarnings("unchecked")
                    Class<AnalyticsEverything> AClass = (Class<AnalyticsEverything>)Class.forName("com.dalbelio.Metrica.AmplitudeImpl");
                    provider = (AClass.newInstance());
                }
                catch (Exception e) {	provider = null;  }

	        	if(provider!=null)	
	        	{	
	        		provider.init(this, params);
	        		mAnalyticsSystem.put(AMPLITUDE, provider);
	        	}
			} else Log("not valid Amplitude applicationID");
        } catch (Exception e) 
        {
        	Log("not Amplitude");
		}
        
        try 
        {
        	HashMap<String, Object> params = new HashMap<String, Object>();
			String gameKey = Game.getGameResource().getString(GAMEANALYTICS_GAMEKEY, null);
			String secretKey = Game.getGameResource().getString(GAMEANALYTICS_SECRETKEY, null);
			
			// Both keys must pass Utils.valid; one missing key skips the provider.
			if(Utils.valid(gameKey) && Utils.valid(secretKey))
			{
				params.put(GAMEANALYTICS_GAMEKEY, gameKey);
				params.put(GAMEANALYTICS_SECRETKEY, secretKey);
				params.put("UDID", m_gameService.getUDID());
				params.put("Context", m_mainActivity);
			
	        	AnalyticsEverything provider;
	        	try
                {
                    @SuppressWarnings("unchecked")
                    Class<AnalyticsEverything> AClass = (Class<AnalyticsEverything>)Class.forName("com.dalbelio.Metrica.GameAnalyticsImpl");
                    provider = (AClass.newInstance());
                }
                catch (Exception e) {	provider = null; }
	        	
	        	if(provider!=null)	
	        	{	
	        		provider.init(this, params);
	        		mAnalyticsSystem.put(GAMEANALYTICS, provider);
	        	}
				
			} else Log("not valid GameAnalytics key");
        } catch (Exception e) 
        {
		
        	Log("not game analytics");
		}
        
        try 
        {
			String applicationId = Game.getGameResource().getString(FLURRYANALYTICS_SECRETKEY, null);

			// Keyed only by the secret key; a missing key logs and skips.
			if(Utils.valid(applicationId))
			{
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put(FLURRYANALYTICS_SECRETKEY, applicationId);
				params.put("Context", m_mainActivity);

	        	AnalyticsEverything provider;
	        	try
                {
                    @SuppressWarnings("unchecked")
                    Class<AnalyticsEverything> AClass = (Class<AnalyticsEverything>)Class.forName("com.dalbelio.Metrica.FlurryAnalytics");
                    provider = (AClass.newInstance());
                }
                catch (Exception e) {	provider = null; }

	        	if(provider!=null)	
	        	{	
	        		provider.init(this, params);
	        		mAnalyticsSystem.put(FLURRYANALYTICS, provider);
	        	}
			} else Log("not valid flurri key");
        } catch (Exception e) 
        {
		}

        // CUEBIQ and GDPR need no key, only their class.
        try 
        {
        	AnalyticsEverything provider;
        	try
            {
                @SuppressWarnings("unchecked")
                Class<AnalyticsEverything> AClass = (Class<AnalyticsEverything>)Class.forName("com.dalbelio.Metrica.CuebiqImpl");
                provider = (AClass.newInstance());
            }
            catch (Exception e) {	provider = null; }

        	if(provider!=null)	
        	{
        		HashMap<String, Object> params = new HashMap<String, Object>();
        		params.put("Context", m_mainActivity);
        		provider.init(this, params);
        		mAnalyticsSystem.put(CUEBIQ, provider);
        	}
	        
        } catch (Exception e) 
        {
		}
        
        try 
        {
        	AnalyticsEverything provider;
        	try
            {
                @SuppressWarnings("unchecked")
                Class<AnalyticsEverything> AClass = (Class<AnalyticsEverything>)Class.forName("com.dalbelio.Metrica.GDPRImpl");
                provider = (AClass.newInstance());
            }
            catch (Exception e) {	provider = null; }

        	// onRequestPermissionsResult forwards only to the provider registered here, so if GDPR
        	// is absent, permission results go nowhere.
        	if(provider!=null)	
        	{	
        		Log("gdpr not null");
        		HashMap<String, Object> params = new HashMap<String, Object>();
        		params.put("Context", m_mainActivity);
        		provider.init(this, params);
        		mAnalyticsSystem.put(GDPR, provider);
        	}
        	else Log("gdpr is null");
	        
        } catch (Exception e) 
        {
		}

        {
            // The whole Tenjin block, including the class lookup, runs only when this key passes
            // Utils.valid.
            String sdk_key = Game.getGameResource().getString(TENJIN_SDK_KEY, null);
            if(Utils.valid(sdk_key))
            {
                Log("init Tenjin ");
                Log("init Tenjin sdk key: " + sdk_key);

                try
                {
                    AnalyticsEverything provider;
                    try
                    {
                        @SuppressWarnings("unchecked")
                        Class<AnalyticsEverything> AClass = (Class<AnalyticsEverything>)Class.forName("com.dalbelio.Tenjin.Tenjin");
                        provider = (AClass.newInstance());
                    }
                    catch (Exception e) {	provider = null; }

                    if(provider!=null)
                    {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("Context", m_mainActivity);
                        params.put("sdk_key", sdk_key);
                        // Registered before init, unlike the blocks above, so it stays in the map
                        // even if init throws and is already found by lookups made during its own
                        // init.
                        mAnalyticsSystem.put(TENJIN, provider);
                        provider.init(this, params);
                        Log("endCreate tenjin ");
                    }
                }catch (Exception e) {
                    Log("error create tenjin ");
                }
            }
        }

        Log("init facebook ");
        try
        {
            AnalyticsEverything provider;
            try
            {
                @SuppressWarnings("unchecked")
                Class<AnalyticsEverything> AClass = (Class<AnalyticsEverything>)Class.forName("com.dalbelio.analytics.facebook.FacebookAnalyticsImpl");
                provider = (AClass.newInstance());
            }
            catch (Exception e) {	provider = null; }

            if(provider!=null)
            {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("Context", m_mainActivity);
                // Also registered before init, so a throwing init still leaves FACEBOOK in the
                // map; the catch prints the stack trace.
                mAnalyticsSystem.put(FACEBOOK, provider);
                provider.init(this, params);
                Log("endCreate facebook ");
            }
        }catch (Exception e)
        {
            Log("error create facebook ");
            e.printStackTrace();
        }

        String appId = Game.getGameResource().getString(DEV2DEV_APP_ID, null);
        // Checks null and empty directly rather than through Utils.valid.
        if(appId != null && !appId.isEmpty()){
            Log("init dev2dev ");
            try
            {
                AnalyticsEverything provider;
                try
                {
                    @SuppressWarnings("unchecked")
                    Class<AnalyticsEverything> AClass = (Class<AnalyticsEverything>)Class.forName("com.dalbelio.dev2dev.Dev2DevImpl");
                    provider = (AClass.newInstance());
                }
                catch (Exception e) {	provider = null; }

                if(provider!=null)
                {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("Context", m_mainActivity);
                    params.put("appId", appId);
                    params.put(initialAppVersionName, initialAppVersion);
                    // Both flags come from game resources and default to false when unset.
                    params.put(DEV2DEV_AB_TEST_ENABLE, Game.getGameResource().getBoolean(DEV2DEV_AB_TEST_ENABLE, false));
                    params.put(DEV2DEV_CHECK_OLD_USERS,  Game.getGameResource().getBoolean(DEV2DEV_CHECK_OLD_USERS, false));

                    // Put in the map before init, so a call that reaches onUpdateUserPrefs(name,
                    // value) during init already finds DEV2DEV.
                    mAnalyticsSystem.put(DEV2DEV, provider);
                    provider.init(this, params);
                    Log("endCreate dev2dev ");
                }
            }catch (Exception e)
            {
                Log("error create dev2dev ");
                e.printStackTrace();
            }
        }

        // Runs after all providers are registered; the referrer result reaches onUpdateUserPrefs,
        // which forwards only to FIREBASE and DEV2DEV if they are in the map by then.
        checkInstallReferrer();
    }
    
    
    /**
     * Not called from init; call it after init, since it uses m_mainActivity. Any failure,
     * including a missing class, leaves APPSFLYER unregistered.
     */
    public void addAppsFlyer()
    {
    	try
        {
            @SuppressWarnings("unchecked")
            Class<AnalyticsEverything> AClass = (Class<AnalyticsEverything>)Class.forName("com.dalbelio.Metrica.AppsFlyerImpl");
            AnalyticsEverything provider = (AClass.newInstance());

    		HashMap<String, Object> params = new HashMap<String, Object>();
    		params.put("Context", m_mainActivity);
    		provider.init(this, params);
    		mAnalyticsSystem.put(APPSFLYER, provider);
        }
        catch (Exception e) {	}
    }

    /**
     * Example: if the counter is 2 before the call, it becomes 3, and every provider gets Event
     * and then FlushBuffer; the next two calls skip the flush.
     */
    public void event(final String eventName)
    {
    	Log("eventName: " + eventName);

        m_adFlushBufferCounter++;
        for( final IAnalyticsProvider provider : mAnalyticsSystem.values() )
        {
			{
                provider.Event(eventName);

                if(m_adFlushBufferCounter % 3 ==0)
                {
                    provider.FlushBuffer();
                }
			}
        }
    }
    /**
     * Shares the counter with the one-argument overload, so a mix of both overloads still flushes
     * on every third call overall.
     */
    public void event(final String eventName, final HashMap<String, Object> params)
    {
    	Log("eventName_params: " + eventName);

        m_adFlushBufferCounter++;
        for( final IAnalyticsProvider provider : mAnalyticsSystem.values() )
        {
			{
                provider.Event(eventName, params);

                if(m_adFlushBufferCounter % 3 ==0)
                {
                    provider.FlushBuffer();
                }
			}
        }
    }
    
    /**
     * Sends EVENT_BUY_INAPP to each provider first, then syncs purchases if initQonversionImpl has
     * created the library.
     */
    public void eventInAppPurchased(HashMap<String, String> params)
    {
    	for( final IAnalyticsProvider provider : mAnalyticsSystem.values() )
    	{
    		Log("" + provider.toString());
    		provider.EventInApp(AnalyticsEverything.Events.EVENT_BUY_INAPP, params);
    	}

        if(m_QonversionImpl != null)
        {
            m_QonversionImpl.syncPurchases();
        }
    }

    /**
     * Forwards permission results only to the GDPR provider; any exception it throws is swallowed.
     */
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults)
    {
        Log("onRequestPermissionsResult>>");
    	try 
        {
			IAnalyticsProvider provider = mAnalyticsSystem.get(GDPR);
			if (provider != null) 
			{
				Log("gdpr not null");
				provider.onRequestPermissionsResult(requestCode,permissions, grantResults);
			} else Log("gdpr is null");
		} catch (Exception e) {	}
    }
    
    /**
     * Resumes every provider first, then asks DAU whether a new day began. DAU also moves the
     * stored day start, so a second resume on the same day sends no "dau".
     */
    public void onResume()
    {
    	for( final IAnalyticsProvider provider : mAnalyticsSystem.values() )
    	{
    		provider.onResume();
    	}

		if(DAU()) 
		{ 
			Log("is dau"); 
			for( final IAnalyticsProvider provider : mAnalyticsSystem.values() ) 
			{ 
				provider.Event("dau"); 
			} 
		} else Log("no dau");
    }

    public void onPause()
    {
    	for( final IAnalyticsProvider provider : mAnalyticsSystem.values() )
    	{
    		provider.onPause();
    	}
    }

    public void onStop()
    {
    	for( final IAnalyticsProvider provider : mAnalyticsSystem.values() )
    	{
    		provider.onStop();
    	}
    }

    /**
     * Ends the referrer connection and cancels any retry timer before the providers are destroyed.
     */
    public void onDestroy()
    {
        if(m_referrerClient != null) m_referrerClient.endConnection();
        if (m_timerQonversion != null) m_timerQonversion.cancel();
    	for( final IAnalyticsProvider provider : mAnalyticsSystem.values() )
    	{
    		provider.onDestroy();
    	}
    }
    
    /**
     * Start of the tracked day in epoch millis; 0 means it has not yet been loaded from the
     * "day_start_time" setting.
     */
    long mDayStartTime = 0;
    /**
     * Returns true when a new tracked day has begun and saves the new day start, so each day
     * yields true once per stored start.
     */
    boolean DAU()
    {
    	Log("check dau");
    	Date date = new Date();
    	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	
    	if (mDayStartTime == 0) 
    	{
    		mDayStartTime = Game.getGameResource().getSettingLong("day_start_time", 0 );
    	}
    	
    	// A 0 after loading means no day was ever stored: store today's midnight and report a new
    	// day.
    	if (mDayStartTime == 0)
    	{
    		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow" ));
    		// Calendar.set with these six fields leaves the millisecond field as it was, so the
    		// stored start can carry the current millisecond offset.
    		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
    		mDayStartTime = calendar.getTimeInMillis();
    		Game.getGameResource().setSettingLong("day_start_time" , mDayStartTime);
    		return true;
    	} else				
    	{				
    		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
    		long currentDif = (calendar.getTimeInMillis() - mDayStartTime) / 1000;
    		Log("current diff sec: " + currentDif);
    		
    		// Example: start stored at midnight and resume at 10:00 the next day gives 122400 >
    		// 86400, so the start moves to that day's midnight and true is returned; a resume at
    		// 23:00 on the first day gives 82800 and returns false.
    		if(currentDif > 86400)// one day
    		{
    			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
    			mDayStartTime = calendar.getTimeInMillis();
    			Game.getGameResource().setSettingLong("day_start_time" , mDayStartTime);
    			Log("new day current time:" + sf.format(date));
    			return true;
    		} 
    	}
    	return false;
    }
    // IAnalyticsListener
    @Override
    public boolean getResourceBoolean(String name, boolean def)
    {
    	// Listener reads come from the game resource settings, not from Android resources.
    	return Game.getGameResource().getBoolean(name, def);
    }
    
    /**
     * Reads an Android string resource by name through reflection and returns def on any failure.
     * It overloads the public one-argument getResourceString, which reads game resources instead.
     */
    private String getResourceString(final String name, final String def)
    {
    	String result=def;
		try
		{
			int resId = getResourceId(name);
			result = m_mainActivity.getResources().getString(resId);
		}
		catch (Exception e)
		{
			Log("Can't get resource "+name + e);
		}
		return result;
	}
    private int getResourceId(final String name) throws NoSuchFieldException, ClassNotFoundException, IllegalArgumentException, IllegalAccessException
	{
	    final String packageName = m_mainActivity.getPackageName();
	    // Resolves the generated R$string class of the app's own package, e.g.
	    // "com.example.app.R$string".
	    final Class<?> r=Class.forName(packageName+".R$"+RESOURCE_STRING);
	    // The fields are static ints holding resource ids, so getInt(null) reads them without an
	    // instance.
	    return r.getField(name).getInt(null);
	}

	@Override
	public long getUserSharedPreferences(String name, int def) 
	{
		// The int default is widened to long for the settings store.
		return Game.getGameResource().getSettingLong(name, def);
	}

	@Override
	public void setUserSharedPreferences(String name, int value) 
	{
		// Stores the int value through the long setting, so getUserSharedPreferences reads it back
		// as a long.
		Game.getGameResource().setSettingLong(name, value );
	}

	@Override
	public void onUpdateUserPrefs(String name, int value) 
	{
		// The single-attribute update goes only to DEV2DEV; other providers never see it.
		IAnalyticsProvider provider = mAnalyticsSystem.get(DEV2DEV);
		if (provider!=null)
		{
			provider.updateProfileAttribute(name, value);
		}
	}

	@Override
	public void onUpdateUserPrefs(Map<String, String> params) {
		// A null map is ignored; otherwise the same map goes to FIREBASE and then DEV2DEV, each
		// only if registered.
		if (params != null)
		{
			IAnalyticsProvider firebaseProvider = mAnalyticsSystem.get(FIREBASE);
			if (firebaseProvider!=null)
			{
				firebaseProvider.updateProfileAttribute(params);
			}
			IAnalyticsProvider dev2devProvider = mAnalyticsSystem.get(DEV2DEV);
			if (dev2devProvider!=null)
			{
				dev2devProvider.updateProfileAttribute(params);
			}
		}
	}

	/**
	 * Returns "" when ADJUST is not registered; initQonversionImpl checks for both null and empty.
	 */
	public String getAdjustUserId()
	{
		if(mAnalyticsSystem.containsKey(ADJUST))
		{
			return mAnalyticsSystem.get(ADJUST).getUserId();
		}
		return "";
	}
	
	/**
	 * Reports registration only; isAnalyticsProvidersReady asks the provider itself whether init
	 * finished.
	 */
	public boolean isAnalyticsEnabled(String name)
	{
		if(mAnalyticsSystem.containsKey(name))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * "" covers both a null attribute map and a missing "t_campaign" key.
	 */
	public String getAdCampaign()
	{
		if(m_tenjinAttributes != null && m_tenjinAttributes.containsKey("t_campaign"))
		{
			return m_tenjinAttributes.get("t_campaign");
		}
		
		return "";
	}

	/**
	 * Each key is followed by ";", so two providers give e.g. "Firebase;Adjust;" in map order, and
	 * an empty map gives "".
	 */
	public String getAnalyticsProvidersNames()
	{
		Set<String> keys = mAnalyticsSystem.keySet();

		String result = "";

		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext())
		{
			String key = iterator.next();
			result += key + ";";
		}

		Log(result);
		return result;
	}

	public boolean isAnalyticsProvidersReady(String libName)
	{
		IAnalyticsProvider provider = mAnalyticsSystem.get(libName);

		if(provider != null)
		{
			return  provider.IsInitialized();
		}

		return false;
	}

	/**
	 * Unknown names are ignored. Null or empty params fall back to the no-argument Event, and this
	 * path never touches the flush counter.
	 */
	public void analyticsEvent(String libName, String eventName, Map<String, Object> params)
	{
		IAnalyticsProvider provider = mAnalyticsSystem.get(libName);

		if(provider != null)
		{
			if(params != null && !params.isEmpty())
			{
				provider.Event(eventName, params);
			}
			else
			{
				provider.Event(eventName);
			}
		}
	}

	public void analyticsVideoCountEvent(String libName, String eventName)
	{
		IAnalyticsProvider provider = mAnalyticsSystem.get(libName);

		if(provider != null)
		{
			provider.EventVideoCount(eventName);
		}
	}

	public void tutorialProgress(String libName, String progress)
	{
		IAnalyticsProvider provider = mAnalyticsSystem.get(libName);

		if(provider != null)
		{
			provider.tutorialProgress(progress);
		}
	}

	public void eventAdRevenue(String libName, Map<String, Object> params)
	{

		IAnalyticsProvider provider = mAnalyticsSystem.get(libName);

		if(provider != null)
		{
			provider.EventAdRevenue(params);
		}
	}
	
	/**
	 * Only the "maxAd" value is forwarded. params must not be null once TENJIN is registered,
	 * since get is called on it.
	 */
	public void AdRevenueEventForTenjin(Map<String, Object> params)
	{
		IAnalyticsProvider provider = mAnalyticsSystem.get(TENJIN);
		
		if(provider != null)
		{
			Object exist = params.get("maxAd");
			if(exist != null)
			{
		    	provider.EventAdRevenueMaxAd(exist);
			}
		}
	}

	/**
	 * Builds the params for the custom purchases library and loads it by name. With ADJUST
	 * registered, it waits until an Adjust user id exists and retries through startTimer.
	 */
	public void initQonversionImpl()
	{
		Log("initQonversionImpl");

		boolean adjust = isAnalyticsEnabled(ADJUST);
		boolean tenjin = isAnalyticsEnabled(TENJIN);

		if(adjust)
		{
			String adjustId = getAdjustUserId();
			if(adjustId == null || adjustId.isEmpty())
			{
				// retry later, once Adjust has produced a user id
				Log("Adjust user id is empty");
				startTimer();
				return;
			}
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Activity", m_mainActivity);
		params.put("AnalyticsManager", this);
		// Reads the id again; past the early return it is non-empty whenever ADJUST is registered.
		if(adjust)
		{
			String adjustId = getAdjustUserId();
			if(adjustId != null && !adjustId.isEmpty())
			{
				params.put("adjustUserId", adjustId);
			}
		}

		// Calls the public one-argument overload, so the key comes from game resources with "" as
		// the default.
		String projectKey = getResourceString("qonversionKey");
		params.put("projectKey", projectKey);

		try
		{
			Class<?> CustomLibrary = Class.forName("com.dalbelio.qonversion.QonversionImpl");
			m_QonversionImpl = (ICustomLibrary) CustomLibrary.newInstance();
			if (m_QonversionImpl != null)
			{
				Log("initQonversionImpl : found Qonversion");
				m_QonversionImpl.createImpl(params);
			}
			else Log("initQonversionImpl : not found Qonversion");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log("====QonversionImpl init err");
		}


	}

	/**
	 * Created when the object is built, so it is bound to that thread's Looper; timer ticks post
	 * here, and initQonversionImpl runs on that thread rather than the Timer thread.
	 */
	private Handler m_timerHandler = new Handler();
	private Timer m_timerQonversion;
	private TimerTask m_qonversionTask;
	/**
	 * A new Timer is made on each call, after cancelling a previous one.
	 */
	private void startTimer()
	{
		Log("====start timer");
		if (m_timerQonversion != null) m_timerQonversion.cancel();
		m_timerQonversion = new Timer();

		m_qonversionTask = new TimerTask() {
			@Override
			public void run() {
				m_timerHandler.post(new Runnable() {
					@Override
					public void run() {
						String adjustId = getAdjustUserId();
						if(adjustId != null && !adjustId.isEmpty())
						{
							// Cancels before reinitializing; if the id is still empty,
							// initQonversionImpl can call startTimer again, which makes a new
							// Timer.
							m_timerQonversion.cancel();
							initQonversionImpl();
						}
					}
				});

			}
		};

		// The first check comes after 3000 ms, then one every 20000 ms until an Adjust id appears
		// or onDestroy cancels the timer.
		m_timerQonversion.schedule(m_qonversionTask, 3000, 20000);
	}

	/**
	 * Unlike the private two-argument overload, this reads game resource settings and returns ""
	 * when the name is missing.
	 */
	public String getResourceString(final String name)
	{
		return Game.getGameResource().getString(name, "");
	}

	/**
	 * Passes reinit and the "group_name" value to the game service, using "" when values is null
	 * or has no such key.
	 */
	@Override
	public void onAbTestConfigUpdate(boolean reinit, Map<String, String> values)
	{
		Log("onAbTestConfigurationUpdate");
		String groupName = "";
		if(values != null && values.containsKey("group_name"))
		{
			groupName = values.get("group_name");
		}
		Log(groupName);
		m_gameService.onAbTestConfigUpdate(reinit, groupName);
	}

	/**
	 * Applies only when DEV2DEV is registered; otherwise the config is dropped.
	 */
	public void setDefaultConfig(String config)
	{
		if(mAnalyticsSystem.containsKey(DEV2DEV))
		{
			IAnalyticsProvider provider = mAnalyticsSystem.get(DEV2DEV);
			provider.setDefaultConfig(config);
			Log(config);
		}
	}

    /**
     * The connection is asynchronous; the result arrives later in onInstallReferrerSetupFinished,
     * and onDestroy ends it.
     */
    private void checkInstallReferrer()
    {
        m_referrerClient = InstallReferrerClient.newBuilder(m_mainActivity).build();
        m_referrerClient.startConnection(this);

    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode)
    {
        // Any response other than OK is ignored, and no referrer attributes are sent.
        if(responseCode == InstallReferrerClient.InstallReferrerResponse.OK)
        {
            try
            {
                String referrer = m_referrerClient.getInstallReferrer().getInstallReferrer();
                Log("Referrer: " + referrer);

                parseReferrer(referrer);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected()
    {

    }

    // collects utm_* parameters of the referrer as "jb_*" profile attributes
    private void parseReferrer(String link)
    {

        // A name must start the string or follow "&". For "utm_source=x&foo=1&utm_term=y", this
        // gives jb_source=x and jb_term=y and skips foo.
        Pattern pattern = Pattern.compile("(^|&)utm_([^&=]+)=([^&]*)");
        Matcher matcher = pattern.matcher(link);

        Map<String, String> params = new HashMap<>();

        while (matcher.find())
        {
            String name = matcher.group(2);
            String value = matcher.group(3);
            params.put("jb_" + name, value);
        }

        // Forwarded even when nothing matched, in which case FIREBASE and DEV2DEV receive an empty
        // map.
        onUpdateUserPrefs(params);
    }
	
	// logging is disabled
	private void Log(String str)
	{
	}
}
