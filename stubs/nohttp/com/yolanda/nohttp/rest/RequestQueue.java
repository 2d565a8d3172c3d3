// Stand-in for NoHttp's RequestQueue: runs requests on the worker pool and answers their listeners on the main thread.
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public class RequestQueue {

    private final Executor executor;
    private final Set<Request<?>> pending = Collections.synchronizedSet(new HashSet<Request<?>>());

    public RequestQueue(Executor executor) {
        this.executor = executor;
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        pending.add(request);
        // All queues from NoHttp.newRequestQueue() hand their work to the same three-thread pool,
        // unlike NoHttp, where each queue runs its own dispatcher threads.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!request.isCanceled()) {
                            listener.onStart(what);
                        }
                    }
                });
                final Response<T> response = request.execute();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pending.remove(request);
                        if (request.isCanceled()) {
                            return;
                        }
                        if (response.getException() == null) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    /**
     * Requests still waiting or running report nothing more.
     */
    public void cancelAll() {
        synchronized (pending) {
            for (Request<?> request : pending) {
                request.cancel();
            }
            pending.clear();
        }
    }
}
