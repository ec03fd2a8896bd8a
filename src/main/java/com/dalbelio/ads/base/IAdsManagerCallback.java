package com.dalbelio.ads.base;

import java.util.Map;

/**
 * Callback for one notification code of IAdsManager; each form defaults to a no-op, so a callback
 * overrides only the form its code sends.
 */
public class IAdsManagerCallback {

    /**
     * Code 7 uses this form and the two-argument form below.
     */
    public void callback(String param) {
    }

    public void callback(String param, Map<String, Object> params) {
    }

    /**
     * Codes 8 and 9 send only a map.
     */
    public void callback(Map<String, Object> params) {
    }
}
