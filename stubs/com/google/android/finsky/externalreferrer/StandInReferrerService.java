// Stand-in for the Play Store's install referrer service, for tests only: see README.
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

/**
 * The binder the install referrer library talks to; it answers the referrer it was made with.
 * A test registers it as com.android.vending's service.
 */
public class StandInReferrerService extends IGetInstallReferrerService.Stub {
    private final String m_referrer;

    public StandInReferrerService(String referrer) {
        m_referrer = referrer;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("install_referrer", m_referrer);
        answer.putLong("referrer_click_timestamp_seconds", 0);
        answer.putLong("install_begin_timestamp_seconds", 0);
        return answer;
    }
}
