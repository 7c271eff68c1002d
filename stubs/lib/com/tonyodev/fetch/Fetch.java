// Stand-in for the Fetch 1.x download manager: downloads each enqueued Request's URL to its file,
// one at a time on a worker thread, and reports onUpdate to the listeners on the main thread:
// STATUS_DOWNLOADING with the percent while bytes arrive, STATUS_DONE with 100 when complete,
// STATUS_ERROR with ERROR_IO when the connection, the server's answer or the file fails.
package com.tonyodev.fetch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch.listener.FetchListener;
import com.tonyodev.fetch.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike Fetch 1.x, which keeps its requests in a database across restarts, can resume paused ones
 * and reports queued, paused and removed states, jobs here live only in memory and a paused job
 * can't be resumed.
 */
public class Fetch {

    public static final int STATUS_DOWNLOADING = 901;
    public static final int STATUS_DONE = 903;
    public static final int STATUS_ERROR = 904;
    public static final int NO_ERROR = -1;
    public static final int ERROR_IO = -106;

    /** Ids grow from the clock so they stay unique across runs (the app stores them). */
    private static long sLastId;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, whereas Fetch lets several downloads run at once up to a set limit.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final List<FetchListener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<Long, Job> mJobs = new ConcurrentHashMap<>();
    private volatile boolean mReleased;

    private Fetch() {
    }

    /**
     * The context is ignored here; Fetch uses it for its request database.
     */
    public static Fetch newInstance(Context context) {
        return new Fetch();
    }

    public void addFetchListener(FetchListener listener) {
        mListeners.add(listener);
    }

    /** Returns the new request's id, or -1 when it can't be queued (bad URL or path, released). */
    public long enqueue(Request request) {
        if (mReleased || request.getFilePath() == null || request.getUrl() == null) {
            return -1;
        }
        URL url;
        try {
            url = new URL(request.getUrl());
        } catch (MalformedURLException e) {
            return -1;
        }
        if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
            return -1;
        }
        final Job job = new Job(newId(), url, new File(request.getFilePath()));
        mJobs.put(job.id, job);
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                download(job);
            }
        });
        return job.id;
    }

    private static synchronized long newId() {
        sLastId = Math.max(sLastId + 1, System.currentTimeMillis());
        return sLastId;
    }

    /** Stops the download (no further updates); its file stays. */
    public void pause(long id) {
        Job job = mJobs.get(id);
        if (job != null) {
            job.stopped = true;
        }
    }

    /** Stops the download and deletes its file. */
    public void remove(long id) {
        Job job = mJobs.remove(id);
        if (job != null) {
            job.stopped = true;
            job.removed = true;
            job.file.delete();
        }
    }

    /** Cancels every request (files are kept). */
    public void removeRequests() {
        for (Job job : mJobs.values()) {
            job.stopped = true;
        }
        mJobs.clear();
    }

    public void release() {
        mReleased = true;
        removeRequests();
        mListeners.clear();
        mWorker.shutdownNow();
    }

    private void download(Job job) {
        long done = 0;
        long total = -1;
        int progress = 0;
        HttpURLConnection connection = null;
        try {
            if (job.stopped) {
                return;
            }
            connection = (HttpURLConnection) job.url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            total = connection.getContentLengthLong();
            File dir = job.file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(job.file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while (!job.stopped && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int now = total > 0 ? (int) (done * 100 / total) : 0;
                    if (now != progress || done == read) {
                        progress = now;
                        post(job, STATUS_DOWNLOADING, progress, done, total, NO_ERROR);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!job.stopped) {
                post(job, STATUS_DONE, 100, done, done, NO_ERROR);
            }
        } catch (IOException e) {
            post(job, STATUS_ERROR, progress, done, total, ERROR_IO);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (job.removed) {
                job.file.delete();
            }
        }
    }

    private void post(final Job job, final int status, final int progress, final long downloaded,
                      final long size, final int error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Updates still waiting are dropped once the job is stopped, so a pause or remove
                // gets no final status, unlike Fetch, which reports STATUS_PAUSED or
                // STATUS_REMOVED.
                if (job.stopped) {
                    return;
                }
                for (FetchListener listener : mListeners) {
                    listener.onUpdate(job.id, status, progress, downloaded, size, error);
                }
            }
        });
    }

    private static final class Job {
        final long id;
        final URL url;
        final File file;
        volatile boolean stopped;
        volatile boolean removed;

        Job(long id, URL url, File file) {
            this.id = id;
            this.url = url;
            this.file = file;
        }
    }
}
