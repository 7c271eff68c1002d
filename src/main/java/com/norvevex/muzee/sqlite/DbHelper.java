/*
 * Creates and manages the local SQLite database Muzee.db, which has a Downloads table and a
 * UserAlbums table, and converts rows to and from Download and Playlist objects. SQLiteOpenHelper
 * calls onCreate the first time the database is opened and calls onUpgrade or onDowngrade when
 * DATABASE_VERSION differs from the stored version; both paths drop and recreate the tables. The
 * writers store every value as text, and the readers use SELECT * and take columns by index, so
 * they depend on the column order in the CREATE statements. addDownload and addUserAlbum close the
 * database after inserting, while the read methods and deleteDownload leave it open.
 */
package com.norvevex.muzee.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norvevex.muzee.model.Download;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.model.Track;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Every column is TEXT, so ids, progress and counts are stored as decimal strings and parsed
     * back in getDownloads. There is no primary key, so adding the same download twice stores two
     * rows. Resulting positions: 0-4 download fields, 5-12 track fields, 13-16 playlist fields, 17
     * is_liked.
     */
    private static final String SQL_CREATE_DOWNLOADS_ENTRIES =
            "CREATE TABLE " + DBContract.Download.TABLE_NAME + " (" +
                    DBContract.Download.COLUMN_NAME_DOWNLOAD_ID + " TEXT," +
                    DBContract.Download.COLUMN_NAME_DOWNLOAD_TITLE + " TEXT," +
                    DBContract.Download.COLUMN_NAME_DOWNLOAD_LOCAL_URL + " TEXT," +
                    DBContract.Download.COLUMN_NAME_DOWNLOAD_STATUS + " TEXT," +
                    DBContract.Download.COLUMN_NAME_DOWNLOAD_PROGRESS + " TEXT," +

                    DBContract.Download.COLUMN_NAME_TRACK_ID + " TEXT," +
                    DBContract.Download.COLUMN_NAME_TRACK_NAME + " TEXT," +
                    DBContract.Download.COLUMN_NAME_TRACK_ARTIST + " TEXT," +
                    DBContract.Download.COLUMN_NAME_TRACK_SOURCE_URL + " TEXT," +
                    DBContract.Download.COLUMN_NAME_TRACK_IMAGE_URL + " TEXT," +
                    DBContract.Download.COLUMN_NAME_TRACK_TOTAL_LIKES + " TEXT," +
                    DBContract.Download.COLUMN_NAME_TRACK_TOTAL_PLAYED + " TEXT," +
                    DBContract.Download.COLUMN_NAME_TRACK_TOTAL_DOWNLOADS + " TEXT," +

                    DBContract.Download.COLUMN_NAME_PLAYLIST_ID + " TEXT," +
                    DBContract.Download.COLUMN_NAME_PLAYLIST_NAME + " TEXT," +
                    DBContract.Download.COLUMN_NAME_PLAYLIST_IMAGE_URL + " TEXT," +
                    DBContract.Download.COLUMN_NAME_PLAYLIST_ADDED_BY + " TEXT," +

                    DBContract.Download.COLUMN_NAME_TRACK_IS_LIKED + " TEXT" + ")";


    /**
     * Because playlist_id is the primary key, inserting an album whose id already exists fails,
     * and SQLiteDatabase.insert reports that by returning -1 rather than by throwing.
     */
    private static final String SQL_CREATE_USERR_ALBUM_ENTRIES =
            "CREATE TABLE " + DBContract.UserAlbum.TABLE_NAME + " (" +
                    DBContract.UserAlbum.COLUMN_NAME_PLAYLIST_ID + " TEXT PRIMARY KEY," +
                    DBContract.UserAlbum.COLUMN_NAME_PLAYLIST_NAME + " TEXT," +
                    DBContract.UserAlbum.COLUMN_NAME_PLAYLIST_IMAGE_URL + " TEXT," +
                    DBContract.UserAlbum.COLUMN_NAME_PLAYLIST_ADDED_BY + " TEXT" + ")";


    /**
     * IF EXISTS lets onUpgrade run even when the table was never created.
     */
    private static final String SQL_DELETE_DOWNLOADS_ENTRIES =
            "DROP TABLE IF EXISTS " + DBContract.Download.TABLE_NAME;

    private static final String SQL_DELETE_USER_ALBUM_ENTRIES =
            "DROP TABLE IF EXISTS " + DBContract.UserAlbum.TABLE_NAME;

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Muzee.db";

    public DbHelper(Context context) {
        // A null CursorFactory selects the default cursor implementation.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_DOWNLOADS_ENTRIES);
        db.execSQL(SQL_CREATE_USERR_ALBUM_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every saved download and album; the tables are recreated empty, with
        // no migration of existing rows.
        db.execSQL(SQL_DELETE_DOWNLOADS_ENTRIES);
        db.execSQL(SQL_DELETE_USER_ALBUM_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws, so this routes downgrades to the same
        // drop-and-recreate path instead.
        onUpgrade(db, oldVersion, newVersion);
    }

    public void addDownload(Download download) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // Appending "" turns the numeric id into text, for example 42 becomes "42"; getDownloads
        // parses it back with Long.valueOf, and deleteDownload must be given the same text form.
        values.put(DBContract.Download.COLUMN_NAME_DOWNLOAD_ID, download.getId() + "");
        values.put(DBContract.Download.COLUMN_NAME_DOWNLOAD_TITLE, download.getTitle());
        values.put(DBContract.Download.COLUMN_NAME_DOWNLOAD_LOCAL_URL, download.getLocalUrl());
        values.put(DBContract.Download.COLUMN_NAME_DOWNLOAD_STATUS, download.getStatus());
        values.put(DBContract.Download.COLUMN_NAME_DOWNLOAD_PROGRESS, download.getProgress() + "");

        values.put(DBContract.Download.COLUMN_NAME_TRACK_ID, download.getTrack().getId());
        values.put(DBContract.Download.COLUMN_NAME_TRACK_NAME, download.getTrack().getTitle());
        values.put(DBContract.Download.COLUMN_NAME_TRACK_ARTIST, download.getTrack().getArtistName());
        values.put(DBContract.Download.COLUMN_NAME_TRACK_SOURCE_URL, download.getTrack().getSourceUrl());
        values.put(DBContract.Download.COLUMN_NAME_TRACK_IMAGE_URL, download.getTrack().getImageUrl());
        // Counts are stored as decimal strings and later read with Integer.parseInt, so each
        // stored value must fit in an int.
        values.put(DBContract.Download.COLUMN_NAME_TRACK_TOTAL_LIKES, download.getTrack().getTotalLikes() + "");
        values.put(DBContract.Download.COLUMN_NAME_TRACK_TOTAL_PLAYED, download.getTrack().getTotalPlayed() + "");
        // This value is passed without conversion, but the column's TEXT affinity stores numbers
        // as text, so getString can read it back either way.
        values.put(DBContract.Download.COLUMN_NAME_TRACK_TOTAL_DOWNLOADS, download.getTrack().getTotalDownloads());

        // No playlist values are put here, so columns 13 to 16 remain NULL in rows written by this
        // method.
        values.put(DBContract.Download.COLUMN_NAME_TRACK_IS_LIKED, download.getTrack().getIsLiked());

        // Inserting Row
        db.insert(DBContract.Download.TABLE_NAME, null, values);
        // Closing after each insert means the next call reopens the database through
        // getWritableDatabase.
        db.close(); // Closing database connection
    }

    public void addUserAlbum(Playlist album) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // If this id is already stored, insert returns -1 and the row is not added; the result is
        // ignored, so the caller is not told.
        values.put(DBContract.UserAlbum.COLUMN_NAME_PLAYLIST_ID, album.getId());
        values.put(DBContract.UserAlbum.COLUMN_NAME_PLAYLIST_NAME, album.getTitle());
        values.put(DBContract.UserAlbum.COLUMN_NAME_PLAYLIST_IMAGE_URL, album.getImageUrl());
        values.put(DBContract.UserAlbum.COLUMN_NAME_PLAYLIST_ADDED_BY, album.getAddedBy());

        // Inserting Row
        db.insert(DBContract.UserAlbum.TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    public ArrayList<Playlist> getUserAlbum() {
        ArrayList<Playlist> albumList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + DBContract.UserAlbum.TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Playlist album = new Playlist();
                // Indexes 0 to 3 follow the CREATE order: id, name, image URL, added-by.
                album.setId(cursor.getString(0));
                album.setTitle(cursor.getString(1));
                album.setImageUrl(cursor.getString(2));
                album.setAddedBy(cursor.getString(3));
                // Adding album to list
                albumList.add(album);
                Log.d("Progress", albumList.size() + "");
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed here; the database connection stays open.
        cursor.close();

        // return list
        return albumList;
    }


    public ArrayList<Download> getDownloads() {
        ArrayList<Download> downloadList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + DBContract.Download.TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Download download = new Download();
                // Long.valueOf throws NumberFormatException if column 0 is NULL or not numeric; an
                // id stored as "42" is read back as 42.
                download.setId(Long.valueOf(cursor.getString(0)));
                download.setTitle(cursor.getString(1));
                download.setLocalUrl(cursor.getString(2));
                download.setStatus(cursor.getString(3));
                download.setProgress(Integer.valueOf(cursor.getString(4)));

                Track track = new Track();
                track.setId(cursor.getString(5));
                track.setTitle(cursor.getString(6));
                track.setArtistName(cursor.getString(7));
                track.setSourceUrl(cursor.getString(8));
                track.setImageUrl(cursor.getString(9));
                // Column 10 holds text such as "12", which parses to 12; an empty or NULL value
                // throws instead.
                track.setTotalLikes(Integer.parseInt(cursor.getString(10)));
                track.setTotalPlayed(Integer.parseInt(cursor.getString(11)));
                track.setTotalDownloads(Integer.parseInt(cursor.getString(12)));
                // Index 17 is is_liked; the playlist columns at 13 to 16 are skipped and never
                // read.
                track.setIsLiked(cursor.getString(17));

                download.setTrack(track);
                // Adding download to list
                downloadList.add(download);
                Log.d("Progress", downloadList.size() + "");
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return list
        return downloadList;
    }

    public boolean deleteDownload(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null id returns false without deleting anything, although the database has already
        // been opened.
        if (id == null) {
            return false;
        }
        // Returns true when at least one row matched, and removes every row with that download_id,
        // including duplicates added by repeated inserts.
        return db.delete(DBContract.Download.TABLE_NAME,
                DBContract.Download.COLUMN_NAME_DOWNLOAD_ID + "=?", new String[]{id}) > 0;
    }


}
