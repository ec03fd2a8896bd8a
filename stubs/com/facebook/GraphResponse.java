// Stand-in for the Facebook SDK (sign-in service, not rebuilt): see README.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject m_json;
    private final FacebookRequestError m_error;

    public GraphResponse(JSONObject json, FacebookRequestError error) {
        m_json = json;
        m_error = error;
    }

    public FacebookRequestError getError() {
        return m_error;
    }

    public JSONObject getJSONObject() {
        return m_json;
    }
}
