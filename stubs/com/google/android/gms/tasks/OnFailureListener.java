// Stand-in for the Google Play services tasks API (not served by a reachable registry): see README.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
