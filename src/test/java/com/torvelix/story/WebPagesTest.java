/*
 * Exercises the two web screens opened from MainActivity's options menu, one for more apps and one
 * for privacy. open clicks a menu item, then builds the activity from the intent MainActivity
 * recorded. setOnline switches the shadow ConnectivityManager between a connected Wi-Fi network
 * and no active network. Because Robolectric's WebView loads nothing, the tests call the screen's
 * WebViewClient callbacks by hand. They then check the loader, the error view and the last URL
 * passed to the WebView.
 */
package com.torvelix.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torvelix.story.category.MainActivity;
import com.torvelix.story.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

/** The more-apps and privacy pages, opened from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Address the more-apps page must load; it must also stay the current URL after a store link
     * is handed off.
     */
    private static final String MORE = "https://play.google.com/store/apps/developer?id=Example+Studio";
    private static final String PRIVACY = "http://apk.example/update/privacy.php";

    private MainActivity main;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        // Each test gets a fresh MainActivity built directly, without going through the splash.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Activity open(int menuItem) throws Exception {
        shadowOf(main).clickMenuItem(menuItem);
        // Clicking a menu item only records the started intent; building an activity from that
        // intent is what actually runs the screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online is a connected Wi-Fi NetworkInfo; offline is no active network at all.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Loads the address; the loader shows while the page loads and hides once it has finished. */
    private void checkLoad(Activity page, int webId, String url) {
        WebView web = page.findViewById(webId);
        ShadowWebView shadow = shadowOf(web);
        // The screen must have passed the address to the WebView during setup, before any callback
        // runs.
        assertEquals(url, shadow.getLastLoadedUrl());
        // Fires the client's start and finish callbacks by hand: the loader must show between them
        // and be gone after, with the error view hidden.
        shadow.getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loader).getVisibility());
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, page.findViewById(R.id.loader).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void eachPageLoadsItsAddress() throws Exception {
        checkLoad(open(R.id.action_more_app), R.id.aMore_wvMoreApp, MORE);
        checkLoad(open(R.id.action_privacy), R.id.aPrivacy_wvPrivacy, PRIVACY);
    }

    /** Offline: the no-internet view; retry keeps it while still offline, and loads the page once online. */
    private void checkOffline(int menuItem, int webId, String url) throws Exception {
        // Going offline before open means the screen's first load attempt finds no network.
        setOnline(false);
        Activity page = open(menuItem);
        WebView web = page.findViewById(webId);
        View error = page.findViewById(R.id.error_view);
        // While offline nothing is loaded, so the last loaded URL stays null.
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("No internet connection", ((TextView) page.findViewById(R.id.errorView_title)).getText().toString());
        // A retry that is still offline must keep the error view and still load nothing.
        page.findViewById(R.id.errorView_retry).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
        setOnline(true);
        // A retry once online hides the error view and loads the address, after which the normal
        // load checks apply.
        page.findViewById(R.id.errorView_retry).performClick();
        assertEquals(View.GONE, error.getVisibility());
        checkLoad(page, webId, url);
    }

    @Test
    public void offlineShowsNoInternetThenRetryLoads() throws Exception {
        checkOffline(R.id.action_more_app, R.id.aMore_wvMoreApp, MORE);
        checkOffline(R.id.action_privacy, R.id.aPrivacy_wvPrivacy, PRIVACY);
    }

    @Test
    public void linksStayInThePageAndBackGoesBackFirst() throws Exception {
        Activity page = open(R.id.action_privacy);
        WebView web = page.findViewById(R.id.aPrivacy_wvPrivacy);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link followed inside the privacy page loads in the same WebView.
        client.shouldOverrideUrlLoading(web, "http://apk.example/update/terms.php");
        assertEquals("http://apk.example/update/terms.php", shadowOf(web).getLastLoadedUrl());
        // Once the WebView reports history, Back (sent as a key down then a key up) must call
        // goBack exactly once and leave the activity running.
        shadowOf(web).setCanGoBack(true);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // More apps hands a store link with a query to the market app, other links stay in the page.
        page = open(R.id.action_more_app);
        web = page.findViewById(R.id.aMore_wvMoreApp);
        client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.example.app");
        Intent market = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.app", market.getDataString());
        assertEquals(MORE, shadowOf(web).getLastLoadedUrl());
        // Any other link still loads in place.
        client.shouldOverrideUrlLoading(web, "https://apk.example/apps.html");
        assertEquals("https://apk.example/apps.html", shadowOf(web).getLastLoadedUrl());
    }
}
