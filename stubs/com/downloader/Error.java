// Stand-in for PRDownloader (com.downloader): the failure handed to OnDownloadListener.onError, written from its callers.
package com.downloader;

public class Error {
}
