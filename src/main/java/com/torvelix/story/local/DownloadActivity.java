package com.torvelix.story.local;

import android.database.Cursor;

import com.torvelix.story.R;
import com.torvelix.story.category.model.VideoListResponse.Video;
import com.torvelix.story.database.VideoDatabaseHelper;

/**
 * Downloaded videos: the watch history screen over the download table. It stays a
 * WatchHistoryActivity because WatchHistoryAdapter's Remove casts its activity to one.
 */
public class DownloadActivity extends WatchHistoryActivity {

    @Override
    protected Cursor loadRows(VideoDatabaseHelper db) {
        // Same columns as the history table, so readVideo reads these rows unchanged.
        return db.getDownloads();
    }

    @Override
    protected void deleteRow(VideoDatabaseHelper db, Video video) {
        // A row is matched by id, category and title together, as for history.
        db.deleteDownload(String.valueOf(video.getId()), video.getCategoryName(), video.getTitle());
    }

    @Override
    protected int getTitleRes() {
        return R.string.downloads;
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.no_download_found;
    }
}
