// Stand-in for PRDownloader (com.downloader): one file download, a GET with OkHttp 3 on a background thread
// written to dirPath/fileName, with the outcome delivered on the main thread; written from its callers.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Unlike PRDownloader requests, this one has no pause, resume, cancel or progress callbacks, and
 * onError gets an Error with no detail.
 */
public class DownloadRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static OkHttpClient client;

    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Starts the download and returns its id. */
    public int start(final OnDownloadListener listener) {
        // The id comes from a process-wide counter, so restarting the same download gives a new
        // id. PRDownloader derives the id from url, dirPath and fileName.
        final int id = NEXT_ID.getAndIncrement();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(new Error());
                        }
                    }
                });
            }
        }, "PRDownloader-" + id).start();
        return id;
    }

    private boolean download() {
        File file = new File(dirPath, fileName);
        try {
            // the app's host setting (medicine.api.host) applies here as in its other requests
            Response response = client().newCall(new Request.Builder().url(cn.melvirio.aframework.okgo.ZmOkGo.mapUrl(url)).get().build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
                return true;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }
}
