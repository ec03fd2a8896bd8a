/*
 * Loads ad network adapters by reflection from a table of network key to class name, and sends the
 * host's show, query, points and lifecycle calls to them. init stores the activity, resources and
 * callbacks, creates the survata adapter at once, then starts InitAds, which waits a fixed time
 * and then polls once a second until the start flag is set. That flag is set right away unless
 * both presage and heyzap classes are present, in which case initMediations must set it. InitAds
 * then creates the other adapters, sets isInit and sends the list of found keys to callback 5.
 * Until isInit is set, every public query returns false or 0 and every action does nothing. With
 * both mediators present, rewarded video and interstitial shows are shared between them by
 * per-mediator quotas.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dalbelio.ads.AdBase.TypeAds;
import com.dalbelio.cppevent.CppEventManager;
import com.dalbelio.iad.IAdsManager;
import com.dalbelio.iad.IAdsManagerCallback;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class AdManager extends IAdsManager {

	/**
	 * These keys index ads_map and m_ads and are written into mFindedLibs; ALL and
	 * MULTI_MEDIATIONS are pseudo-names for show and has and have no entry in ads_map.
	 */
	public static final String ADGATEMEDIA      = "adgatemedia";
	public static final String ADMOB            = "admob";
	public static final String ADTOAPP          = "adtoapp";
	public static final String ALL              = "all";
	public static final String AMAZONE          = "amazone";
	public static final String APPLIFIER        = "applifier";
	public static final String APPLOVIN         = "applovin";
	public static final String APPNEXT          = "appnext";
	public static final String APPODEAL         = "appodeal";
	public static final String APPSPONSOR       = "appsponsor";
	public static final String FLYMOB           = "flymob";
	public static final String FYBER            = "fyber";
	public static final String HEYZAP           = "heyzap";
	public static final String IRONSRC          = "ironsrc";
	public static final String MULTI_MEDIATIONS = "all+multi_mediations";
	public static final String NATIVEX          = "nativex";
	public static final String OFFERTORO        = "offertoro";
	public static final String PEAK             = "peak";
	public static final String PRESAGE          = "presage";
	public static final String SURVATA          = "survata";
	public static final String TAPJOY           = "tapjoy";

	private final static String TAG = "AdManager";

	/**
	 * Values are simple class names that findAndInitAds prefixes with the package name; a key
	 * without an entry makes findAndInitAds log and return false.
	 */
	static HashMap<String, String> ads_map = new HashMap<String, String>();
	static {
		ads_map.put(ADTOAPP,      "AdtoAppImpl");
		ads_map.put(APPODEAL,     "AppodealImpl");
		ads_map.put(TAPJOY,       "TapjoyImpl");
		ads_map.put(APPLOVIN,     "ApplovinImpl");
		ads_map.put(APPLIFIER,    "ApplifierImpl");
		ads_map.put(APPSPONSOR,   "AppSponsorImpl");
		ads_map.put(FLYMOB,       "FlymobImpl");
		ads_map.put(APPNEXT,      "AppnextImpl");
		ads_map.put(HEYZAP,       "HeyzapImpl");
		ads_map.put(PEAK,         "PeakImpl");
		ads_map.put(AMAZONE,      "AmazonImpl");
		ads_map.put(OFFERTORO,    "OfferToroImpl");
		ads_map.put(ADGATEMEDIA,  "AdGateMediaImpl");
		ads_map.put(FYBER,        "FyberImpl");
		ads_map.put(ADMOB,        "AdmobImpl");
		ads_map.put(IRONSRC,      "IronsrcImpl");
		ads_map.put(PRESAGE,      "PresageImpl");
		ads_map.put(SURVATA,      "SurvataImpl");
	};

	/**
	 * Adapters that were created, by network key; being a HashMap, its iteration order (used for
	 * "first ready" choices) is unspecified and is not the order in which adapters were created.
	 */
	Map<String, AdBase> m_ads = new HashMap<String, AdBase>();
	/**
	 * Looked up by command number in notify; key 5 also receives the found-libs list when
	 * initialisation ends.
	 */
	Map<Integer, IAdsManagerCallback> mCallbacks = null;

	Activity mMainActivity = null;
	/**
	 * Written on the UI thread at the end of InitAds and read under isInitLock by every public
	 * entry point.
	 */
	Boolean  isInit            = false;
	final Object isInitLock    = new Object();


 /**
  * Set by initMediations and read only by init_multi_mediations; the name and prior strings are
  * space-separated lists that are matched by position.
  */
 int       m_max_count;

 String    m_param_name;
 String    m_param_prior;


	/**
	 * Cached by hasMultiMediations, with initMM marking the cache as filled; init_multi_mediations
	 * can reset it to false, and then later calls also return false.
	 */
	private boolean asMultiMediations = false;
	private boolean initMM            = false;

	/**
	 * Space-separated keys of the adapters that were created, for example "survata admob all" once
	 * initialisation ends.
	 */
	private String mFindedLibs = "";
	/**
	 * When true, show takes the mediation path only if ad is exactly MULTI_MEDIATIONS.
	 */
	private boolean m_force_name_ad = false;

	private final String EVENT_SHOW_VIDEO        = "event_show_video";
	private final String EVENT_SHOW_INTERSTITIAL = "event_show_interstitial";

	public AdManager() {
	}

	public void setForceNameAd(boolean value) {
		m_force_name_ad = value;
	}

	@Override
	public  String getFindedLibs() { return mFindedLibs; }

	void log(String message) {
		AdBase.log(TAG, message);
	}
	void log_force(String message) {
		AdBase.log_force(TAG, message);
	}

	Map<String, String> mResources;
	@Override
	public void init(Activity                             main_activity, 
	                 Map<String, String>                  resources,
	                 Map<Integer, IAdsManagerCallback>    callbacks) {
		mMainActivity = main_activity;
		mCallbacks = callbacks;
		mResources = resources;
		log("init");

		// Survata is created here on the calling thread, before the delayed second step.
		findAndInitAds(SURVATA);

		// Without both mediators the second step starts straight after the wait; with them it
		// waits until initMediations supplies the quota parameters.
		is_start_init_ads = !hasMultiMediations();

		// запускаю второй шаг
		new InitAds().execute();
	}
	


