// Stand-in for the Facebook SDK (sign-in service, not rebuilt): see README.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRequestError {
    private final int m_code;
    private final String m_message;

    public FacebookRequestError(int code, String message) {
        m_code = code;
        m_message = message;
    }

    public JSONObject getRequestResult() {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", m_code).put("message", m_message));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
