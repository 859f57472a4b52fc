/*
 * Stores watch history and downloads in a local SQLite database with two tables that have the same
 * columns. Inserts copy a video's fields plus an insert timestamp. Lookups and deletes match rows
 * on id, category and title together. The list queries return rows newest first by that timestamp.
 * A schema version change drops both tables and recreates them, discarding all saved rows.
 */
package com.torvelix.story.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvelix.story.category.model.VideoListResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class VideoDatabaseHelper extends SQLiteOpenHelper {

    // Each row gets the time of its insert, year first and on a 24-hour clock, so the text sorts as
    // the time does
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public VideoDatabaseHelper(Context context) {
        // Schema version 1; raising this number makes onUpgrade run on existing installs.
        super(context, "video.db", null, 1);
    }

    /**
     * The caller owns the returned cursor and must close it. Rows come newest first because
     * v_video_date sorts by time as text.
     */
    public Cursor getVideoHistory() {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.rawQuery("select * from video_history ORDER BY v_video_date DESC", null);
    }

    /**
     * Nothing prevents duplicates: inserting the same video twice adds two rows, each with its own
     * ID and timestamp. Returns false when SQLite reports a failed insert with -1.
     */
    public boolean insertHistory(VideoListResponse.Video video) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("v_id", video.getId());
        contentValues.put("v_thumbnail", video.getThumbnail());
        contentValues.put("v_path", video.getPath());
        contentValues.put("v_size", video.getSize());
        contentValues.put("v_view", video.getView());
        contentValues.put("v_category", video.getCategoryName());
        contentValues.put("v_title", video.getTitle());
        contentValues.put("v_language", video.getLanguageName());
        contentValues.put("v_language_id", video.getLanguageId());
        contentValues.put("v_video_of_day", video.getVideoOfDay());
        contentValues.put("v_video_date", dateFormat.format(Calendar.getInstance().getTime()));
        long result = database.insert("video_history", null, contentValues);
        return result != -1;
    }

    public boolean isDownloaded(String Id, String categoryName, String videoTitle) {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.query("video_download", null, "v_id =? AND v_category = ? AND v_title = ? ", new String[]{Id, categoryName, videoTitle}, null, null, null);
        // Only the row count matters here, and the cursor is closed in both branches before
        // returning.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
        }
        return false;
    }

    public Cursor getDownloads() {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.rawQuery("select * from video_download ORDER BY v_video_date DESC", null);
    }

    /**
     * Writes the same columns and timestamp as insertHistory, but into video_download.
     */
    public boolean insertDownload(VideoListResponse.Video video) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("v_id", video.getId());
        contentValues.put("v_thumbnail", video.getThumbnail());
        contentValues.put("v_path", video.getPath());
        contentValues.put("v_size", video.getSize());
        contentValues.put("v_view", video.getView());
        contentValues.put("v_category", video.getCategoryName());
        contentValues.put("v_title", video.getTitle());
        contentValues.put("v_language", video.getLanguageName());
        contentValues.put("v_language_id", video.getLanguageId());
        contentValues.put("v_video_of_day", video.getVideoOfDay());
        contentValues.put("v_video_date", dateFormat.format(Calendar.getInstance().getTime()));
        long result = database.insert("video_download", null, contentValues);
        return result != -1;
    }

    public boolean isInHistory(String Id, String category, String videoTitle) {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.query("video_history", null, "v_id =? AND v_category = ? AND v_title = ? ", new String[]{Id, category, videoTitle}, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
        }
        return false;
    }

    /**
     * Deletes every row that matches all three values, so repeated inserts of one video are
     * removed together.
     */
    public void deleteHistory(String Id, String category, String videoTitle) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("video_history", "v_id =? AND v_category = ? AND v_title = ? ", new String[]{Id, category, videoTitle});
    }

    public void deleteDownload(String Id, String categoryName, String videoTitle) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("video_download", "v_id =? AND v_category = ? AND v_title = ? ", new String[]{Id, categoryName, videoTitle});
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // ID is the internal row key. v_id holds the video's own id and is not unique.
        database.execSQL("create table video_history (ID INTEGER PRIMARY KEY AUTOINCREMENT,v_id TEXT,v_thumbnail TEXT,v_path TEXT,v_size TEXT,v_view TEXT,v_category TEXT,v_title TEXT,v_language TEXT,v_language_id TEXT,v_video_of_day TEXT, v_video_date TEXT)");

        database.execSQL("create table video_download (ID INTEGER PRIMARY KEY AUTOINCREMENT,v_id TEXT,v_thumbnail TEXT,v_path TEXT,v_size TEXT,v_view TEXT,v_category TEXT,v_title TEXT,v_language TEXT,v_language_id TEXT,v_video_of_day TEXT, v_video_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change wipes both tables, losing all history and downloads.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS video_history");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS video_download");
        onCreate(sqLiteDatabase);
    }
}
