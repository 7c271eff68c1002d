/*
 * Holds the table and column name strings that DbHelper builds its SQL from, so the schema and the
 * code that reads and writes rows use the same names. Each nested class groups one table's names
 * and, through BaseColumns, also inherits the standard _ID and _COUNT column names.
 */
package com.norvevex.muzee.sqlite;

import android.provider.BaseColumns;

/**
 * Contract class for interacting with {@link android.database.sqlite.SQLiteDatabase}.
 * Used {@link BaseColumns} for internal ID columns.
 */
public final class DBContract {
    // Prevent someone from accidentally instantiating the contract class
    private DBContract() {}

    /**
     * Names for the Downloads table, where the track and playlist fields are stored in the same
     * row as the download so a saved download can be rebuilt from one row without a join. DbHelper
     * reads these rows by position, so the column order in its CREATE statement matters, not the
     * order of the constants here.
     */
    public static class Download implements BaseColumns {
        public static final String TABLE_NAME = "Downloads";

        public static final String COLUMN_NAME_DOWNLOAD_ID = "download_id";
        /**
         * SQLite matches column names case-insensitively, so the mixed case does not affect SQL
         * lookups, but Java code comparing column names as strings must use this exact constant.
         */
        public static final String COLUMN_NAME_DOWNLOAD_TITLE = "download_TITLE";
        public static final String COLUMN_NAME_DOWNLOAD_LOCAL_URL = "download_local_url";
        public static final String COLUMN_NAME_DOWNLOAD_STATUS = "download_status";
        public static final String COLUMN_NAME_DOWNLOAD_PROGRESS = "download_progress";

        public static final String COLUMN_NAME_TRACK_ID = "track_id";
        public static final String COLUMN_NAME_TRACK_NAME = "track_name";
        public static final String COLUMN_NAME_TRACK_ARTIST = "track_artist";
        public static final String COLUMN_NAME_TRACK_SOURCE_URL = "track_source_url";
        public static final String COLUMN_NAME_TRACK_IMAGE_URL = "track_image_url";
        public static final String COLUMN_NAME_TRACK_TOTAL_LIKES = "track_total_likes";
        public static final String COLUMN_NAME_TRACK_TOTAL_PLAYED = "track_total_played";
        public static final String COLUMN_NAME_TRACK_TOTAL_DOWNLOADS = "track_total_downloads";
        /**
         * In DbHelper's CREATE statement this column comes last, after the playlist columns, so
         * SELECT * returns it at index 17.
         */
        public static final String COLUMN_NAME_TRACK_IS_LIKED = "is_liked";

        public static final String COLUMN_NAME_PLAYLIST_ID = "playlist_id";
        public static final String COLUMN_NAME_PLAYLIST_NAME = "playlist_name";
        public static final String COLUMN_NAME_PLAYLIST_IMAGE_URL = "playlist_image_url";
        public static final String COLUMN_NAME_PLAYLIST_ADDED_BY = "playlist_added_by";
    }

    /**
     * The same track and playlist column names as Download, without the download-specific fields.
     */
    public static class Track implements BaseColumns {
        public static final String TABLE_NAME = "Tracks";

        public static final String COLUMN_NAME_TRACK_ID = "track_id";
        public static final String COLUMN_NAME_TRACK_NAME = "track_name";
        public static final String COLUMN_NAME_TRACK_ARTIST = "track_artist";
        public static final String COLUMN_NAME_TRACK_SOURCE_URL = "track_source_url";
        public static final String COLUMN_NAME_TRACK_IMAGE_URL = "track_image_url";
        public static final String COLUMN_NAME_TRACK_TOTAL_LIKES = "track_total_likes";
        public static final String COLUMN_NAME_TRACK_TOTAL_PLAYED = "track_total_played";
        public static final String COLUMN_NAME_TRACK_TOTAL_DOWNLOADS = "track_total_downloads";
        public static final String COLUMN_NAME_TRACK_IS_LIKED = "is_liked";

        public static final String COLUMN_NAME_PLAYLIST_ID = "playlist_id";
        public static final String COLUMN_NAME_PLAYLIST_NAME = "playlist_name";
        public static final String COLUMN_NAME_PLAYLIST_IMAGE_URL = "playlist_image_url";
        public static final String COLUMN_NAME_PLAYLIST_ADDED_BY = "playlist_added_by";
    }

    /**
     * DbHelper declares playlist_id as the primary key of this table, so a second album with an
     * existing id is rejected rather than stored twice.
     */
    public static class UserAlbum implements BaseColumns {
        public static final String TABLE_NAME = "UserAlbums";
        public static final String COLUMN_NAME_PLAYLIST_ID = "playlist_id";
        public static final String COLUMN_NAME_PLAYLIST_NAME = "playlist_name";
        public static final String COLUMN_NAME_PLAYLIST_IMAGE_URL = "playlist_image_url";
        public static final String COLUMN_NAME_PLAYLIST_ADDED_BY = "playlist_added_by";
    }
}
