// Stand-in for Firebase Remote Config (not served by a reachable registry): see README.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    /**
     * Firebase also offers asLong, asBoolean and more.
     */
    String asString();
}
