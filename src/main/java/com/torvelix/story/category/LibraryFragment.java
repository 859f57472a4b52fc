/*
 * Shows a library screen whose two entries open the watch-history and download activities through
 * the host BaseActivity, plus an optional banner ad. ButterKnife binds the click handlers in
 * onCreateView and releases them in onDestroyView.
 */
package com.torvelix.story.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.SplashActivity;
import com.torvelix.story.local.DownloadActivity;
import com.torvelix.story.local.WatchHistoryActivity;

public class LibraryFragment extends Fragment {
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The banner is built in code and put into the adMobView container only when an ad unit ID
        // is set in SplashActivity.bannerAdId.
        if (!SplashActivity.bannerAdId.equals("")) {
            RelativeLayout adMobView = view.findViewById(R.id.adMobView);
            AdView mAdView = new AdView(getActivity());
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(SplashActivity.bannerAdId);
            adMobView.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("28699853031D0D1B3DC621A8CC160849")
                    .build();
            mAdView.loadAd(adRequest);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment is not asked to prepare the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null when the host menu has no main_search item, so this relies on the
        // activity's menu containing it.
        MenuItem item = menu.findItem(R.id.main_search);
        item.setVisible(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the click listeners; unbind throws if called twice for the same bind.
        unbinder.unbind();
    }

    @OnClick({R.id.fLibrary_lblWatchHistory, R.id.fLibrary_lblDownload})
    public void onViewClicked(View view) {
        // Both labels share this handler and are told apart by view id; any other id does nothing.
        switch (view.getId()) {
            case R.id.fLibrary_lblWatchHistory:
                // getActivity() can be null once detached, so the activity call is skipped then.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).openActivity(WatchHistoryActivity.class);
                }
                break;
            case R.id.fLibrary_lblDownload:
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).openActivity(DownloadActivity.class);
                }
                break;
        }
    }
}
