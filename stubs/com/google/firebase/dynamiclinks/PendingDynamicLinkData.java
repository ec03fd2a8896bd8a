// Stand-in for Firebase Dynamic Links (not served by a reachable registry): see README.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri m_link;

    public PendingDynamicLinkData(Uri link) {
        m_link = link;
    }

    public Uri getLink() {
        return m_link;
    }
}
