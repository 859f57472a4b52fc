/*
 * Tests the Home and Popular feeds in MainActivity against StubServer. It covers paging on scroll
 * until every stub video is shown, the back-to-top button, the sort dialog, the result coming back
 * from the details screen, banner rows and errors. Most tests reach MainActivity through the
 * launcher chain with launch(); others build it directly and pass it to start. Assertions read
 * both the screen and the calls StubServer records for each endpoint, whose fields such as page
 * and sort are the parameters the app sent.
 */
package com.torvelix.story.category;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.torvelix.story.PageData;
import com.torvelix.story.R;
import com.torvelix.story.RunApp;
import com.torvelix.story.SplashActivity;
import com.torvelix.story.category.model.VideoListRequest;
import com.torvelix.story.category.model.VideoListResponse;
import com.torvelix.story.stubs.StubServer;
import com.torvelix.story.utils.SharedPrefs;
import com.torvelix.story.videodetails.VideoDetailsActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Home and Popular tabs: paging to the server's count, back to top, sort, the details result, banners, errors. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Set by start; shared by the helpers and assertions of a single test.
     */
    private MainActivity main;
    private RecyclerView home;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Waits one second for the first page, then takes the list from homeFragment's own view so it
     * is Home's list and not another tab's.
     */
    private void start(MainActivity activity) throws Exception {
        main = activity;
        RunApp.pump(1000);
        home = main.homeFragment.getView().findViewById(R.id.aVideoList_rvVideoList);
    }

    private void launch() throws Exception {
        start(RunApp.follow(RunApp.launch(), MainActivity.class, 8000));
    }

    /**
     * row is a child index among laid-out rows, which matches the adapter position only while the
     * list is at the top.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Parameters of the most recent call to the endpoint; throws if no call was made.
     */
    static Map<String, Object> lastRequest(String endpoint) {
        List<Map<String, Object>> all = StubServer.requests(endpoint);
        return all.get(all.size() - 1);
    }

    /**
     * The stub's view counts are strings, parsed as long for comparison; the title of the highest
     * is what a by-views order puts first.
     */
    private static Object mostViewedTitle() {
        return StubServer.videos().stream().max(Comparator.comparingLong(v -> Long.parseLong((String) v.get("view")))).get().get("title");
    }

    @Test
    public void homePagesOnScrollWithAFooterUntilTheCountAndGoesBackToTop() throws Exception {
        launch();
        View fab = main.findViewById(R.id.aVideoList_fabHideShow);
        // On start, Home holds one page and the back-to-top button is hidden.
        assertEquals(StubServer.PAGE_SIZE, home.getAdapter().getItemCount());
        assertEquals(View.GONE, fab.getVisibility());

        // The far scroll triggers the next page. The two one-pixel scrolls fire the scroll
        // listener again while that page loads, and the call count checked later shows they add no
        // request.
        home.scrollBy(0, 100000);
        home.scrollBy(0, -1); // scrolled again while the page loads
        home.scrollBy(0, 1);
        // Runs main-looper tasks one by one, at most 50, until the adapter grows past 10 rows, so
        // that row 10 can be seen as view type 1, the loading footer, before the answer arrives.
        for (int i = 0; i < 50 && home.getAdapter().getItemCount() == 10; i++) shadowOf(getMainLooper()).runOneTask();
        assertEquals(1, home.getAdapter().getItemViewType(10));
        RunApp.pump(1000);
        // Once the answer arrives, 20 rows remain, fetched as page 1 because pages count from 0.
        assertEquals(20, home.getAdapter().getItemCount());
        assertEquals(1, lastRequest("video-list").get("page"));
        // Away from the top the button shows, and it must sit fully above the bottom navigation.
        assertEquals(View.VISIBLE, fab.getVisibility());
        int[] at = new int[2];
        fab.getLocationInWindow(at);
        assertTrue(at[1] + fab.getHeight() <= main.findViewById(R.id.aMain_bnvNavigation).getTop());

        // Two more far scrolls make only one call: the list then holds as many rows as the stub
        // has videos, so the other scroll asks for nothing, leaving three calls in all.
        for (int i = 0; i < 2; i++) {
            home.scrollBy(0, 100000);
            RunApp.pump(1000);
        }
        assertEquals(StubServer.videos().size(), home.getAdapter().getItemCount());
        assertEquals(3, StubServer.requests("video-list").size());

        // The button scrolls back to the top and hides once there.
        fab.performClick();
        RunApp.pump(1500);
        assertEquals(0, ((LinearLayoutManager) home.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, fab.getVisibility());
    }

    @Test
    public void sortChoiceIsKeptAndReloadsHomeInThatOrder() throws Exception {
        launch();
        // Picks the dialog's third option, index 2. It is stored in prefs and sent as sort 3, so
        // the stored value is the index plus one. Home then reloads from page 0 with the most
        // viewed video first.
        shadowOf(main).clickMenuItem(R.id.action_sort);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getChildAt(2), 2, 2);
        RunApp.pump(1000);

        assertEquals(3, SharedPrefs.getInt(main, "video_details", "select_sort", 1));
        assertEquals(3, lastRequest("video-list").get("sort"));
        assertEquals(0, lastRequest("video-list").get("page"));
        assertEquals(mostViewedTitle(), text(home, 0, R.id.iVideo_txtVideoTitle));
    }

    @Test
    public void popularListsTheMostViewedFirstAndPages() throws Exception {
        launch();
        // Popular's first page is ordered by views; a far scroll then fetches page 1.
        main.findViewById(R.id.nav_popular).performClick();
        RunApp.pump(500);
        RecyclerView popular = main.findViewById(R.id.fPopular_rvPopularList);
        assertEquals(StubServer.PAGE_SIZE, popular.getAdapter().getItemCount());
        assertEquals(mostViewedTitle(), text(popular, 0, R.id.iVideo_txtVideoTitle));

        popular.scrollBy(0, 100000);
        RunApp.pump(1000);
        assertEquals(20, popular.getAdapter().getItemCount());
        assertEquals(1, lastRequest("popular-video").get("page"));
    }

    @Test
    public void aRowOpensDetailsAndTakesTheViewCountBack() throws Exception {
        launch();
        // Tapping row 1's click area starts details for a result, with VIDEO_POSITION 1 and that
        // row's video under pass_video_data.
        home.getChildAt(1).findViewById(R.id.iVideo_flItemClicked).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VideoDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.intent.getIntExtra("VIDEO_POSITION", -1));
        assertEquals(text(home, 1, R.id.iVideo_txtVideoTitle),
                ((VideoListResponse.Video) started.intent.getSerializableExtra("pass_video_data")).getTitle());

        // A result with POS 1 and VIDEOPOS 9999 writes the new count into row 1, so its line ends
        // in 9999 views.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("POS", 1).putExtra("VIDEOPOS", "9999"));
        RunApp.pump(300);
        assertTrue(text(home, 1, R.id.iVideo_txtCategoryAndViewCount).endsWith("9999 views"));
    }

    @Test
    public void everyFifthRowCarriesTheConfiguredBannerAndNoneWithoutOne() throws Exception {
        launch();
        // Creates and binds a view-type-0 holder by hand, so any position can be checked without
        // scrolling.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) home.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(home, 0);
        View card = row.itemView.findViewById(R.id.ad_card_view);
        // Position 4, the fifth row, shows the ad card; binding it twice, as a reused row is, must
        // still leave exactly one AdView in the banner container.
        adapter.bindViewHolder(row, 4);
        adapter.bindViewHolder(row, 4); // bound again, as a recycled row is
        assertEquals(View.VISIBLE, card.getVisibility());
        ViewGroup banner = row.itemView.findViewById(R.id.adMobView);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The same holder bound at position 3 must hide the card again.
        adapter.bindViewHolder(row, 3);
        assertEquals(View.GONE, card.getVisibility());

        // With an empty banner id, even position 9 (also a fifth row) shows no card; finally
        // restores the static id so later tests see the configured one.
        String kept = SplashActivity.bannerAdId;
        SplashActivity.bannerAdId = "";
        try {
            adapter.bindViewHolder(row, 9);
            assertEquals(View.GONE, card.getVisibility());
        } finally {
            SplashActivity.bannerAdId = kept;
        }
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextScroll() throws Exception {
        launch();
        // Both list endpoints refuse from here on, so Home's failed next page shows the error
        // toast.
        StubServer.refuse("video-list");
        StubServer.refuse("popular-video");
        home.scrollBy(0, 100000);
        RunApp.pump(1000);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.nav_popular).performClick();
        RunApp.pump(500);
        RecyclerView popular = main.findViewById(R.id.fPopular_rvPopularList);
        popular.scrollBy(0, 100000);
        RunApp.pump(1000);
        // Popular has made two calls by now, the last of them refused.
        assertEquals(2, StubServer.requests("popular-video").size());

        // Once the server answers again, a small scroll up then a far scroll down must fetch the
        // failed page in each list, bringing each to 20 rows.
        StubServer.reset();
        for (RecyclerView list : new RecyclerView[]{popular, home}) {
            list.scrollBy(0, -1);
            list.scrollBy(0, 100000);
            RunApp.pump(1000);
            assertEquals(20, list.getAdapter().getItemCount());
        }
    }

    /** Answers with nothing in them that come after the screen was closed are dropped. */
    @Test
    public void emptyAnswersAfterMainClosedAreDropped() throws Exception {
        // The controller is kept so the test can pause, stop and destroy the screen later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        start(screen.get());
        // Taken while the activity is alive; entries 1 and 2 are cast to PopularFragment and
        // CategoryFragment below.
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        File empty = Files.createTempDirectory("empty").toFile();
        // Writes a copy of the stub's data file, with videos and categories emptied, into a temp
        // directory; setting stub.dir and then calling reset makes the server serve that copy.
        Map<String, Object> data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8), Map.class);
        data.put("videos", new ArrayList<>());
        data.put("categories", new ArrayList<>());
        Files.write(new File(empty, "data.json").toPath(), new Gson().toJson(data).getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.dir", empty.getPath());
        try {
            StubServer.reset();
            // The screen is destroyed first and each tab then asks again, so every empty answer
            // arrives after the screen is gone. One category call must reach the server and
            // MainActivity.categories must stay empty.
            screen.pause().stop().destroy();
            main.homeFragment.fetchVideos(new VideoListRequest(), true);
            ((PopularFragment) tabs.get(1)).fetchVideos(new PageData(), true);
            ((CategoryFragment) tabs.get(2)).loadCategories(false);
            RunApp.pump(1000);
            assertEquals(1, StubServer.requests("category-lang").size());
            assertTrue(MainActivity.categories.isEmpty());
        } finally {
            // Restores the default data for later tests even when an assertion fails.
            System.clearProperty("stub.dir");
            StubServer.reset();
        }
    }

    @Test
    public void refusedCallToastsAndNoNetworkShowsTheErrorViewWhoseRetryLoads() throws Exception {
        // With video-list refused before MainActivity exists, the first load shows the toast and
        // leaves Home empty.
        StubServer.refuse("video-list");
        start(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(0, home.getAdapter().getItemCount());

        StubServer.reset();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored; setting null makes the app see no
        // connection.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A second MainActivity built offline shows Home's error view with the no-internet title.
        start(Robolectric.buildActivity(MainActivity.class).setup().get());
        View error = main.homeFragment.getView().findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("No internet connection", ((TextView) error.findViewById(R.id.errorView_title)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Restoring the network and pressing retry hides the error view and loads one page.
        error.findViewById(R.id.errorView_retry).performClick();
        RunApp.pump(1000);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(StubServer.PAGE_SIZE, home.getAdapter().getItemCount());
    }
}
