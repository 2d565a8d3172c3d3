// Stand-in for NoHttp's DownloadRequest: a file fetched into a folder, resuming a partial file when asked.
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadRequest extends BasicRequest {

    private final String fileFolder;
    private final String fileName;
    private final boolean isRange;
    private final boolean isDeleteOld;

    public DownloadRequest(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        super(url, RequestMethod.GET);
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    /**
     * Runs on a worker thread; progress is a percentage, and 100 comes once the file is complete and closed.
     */
    void download(final int what, final DownloadListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            File folder = new File(fileFolder);
            folder.mkdirs();
            final File file = new File(folder, fileName);
            if (isDeleteOld) {
                file.delete();
            }
            HttpURLConnection connection = open();
            long existing = isRange && file.exists() ? file.length() : 0;
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = send(connection);
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            final boolean isResume = code == HttpURLConnection.HTTP_PARTIAL;
            final long rangeSize = isResume ? existing : 0;
            int length = connection.getContentLength();
            final long allCount = length < 0 ? -1 : rangeSize + length;
            final Headers headers = new Headers(connection.getHeaderFields());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, isResume, rangeSize, headers, allCount);
                }
            });

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, isResume);
            byte[] buffer = new byte[8192];
            long count = rangeSize;
            int lastProgress = 0;
            int n;
            // This loop has no stop check, so a download always runs to its end or to an error;
            // NoHttp's own downloads can be cancelled and then report onCancel.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                count += n;
                int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                if (progress != lastProgress && progress < 100) {
                    lastProgress = progress;
                    postProgress(handler, listener, what, progress, count);
                }
            }
            out.close();
            in.close();
            postProgress(handler, listener, what, 100, count);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, file.getAbsolutePath());
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadError(what, e);
                }
            });
        }
    }

    private static void postProgress(Handler handler, final DownloadListener listener, final int what,
                                     final int progress, final long fileCount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(what, progress, fileCount);
            }
        });
    }
}
