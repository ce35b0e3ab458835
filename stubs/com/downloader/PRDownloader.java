// Stand-in for PRDownloader (com.downloader): entry point building a download of one URL into dirPath/fileName,
// written from its callers.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {

    private PRDownloader() {
    }

    /** Nothing to set up: requests share one OkHttp client created on first use. */
    public static void initialize(Context context) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
