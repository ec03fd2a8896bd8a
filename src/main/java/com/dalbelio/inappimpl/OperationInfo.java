/*
 * Pairs a caller's opaque value with its callback so that an asynchronous billing answer reaches
 * the right caller. Success, wait and failure replies each build a map; any exception thrown by
 * the callback is caught and printed, so it does not propagate into billing listeners.
 */
package com.dalbelio.inappimpl;

import com.dalbelio.inappsystem.InAppCallback;

import java.util.HashMap;

public final class OperationInfo {

	private static final String TAG = "!*** InAppImpl";
    private final void Log(String s) {
    }

    public final long mOpaque;
    public final InAppCallback mCallback;


	public OperationInfo(final long opaque, final InAppCallback callback) {
		mOpaque = opaque;
		mCallback = callback;
	}

	public void doCallback(HashMap<String, Object> dict) {
		try {
			dict.put("success", true);
			dict.put("opaque", mOpaque);
			mCallback.callback(dict);
		} catch (Exception e) {
			Log("error calback");
			e.printStackTrace();
		}
	}

    /**
     * The "wait" reply includes empty prices so price callers can read the same keys as on
     * success.
     */
    public void doWait() {
        try {
            HashMap<String, Object> result = new HashMap<>();
            result.put("success", false);
            result.put("errorMsg","wait");
            result.put("prices","{}");
            result.put("opaque", mOpaque);
            mCallback.callback(result);

        } catch (Exception e) {
            Log("error calback");
            e.printStackTrace();
        }
    }

	/**
	 * This reply carries no opaque value, only the exception's localized message.
	 */
	public void doFail(Exception e) {
		try {
			HashMap<String, Object> result = new HashMap<>();
			result.put("success", false);
			result.put("errorMsg", e.getLocalizedMessage());

			mCallback.callback(result);

		} catch (Exception ex) {
			Log("error calback");
			ex.printStackTrace();
		}
	}
}
