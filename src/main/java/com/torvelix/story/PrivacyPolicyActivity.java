/*
 * Shows a privacy policy page in a WebView and follows the same flow as MoreAppActivity. A
 * connectivity check decides between loading the page and showing a retry panel, the WebViewClient
 * shows and hides the loader, and the back key walks WebView history. Unlike that screen, every
 * link the page follows is simply loaded in the same WebView.
 */
package com.torvelix.story;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvelix.story.utils.Loader;
import com.torvelix.story.utils.NetworkUtils;
import com.torvelix.story.widget.ErrorView;

public class PrivacyPolicyActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.aPrivacy_wvPrivacy)
    WebView mAPrivacyWvPrivacy;
    @BindView(R.id.error_view)
    ErrorView mErrorView;
    @BindView(R.id.loader)
    Loader mLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Must follow setContentView, because PrivacyPolicyActivity_ViewBinding looks up the four
        // fields in this layout.
        ButterKnife.bind(this);

        setupToolbar(mToolbar, getString(R.string.privacy_policy));
        mAPrivacyWvPrivacy.getSettings().setJavaScriptEnabled(true);
        // The client is set before the first load so the loader follows that load as well.
        mAPrivacyWvPrivacy.setWebViewClient(new PrivacyWebViewClient());
        if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
            loadWebPage("http://apk.example/update/privacy.php");
        } else {
            showNoInternet();
        }

        // Retry hides the panel, then either reloads the page or shows the panel again if the
        // device is still offline.
        mErrorView.setOnRetryListener(() -> {
            mErrorView.setVisibility(View.GONE);
            if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
                loadWebPage("http://apk.example/update/privacy.php");
            } else {
                showNoInternet();
            }
        });
    }

    /**
     * Queues the page, then fits it to the screen width and hides the zoom controls.
     */
    private void loadWebPage(String url) {
        mAPrivacyWvPrivacy.loadUrl(url);
        mAPrivacyWvPrivacy.getSettings().setLoadWithOverviewMode(true);
        mAPrivacyWvPrivacy.getSettings().setUseWideViewPort(true);
        mAPrivacyWvPrivacy.getSettings().setBuiltInZoomControls(false);
        mAPrivacyWvPrivacy.getSettings().setDisplayZoomControls(false);
        mAPrivacyWvPrivacy.setScrollbarFadingEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While there is WebView history, back steps through pages; only on the first page does it
        // close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mAPrivacyWvPrivacy.canGoBack()) {
            mAPrivacyWvPrivacy.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public class PrivacyWebViewClient extends WebViewClient {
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

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Hides the loader first so it doesn't cover the panel, then fills in the image, texts and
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
     * Started by onPageStarted and hidden again by onPageFinished or showNoInternet.
     */
    public void showLoader(int message) {
        mLoader.setVisibility(View.VISIBLE);
    }
}
