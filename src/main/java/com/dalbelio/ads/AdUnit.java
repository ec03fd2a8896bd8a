package com.dalbelio.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import java.util.HashMap;

/**
 * One MAX ad unit of MAXImpl: keeps how long its last load took and its last error, reports
 * revenue (8 and 9) to MAXImpl's listener, and retries a failed load after a growing delay.
 */
public class AdUnit {

  protected MAXImpl m_maxImpl;
  protected Activity m_context;
  protected String m_adUnitId;

  /**
   * Taken from elapsedRealtime, so changes to the wall clock do not alter measured load times.
   */
  private long m_loadStart;
  private float m_loadTime = 0;
  private String m_lastError = "";
  private int m_retryAttempt = 0;

  public AdUnit(Activity context, MAXImpl maxImpl, String adUnitId) {
    m_context = context;
    m_maxImpl = maxImpl;
    m_adUnitId = adUnitId;
  }

  // seconds the last load took, 0 before one
  public float getLoadTime() {
    return m_loadTime;
  }

  // the last load or show error, "" when none
  public String getLastError() {
    return m_lastError;
  }

  // the units start their ad's load here
  protected void load() {
    m_loadStart = SystemClock.elapsedRealtime();
  }

  public void onAdLoaded(MaxAd ad) {
    // Milliseconds to seconds: a load that took 1500 ms gives 1.5.
    m_loadTime = (SystemClock.elapsedRealtime() - m_loadStart) / 1000f;
    // A success resets the backoff, so the next failure waits 2 seconds again.
    m_retryAttempt = 0;
  }

  // loads again after 2, 4, 8 ... 64 seconds
  public void onAdLoadFailed(String adUnitId, MaxError error) {
    m_loadTime = (SystemClock.elapsedRealtime() - m_loadStart) / 1000f;
    m_lastError = error.getMessage();
    m_retryAttempt++;
    // Attempt 1 waits 2^1 = 2 s and attempt 3 waits 8 s. From attempt 6 on, the exponent stays at
    // 6, so the wait is 64 s.
    long delayMs = (long) Math.pow(2, Math.min(6, m_retryAttempt)) * 1000;
    // Handler() binds to the calling thread's Looper, so this must run on a Looper thread; the
    // retried load runs there too.
    new Handler().postDelayed(this::load, delayMs);
  }

  protected HashMap<String, Object> errorData(MaxError error) {
    // Stored even when offline; only the reported text below is swapped.
    m_lastError = error.getMessage();
    HashMap<String, Object> data = new HashMap<String, Object>();
    data.put("ErrorCode", error.getCode());
    // While offline, the fixed not-reachable message replaces the SDK's message in the reported
    // data.
    if (!m_maxImpl.isConnected()) {
      data.put("Error", MAXImpl.MESSAGE_INTERNET_NOT_REACHABILITY);
    } else {
      data.put("Error", error.getMessage());
    }
    return data;
  }

  public void onAdRevenuePaid(MaxAd ad) {
    // Negative revenue is reported as 0.
    double dRevenue = Math.max(ad.getRevenue(), 0.0);
    String pricePrecision = ad.getRevenuePrecision();

    HashMap<String, Object> data = new HashMap<String, Object>();
    data.put("AdType", ad.getFormat().getLabel());
    data.put("Network", ad.getNetworkName());
    data.put("Platform", "MAX");
    data.put("Placement", ad.getPlacement());
    data.put("UnitId", ad.getAdUnitId());
    // With precision "undefined" the revenue goes out as 0, while PriceAccuracy still says
    // "undefined".
    data.put("Revenue", pricePrecision.equals("undefined") ? 0.0 : dRevenue);
    data.put("PriceAccuracy", pricePrecision);
    // Code 8 gets a plain map of fields; code 9 gets the MaxAd itself.
    m_maxImpl.m_listener.notify(8, data);

    HashMap<String, Object> data2 = new HashMap<String, Object>();
    data2.put("maxAd", ad);
    m_maxImpl.m_listener.notify(9, data2);
  }
}
