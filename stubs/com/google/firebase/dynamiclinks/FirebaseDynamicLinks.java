// Stand-in for Firebase Dynamic Links (not served by a reachable registry): see README.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

/** The deep link is the "link" query parameter of the launching intent's data; none without it. */
public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks s_instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return s_instance;
    }

    /**
     * Parsed locally; Firebase resolves links through its service.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String link = data == null || data.isOpaque() ? null : data.getQueryParameter("link");
        return new Task<>(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)), null);
    }
}
