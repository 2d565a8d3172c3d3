// Stand-in for NoHttp's DownloadQueue: runs downloads on the worker pool.
package com.yolanda.nohttp.download;

import java.util.concurrent.Executor;

public class DownloadQueue {

    private final Executor executor;

    public DownloadQueue(Executor executor) {
        this.executor = executor;
    }

    /**
     * Nothing here cancels a download, so onCancel never fires.
     */
    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.download(what, listener);
            }
        });
    }
}
