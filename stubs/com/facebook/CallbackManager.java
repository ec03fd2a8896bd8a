// Stand-in for the Facebook SDK (sign-in service, not rebuilt): see README.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Hands an activity result to the callback registered for its request code. */
public interface CallbackManager {
    interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Public on the interface here, where the Facebook SDK keeps registerCallback on its internal
     * implementation class.
     */
    void registerCallback(int requestCode, Callback callback);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, Callback> m_callbacks = new HashMap<>();

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Callback callback = m_callbacks.get(requestCode);
                    if (callback == null) return false;
                    callback.onActivityResult(resultCode, data);
                    return true;
                }

                @Override
                public void registerCallback(int requestCode, Callback callback) {
                    m_callbacks.put(requestCode, callback);
                }
            };
        }
    }
}
