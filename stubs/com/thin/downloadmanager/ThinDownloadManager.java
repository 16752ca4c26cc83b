// Stand-in for ThinDownloadManager (not served here): a small working HTTP-to-file downloader with progress and status callbacks; only the members this app calls.
package com.thin.downloadmanager;

import android.util.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Runs requests on its own threads and calls their listener there (not on the main thread). A cancelled
 *  request stops, leaves no partial file and reports nothing more. */
public class ThinDownloadManager {
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    private final boolean logging;

    public ThinDownloadManager(boolean loggingEnabled) { this.logging = loggingEnabled; }

    /** Queues the request; returns its download id. */
    public int add(DownloadRequest request) {
        if (request.destination == null || request.destination.getPath() == null)
            throw new IllegalArgumentException("DownloadRequest needs a file destination URI");
        request.id = ids.incrementAndGet();
        running.put(request.id, request);
        // The listener runs on this pool's threads, while ThinDownloadManager itself delivers its
        // callbacks through a handler on the main looper, so a callback that touches views needs
        // to switch to the main thread here but not with the library.
        executor.execute(() -> {
            try {
                download(request);
            } finally {
                running.remove(request.id);
            }
        });
        return request.id;
    }

    /** Returns 1 when the download was running or queued, else 0. */
    public int cancel(int downloadId) {
        DownloadRequest request = running.remove(downloadId);
        if (request == null) return 0;
        request.cancelled = true;
        return 1;
    }

    public void release() {
        for (Integer id : running.keySet()) cancel(id);
        executor.shutdownNow();
    }

    private void download(DownloadRequest r) {
        if (r.cancelled) return;
        File file = new File(r.destination.getPath());
        if (logging) Log.d("ThinDownloadManager", "download " + r.id + ": " + r.uri + " -> " + file);
        try (Response response = HTTP.newCall(new Request.Builder().url(r.uri.toString()).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                fail(r, ERROR_UNHANDLED_HTTP_CODE, "HTTP " + response.code() + " for " + r.uri);
                return;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                fail(r, ERROR_FILE_ERROR, "Cannot create " + dir);
                return;
            }
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (r.cancelled) break;
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && r.listener != null) r.listener.onProgress(r, total, done, percent);
                    lastPercent = percent;
                }
            }
            boolean whole = total <= 0 || done == total;
            if (r.cancelled || !whole) file.delete();
            if (r.cancelled) return;
            if (!whole) fail(r, ERROR_HTTP_DATA_ERROR, "Got " + done + " of " + total + " bytes");
            else if (r.listener != null) r.listener.onDownloadComplete(r);
        } catch (IOException e) {
            file.delete();
            if (!r.cancelled) fail(r, ERROR_HTTP_DATA_ERROR, String.valueOf(e.getMessage()));
        }
    }

    private void fail(DownloadRequest r, int code, String message) {
        if (logging) Log.d("ThinDownloadManager", "download " + r.id + " failed: " + message);
        if (r.listener != null) r.listener.onDownloadFailed(r, code, message);
    }
}
