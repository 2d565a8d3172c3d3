// Stand-in for Play services' GoogleApiClient: a local client that records its APIs and connection state.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<String> mApis;
    private boolean mConnected;

    private GoogleApiClient(List<String> apis) {
        mApis = apis;
    }

    public void connect() {
        // Connects at once; in Play services connect is asynchronous and reports through
        // callbacks.
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static class Builder {
        private final List<String> mApis = new ArrayList<String>();

        public Builder(Context context) {
        }

        public Builder addApi(String api) {
            mApis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mApis);
        }
    }
}
