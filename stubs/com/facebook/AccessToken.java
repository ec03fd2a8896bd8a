// Stand-in for the Facebook SDK (sign-in service, not rebuilt): see README.
package com.facebook;

import java.util.Set;

public class AccessToken {
    private static AccessToken s_current;

    private final String m_token;
    private final String m_userId;
    private final Set<String> m_permissions;
    private final Set<String> m_declinedPermissions;

    public AccessToken(String token, String userId, Set<String> permissions, Set<String> declinedPermissions) {
        m_token = token;
        m_userId = userId;
        m_permissions = permissions;
        m_declinedPermissions = declinedPermissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return s_current;
    }

    /**
     * Kept in memory only, unlike the Facebook SDK, which also caches the current token to
     * storage.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        s_current = token;
    }

    public String getToken() {
        return m_token;
    }

    public String getUserId() {
        return m_userId;
    }

    public Set<String> getPermissions() {
        return m_permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return m_declinedPermissions;
    }
}
