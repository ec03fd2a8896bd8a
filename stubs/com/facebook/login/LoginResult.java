// Stand-in for the Facebook SDK (sign-in service, not rebuilt): see README.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * No getters here, unlike the Facebook SDK's LoginResult.
 */
public class LoginResult {
    private final AccessToken m_accessToken;
    private final Set<String> m_grantedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> grantedPermissions) {
        m_accessToken = accessToken;
        m_grantedPermissions = grantedPermissions;
    }
}
