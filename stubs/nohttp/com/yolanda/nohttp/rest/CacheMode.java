// Stand-in for NoHttp's CacheMode: the cache mode the app names; the stand-in always asks the network.
package com.yolanda.nohttp.rest;

public enum CacheMode {
    REQUEST_NETWORK_FAILED_READ_CACHE
}
