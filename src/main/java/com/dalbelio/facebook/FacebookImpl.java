/*
 * Wraps the Facebook Android SDK behind ISocialNetwork to log in, read the user's id and email,
 * post a message to the user's feed, and check whether the user likes a page. Results go to the
 * three static callbacks set in createImpl, as HashMaps that carry the caller's value under
 * "opaq". mStatusCallback is the hub: after any login it continues a pending connect (via /me and
 * connectCallback) and a pending share. So connect, share and connectAndShare pass work to each
 * other through static fields such as mIsConnect, mShareMsg, mOpaque, mOpaqueShare and
 * bagPermission. createImpl must run first, since most methods use the activity it stores, and
 * onStart must run before onActivityResult, since it creates callbackManager. The token, id and
 * mail are kept in SharedPreferences, and the stored token alone decides isConnect.
 */
package com.dalbelio.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dalbelio.socialnetwork.ISocialNetwork;
import com.dalbelio.socialnetwork.ISocialNetworkCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookImpl implements ISocialNetwork {

    /**
     * Keys under which connectCallback saves the token, user id and mail in the VERSION_TYPE
     * preferences file; disconnect removes all three.
     */
    public static final String FACEBOOK_ACCESS_TOKEN = "facebookAccessToken";
    public static final String FACEBOOK_USER_ID = "facebookUserId";
    public static final String FACEBOOK_USER_MAIL = "facebookMailId";

    /**
     * Name of the SharedPreferences file that settingSet and settingGet both open.
     */
    private static final String VERSION_TYPE = "facebookImpl_0.2";

    private static final String TAG = "FacebookImpl";
    private final String Permission_porfile = "public_profile";
    private final String Permission_actions = "publish_actions";
    private final String Permission_mail = "email";

    /**
     * True from connect until connectCallback reports; while it is set, a login result is routed
     * to the /me lookup.
     */
    private static boolean mIsConnect = false;
    /**
     * Caller values echoed back as "opaq" in the connect, like and share result maps.
     */
    private static long mOpaque = 0;
    private static long mOpaqueLike = 0;
    private static long mOpaqueShare = 0;
    /**
     * Permissions already requested in this process. It is static, so it outlives an instance, and
     * only disconnect clears it.
     */
    public static HashSet<String> bagPermission = new HashSet<String>();
    /**
     * Receivers of the result maps. Each must be set in createImpl before a matching result
     * arrives, since they are called without a null check.
     */
    public static ISocialNetworkCallback connectFacebookCallback = null;
    public static ISocialNetworkCallback checkLikeFacebookCallback = null;
    public static ISocialNetworkCallback shareFacebookCallback = null;

    private CallbackManager callbackManager;
    /**
     * The pending share message as a JSON string. A non-null value means a share is waiting on a
     * login, as isSharing reports.
     */
    private static String mShareMsg = null;
    private Activity mParentActivity = null;

    /**
     * The single login callback, registered in onStart and fired for both the email read login and
     * the publish_actions login.
     */
    private FacebookCallback mStatusCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            AccessToken token = AccessToken.getCurrentAccessToken();

            Set<String> tmp = token.getDeclinedPermissions();
            tmp = AccessToken.getCurrentAccessToken().getPermissions();

            postEvent(true);
        }

        // A cancel counts as success when a token remains that holds public_profile, and as
        // failure when no token exists. With a token that lacks public_profile, nothing is
        // reported and a pending connect stays pending.
        @Override
        public void onCancel() {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null) {
                postEvent(false);
            } else if (AccessToken.getCurrentAccessToken().getPermissions().contains(Permission_porfile)) {
                postEvent(true);
            }

        }

        @Override
        public void onError(FacebookException error) {
            Log(error.toString());
            postEvent(false);
        }

        // Resumes whatever waits on the login. A pending connect gets the /me lookup or an empty
        // failure report, and a pending share is retried through share or reported as failed. Both
        // run when connectAndShare started the login.
        void postEvent(boolean succses) {
            Log("postEvent = " + succses);
            if (mIsConnect == true) {
                if (succses) {
                    getUserId(mOpaque);
                } else {
                    connectCallback("", "");
                }
            }
            if (isSharing()) {
                if (succses) {
                    share(mOpaqueShare, getShareMsg(), null);
                } else {
                    setShareMsg(null);
                    errorShare();
                }
            }
        }
    };

    /**
     * Every message is logged at error level under TAG.
     */
    static void Log(String msg) {
        Log.e(TAG, msg);
    }

    static public String getShareMsg() {
        return mShareMsg;
    }

    static public void setShareMsg(String msg) {
        mShareMsg = msg;
    }

    public boolean isSharing() {
        return (mShareMsg != null);
    }

    /**
     * Reads the activity and the three callbacks from args by key, then initialises the SDK.
     * Without an "mActivity" entry, the SDK call throws a NullPointerException.
     */
    @Override
    public void createImpl(HashMap<String, Object> args) {
        mParentActivity = (Activity) args.get("mActivity");
        connectFacebookCallback = (ISocialNetworkCallback) args.get("connectFacebookCallback");
        checkLikeFacebookCallback = (ISocialNetworkCallback) args.get("checkLikeFacebookCallback");
        shareFacebookCallback = (ISocialNetworkCallback) args.get("shareFacebookCallback");

        FacebookSdk.sdkInitialize(mParentActivity.getApplicationContext());
    }

    /**
     * Forwards login activity results to callbackManager, which fires mStatusCallback. Any
     * exception, such as a null manager before onStart, is printed and swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each start creates a new CallbackManager and registers mStatusCallback with the shared
     * LoginManager.
     */
    @Override
    public void onStart() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, mStatusCallback);
    }

    @Override
    public void onStop() {
        AppEventsLogger.deactivateApp(mParentActivity);
    }

    /**
     * App-event logging is activated only when an app id is passed.
     */
    @Override
    public void onResume(String idGame4Stat) {
        if (idGame4Stat != null) {
            AppEventsLogger.activateApp(mParentActivity, idGame4Stat);
        }
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Marks a connect as pending, then either reuses a stored login or starts an email
     * read-permission login whose result reaches mStatusCallback.
     */
    @Override
    public void connect(long opaque, final ISocialNetworkCallback fromWhere) {
        mOpaque = opaque;
        mIsConnect = true;

        // If a token is already stored, this skips the login and goes on as a successful one does,
        // to /me and any pending share.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            if (isConnect()) {
                mStatusCallback.onSuccess(null);
                return;
            }
        }
        // email is recorded as requested before the dialog returns.
        bagPermission.add(Permission_mail);
        LoginManager.getInstance().logInWithReadPermissions(mParentActivity, Arrays.asList(Permission_mail));
    }

    /**
     * Reports a pending connect exactly once, because mIsConnect is cleared before posting to the
     * UI thread; later calls do nothing. An empty id means failure, so the token lookup is
     * skipped.
     */
    public void connectCallback(final String id, final String mail) {
        if (mIsConnect == true) {
            mIsConnect = false;
            mParentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("opaq", mOpaque);

                    String str = "";
                    if (id.equals("") == false) {
                        try {
                            str = AccessToken.getCurrentAccessToken().getToken();
                        } catch (Exception e) {
                            str = null;
                            e.printStackTrace();
                        }
                    }

                    // Success needs a non-empty token. The token, id and mail are saved, which
                    // makes isConnect true, and the map gets isConnect, accessToken, id and mail.
                    // For example, id "42" with a current token yields a map of five keys, opaq
                    // included.
                    if (str != null && str.equals("") == false) {
                        settingSet(FACEBOOK_ACCESS_TOKEN, str);
                        settingSet(FACEBOOK_USER_ID, id);
                        settingSet(FACEBOOK_USER_MAIL, mail);

                        hashMap.put("isConnect", true);
                        hashMap.put("accessToken", str);
                        hashMap.put("id", id);
                        hashMap.put("mail", mail);

                        connectFacebookCallback.callback(hashMap);

                        mOpaque = 0;
                    } else {
                        // On failure the map holds only opaq, and disconnect then logs out and
                        // wipes the stored data.
                        connectFacebookCallback.callback(hashMap);

                        disconnect();
                        mOpaque = 0;
                    }

                }
            });
        }
    }

    /**
     * Logs out of the SDK and removes the three stored keys, since settingSet removes on null. It
     * also forgets requested permissions, so the next share asks for publish_actions again.
     */
    @Override
    public void disconnect() {
        LoginManager.getInstance().logOut();
        settingSet(FACEBOOK_ACCESS_TOKEN, null);
        settingSet(FACEBOOK_USER_ID, null);
        settingSet(FACEBOOK_USER_MAIL, null);
        bagPermission.clear();
    }

    /**
     * Stores the message and opaque first, so the login callback can re-enter this method with
     * them through getShareMsg and mOpaqueShare.
     */
    @Override
    public synchronized void share(long opaque, final String share, final ISocialNetworkCallback fromWhere) {
        setShareMsg(share);
        mOpaqueShare = opaque;

        // First pass: publish_actions is neither granted nor declined, so it is requested after a
        // 2 s delay and this call returns. The login callback then re-enters share with the stored
        // message and mOpaqueShare. The permission is added to bagPermission before that login, so the
        // second pass skips the request even if the user refuses.
        if (bagPermission.contains(Permission_actions) == false) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token != null) {
                Set<String> decline = token.getDeclinedPermissions();
                Set<String> confirm = token.getPermissions();
                if ((!decline.contains(Permission_actions)) && (!confirm.contains(Permission_actions))) {
                    AddPermission wait = new AddPermission(new Runnable() {
                        public void run() {
                            bagPermission.add(Permission_actions);
                            LoginManager.getInstance().logInWithPublishPermissions(mParentActivity, Arrays.asList(Permission_actions));
                        }
                    });
                    wait.execute();

                    return;
                }
            }
        }

        // Reached on the second pass, when publish_actions is already granted or declined, or when
        // there is no token; the post is then built on the UI thread.
        mParentActivity.runOnUiThread(new Runnable() {
            public void run() {

                HashMap<String, String> tmp = null;
                String picture = null;
                String link = null;
                String message = null;
                try {
                    // The message must yield picture, link and message. A parse failure is logged,
                    // and the fields not yet read stay null.
                    tmp = parseInJava(getShareMsg());
                    picture = tmp.get("picture");
                    link = tmp.get("link");
                    message = tmp.get("message");
                } catch (Exception e) {
                    Log("Faild parse json message mes=" + getShareMsg() + "\n\n message=" + message + "\n picture=" + picture + "\n link=" + link);
                    e.printStackTrace();
                }

                // Cleared before posting, so a later login no longer retries this share.
                setShareMsg(null);

                // All three fields are required. A JSON message without picture is therefore
                // reported as failed here, even though parseInJava accepts it.
                if (message != null && picture != null && link != null) {
                    GraphRequest.Callback callback = new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            FacebookRequestError error = response.getError();
                            if (error == null) {
                                successfulShare();
                            } else {
                                Log("share: " + error.getRequestResult());
                                errorShare();
                            }
                        }
                    };

                    Bundle params = new Bundle();
                    params.putString("message", message);
                    params.putString("picture", picture);
                    params.putString("link", link);
                    // Posts to /me/feed with the current token; the callback reports through
                    // successfulShare or errorShare, both of which use mOpaqueShare.
                    GraphRequest postToWall = new GraphRequest(AccessToken.getCurrentAccessToken(),
                            "/me/feed", params, HttpMethod.POST, callback);


                    GraphRequestAsyncTask task = new GraphRequestAsyncTask(postToWall);
                    task.execute();
                } else {
                    Log("error parse json message 2");
                    errorShare();
                }

            }
        });
    }

    /**
     * Queues the share and then connects. After the login, postEvent reports the connect and also
     * retries the share, so both results carry the same opaque.
     */
    @Override
    public void connectAndShare(long opaque, final String share, final ISocialNetworkCallback fromWhere) {
        setShareMsg(share);
        mOpaqueShare = opaque;
        connect(opaque, fromWhere);
    }

    /**
     * Static, so it reads the static mOpaqueShare; shareFacebookCallback must already be set.
     */
    static public void errorShare() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("isShare", false);
        // mOpaqueShare is kept apart from mOpaque, which connectCallback clears.
        hashMap.put("opaq", mOpaqueShare);
        shareFacebookCallback.callback(hashMap);
    }

    /**
     * Reports a posted share with isShare true and the stored mOpaqueShare.
     */
    static public void successfulShare() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("isShare", true);
        hashMap.put("opaq", mOpaqueShare);
        shareFacebookCallback.callback(hashMap);
    }

    /**
     * Returns whatever keys could be read. In the JSON path picture is optional, while link and
     * message are required. If parsing or a required key fails, the map may already hold earlier
     * keys, and the fallback adds to them. A failure in the fallback is printed, and the partial
     * map is returned.
     */
    static public HashMap<String, String> parseInJava(final String mes) {
        HashMap<String, String> out = new HashMap<String, String>();
        try {
            JSONObject jsonMsg = new JSONObject(mes);
            String value = null;
            try {
                value = jsonMsg.getString("picture");
                out.put("picture", value);
            } catch (JSONException jsE) {
                Log("not picture in json mes");
            }
            value = jsonMsg.getString("link");
            out.put("link", value);
            value = jsonMsg.getString("message");
            out.put("message", value);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Fallback: split a loosely formatted { "key" : "value", ... } string by hand
                String str_ = mes;
                // This needs exactly this spacing. Example: { "link" : "a", "message" : "b" }
                // becomes link" : "a", "message" : "b, then splits into two pairs, then into
                // [link, a, message, b], giving link=a and message=b.
                str_ = str_.replace("{ \"", "");
                str_ = str_.replace("\" }", "");
                ArrayList<String> res = new ArrayList<String>();
                ArrayList<String> tmp_split = new ArrayList<String>();
                tmp_split.addAll(Arrays.asList(str_.split("\", \"")));

                for (int i = 0; i < tmp_split.size(); i++) {
                    res.addAll(Arrays.asList(tmp_split.get(i).split("\" : \"")));
                }

                // Entries are read as key then value. With an odd count the last get throws, the
                // outer catch swallows it, and the pairs stored so far are kept.
                for (int i = 0; i < res.size(); i += 2) {
                    String val_ = res.get(i + 1);
                    out.put(res.get(i), val_);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        return out;
    }

    /**
     * Returns the pending connect value, which connectCallback resets to 0 after it reports.
     */
    static public long getOpaque() {
        return mOpaque;
    }

    /**
     * Second step of checkLike: asks me/likes/<page id>. A non-empty data array reports a like. An
     * empty array, a missing array or a request error reports isLike false with an empty msg.
     */
    private void checkLikeAuth(final String id) {
        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GraphRequest.Callback callbackAnswer = new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        if (error == null) {
                            JSONObject answer = response.getJSONObject();
                            try {
                                JSONArray data = answer.getJSONArray("data");
                                if (data.length() != 0) {
                                    successfulLike();
                                } else {
                                    errorLike("");
                                }
                            } catch (Exception e) {
                                errorLike("");
                            }
                        } else {
                            errorLike("");
                        }
                    }
                };

                Bundle params = new Bundle();
                params.putString("access_token", AccessToken.getCurrentAccessToken().getToken());
                GraphRequest getLike = new GraphRequest(AccessToken.getCurrentAccessToken(),
                        "me/likes/" + id, params, HttpMethod.GET, callbackAnswer);
                GraphRequestAsyncTask task = new GraphRequestAsyncTask(getLike);

                task.execute();
            }
        });
    }

    /**
     * First step: looks up page as a Graph path to get its id, then calls checkLikeAuth. Any error
     * or missing id reports "invalid link". Each call overwrites mOpaqueLike, so only the latest
     * check's value is echoed back.
     */
    @Override
    public void checkLike(long opaque, final String page) {
        mOpaqueLike = opaque;
        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GraphRequest.Callback callback = new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        if (error == null) {
                            JSONObject answer = response.getJSONObject();
                            String id = null;
                            try {
                                id = answer.getString("id");
                                checkLikeAuth(id);
                            } catch (Exception e) {
                                errorLike("invalid link");
                            }
                        } else {
                            errorLike("invalid link");
                        }
                    }
                };


                GraphRequest getPage = new GraphRequest(AccessToken.getCurrentAccessToken(),
                        page, null, HttpMethod.GET, callback);
                GraphRequestAsyncTask task = new GraphRequestAsyncTask(getPage);
                task.execute();
            }
        });
    }

    /**
     * Reports isLike false with mOpaqueLike and the given msg, which is empty when the like lookup
     * itself fails.
     */
    private void errorLike(String msg) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("isLike", false);
        hashMap.put("opaq", mOpaqueLike);
        hashMap.put("msg", msg);
        checkLikeFacebookCallback.callback(hashMap);
    }

    private void successfulLike() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("isLike", true);
        hashMap.put("opaq", mOpaqueLike);

        checkLikeFacebookCallback.callback(hashMap);
    }

    /**
     * Requests id and email from /me and forwards them to connectCallback. The email stays empty
     * when it is absent or null, and any error sends empty strings, which connectCallback treats
     * as failure. The Runnable runs directly on the calling thread.
     */
    private void getUserId(final long opaque) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                GraphRequest.Callback callback = new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        if (error == null) {
                            JSONObject answer = response.getJSONObject();
                            String id = null;
                            String email = "";
                            try {
                                id = answer.getString("id");
                                if (answer.isNull("email") == false) {
                                    email = answer.getString("email");
                                }
                                connectCallback(id, email);
                            } catch (Exception e) {
                                connectCallback("", "");
                            }
                        } else {
                            connectCallback("", "");
                        }
                    }
                };

                Bundle params = new Bundle();
                params.putString("fields", "id,email");
                GraphRequest getMe = new GraphRequest(AccessToken.getCurrentAccessToken(),
                        "/me", params, HttpMethod.GET, callback);
                GraphRequestAsyncTask task = new GraphRequestAsyncTask(getMe);
                task.execute();
            }
        };
        run.run();
    }

    /**
     * True only when a non-empty token is stored in preferences; the SDK's current token is not
     * consulted.
     */
    @Override
    public boolean isConnect() {
        String str;

        str = settingGet(FACEBOOK_ACCESS_TOKEN);
        return (str != null && !str.isEmpty());
    }

    /**
     * A null or empty value removes the key, and commit writes it synchronously.
     */
    public void settingSet(String key, String value) {
        SharedPreferences pref = mParentActivity.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (value != null && !value.isEmpty()) {
            editor.putString(key, value);
        } else {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * A missing key yields the empty-string default.
     */
    public String settingGet(String key) {
        SharedPreferences pref = mParentActivity.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
        String str = "";

        str = pref.getString(key, "");
        return str;
    }

    /**
     * Waits 2 s on a background thread, then runs the task in onPostExecute on the UI thread,
     * where share's login request is made.
     */
    class AddPermission extends AsyncTask<Void, Void, String> {
        private Runnable task;

        AddPermission(Runnable task) {
            this.task = task;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String ret) {
            task.run();

        }

    }
}
