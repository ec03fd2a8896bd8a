// Stand-in for the Facebook SDK (sign-in service, not rebuilt): see README.
package com.facebook;

import android.os.AsyncTask;

/** Runs the request in the background and hands its response to its callback on the main thread. */
public class GraphRequestAsyncTask extends AsyncTask<Void, Void, GraphResponse> {
    private final GraphRequest m_request;

    public GraphRequestAsyncTask(GraphRequest request) {
        m_request = request;
    }

    @Override
    protected GraphResponse doInBackground(Void... params) {
        return m_request.executeAndWait();
    }

    @Override
    protected void onPostExecute(GraphResponse response) {
        m_request.getCallback().onCompleted(response);
    }
}
