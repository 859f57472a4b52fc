/*
 * Provides the two pages of the status tab as StatusPage fragments that differ only by a boolean
 * argument. On each resume a page lists the WhatsApp .Statuses folder and keeps the files whose
 * extension suits its kind. It fills a list shared with ImageAdapter, which shows it as a
 * two-column grid.
 */
package com.torvelix.story.status;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelix.story.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Pages of the status tab: 0 shows the status images, 1 the status videos.
 */
public class StatusPagerAdapter extends FragmentStatePagerAdapter {

    private final int tabs;

    public StatusPagerAdapter(FragmentManager fm, int tabs) {
        // With this behavior only the visible page is resumed, so only that page scans the folder.
        // Switching tabs makes the other page scan again.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        StatusPage page = new StatusPage();
        Bundle args = new Bundle();
        // Only position 1 shows videos. Every other position shows images, so a tab count above 2
        // repeats the image page.
        args.putBoolean(StatusPage.ARG_VIDEOS, position == 1);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return tabs;
    }

    /**
     * Grid of the WhatsApp status files of one kind; reloaded on every resume so new
     * statuses show up.
     */
    public static class StatusPage extends Fragment {

        static final String ARG_VIDEOS = "videos";

        private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif"};
        private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv"};

        /**
         * ImageAdapter is given this list itself. loadStatuses therefore clears and refills it in
         * place rather than replacing it.
         */
        private final ArrayList<StatusInfo> items = new ArrayList<>();
        private ImageAdapter adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_status_page, container, false);
            RecyclerView rvStatus = view.findViewById(R.id.fStatusPage_rvStatus);

            adapter = new ImageAdapter(getActivity(), items);
            rvStatus.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            rvStatus.setAdapter(adapter);
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            loadStatuses();
        }

        private void loadStatuses() {
            // A page without arguments falls back to images.
            boolean videos = getArguments() != null && getArguments().getBoolean(ARG_VIDEOS);
            String[] extensions = videos ? VIDEO_EXTENSIONS : IMAGE_EXTENSIONS;

            items.clear();
            File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
            // Null when the folder is missing or storage cannot be read.
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    // The isFile check skips subfolders. Files keep the order listFiles returns
                    // them in.
                    if (file.isFile() && hasExtension(file.getName(), extensions)) {
                        items.add(new StatusInfo(file.getAbsolutePath()));
                    }
                }
            }

            // Runs even when no files were found, so a status that has disappeared from the folder
            // also disappears from the grid.
            adapter.notifyDataSetChanged();
        }

        private static boolean hasExtension(String name, String[] extensions) {
            // The match ignores case, so "A.JPG" passes the ".jpg" test.
            String lowerName = name.toLowerCase(Locale.ROOT);
            for (String extension : extensions) {
                if (lowerName.endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }
    }
}
