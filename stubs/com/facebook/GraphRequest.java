// Stand-in for the Facebook SDK (sign-in service, not rebuilt): see README.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request answered from StandInGraph: /me, POST /me/feed (needs publish_actions), me/likes/<id>
 * and a page's path; no token, no permission or an unknown path answers an error.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken m_token;
    private final String m_path;
    private final Bundle m_parameters;
    private final HttpMethod m_method;
    private final Callback m_callback;

    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        m_token = token;
        m_path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        m_parameters = parameters;
        m_method = method;
        m_callback = callback;
    }

    public Callback getCallback() {
        return m_callback;
    }

    /**
     * Answers from StandInGraph under a lock on its class instead of calling the Graph API; a JSON
     * failure becomes error code 1.
     */
    public GraphResponse executeAndWait() {
        try {
            synchronized (StandInGraph.class) {
                return answer();
            }
        } catch (JSONException e) {
            return error(1, e.getMessage());
        }
    }

    /**
     * Neither the token string nor any expiry is checked, unlike the real Graph API; only the
     * token's user id must match StandInGraph.userId.
     */
    private GraphResponse answer() throws JSONException {
        if (m_token == null) {
            return error(190, "An active access token must be used");
        }
        String user = m_token.getUserId();
        if (user == null || !user.equals(StandInGraph.userId)) {
            return error(190, "The access token belongs to no user");
        }
        if (m_path.equals("me") && m_method == HttpMethod.GET) {
            return new GraphResponse(new JSONObject().put("id", user).put("email", StandInGraph.userEmail), null);
        }
        if (m_path.equals("me/feed") && m_method == HttpMethod.POST) {
            if (!m_token.getPermissions().contains("publish_actions")) {
                return error(200, "(#200) The user hasn't authorized the application to perform this action");
            }
            StandInGraph.posts.add(m_parameters);
            return new GraphResponse(new JSONObject().put("id", user + "_" + StandInGraph.posts.size()), null);
        }
        if (m_path.startsWith("me/likes/") && m_method == HttpMethod.GET) {
            String pageId = m_path.substring("me/likes/".length());
            JSONArray data = new JSONArray();
            if (StandInGraph.likes.contains(pageId)) {
                data.put(new JSONObject().put("id", pageId));
            }
            return new GraphResponse(new JSONObject().put("data", data), null);
        }
        String pageId = StandInGraph.pages.get(m_path);
        if (pageId != null && m_method == HttpMethod.GET) {
            return new GraphResponse(new JSONObject().put("id", pageId), null);
        }
        return error(803, "Unknown path components: /" + m_path);
    }

    private static GraphResponse error(int code, String message) {
        return new GraphResponse(null, new FacebookRequestError(code, message));
    }
}