// multi_mediations

	private boolean hasMultiMediations() {
		// The class check runs only once; later calls return the cached answer.
		if (initMM == true) 
			return asMultiMediations;

		initMM = true;
		boolean has_presage = hasContainsAds(PRESAGE);
		boolean has_heyzap  = hasContainsAds(HEYZAP);

		asMultiMediations = has_presage && has_heyzap;

		log("has multi = " + asMultiMediations);
		return asMultiMediations;
	}

	/**
	 * Only checks that the adapter class can be loaded and creates no instance; Class.forName
	 * throws rather than return null, so this is true exactly when loading succeeds.
	 */
	private boolean hasContainsAds(String name_ads) {
		boolean is_find = false;
		
		String class_name = ads_map.get(name_ads);
		if ((class_name == null) || (class_name.length() == 0))
			return false;

		try {
			String   full_class_name = "com.dalbelio.ads." + class_name;

			// ищем класс
			Class<?> cls_obj = Class.forName(full_class_name);
			is_find = (cls_obj != null);
		}
		catch (java.lang.ClassNotFoundException e) {}
		catch (Exception e) {}

		return is_find;
	}



	/**
	 * Per-mediator usage counters; the quota is max_count times prior, truncated, so max_count 8
	 * gives 6 for prior 0.75 and 2 for prior 0.25.
	 */
	class Prior {
		int m_count_video = 0;
		int m_count_inter = 0;
		int m_max_count;

		public Prior(float prior, int max_count) {
			m_max_count = (int)(max_count * prior); 
			log("m_max_count = " + m_max_count);
		}
	}


	Map<String, Prior> multi_mediations_prior = new HashMap<String, Prior>();
	public String incMediation(TypeAds type, String name) {
		// Adds one to the video or interstitial counter of the named mediator and returns
		// "{count:max}" for debug text, such as "{6:6}" on the sixth presage video with quota 6;
		// it returns "" if the name has no entry or the type is neither.
		String ret = "";

		for (Map.Entry<String, Prior> element : multi_mediations_prior.entrySet()) {
		    String name_md   = element.getKey();
		    Prior  prior_obj = element.getValue();

			if (name_md.compareTo(name) != 0)
				continue;

			if (type == TypeAds.RewardedVideo) {
				prior_obj.m_count_video++;
				ret = "{" + prior_obj.m_count_video + ":" + prior_obj.m_max_count + "}";
			}
			else if (type == TypeAds.Interstitial) {
				prior_obj.m_count_inter ++;
				ret = "{" + prior_obj.m_count_inter + ":" + prior_obj.m_max_count + "}";
			}
			break;
		}

		return ret;
	}


	// вернем имя медиатора,
	// которого надо вызвать
	public String getNeededNameMediation(TypeAds type) {
		// The first entry in map order is the reference; a later entry is chosen only if the
		// reference has used up its quota for the type and that entry has not, otherwise the
		// reference's name is kept. An empty map gives "". Example: presage 6 of 6 and heyzap 1 of
		// 2 for video gives heyzap.
		String name = "";
		Prior  prior = null;

		for (Map.Entry<String, Prior> element : multi_mediations_prior.entrySet()) {
		    String name_md   = element.getKey();
		    Prior  prior_obj = element.getValue();

			// первый запоминаю без сравнения
			if (prior == null) {
				name = name_md;
				prior = prior_obj;
				continue;
			}

			if (type == TypeAds.RewardedVideo) {
				if (prior.m_count_video >= prior.m_max_count) {
					if (prior_obj.m_count_video < prior_obj.m_max_count) {
						name = name_md;
						break;
					}
				}
			}
			else if (type == TypeAds.Interstitial) {
				if (prior.m_count_inter >= prior.m_max_count) {
					if (prior_obj.m_count_inter < prior_obj.m_max_count) {
						name = name_md;
						break;
					}
				}
			}
		}
		return name;
	}



	public void freeHasMaxPrior() {
		// Video and interstitial counters are reset separately, each only when every mediator has
		// reached its quota for that type; for example, with presage at 6 of 6 and heyzap at 2 of
		// 2 for video, both video counts go back to 0.
		boolean is_find_max_video = true;
		boolean is_find_max_inter = true;

		for (Map.Entry<String, Prior> element : multi_mediations_prior.entrySet()) {
		    Prior  prior_obj = element.getValue();

		    if ((is_find_max_video == true) && 
		        (prior_obj.m_count_video < prior_obj.m_max_count)) {
		        	is_find_max_video = false;
		    }

		    if ((is_find_max_inter == true) && 
		        (prior_obj.m_count_inter < prior_obj.m_max_count)) {
		        	is_find_max_inter = false;
		    }
		}

		if (is_find_max_video == true) 
			log("free prior video");
		if (is_find_max_inter == true) 
			log("free prior inter");

		if ((is_find_max_video == true) || (is_find_max_inter == true))
			for (Map.Entry<String, Prior> element : multi_mediations_prior.entrySet()) {
			    Prior  prior_obj = element.getValue();

			    if (is_find_max_video)
			        prior_obj.m_count_video = 0;
			    if (is_find_max_inter)
			        prior_obj.m_count_inter = 0;
			}
	}


	/**
	 * Called only in multi mode, where the second step waited for initMediations, so the parameter
	 * fields are set; empty strings fall back to the default names and priorities.
	 */
	private void init_multi_mediations() {

		log("initMediations");


		String     name_mediations[];
		if (m_param_name.length() <= 0)
			name_mediations = "presage heyzap".split(" ");
		else
			name_mediations = m_param_name.split(" ");

		String     prior_mediations[];
		if (m_param_prior.length() <= 0)
			prior_mediations = "0.75 0.25".split(" ");
		else
			prior_mediations = m_param_prior.split(" ");

        log("|" + m_param_name + "|");
        log("|" + m_param_prior + "|");
		log("max_count= " + m_max_count);



		String log_nm = "";
		String log_pr = "";

		// начало создания медиаторов

		int name_md_i = 0;
		// Names and priorities are paired by index, so a name other than presage or heyzap creates
		// nothing but still uses up its priority slot.
		for (String it_mediation : name_mediations) {

			// Fewer priorities than names ends the loop and turns multi mode off for the rest of
			// the run.
			if (name_md_i >= prior_mediations.length) {
				log("err prior_len=" + prior_mediations.length + " mediation_len=" + name_mediations.length);
				asMultiMediations = false;
				break;
			}

			boolean is_inited_md = false;

			String name_md = it_mediation;
			if (name_md.compareTo(PRESAGE) == 0) {
				is_inited_md = findAndInitAds(PRESAGE);
			}
			else
			if (name_md.compareTo(HEYZAP) == 0) {
				is_inited_md = findAndInitAds(HEYZAP);
			}

			// A mediator whose adapter fails to load gets no quota entry, so
			// getNeededNameMediation never chooses it.
			if (is_inited_md == true) {
				// добавлю в массив
				Prior t_prior = new Prior(Float.parseFloat(prior_mediations[name_md_i]), m_max_count);
				multi_mediations_prior.put(name_md, t_prior);

				log_nm += " " + name_md;
				log_pr += " {" + t_prior.m_count_video + ":" + t_prior.m_max_count + "}";
				log("init " + name_md);
			}

			name_md_i++;
		}

		// The marker is added only if the length check above did not turn multi mode off.
		if (asMultiMediations) {
			addFindedLibs(MULTI_MEDIATIONS);
		}

		showMSG(log_nm + "\n" + log_pr);
	}

	/**
	 * Polled by InitAds under startInitLock; init overwrites this initial value before InitAds
	 * starts.
	 */
	Boolean  is_start_init_ads = true;
	final Object startInitLock = new Object();
	@Override
	public void initMediations(String param_name, String param_prior, int max_count) {
		log("initMediations");
		
		// The lock is startInitLock, which never changes, so the InitAds loop and this method lock
		// the same object.
		synchronized(startInitLock) {
			// Setting the flag inside the same block as the parameters means InitAds, once it sees
			// the flag, also sees these values.
			m_param_name  = param_name;
			m_param_prior = param_prior;
			m_max_count   = max_count;

	        is_start_init_ads = true;
		}
	}






	// если с реализацией все ок то запишим его
	private void addFindedLibs(String name_ads) {
		// The space goes only between entries, so the first key has no leading space.
		if (mFindedLibs.isEmpty() == false)
			mFindedLibs += " " + name_ads;
		else
			mFindedLibs += name_ads;
	}

	/**
	 * Maps the public key to its class name; the key, not the class name, is what is stored in
	 * m_ads and mFindedLibs.
	 */
	private boolean findAndInitAds(String name_ads) {

		String class_name = ads_map.get(name_ads);
		if ((class_name == null) || (class_name.length() == 0)) {
			log_force("not found kei ads " + name_ads);
			return false;
		}

		return findAndInitAds(class_name, name_ads);
	}

	/**
	 * The adapter must extend AdBase and have a public (Activity, IAdsManager, Map) constructor. A
	 * missing class is logged only in debug builds; any other failure, including an exception
	 * thrown by the constructor, is logged with its cause's message. Success stores the adapter
	 * and records its key.
	 */
	private boolean findAndInitAds(String class_name, String key_name) {
		
		try {

			String   full_class_name = "com.dalbelio.ads." + class_name;

			// ищем класс
			Class<?> cls_obj = Class.forName(full_class_name);

			Log.e(TAG, class_name + " start");

			// класс нашли создадим его инстанс)) 
			Constructor<?> ctor   = cls_obj.getConstructor(Activity.class,        IAdsManager.class, Map.class);
				     AdBase t_ads  = (AdBase)ctor.newInstance(mMainActivity, this, mResources);

			// добавлю объект
			m_ads.put(key_name, t_ads);
			addFindedLibs(key_name);

			Log.e(TAG, class_name + " end");

			return true; 
		}
		catch (java.lang.ClassNotFoundException e) {
			if (AdBase.DEBUG) {
				Log.e(TAG, "class " + class_name + " not found");
			}
		}
		catch (Exception e) {
			if (AdBase.DEBUG) {
				e.printStackTrace();
			}
			Log.e(TAG,	"" + class_name + " error " + 
			            ((e.getCause() != null) ? e.getCause().getMessage() : ""));
		}
		return false;
	}

	class InitAds extends AsyncTask<Runnable, Void, Void> {
		@Override
		protected Void doInBackground(Runnable... params) {
			
			log("start init ads wait");
			try {
				// Fixed delay before the second step, however early initMediations was called.
				Thread.sleep(AdBase.WAIT_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			log("second step");
			try {
				// Checks the start flag once a second; an interrupt leaves the loop and
				// initialisation goes on without the flag.
				while (true) {
					Thread.sleep(1000);	
					synchronized(startInitLock) {
		        		if (is_start_init_ads == true)
		        			break;		
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			log("start init ads");
			// These two adapters are built on the background thread and the rest are built on the
			// UI thread.
			findAndInitAds(ADTOAPP);
			findAndInitAds(APPODEAL);

			mMainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					findAndInitAds(TAPJOY);
					findAndInitAds(APPLOVIN);
					findAndInitAds(APPLIFIER);
					findAndInitAds(APPSPONSOR);
					findAndInitAds(FLYMOB);
					findAndInitAds(APPNEXT);

					// In multi mode presage and heyzap get their quotas through
					// init_multi_mediations; otherwise they are created like any other network.
					if (hasMultiMediations())
						init_multi_mediations(); // медиация
					else {
						findAndInitAds(PRESAGE);
						findAndInitAds(HEYZAP);
					}

					findAndInitAds(AMAZONE);
					findAndInitAds(OFFERTORO);
					findAndInitAds(ADGATEMEDIA);
					findAndInitAds(FYBER);

					// AdMob is tried only on API level 14 and above.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						findAndInitAds(ADMOB);
					
					findAndInitAds(IRONSRC);

					// Set only after all creation steps, so show and has calls made earlier find
					// nothing and do nothing.
					synchronized (isInitLock) {
						isInit = true;
					}

					// Appended without the separator check, so the list always ends in "all", as "
					// all" if nothing was found.
					mFindedLibs += " " + ALL;


					// init must receive a non-null callbacks map, since it is read here without a
					// check.
					IAdsManagerCallback calback = mCallbacks.get(5);
					if (calback != null)
						calback.callback(mFindedLibs);
				}
			});

			return null;
		}
	}

	@Override 
	public boolean onBackPressed() {
		synchronized (isInitLock) {
			if (!isInit) return false;
		}

		// Stops at the first adapter that handles the back press, in map order; an exception from
		// one adapter is printed and the loop goes on.
		boolean result = false;
		for (Map.Entry<String, AdBase> e : m_ads.entrySet()) {
			AdBase t_ads = e.getValue();

			try	{
				if (t_ads.onBackPressed()) {
					result = true;
					break;
				}
			}
			catch (Exception ex) { ex.printStackTrace(); }
		}
		return result;
	}

	/**
	 * Lifecycle calls are passed to every adapter only after initialisation, and each adapter's
	 * exception is caught so the others still get the call.
	 */
	@Override public void onStart() {
		synchronized (isInitLock) {
			if (!isInit) return;
		}

		for (Map.Entry<String, AdBase> e : m_ads.entrySet()) {
			AdBase t_ads = e.getValue();

			try	{
				t_ads.onStart();
			}
			catch (Exception ex) { ex.printStackTrace(); }
		}
	}

	@Override public void onResume() {
		synchronized (isInitLock) {
			if (!isInit) return;
		}

		for (Map.Entry<String, AdBase> e : m_ads.entrySet()) {
			AdBase t_ads = e.getValue();

			try	{
				t_ads.onResume();
			}
			catch (Exception ex) { ex.printStackTrace(); }
		}
	}

	@Override public void onPause() {
		synchronized (isInitLock) {
			if (!isInit) return;
		}

		for (Map.Entry<String, AdBase> e : m_ads.entrySet()) {
			AdBase t_ads = e.getValue();

			try	{
				t_ads.onPause();
			}
			catch (Exception ex) { ex.printStackTrace(); }
		}
	}

	@Override public void onStop() {
		synchronized (isInitLock) {
			if (!isInit) return;
		}

		for (Map.Entry<String, AdBase> e : m_ads.entrySet()) {
			AdBase t_ads = e.getValue();

			try	{
				t_ads.onStop();
			}
			catch (Exception ex) { ex.printStackTrace(); }
		}
	}

	@Override public void onDestroy() {
		synchronized (isInitLock) {
			if (!isInit) return;
		}

		for (Map.Entry<String, AdBase> e : m_ads.entrySet()) {
			AdBase t_ads = e.getValue();

			try	{
				t_ads.onDestroy();
			}
			catch (Exception ex) { ex.printStackTrace(); }
		}
	}


	@Override
	public void showOffer(String ad) {
		show(TypeAds.Offer, ad);
	}
	@Override
	public void showInterstitial(String ad) {
		show(TypeAds.Interstitial, ad);
	}
	@Override
	public void showVideo(String ad, String bonusId) {
		show(TypeAds.RewardedVideo, ad, bonusId);
	}
	@Override
	public void showBanner(String ad, boolean visible) {
		// A hidden banner is a separate request type that is sent to the adapters, not a skipped
		// call.
		if (visible)
			show(TypeAds.Banner_visible, ad);
		else
			show(TypeAds.Banner_hide, ad);
	}
	@Override
	public void showDebug(String ad) {
		show(TypeAds.Debug, ad);
	}

	private void show(TypeAds type, final String ad) {
		show(type, ad, "");
	}
	
	/**
	 * The request is logged before the init check, so early requests are logged and then dropped;
	 * the routing runs on the UI thread.
	 */
	private void show(final TypeAds type, final String ad, final String bonusId) {
		
		log("show"+ type.toString()+ " : " + ad + " : " + bonusId);
		
		synchronized (isInitLock) {
			if (!isInit) return;
		}

		mMainActivity.runOnUiThread(new Runnable() { public void run() {

			// Mediation applies only to rewarded video and interstitial, and only when
			// m_force_name_ad is off or the caller asked for MULTI_MEDIATIONS.
			if ((hasMultiMediations()) && 
				(!m_force_name_ad || (ad.compareTo(MULTI_MEDIATIONS) == 0)) &&
				((type == TypeAds.RewardedVideo) || (type == TypeAds.Interstitial))
				) {

				log("hasMulti");

				// true, если у нужного медиатора нет готовой рекламы
				boolean not_shown = false;

				// медиатор, с которого хочу показать
				String name_needed = getNeededNameMediation(type);
				log("nameNeeded = " + name_needed);


				// With no quota entries the name is empty, so nothing is shown and no fallback
				// runs, although the counter reset below is still called.
				if (name_needed.length() > 0) {

					for (Map.Entry<String, AdBase> e : m_ads.entrySet()) {
						try	{
							AdBase  t_ads = e.getValue();
							String name   = e.getKey();

							if (name_needed.compareTo(name) != 0)
								continue;

							if (t_ads.has(type)) {
								String log_ext = incMediation(type, name);
								sendEvent(type, name, log_ext);
								t_ads.show(type, bonusId);
							}
							else {
								not_shown = true;
							}

							log("nedded show = " + !not_shown);
							break;
						}
						catch (Exception ex) { ex.printStackTrace(); }
					}
				}

				// запасной вариант: первый медиатор с готовой рекламой
				if (not_shown) {
					// The fallback scans every adapter, not just mediators; incMediation counts
					// the show only when the adapter is a mediator, and the "#" marks a fallback
					// in the debug text.
					for (Map.Entry<String, AdBase> e : m_ads.entrySet()) {
						try	{
							AdBase t_ads = e.getValue();

							if (t_ads.has(type)) {
								not_shown = false;

								String name   = e.getKey();
								String log_ext = incMediation(type, name) + "#";
								sendEvent(type, name, log_ext);

								t_ads.show(type, bonusId);
								break;
							}
						}
						catch (Exception ex) { ex.printStackTrace(); }
					}
				}

				// сбросим счётчики, если все медиаторы достигли максимума
				if (!not_shown) {
					// Skipped when the fallback found nothing ready, so counters stay as they are.
					freeHasMaxPrior();
				}

			}
			else			
			if (ad.toLowerCase().compareTo(ALL) == 0)
				for (Map.Entry<String, AdBase> e : m_ads.entrySet()) {
					try	{
						AdBase t_ads = e.getValue();
						if (isBanner(type) || t_ads.has(type)) {
							sendEvent(type, e.getKey());
							t_ads.show(type, bonusId);
								
							// banners go to every network,
							// offer + video + inter only to the first one
							if (!isBanner(type)) return;
						}
					}
					catch (Exception ex) { ex.printStackTrace(); }
				}
			else {
				// Key lookup is case-sensitive; show is called even when has is false, but the
				// event is sent only for a ready ad.
				AdBase a = m_ads.get(ad);
				if (a != null) {
					try {
						if (a.has(type))
							sendEvent(type, ad);
						a.show(type, bonusId);
					}
					catch (Exception ex) { ex.printStackTrace(); }
				}
			}
		}});
	}

	boolean isBanner(TypeAds type) {
		return ((type == TypeAds.Banner_visible) ||  (type == TypeAds.Banner_hide));
	}


	/**
	 * Only rewarded video and interstitial produce an event and a debug toast; other types do
	 * nothing here.
	 */
	private void sendEvent(TypeAds type, String name_ad) {
		if (type == TypeAds.RewardedVideo) {
			CppEventManager.processEvent(EVENT_SHOW_VIDEO       , name_ad, this);

			showMSG("показалось Video " + name_ad);
		}
		else
		if (type == TypeAds.Interstitial) {
			CppEventManager.processEvent(EVENT_SHOW_INTERSTITIAL, name_ad, this);

			showMSG("показалось Interstitial " + name_ad);
		}
	}

	/**
	 * Same events as the two-argument form, with the quota text from incMediation added to the
	 * debug toast.
	 */
	private void sendEvent(TypeAds type, String name_ad, String param_from_log) {
		if (type == TypeAds.RewardedVideo) {
			CppEventManager.processEvent(EVENT_SHOW_VIDEO       , name_ad, this);

			showMSG("показалось Video " + name_ad +"\n" + param_from_log);
		}
		else
		if (type == TypeAds.Interstitial) {
			CppEventManager.processEvent(EVENT_SHOW_INTERSTITIAL, name_ad, this);

			showMSG("показалось Interstitial " + name_ad +"\n" + param_from_log);
		}
	}	

	private void showMSG(final String text) {
		// Toasts appear only in debug builds and are posted to the UI thread, since callers may
		// run on other threads.
		if (AdBase.DEBUG) {
			mMainActivity.runOnUiThread(new Runnable() { public void run() {
				Toast.makeText(mMainActivity, text, Toast.LENGTH_LONG).show();
			}});
		}	
	}	

	@Override
	public int getPoints(String ad) {
		// Returns 0 before init, for an unknown key, or when the adapter throws.
		synchronized (isInitLock) {
			if (!isInit) return 0;
		}

		AdBase a = m_ads.get(ad);
		int point = 0;
		if (a != null) {
			try	{
				point = a.getPoints();
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		return point;
	}

	@Override
	public void spendPoints(String ad) {
		synchronized (isInitLock) {
			if (!isInit) return;
		}

		AdBase a = m_ads.get(ad);
		if (a != null) {
			try	{
				a.spendPoints();
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}

	@Override
	public void notify(int cmd, String data) {

		if (AdBase.DEBUG) {
			switch (cmd) {

			}
		}

		// Passes data to whichever callback is registered under cmd; a command with no callback is
		// ignored.
		IAdsManagerCallback calback = mCallbacks.get(cmd);
		if (calback != null)
			calback.callback(data);
	}

	@Override
	public boolean hasDebug(String ad) {
		return has(TypeAds.Debug, ad);
	}

	@Override
	public boolean hasBanner(String ad) {
		// Banner availability is checked as the visible-banner type.
		return has(TypeAds.Banner_visible, ad);
	}

	@Override
	public boolean hasOffer(String ad) {
		return has(TypeAds.Offer, ad);
	}

	@Override
	public boolean hasInterstitial(String ad) {
		return has(TypeAds.Interstitial, ad);
	}

	@Override
	public boolean hasVideo(String ad) {
		return has(TypeAds.RewardedVideo, ad);
	}

	private boolean has(TypeAds type, String ad){
		synchronized (isInitLock) {
			if (!isInit) return false;
		}

		// "all" and MULTI_MEDIATIONS mean any adapter with a ready ad; other keys must match
		// exactly, so "AdMob" finds nothing and gives false.
		if ((ad.toLowerCase().compareTo(ALL) == 0) ||
			(ad.toLowerCase().compareTo(MULTI_MEDIATIONS) == 0)) {
			for (Map.Entry<String, AdBase> e : m_ads.entrySet()) {
				try	{
					AdBase t_ad = e.getValue();
					if (t_ad.has(type))
						return true;
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return false;
		}

		AdBase a = m_ads.get(ad);
		return((a != null) && a.has(type));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		synchronized (isInitLock) {
			if (!isInit) return;
		}

		// Every created adapter receives the activity result; one adapter's exception does not
		// stop the rest.
		for (Map.Entry<String, AdBase> e : m_ads.entrySet()) {
			AdBase t_ads = e.getValue();

			try	{
				t_ads.onActivityResult(requestCode, resultCode, data);
			}
			catch (Exception ex) { ex.printStackTrace(); }
		}
	}

}
