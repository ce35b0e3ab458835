// Stand-in for PRDownloader (com.downloader): download outcome callbacks, delivered on the main thread; written from
// its callers.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
