// Stand-in for the Facebook SDK (sign-in service, not rebuilt): see README.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandInGraph;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Login starts the stand-in login screen for a result. RESULT_OK signs in StandInGraph's user with
 * the requested permissions added to those the user already granted, and makes that the current
 * token; any other result cancels.
 */
public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.STAND_IN_LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager s_instance = new LoginManager();
    private final Set<String> m_requested = new HashSet<>();

    public static LoginManager getInstance() {
        return s_instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        // Every requested permission is granted and none is declined, unlike Facebook login, where
        // the user may decline some.
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            Set<String> granted = new HashSet<>(m_requested);
            granted.add("public_profile");
            AccessToken current = AccessToken.getCurrentAccessToken();
            if (current != null && StandInGraph.userId != null && StandInGraph.userId.equals(current.getUserId())) {
                granted.addAll(current.getPermissions());
            }
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), StandInGraph.userId, granted, new HashSet<String>());
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token, new HashSet<>(m_requested)));
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        m_requested.clear();
        m_requested.addAll(permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_PERMISSIONS, permissions.toArray(new String[0]));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
