package com.dalbelio.allieverything;

import android.app.Activity;

/**
 * Base for extension libraries that the game starts with its activity; the default does nothing.
 */
public class IExtendLibs {

    /**
     * The base ignores both arguments; a subclass passes config updates to remoteConfigListener.
     */
    public void init(Activity context, IRemoteConfigListener remoteConfigListener) {
    }
}
