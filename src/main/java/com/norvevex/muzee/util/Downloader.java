/*
 * Singleton that downloads tracks through the Fetch library, keeps pending and completed downloads
 * in memory, and saves completed ones through DbHelper. download() enqueues a Fetch request, puts
 * a new Download at the front of the pending list and posts a stats update. Fetch then reports
 * progress to onUpdate, which updates the matching pending entry, moves it to the completed list
 * and the database when it finishes, and notifies MainActivity. The index passed to MainActivity
 * comes from the snapshot that getAllDownloads last built, and the stored Context is cast to
 * MainActivity. release() stops Fetch, closes the database and clears the singleton so the next
 * getInstance call builds a fresh instance.
 */
package com.norvevex.muzee.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norvevex.muzee.Parser;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.interfaces.ResponseCallBack;
import com.norvevex.muzee.model.Download;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.model.Track;
import com.norvevex.muzee.sqlite.DbHelper;
import com.tonyodev.fetch.Fetch;
import com.tonyodev.fetch.listener.FetchListener;
import com.tonyodev.fetch.request.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class Downloader implements FetchListener {

    /**
     * Set once in the constructor to the downloads directory path; every request saves its file
     * there.
     */
    String mDownloadsPath = "";

    private static Downloader ourInstance = null;
    private Fetch mFetch;
    /**
     * Filled from the database in the constructor; newer completions are inserted at index 0.
     */
    private ArrayList<Download> mCompletedDownloads = null;
    private ArrayList<Download> mPendingDowloads = new ArrayList<>();
    /**
     * Snapshot rebuilt by getAllDownloads; onUpdate looks up positions in it, so a download added
     * since the last rebuild gets index -1.
     */
    private ArrayList<Download> mAllDownloads = new ArrayList<>();
    private DbHelper mDbHelper;
    private Context mContext;
    private Playlist mPlaylist;

    public ArrayList<Download> getCompletedDownloads() {
        return mCompletedDownloads;
    }

    public void setCompletedDownloads(ArrayList<Download> completedDownloads) {
        mCompletedDownloads = completedDownloads;
    }

    /**
     * Only the context passed on the first call is kept; later calls return the existing instance
     * and ignore their argument.
     */
    public static Downloader getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new Downloader(context);
        }
        return ourInstance;
    }

    public Boolean delete(Download download) {
        // Removes the download from Fetch only; the in-memory lists and the database row are not
        // touched, and the result is always true.
        mFetch.remove(download.getId());
        return true;
    }

    private Downloader(Context context) {
        this.mContext = context;
        mDbHelper = new DbHelper(mContext);
        mFetch = Fetch.newInstance(mContext);
        mFetch.addFetchListener(this);
        mDownloadsPath = getAlbumStorageDir().toString();
        mCompletedDownloads = mDbHelper.getDownloads();

        mPlaylist = new Playlist(Playlist.DOWNLOAD_ID, "Downloads Playlist", "http:\\", "me", new ArrayList<Track>());
    }

    public File getAlbumStorageDir() {
        File file = new File(mContext.getFilesDir(), "muzee_downloads");
        // mkdirs also returns false when the directory already exists, so this message is logged
        // on every start after the first; the File is returned either way.
        if (!file.mkdirs()) {
            Log.e("Downloader","Directory not created");
        }
        return file;
    }

    public void download(final Track track) {
        // File name is the sanitized title, an underscore, the current time in milliseconds and
        // .mp3; for example a title "A/B" at time 1234 gives "A_B_1234.mp3", so repeated downloads
        // of one title get different files.
        Request request = new Request(track.getSourceUrl(), mDownloadsPath, toFileName(track.getTitle()) + "_" + new Date().getTime() + ".mp3");
        long id = mFetch.enqueue(request);
        // Fetch.enqueue returns -1 when the request could not be queued.
        if (id != -1) {
            Download download = new Download();
            download.setId(id);
            download.setLocalUrl(request.getFilePath());
            download.setProgress(0);
            download.setTrack(track);
            mPendingDowloads.add(0, download);

            //Lets update stats
            HashMap<String, String> dataParams = new HashMap<>();
            dataParams.put("track_id", track.getId());
            dataParams.put("user_id", new SessionManager(mContext).getId());
            NetworkUtils networkUtils = new NetworkUtils(mContext);
            networkUtils.postForm("https://admin.player.example/api/updateStatTrackDownloaded", new ResponseCallBack() {
                @Override
                public void invoke(String response, String flag, String status) {
                    // On success the track's fields are updated from the response's Data object; a
                    // parse error is only printed, and the playlist is refreshed in both cases.
                    if (status.equalsIgnoreCase("success")) {
                        try {
                            JSONObject result = new JSONObject(response);
                            JSONObject data = result.getJSONObject("Data");
                            Parser.parseTrack(track, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ((MainActivity) mContext).refreshPlaylist();
                    }
                }
            }, dataParams, false, "FLAG_UPDATE_STATS");

            Toast.makeText(mContext, "Download Started", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "Download Failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUpdate(long id, int status, int progress, long downloadedBytes, long fileSize, int error) {
        Download download = null;
        // Progress updates scan the whole pending list without breaking, since entries are only
        // modified, not removed.
        if (status == Fetch.STATUS_DOWNLOADING) { //progress
            for (Download d : mPendingDowloads) {
                if (d.getId() == id) {
                    d.setProgress(progress);
                    d.setStatus(status + "");
                    download = d;
                }
            }
        } else if (status == Fetch.STATUS_DONE) { //downloaded
            // The break is required: removing from the list inside a for-each loop would throw
            // ConcurrentModificationException on the next iteration.
            for (Download d : mPendingDowloads) {
                if (d.getId() == id) {
                    d.setProgress(progress);
                    d.setStatus(status + "");
                    download = d;
                    mCompletedDownloads.add(0, download);
                    mDbHelper.addDownload(download);
                    mPendingDowloads.remove(download);
                    break;
                }
            }
        } else {
            // Among statuses other than downloading and done, only an I/O error updates the entry;
            // anything else leaves download null, so the UI is not notified.
            if (error != Fetch.NO_ERROR) {
                if (error == Fetch.ERROR_IO) {
                    for (Download d : mPendingDowloads) {
                        if (d.getId() == id) {
                            d.setProgress(progress);
                            d.setStatus(status + "");
                            download = d;
                        }
                    }
                }
            }
        }

        // indexOf returns -1 when getAllDownloads has not been called since this download was
        // added.
        if (download != null) {
            ((MainActivity) mContext).onDownloadUpdate(download, mAllDownloads.indexOf(download));
        }
        Log.e("onUpdate", id + ":" + status + ":" + progress + ":" + downloadedBytes + ":" + fileSize + ":" + error);
    }

    private static String toFileName(String title) {
        // String.valueOf turns a null title into "null"; replacing both slash characters keeps a
        // title from creating subdirectories in the path.
        return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }

    /**
     * Nested finally blocks close the input stream even if opening or writing the output fails;
     * data moves in 1024-byte chunks until read returns -1.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public ArrayList<Download> getAllDownloads() {
        ArrayList<Download> allDownloads = new ArrayList<>();
        allDownloads.addAll(mCompletedDownloads);
        // Pending downloads are inserted at index 0, so they come before completed ones. The
        // shared list itself is returned, so a later call changes the list a caller already holds.
        allDownloads.addAll(0, mPendingDowloads);
        mAllDownloads.clear();
        mAllDownloads.addAll(allDownloads);
        return mAllDownloads;
    }

    public void removeDownload(long id) {
        // Removes only from memory; the Fetch request and the database row remain. The break
        // avoids modifying the list during iteration.
        for (Download download : mCompletedDownloads) {
            if (download.getId() == id) {
                mCompletedDownloads.remove(download);
                break;
            }
        }

        for (Download download : mPendingDowloads) {
            if (download.getId() == id) {
                mPendingDowloads.remove(download);
                break;
            }
        }

    }

    public Playlist getPlaylist() {
        ArrayList<Track> completedTracks = new ArrayList<>();
        for (Download download : mCompletedDownloads) {
            // Each track's source URL is overwritten with its local file path, so playback from
            // this playlist uses the downloaded file.
            download.getTrack().setSourceUrl(download.getLocalUrl());
            completedTracks.add(download.getTrack());
        }
        mPlaylist.getTracks().clear();
        mPlaylist.getTracks().addAll(completedTracks);
        // The kept playlist is replaced by its shallowCopy result, which is returned and is the
        // object the next call clears and refills.
        mPlaylist = mPlaylist.shallowCopy();
        return mPlaylist;
    }

    public void release() {
        // Pending downloads are paused before their requests are removed and Fetch is released.
        for (Download download : mPendingDowloads) {
            mFetch.pause(download.getId());
        }
        mFetch.removeRequests();
        mFetch.release();
        mDbHelper.close();
        mContext = null;
        // Clearing the singleton makes the next getInstance call build a new Downloader with a new
        // Fetch and DbHelper.
        ourInstance = null;
    }
}
