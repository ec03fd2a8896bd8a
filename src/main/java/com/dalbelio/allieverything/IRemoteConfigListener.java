/*
 * Receives remote config key-value pairs; GameService saves each one as a setting.
 */
package com.dalbelio.allieverything;

import java.util.Map;

public interface IRemoteConfigListener {

    void onRemoteConfigUpdate(Map<String, String> config);
}
