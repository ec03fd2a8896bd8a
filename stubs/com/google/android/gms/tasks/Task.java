// Stand-in for the Google Play services tasks API (not served by a reachable registry): see README.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A task whose work is done when it is made: the result, or the exception it failed with. Listeners
 * are called on the main looper.
 */
public class Task<T> {
    private final T m_result;
    private final Exception m_exception;
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    public Task(T result, Exception exception) {
        m_result = result;
        m_exception = exception;
    }

    public boolean isSuccessful() {
        return m_exception == null;
    }

    /**
     * Activity ignored; Play services removes the listener when it stops.
     */
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        if (isSuccessful()) {
            m_handler.post(() -> listener.onSuccess(m_result));
        }
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        m_handler.post(() -> listener.onComplete(this));
        return this;
    }
}
