// Stand-in for Fetch 1.x's FetchListener: progress and outcome of a download, on the main thread.
package com.tonyodev.fetch.listener;

public interface FetchListener {

    void onUpdate(long id, int status, int progress, long downloadedBytes, long fileSize, int error);
}
