// Stand-in for Play services' AppIndex: with no indexing service here, start and end only log the action on a connected client.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final String API = "AppIndex.API";
    public static final IndexApi AppIndexApi = new IndexApi();

    public static class IndexApi {
        public void start(GoogleApiClient client, Action action) {
            log("start", client, action);
        }

        public void end(GoogleApiClient client, Action action) {
            log("end", client, action);
        }

        private void log(String what, GoogleApiClient client, Action action) {
            if (client.isConnected()) {
                Log.d("AppIndex", what + " " + action.mType + " " + action.mObject.mName + " " + action.mObject.mUrl);
            }
        }
    }
}
