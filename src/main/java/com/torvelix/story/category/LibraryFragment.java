package com.torvelix.story.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.d;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.f_2;
import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.SplashActivity;
import com.torvelix.story.local.DownloadActivity;
import com.torvelix.story.local.WatchHistoryActivity;

/**
 * Library tab linking to watch history and downloads, with an optional banner ad.
 */
public class LibraryFragment extends d {
    Unbinder unbinder;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        unbinder = ButterKnife.a(this, view);

        // An empty banner id skips creating the ad view and request entirely.
        if (!SplashActivity.bannerAdId.equals("")) {
            RelativeLayout adMobView = (RelativeLayout) view.findViewById(R.id.adMobView);
            f_2 mAdView = new f_2(r());
            mAdView.setAdSize(e_2.a);
            mAdView.setAdUnitId(SplashActivity.bannerAdId);
            // The ad view must be attached to the container before it loads.
            adMobView.addView(mAdView);
            com.google.android.gms.ads.d_2 adRequest = new com.google.android.gms.ads.d_2.a_2()
                    .b("28FC20D2A9272F3ACC88ABE498D80E58")
                    .a();
            mAdView.a(adRequest);
        }

        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Enables this fragment's options menu so the search item can be shown.
        c(true);
    }

    @Override
    public void a(Menu menu) {
        super.a(menu);
        MenuItem item = menu.findItem(R.id.main_search);
        item.setVisible(true);
    }

    @Override
    public void k() {
        super.k();
        // Releases click listeners bound in onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.fLibrary_lblWatchHistory, R.id.fLibrary_lblDownload})
    public void onViewClicked(View view) {
        // Both labels share this handler; the view id selects the screen to open.
        switch (view.getId()) {
            case R.id.fLibrary_lblWatchHistory:
                // r() can be null once detached, so the activity call is skipped then.
                if (r() != null) {
                    ((BaseActivity) r()).openActivity(WatchHistoryActivity.class);
                }
                break;
            case R.id.fLibrary_lblDownload:
                if (r() != null) {
                    ((BaseActivity) r()).openActivity(DownloadActivity.class);
                }
                break;
        }
    }
}
