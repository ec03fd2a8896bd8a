// Stand-in for Firebase Remote Config (not served by a reachable registry): see README.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        /**
         * Left unset, the interval is zero here, unlike Firebase, which defaults to twelve hours.
         */
        private long m_minimumFetchInterval;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            m_minimumFetchInterval = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(m_minimumFetchInterval);
        }
    }

    public final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(long minimumFetchInterval) {
        minimumFetchIntervalInSeconds = minimumFetchInterval;
    }
}
