// Stand-in for Fetch 1.x's Request: a URL to download into dirPath/fileName.
package com.tonyodev.fetch.request;

import java.io.File;

public class Request {

    private final String mUrl;
    private final String mFilePath;

    public Request(String url, String dirPath, String fileName) {
        mUrl = url;
        mFilePath = dirPath == null || fileName == null ? null : new File(dirPath, fileName).getAbsolutePath();
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }
}
