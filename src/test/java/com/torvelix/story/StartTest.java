/*
 * Checks the launch path against StubServer. The first test follows the launcher activity into
 * MainActivity and checks the config the splash stored: the banner id in a static field and the
 * interstitial id in SharedPrefs. It also checks that the saved register id reached the server,
 * that the five bottom tabs appear in order, and that Home lists one full page. The second test
 * calls sendRegistration directly with an empty id and expects the server's refusal text on the
 * splash screen.
 */
package com.torvelix.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torvelix.story.category.MainActivity;
import com.torvelix.story.network.RegisterNotificationRequest;
import com.torvelix.story.stubs.StubServer;
import com.torvelix.story.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher's splash, its config and push registration, then MainActivity's Home feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void splashKeepsIdsRegistersAndOpensMainWithTheHomeFeed() throws Exception {
        // Allows 8 seconds to get through the splash chain, then 1.5 seconds more for Home's first
        // page and the registration call to come back.
        MainActivity main = RunApp.follow(RunApp.launch(), MainActivity.class, 8000);
        RunApp.pump(1500);

        assertEquals("stub-banner-1", SplashActivity.bannerAdId);
        assertEquals("stub-interstitial-1", SharedPrefs.getString(main, "video_details", "interstitial", ""));
        String registerId = SharedPrefs.getString(main, "register_id", "register_fid", "");
        // registrations() is keyed by the ids the stub has received, and the id saved in prefs
        // must be among them.
        assertTrue(StubServer.registrations().containsKey(registerId));

        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.aMain_bnvNavigation)).getMenu();
        String[] titles = {"Home", "Popular", "Categories", "Status", "Library"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getItem(i).getTitle().toString());
        }
        RecyclerView home = main.findViewById(R.id.aVideoList_rvVideoList);
        // PAGE_SIZE rows means exactly one page was loaded on start.
        assertEquals(StubServer.PAGE_SIZE, home.getAdapter().getItemCount());
    }

    @Test
    public void refusedRegistrationShowsItsMessageInTheRetrySnackbar() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // An empty register id is what the stub refuses, with the message searched for below.
        splash.sendRegistration(new RegisterNotificationRequest("", "device"));
        RunApp.pump(1000);

        TextView text = findText(splash.getWindow().getDecorView(), "Register id is required");
        assertNotNull(text);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string;
     * returns null when none matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
