/*
 * Exercises SearchVideoActivity: reaching it from MainActivity's search view, showing server
 * matches, filtering suggestions while typing, the keyboard's search action, and empty or refused
 * results. open builds the screen through Robolectric and stores the controller, the activity and
 * three views in fields, so later helpers and lambdas refer to the screen opened last. Steps that
 * wait on the server or the UI go through await, which pumps the main looper until a condition
 * holds. rows reads what a list shows from its child TextViews, not from its adapter.
 */
package com.torvelix.story.search;

import static com.torvelix.story.RunApp.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.torvelix.story.R;
import com.torvelix.story.RunApp;
import com.torvelix.story.category.MainActivity;
import com.torvelix.story.category.model.VideoListResponse;
import com.torvelix.story.search.model.SearchResponse;
import com.torvelix.story.stubs.StubServer;
import com.torvelix.story.videodetails.VideoDetailsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ActivityController<SearchVideoActivity> screen;
    private SearchVideoActivity search;
    private RecyclerView suggestions;
    private RecyclerView videos;
    private EditText keyword;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    /** MainActivity's search item, a typed keyword and its submit end in the server's matching videos. */
    @Test
    public void searchFromMainShowsServerMatches() throws Exception {
        MainActivity main = RunApp.follow(RunApp.launch(), MainActivity.class, 8000);
        // The search item exists only once the options menu is built, so the test waits for it
        // before clicking.
        await(() -> main.findViewById(R.id.main_search) != null);
        MaterialSearchView searchView = main.findViewById(R.id.search_view);
        main.findViewById(R.id.main_search).performClick();
        // editText walks the search view's children depth-first and returns its first EditText.
        EditText typed = editText(searchView);
        typed.setText("rain");
        typed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), started.getComponent().getClassName());
        // The keyword travels as a SearchItem whose title is the typed text.
        assertEquals("rain", ((SearchResponse.SearchItem) started.getSerializableExtra("search_data")).getTitle());

        open(started);
        assertEquals("rain", keyword.getText().toString());
        List<String> expected = new ArrayList<>();
        // The expected titles come from the server's own data: every title containing rain, in any
        // case.
        for (Map<String, Object> v : StubServer.videos()) {
            if (((String) v.get("title")).toLowerCase().contains("rain")) {
                expected.add((String) v.get("title"));
            }
        }
        await(() -> rows(videos).size() == expected.size());
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals(View.GONE, suggestions.getVisibility());
        List<String> shown = rows(videos);
        // Both lists are sorted because only the set of titles is checked, not the server's order.
        shown.sort(null);
        expected.sort(null);
        assertEquals(expected, shown);

        // Tapping the first row opens VideoDetailsActivity with the video shown in that row.
        tap(videos, 0);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(rows(videos).get(0), ((VideoListResponse.Video) details.getSerializableExtra("pass_video_data")).getTitle());
    }

    /** Typing filters the server's suggestions: a match shows it, no match none, empty text the results. */
    @Test
    public void typingFiltersSuggestions() throws Exception {
        open("love");
        await(() -> videos.getVisibility() == View.VISIBLE && !rows(videos).isEmpty());

        keyword.setText("MO");
        // MO matches Morning although the case differs; while suggestions show, the results list
        // is hidden.
        await(() -> rows(suggestions).equals(Arrays.asList("Morning")));
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(View.GONE, videos.getVisibility());

        keyword.setText("xyz");
        await(() -> rows(suggestions).isEmpty());
        // No match leaves the suggestion adapter itself empty, not just its views.
        assertEquals(0, suggestions.getAdapter().getItemCount());

        keyword.setText("");
        // Clearing the text brings back the results and hides the suggestions.
        await(() -> videos.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, suggestions.getVisibility());

        keyword.setText("fun");
        await(() -> rows(suggestions).equals(Arrays.asList("Funny")));
        tap(suggestions, 0);
        // A suggestion tap starts a new SearchVideoActivity carrying that suggestion instead of
        // searching in place.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Funny", ((SearchResponse.SearchItem) next.getSerializableExtra("search_data")).getTitle());
    }

    /** The keyboard's search action searches the typed text, also again on return; a blank text sends nothing. */
    @Test
    public void keyboardSearchSendsTypedTextOnly() throws Exception {
        open("love");
        // Opening the screen sends exactly one search-video request, for the intent's keyword.
        await(() -> StubServer.requests("search-video").size() == 1 && !rows(videos).isEmpty());

        keyword.setText("   ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RunApp.pump(300);
        // Blank text is not sent: after 300 ms the count is still one.
        assertEquals(1, StubServer.requests("search-video").size());

        keyword.setText("party");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The new keyword replaces the list with the two party videos rather than adding them to
        // the love results.
        await(() -> rows(videos).size() == 2);
        assertEquals(2, StubServer.requests("search-video").size());
        List<String> shown = rows(videos);
        shown.sort(null);
        assertEquals(Arrays.asList("Dog Dance Party", "Holi Colours Party"), shown);

        // Stopping and restarting through the controller brings the screen back to the front,
        // which searches again.
        screen.pause().stop().restart().start().resume(); // back from a video
        await(() -> StubServer.requests("search-video").size() == 3);
        RunApp.pump(300);
        // The repeated search uses the last typed keyword, party, not love from the intent, and
        // the list keeps two rows instead of doubling.
        assertEquals("party", StubServer.requests("search-video").get(2).get("keyword"));
        assertEquals(2, rows(videos).size());
    }

    /** No matching video shows 'No data found'; a refused search shows the server's message in a snackbar. */
    @Test
    public void emptyAndRefusedSearch() throws Exception {
        open("nothing like this");
        // A search with no match shows a toast and leaves the adapter empty.
        await(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, videos.getAdapter().getItemCount());

        // A blank title passed in the intent is still sent, unlike a blank typed keyword, and the
        // refusal text appears in a snackbar.
        open(" ");
        await(() -> search.findViewById(R.id.snackbar_text) != null);
        assertEquals("Keyword is required", ((TextView) search.findViewById(R.id.snackbar_text)).getText().toString());
    }

    private void open(String title) {
        SearchResponse.SearchItem item = new SearchResponse.SearchItem();
        item.setItemId(-1);
        item.setTitle(title);
        open(new Intent(RuntimeEnvironment.getApplication(), SearchVideoActivity.class).putExtra("search_data", item));
    }

    private void open(Intent intent) {
        // setup runs the activity through create, start and resume, so the views exist when they
        // are looked up.
        screen = Robolectric.buildActivity(SearchVideoActivity.class, intent).setup();
        search = screen.get();
        suggestions = search.findViewById(R.id.aSearch_rvSearchList);
        videos = search.findViewById(R.id.aSearch_rvVideoList);
        keyword = search.findViewById(R.id.aSearch_edtSearchKeyword);
    }

    /** Runs the main looper until the condition holds, for up to about five seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms. On timeout it returns without failing, so the assertion
        // after it reports the problem.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            RunApp.pump(50);
        }
    }

    /** The texts of the rows the list shows. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row view must be a TextView, or the cast fails.
            out.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /**
     * Depth-first search for the first EditText at or below view, returning null when there is
     * none; a view that is not a ViewGroup ends the loop at once.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
