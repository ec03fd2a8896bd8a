/*
 * Starts the Presage SDK and loads an interstitial for the p_interstitial_id resource. The
 * interstitial callbacks keep an ad loading. A close reloads it at once. A missing ad or an error
 * goes through loadDelay, which waits 30 seconds and lets only one delayed load be pending at a
 * time.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Handler;

import com.dalbelio.iad.IAdsManager;

import io.presage.Presage;
import io.presage.ads.PresageInterstitial;
import io.presage.ads.PresageOptinVideo;
import io.presage.ads.optinvideo.RewardItem;

import java.util.Map;

public class PresageImpl extends AdBase {
    private static final String TAG = "PresageImpl";
    // ---------------------------------------------
    PresageInterstitial mInterstitial;
    PresageOptinVideo mVideo;

    public PresageImpl(Activity context, IAdsManager listener,
                       Map<String, String> resources) {
        super(context, listener, "PresageImpl");

        final String p_interstitial_id = resources.get("p_interstitial_id");
        if (!valid(p_interstitial_id)) {
            throw new Error("Presage fail , empty Keys");
        }

        // The SDK gets the activity's base context and is started before the interstitial is
        // built.
        Presage.getInstance().setContext(context.getBaseContext());
        Presage.getInstance().start();

        mInterstitial = new PresageInterstitial(context, p_interstitial_id);
        mInterstitial
                .setPresageInterstitialCallback(presageInterstitialCallback);
        mInterstitial.load();

    }

    /**
     * has_end is 1 when no delayed load is pending and 0 while one is waiting.
     */
    int has_end = 1;

    void loadDelay() {
        // For example, if onAdNotAvailable and then onAdError happen within 30 seconds, the first
        // call posts the load and sets has_end to 0, and the second call does nothing. When the
        // load runs, has_end goes back to 1.
        if (has_end != 0) {
            has_end = 0;
            // The Handler is bound to the main looper, so the delayed load runs on the main
            // thread.
            Handler handler = new Handler(m_context.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInterstitial.load();
                    has_end = 1;
                }
            }, 30000);
        }
    }

    // ---------------------------------------------
    @Override
    public boolean hasInterstitial() {
        return mInterstitial.canShow();
    }

    @Override
    public void showInterstitial() {
        log("showInterstitial");
        mInterstitial.show();
    }
    // ---------------------------------------------

    private PresageInterstitial.PresageInterstitialCallback presageInterstitialCallback = new PresageInterstitial.PresageInterstitialCallback() {
        public void onAdAvailable() {
            log("ad available");
        }

        public void onAdNotAvailable() {
            log("no ad available");
            loadDelay();
        }

        public void onAdLoaded() {
            log("an ad in loaded, ready to be shown");
        }

        public void onAdDisplayed() {
            log("ad displayed");
        }

        public void onAdClosed() {
            log("ad closed");
            // After a close the next ad loads at once, without the 30-second delay used for
            // failures.
            mInterstitial.load();
        }

        public void onAdError(int error_code) {
            log(String.format("error with code %d", error_code));
            loadDelay();
        }

    };
    // ---------------------------------------------
    private PresageOptinVideo.PresageOptinVideoCallback presageOptinVideoCallback = new PresageOptinVideo.PresageOptinVideoCallback() {

        public void onAdAvailable() {
            log("ad available");
        }

        public void onAdNotAvailable() {
            log("no ad available");
		}

		public void onAdLoaded() {
			log("an ad in loaded, ready to be shown");
		}

		public void onAdDisplayed() {
			log("ad displayed");
			m_listener.notify( 4 , "heyzap" );
		}

		public void onAdClosed() {
			log("ad closed");
			m_listener.notify( 2  , m_bonus );
			mVideo.load();
		}

        public void onAdError(int error_code) {
            log(String.format("error with code %d", error_code));
            Handler handler = new Handler(m_context.getMainLooper());
            handler.postDelayed(new java.lang.Runnable() {
                @Override
                public void run() {
                    mVideo.load();
                }
            }, 30000);
        }

        public void onAdRewarded(RewardItem reward) {
            log(reward.toString());
            __callback_end_video(true);
        }
    };
}
