/*
 * Streams one URL into a file on okhttp3's background thread and relays each stage to the subclass
 * through a main-looper Handler. onRequestStart runs directly on the calling thread with the Call,
 * then come the progress reports, then either success or failure.
 */
package com.galsato.forum.base.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file to a path and reports start, progress, success and failure on the main
 * thread.
 */
public abstract class BaseDownloadCallback {
    /**
     * One static okhttp3 client shared by all downloads, separate from the OkHttp 2 client in
     * PageStatistics.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract void onRequestStart(Call call);

    protected abstract void onDownloadSuccess(String savePath);

    protected abstract void onDownloadFailed(String message);

    /** force is true for the last report, whatever its step. */
    protected abstract void onDownloadProgress(long current, long total, boolean force);

    public void download(String url, final String savePath) {
        Call call = CLIENT.newCall(new Request.Builder().url(url).build());
        // Called before enqueue with the Call, so the subclass can keep it to cancel the download.
        onRequestStart(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed("" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(savePath);
                // The file is opened before the status check, so a non-2xx reply creates it and
                // then the catch deletes it; any read or write error also deletes the partial
                // file.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and that -1 is passed
                    // on as total.
                    final long total = response.body().contentLength();
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    long lastReport = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        // Reports at most once per 64 KiB. Example: a 200,000-byte body reports at
                        // 65,536, 131,072 and 196,608, then once more with force at 200,000.
                        if (current - lastReport >= 64 * 1024) {
                            lastReport = current;
                            progress(current, total, false);
                        }
                    }
                    progress(current, total, true);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDownloadSuccess(savePath);
                        }
                    });
                } catch (IOException e) {
                    file.delete();
                    // e.getMessage() may be null, which reaches onDownloadFailed as the text
                    // "null".
                    failed("" + e.getMessage());
                }
            }
        });
    }

    private void progress(final long current, final long total, final boolean force) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadProgress(current, total, force);
            }
        });
    }

    private void failed(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadFailed(message);
            }
        });
    }
}
