/*
 * Drives the Library tab of MainActivity into the watch-history and download screens, filling
 * VideoDatabaseHelper first and reading back each screen's items list. setUp starts and resets
 * StubServer, follows the app's launch to MainActivity and opens a database helper on it. Each
 * test then inserts rows, opens a screen through openFromLibrary and compares rows() with the
 * expected mix of banner slots and video ids. The tests check the list again after a tap on a
 * row's language title, which removes that row.
 */
package com.torvelix.story.local;

import static com.torvelix.story.RunApp.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.torvelix.story.R;
import com.torvelix.story.RunApp;
import com.torvelix.story.category.MainActivity;
import com.torvelix.story.category.model.VideoListResponse.Video;
import com.torvelix.story.database.VideoDatabaseHelper;
import com.torvelix.story.stubs.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchHistoryActivityTest {

    private MainActivity main;
    private VideoDatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        main = RunApp.follow(RunApp.launch(), MainActivity.class, 8000);
        db = new VideoDatabaseHelper(main);
    }

    @Test
    public void historyFromTheLibraryTabListsRowsWithAdSlots() throws Exception {
        for (int id = 1; id <= 4; id++) {
            // The pause is just over one second, so the four watch times differ by at least a
            // whole second and their order is fixed.
            if (id > 1) Thread.sleep(1050); // each watched a second after the last, through one helper
            db.insertHistory(video(id));
        }
        WatchHistoryActivity history = openFromLibrary(R.id.fLibrary_lblWatchHistory, WatchHistoryActivity.class);
        // Newest first, with a banner slot before the first video and another after the third:
        // four videos give six items.
        assertEquals(Arrays.<Object>asList("ad", 4, 3, 2, "ad", 1), rows(history));

        RecyclerView list = history.findViewById(R.id.aVideoList_rvVideoList);
        // Child 0 is the banner slot, so the first video row is child 1, which here holds video 4.
        assertTrue(((ViewGroup) list.getChildAt(0)).getChildAt(0) instanceof AdView);
        list.getChildAt(1).findViewById(R.id.iVideo_flVideoThumbImgHolder).performClick();
        assertEquals(4, ((Video) shadowOf(history).getNextStartedActivity().getSerializableExtra("pass_video_data")).getId());

        // A tap on the language title removes the row: the list drops video 4 and, with three
        // videos left, its second banner slot, and the database keeps three history rows.
        list.getChildAt(1).findViewById(R.id.iVideo_txtLanguageTitle).performClick();
        assertEquals(Arrays.<Object>asList("ad", 3, 2, 1), rows(history));
        assertEquals(3, db.getVideoHistory().getCount());
    }

    /** A video watched at 1 pm is listed before one watched at 12 pm the same day. */
    @Test
    public void historyIsNewestFirstAcrossNoon() throws Exception {
        TimeZone kept = TimeZone.getDefault();
        // hour is the current UTC hour, and an offset of 11 + id - hour makes local time 12 pm for
        // id 1 and 1 pm for id 2. At 23:00 UTC, id 1 gets GMT-11:00 (12 pm) and id 2 gets
        // GMT-10:00 (1 pm); at 00:00 UTC they get GMT+12:00 and GMT+13:00.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        try {
            for (int id = 1; id <= 2; id++) { // the zone where it is now 12 pm, then 1 pm
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 11 + id - hour)));
                // Each insert runs while its own zone is the default, through a helper made after
                // that zone was set.
                new VideoDatabaseHelper(main).insertHistory(video(id));
            }
        } finally {
            // The default zone is process-wide, so it is put back even when an insert throws.
            TimeZone.setDefault(kept);
        }
        // Video 2, watched at 1 pm, comes first although on a 12-hour clock its hour reads lower
        // than 12.
        assertEquals(Arrays.<Object>asList("ad", 2, 1), rows(openFromLibrary(R.id.fLibrary_lblWatchHistory, WatchHistoryActivity.class)));
    }

    @Test
    public void downloadsFromTheLibraryTabAndTheirRemoval() throws Exception {
        db.insertHistory(video(1));
        db.insertDownload(video(5));
        DownloadActivity downloads = openFromLibrary(R.id.fLibrary_lblDownload, DownloadActivity.class);
        // Only the download is listed; video 1 is in history, not in downloads.
        assertEquals(Arrays.<Object>asList("ad", 5), rows(downloads));

        ((RecyclerView) downloads.findViewById(R.id.aVideoList_rvVideoList)).getChildAt(1)
                .findViewById(R.id.iVideo_txtLanguageTitle).performClick();
        // After the only download is removed, not even a banner slot is left.
        assertEquals(0, rows(downloads).size());
        ArrayList<View> empty = new ArrayList<>();
        downloads.findViewById(R.id.error_view).findViewsWithText(empty, "No downloads found", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(empty.isEmpty());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.error_view).getVisibility());
        // Removing a download leaves the history row in place.
        assertEquals(1, db.getVideoHistory().getCount());
    }

    /** The Library tab of MainActivity, then a tap on one of its labels. */
    private <T extends WatchHistoryActivity> T openFromLibrary(int label, Class<T> screen) throws Exception {
        main.findViewById(R.id.nav_library).performClick();
        main.findViewById(label).performClick();
        // T is bounded by WatchHistoryActivity, so DownloadActivity is taken as a subclass of it.
        // follow is given 2000 ms to reach that screen, and the 200 ms pump lets its list fill
        // before items are read.
        T activity = RunApp.follow(main, screen, 2000);
        RunApp.pump(200);
        return activity;
    }

    /** The list's items: "ad" for a banner slot, else the video's id. */
    private static List<Object> rows(WatchHistoryActivity activity) {
        List<Object> rows = new ArrayList<>();
        for (Object item : activity.items) {
            // Items are either AdView banners or Video objects; any other type fails the cast.
            rows.add(item instanceof AdView ? "ad" : (Object) ((Video) item).getId());
        }
        return rows;
    }
}
