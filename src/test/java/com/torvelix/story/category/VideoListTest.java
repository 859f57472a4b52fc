/*
 * Tests VideoListActivity, which lists the videos of one category or one language. The screen is
 * reached by tapping the Categories tab's grids, or built directly from an intent carrying
 * category_name, category_id and language_id. open waits one second for the first page, rows
 * counts adapter items, and count tallies the stub videos with a given id. The checks cover the
 * c_id and l_id sent, the sort bars' request fields and colours, refetching a failed next page and
 * the empty-page message.
 */
package com.torvelix.story.category;

import static com.torvelix.story.category.FeedTest.lastRequest;
import static com.torvelix.story.RunApp.tap;
import static com.torvelix.story.category.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvelix.story.R;
import com.torvelix.story.RunApp;
import com.torvelix.story.stubs.StubServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Categories tab opening the video list of a category or a language; that list's sort and empty page. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    private static VideoListActivity open(Intent intent) throws Exception {
        VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        RunApp.pump(1000);
        return screen;
    }

    private static VideoListActivity openCategory(String name, int id) throws Exception {
        // -1 leaves the other filter unset, just as choosing a language sends c_id -1.
        return open(new Intent().putExtra("category_name", name).putExtra("category_id", id).putExtra("language_id", -1));
    }

    private static int rows(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.aVideoList_rvVideoList)).getAdapter().getItemCount();
    }

    private static long count(String key, int id) {
        // Number of stub videos whose field key equals id, which is the row count a filtered list
        // should show.
        return StubServer.videos().stream().filter(v -> v.get(key).equals(id)).count();
    }

    @Test
    public void aCategoryOrALanguageOpensItsVideoListAndNoNetworkToasts() throws Exception {
        MainActivity main = RunApp.follow(RunApp.launch(), MainActivity.class, 8000);
        RunApp.pump(1000);
        main.findViewById(R.id.nav_categories).performClick();
        RunApp.pump(500);
        RecyclerView grid = main.findViewById(R.id.fCategory_rvCategory);
        // The stub provides four categories and three languages; the languages end up in
        // MainActivity's static list.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(3, MainActivity.languages.size());

        // Tapping the first category opens a list titled Love with every video of category 1.
        tap(grid, 0);
        VideoListActivity screen = open(shadowOf(main).getNextStartedActivity());
        assertEquals("Love", screen.getSupportActionBar().getTitle());
        assertEquals(count("category_id", 1), rows(screen));

        // Tapping the second language opens Hindi, sent as l_id 2 with c_id -1.
        tap(main.findViewById(R.id.fCategory_rvLanguage), 1);
        screen = open(shadowOf(main).getNextStartedActivity());
        assertEquals("Hindi", screen.getSupportActionBar().getTitle());
        assertEquals(-1, lastRequest("video-list").get("c_id"));
        assertEquals(2, lastRequest("video-list").get("l_id"));
        assertEquals(count("language_id", 2), rows(screen));

        // With no active network, a category tap starts nothing and only shows the toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(grid, 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortBarsReloadPageZeroWithSortAndOrderByAndMarkTheActiveOne() throws Exception {
        VideoListActivity screen = openCategory("Love", 1);
        // The screen opens with sort 1. The download bar then sends sort 3 and the date bar sort
        // 2, each from page 0 with order_by -1; the chosen bar's label turns dark and the other
        // grey.
        assertEquals(1, lastRequest("video-list").get("sort"));
        TextView downloads = screen.findViewById(R.id.txtSortDownload);
        TextView date = screen.findViewById(R.id.txtSortNewAndOld);
        int[][] clicks = {{R.id.layoutSortByDownload, 3}, {R.id.layoutSortByNewAndOld, 2}};
        for (int[] click : clicks) {
            screen.findViewById(click[0]).performClick();
            RunApp.pump(1000);
            Map<String, Object> request = lastRequest("video-list");
            assertEquals(click[1], request.get("sort"));
            assertEquals(-1, request.get("order_by"));
            assertEquals(0, request.get("page"));
            boolean byDownloads = click[0] == R.id.layoutSortByDownload;
            assertEquals(Color.parseColor("#152227"), (byDownloads ? downloads : date).getCurrentTextColor());
            assertEquals(Color.parseColor("#9fa4a6"), (byDownloads ? date : downloads).getCurrentTextColor());
        }
        // After the date bar is pressed, its label reads Old to new and the first row is video 1.
        assertEquals("Old to new", date.getText().toString());
        assertEquals(StubServer.video(1).get("title"), text(screen.findViewById(R.id.aVideoList_rvVideoList), 0, R.id.iVideo_txtVideoTitle));
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextScroll() throws Exception {
        // Opens All with id -1. A refused next page keeps the first page's rows; after reset, a
        // small scroll up and a far scroll down fetch that page again, giving 20 rows.
        VideoListActivity screen = openCategory("All", -1);
        RecyclerView list = screen.findViewById(R.id.aVideoList_rvVideoList);
        StubServer.refuse("video-list");
        list.scrollBy(0, 100000);
        RunApp.pump(1000);
        assertEquals(StubServer.PAGE_SIZE, rows(screen));

        StubServer.reset();
        list.scrollBy(0, -1);
        list.scrollBy(0, 100000);
        RunApp.pump(1000);
        assertEquals(20, rows(screen));
    }

    @Test
    public void anEmptyPageShowsNoVideoFound() throws Exception {
        // Category 99 matches no stub video, so the first page is empty and the error view says No
        // video found.
        View error = openCategory("Travel", 99).findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("No video found", ((TextView) error.findViewById(R.id.errorView_title)).getText().toString());
    }
}
