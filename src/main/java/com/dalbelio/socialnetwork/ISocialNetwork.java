package com.dalbelio.socialnetwork;

import android.content.Intent;

import java.util.HashMap;

/**
 * Social network the game connects to, shares through and asks for page likes; results come back
 * through ISocialNetworkCallback.
 */
public interface ISocialNetwork {

    /**
     * args are keyed by name, like the "mActivity" entry that Game sends to its Facebook module.
     */
    void createImpl(HashMap<String, Object> args);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onStop();

    void onResume(String idGame4Stat);

    /**
     * fromWhere receives the result; opaque goes along with the request.
     */
    void connect(long opaque, ISocialNetworkCallback fromWhere);

    void disconnect();

    void share(long opaque, String share, ISocialNetworkCallback fromWhere);

    void connectAndShare(long opaque, String share, ISocialNetworkCallback fromWhere);

    /**
     * Takes no callback, unlike connect and share.
     */
    void checkLike(long opaque, String page);

    boolean isConnect();
}
