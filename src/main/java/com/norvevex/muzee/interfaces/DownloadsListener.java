/*
 * Callback that reports a changed download together with its list position.
 */
package com.norvevex.muzee.interfaces;

import com.norvevex.muzee.model.Download;

public interface DownloadsListener {
    void onDownloadUpdate(Download download, int position);
}
