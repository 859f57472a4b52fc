/*
 * Shows a Play Store developer page in a WebView, with a toolbar, a loading indicator and an error
 * panel for when the network is down. onCreate checks connectivity and either loads the page or
 * shows the no-internet panel, and the panel's retry button repeats that same check. The nested
 * WebViewClient shows the loader when a page starts and hides it when the page finishes. It sends
 * Play Store links that carry a query string to an external market intent and falls back to the
 * WebView if no app takes them. The back key walks WebView history before leaving the activity.
 */
package com.torvelix.story;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvelix.story.utils.Loader;
import com.torvelix.story.utils.NetworkUtils;
import com.torvelix.story.widget.ErrorView;

public class MoreAppActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.aMore_wvMoreApp)
    WebView mAMoreWvMoreApp;
    @BindView(R.id.error_view)
    ErrorView mErrorView;
    @BindView(R.id.loader)
    Loader mLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        // Fills the four @BindView fields through MoreAppActivity_ViewBinding, so it must run
        // after setContentView and before any of those fields are used.
        ButterKnife.bind(this);

        setupToolbar(mToolbar, getString(R.string.more_app));

        mAMoreWvMoreApp.getSettings().setJavaScriptEnabled(true);
        // The client is set before the first load so that onPageStarted and onPageFinished drive
        // the loader from the very first page.
        mAMoreWvMoreApp.setWebViewClient(new MoreAppWebViewClient());
        if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
            loadWebPage("https://play.google.com/store/apps/developer?id=Example+Studio");
        } else {
            showNoInternet();
        }
        // Retry hides the panel first; if the device is still offline, showNoInternet makes it
        // visible again.
        mErrorView.setOnRetryListener(() -> {
            mErrorView.setVisibility(View.GONE);
            if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
                loadWebPage("https://play.google.com/store/apps/developer?id=Example+Studio");
            } else {
                showNoInternet();
            }
        });
    }

    /**
     * Queues the page, then fits it to the screen width through overview mode and a wide viewport,
     * and turns off the zoom controls.
     */
    private void loadWebPage(String url) {
        mAMoreWvMoreApp.loadUrl(url);
        mAMoreWvMoreApp.getSettings().setLoadWithOverviewMode(true);
        mAMoreWvMoreApp.getSettings().setUseWideViewPort(true);
        mAMoreWvMoreApp.getSettings().setBuiltInZoomControls(false);
        mAMoreWvMoreApp.getSettings().setDisplayZoomControls(false);
        mAMoreWvMoreApp.setScrollbarFadingEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the WebView has history, so only a back press on the first page
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mAMoreWvMoreApp.canGoBack()) {
            mAMoreWvMoreApp.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public class MoreAppWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoader();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoader(R.string.please_wait);
        }

        /**
         * The framework default forwards the request's URL to the String overload below, so both
         * entry points follow one routing rule.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Play Store links with a query are handed to the Play Store app
            if (url.contains("play.google.com") && url.contains("?")) {

                try {
                    String id = url.substring(url.lastIndexOf("?"));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details" + id));
                    startActivity(intent);
                    return true;
                } catch (android.content.ActivityNotFoundException anfe) {
                    // When no installed app handles market: URIs, the page is loaded here, and
                    // returning false also lets the WebView go on with its own navigation.
                    mAMoreWvMoreApp.loadUrl(url);

                    return false;
                }
            } else {
                // Other links reload in this same WebView, and the true below stops the default
                // navigation from loading them a second time.
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * Hides the loader first so it doesn't sit over the panel, then fills in the image, texts and
     * retry button and shows the panel.
     */
    public void showNoInternet() {
        hideLoader();
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setImage(R.drawable.no_internet_connection);
        mErrorView.setTitle(R.string.error_network_no_internet);
        mErrorView.setSubtitle(getString(R.string.no_internet_connection));
        mErrorView.setRetryButtonText(getString(R.string.error_view_retry));
        mErrorView.showRetryButton(true);
    }

    public void hideLoader() {
        mLoader.setVisibility(View.GONE);
    }

    /**
     * Called from onPageStarted; hideLoader undoes it when the page finishes or when the error
     * panel appears.
     */
    public void showLoader(int message) {
        mLoader.setVisibility(View.VISIBLE);
    }
}
