/*
 * Shows one video's page: onCreate reads the video from the launching intent, starts playback,
 * wires the related list and the download, cancel and report buttons, then records the view and
 * loads related videos. Network calls go through the apiService from BaseActivity and answer
 * asynchronously, updating the shared video object and the views when they return. Download state
 * comes from DownloadService's static checks when the page opens or Download is pressed, and from
 * local "message_progress" broadcasts afterwards. The receiver is registered in onCreate and
 * unregistered in onDestroy, so updates arrive only between those calls.
 */
package com.torvelix.story.videodetails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.TheVideoStatusApp;
import com.torvelix.story.category.model.VideoListResponse;
import com.torvelix.story.database.VideoDatabaseHelper;
import com.torvelix.story.network.SaveViewLikeRequest;
import com.torvelix.story.search.adapter.TrendAdapter;
import com.torvelix.story.utils.Loader;
import com.torvelix.story.utils.NetworkUtils;
import com.torvelix.story.utils.RecyclerItemClickListener;
import com.torvelix.story.videodetails.model.ReportRequest;
import com.torvelix.story.videodetails.model.VideoIdRequest;
import com.torvelix.story.videodetails.service.DownloadService;
import com.torvelix.story.widget.StatusResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Details of one video: plays it, records the view, lists related videos and lets the user report
 * or download it. Opened with "pass_video_data" (and "VIDEO_POSITION") or "noti_video_data"; hands
 * back "POS" and "VIDEOPOS" (the view count) when it closes.
 */
public class VideoDetailsActivity extends BaseActivity {

    /**
     * View references bound once in onCreate from activity_video_details; none is usable before
     * setContentView runs.
     */
    Toolbar mToolbar;
    VideoView mADetailsVvVideo;
    TextView mADetailsTxtTitle;
    TextView mADetailsTxtCategoryAndViews;
    Button mADetailsBtnDownload;
    Button mADetailsBtnCancel;
    Button mADetailsBtnReport;
    TextView mADetailsTxtDownloadStatus;
    RecyclerView mADetailsRvRelated;
    Loader mLoader;

    /**
     * The video on show, taken from the intent; recordView raises its view count and finish hands
     * that count back.
     */
    VideoListResponse.Video video;
    /**
     * The caller's list position from VIDEO_POSITION, -1 when absent, returned unchanged as POS.
     */
    int position;
    /**
     * Given to relatedAdapter once and never reassigned; loadRelatedVideos refills it in place and
     * then notifies the adapter.
     */
    ArrayList<VideoListResponse.Video> relatedVideos = new ArrayList<>();
    TrendAdapter relatedAdapter;

    /**
     * Shows the download broadcasts of this video only; other videos' broadcasts are ignored.
     */
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every open page listens on the same action, so this id check keeps one page from
            // showing another video's progress.
            if (intent.getIntExtra("v_id", -1) != video.getId()) {
                return;
            }
            // A missing status is null and matches none of the branches below, so such a broadcast
            // changes nothing.
            String status = intent.getStringExtra("status");
            if ("Progress".equals(status)) {
                mADetailsBtnCancel.setVisibility(View.VISIBLE);
                // The download extra is formatted into downloading_progress and reads as 0 when
                // missing.
                mADetailsTxtDownloadStatus.setText(getString(R.string.downloading_progress, intent.getIntExtra("download", 0)));
            } else if ("Complete".equals(status)) {
                mADetailsBtnCancel.setVisibility(View.GONE);
                mADetailsTxtDownloadStatus.setText(R.string.file_downloaded);
            } else if ("Canceled".equals(status)) {
                mADetailsBtnCancel.setVisibility(View.GONE);
                mADetailsTxtDownloadStatus.setText(R.string.download_canceled);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);

        mToolbar = findViewById(R.id.toolbar);
        mADetailsVvVideo = findViewById(R.id.aDetails_vvVideo);
        mADetailsTxtTitle = findViewById(R.id.aDetails_txtTitle);
        mADetailsTxtCategoryAndViews = findViewById(R.id.aDetails_txtCategoryAndViews);
        mADetailsBtnDownload = findViewById(R.id.aDetails_btnDownload);
        mADetailsBtnCancel = findViewById(R.id.aDetails_btnCancel);
        mADetailsBtnReport = findViewById(R.id.aDetails_btnReport);
        mADetailsTxtDownloadStatus = findViewById(R.id.aDetails_txtDownloadStatus);
        mADetailsRvRelated = findViewById(R.id.aDetails_rvRelated);
        mLoader = findViewById(R.id.loader);

        // pass_video_data is tried first and noti_video_data only when it is absent; one of them
        // must hold the video, since the lines below use it at once.
        video = (VideoListResponse.Video) getIntent().getSerializableExtra("pass_video_data");
        if (video == null) {
            video = (VideoListResponse.Video) getIntent().getSerializableExtra("noti_video_data");
        }
        position = getIntent().getIntExtra("VIDEO_POSITION", -1);

        setupToolbar(mToolbar, video.getTitle());
        mADetailsTxtTitle.setText(video.getTitle());
        showCategoryAndViews();

        // Anchored to the video view so the controller's play and seek bar appear over the video.
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mADetailsVvVideo);
        mADetailsVvVideo.setMediaController(mediaController);
        // The played URL joins a fixed base to the video's path; the download checks below use a
        // different base with the same path.
        mADetailsVvVideo.setVideoURI(Uri.parse("http://videos.example/public" + video.getPath()));
        mADetailsVvVideo.start();

        relatedAdapter = new TrendAdapter(this, relatedVideos);
        mADetailsRvRelated.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mADetailsRvRelated.setAdapter(relatedAdapter);
        // A tap on a related row starts this activity again for that video with only
        // pass_video_data, so the new page hands back POS -1.
        mADetailsRvRelated.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                Intent intent = new Intent(VideoDetailsActivity.this, VideoDetailsActivity.class);
                intent.putExtra("pass_video_data", relatedVideos.get(itemPosition));
                startActivity(intent);
            }
        }));

        // Restores the Cancel button when this video was already downloading before the page
        // opened; the status text stays empty until the next broadcast.
        if (DownloadService.isDownloading("http://downloads.example/public" + video.getPath())) {
            mADetailsBtnCancel.setVisibility(View.VISIBLE);
        }
        mADetailsBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVideo();
            }
        });
        mADetailsBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons and text are reset here at once, not on a Canceled broadcast.
                DownloadService.cancelDownload();
                mADetailsBtnCancel.setVisibility(View.GONE);
                mADetailsTxtDownloadStatus.setText(R.string.download_canceled);
            }
        });
        mADetailsBtnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });

        // Registered after the views are bound because the receiver writes to them; onDestroy
        // removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, new IntentFilter("message_progress"));

        // Both requests start together and may finish in either order; they touch different views.
        recordView();
        loadRelatedVideos();
    }

    /**
     * Example: "Love • 1200 views", as in the feed rows.
     */
    private void showCategoryAndViews() {
        // getView is shown as given text here, while recordView parses it as an int.
        mADetailsTxtCategoryAndViews.setText(String.format("%s \u2022 %s views", video.getCategoryName(), video.getView()));
    }

    /**
     * Adds a history row the first time the video is opened, then tells the server about the view;
     * on success the shown (and handed back) count goes up by one.
     */
    private void recordView() {
        // The history check matches id, category and title together, so reopening the same video
        // adds no second row.
        VideoDatabaseHelper databaseHelper = new VideoDatabaseHelper(this);
        if (!databaseHelper.isInHistory(String.valueOf(video.getId()), video.getCategoryName(), video.getTitle())) {
            databaseHelper.insertHistory(video);
        }
        databaseHelper.close();

        SaveViewLikeRequest request = new SaveViewLikeRequest();
        request.setVideoId(video.getId());
        // The device's ANDROID_ID identifies the phone to the server along with the view.
        request.setPhoneId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        request.setType("view");
        apiService.saveViewLike(request).enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                if (response.body() != null && response.body().isStatus()) {
                    // Raised locally instead of refetched: a count of "1200" becomes "1201", is
                    // shown, and is later returned as VIDEOPOS.
                    video.setView(String.valueOf(Integer.parseInt(video.getView()) + 1));
                    showCategoryAndViews();
                } else if (response.body() != null) {
                    showSnackbar(findViewById(android.R.id.content), response.body().getMessage());
                } else {
                    showSnackbar(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                // Retrofit calls onFailure for no connection, timeouts and answers that cannot be
                // parsed.
                showSnackbar(findViewById(android.R.id.content), TheVideoStatusApp.getInstance().getString(R.string.error_network_client_error));
            }
        });
    }

    /**
     * Fills the related list with the server's videos; an empty or failed answer leaves it empty.
     */
    private void loadRelatedVideos() {
        apiService.fetchRelatedVideos(new VideoIdRequest(video.getId())).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                if (response.body() != null && response.body().isStatus()) {
                    // Replacing instead of appending keeps the list equal to the latest answer.
                    relatedVideos.clear();
                    relatedVideos.addAll(response.body().getVideos());
                    relatedAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Asks what is wrong (one of report_reasons) and for a description, then sends the report.
     */
    private void showReportDialog() {
        // 16 dp converted to pixels, for example 48 px at density 3.0; the bottom edge gets no
        // padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, 0);

        TextView label = new TextView(this);
        label.setText(R.string.report_what_is_wrong);
        form.addView(label);

        final Spinner reasonSpinner = new Spinner(this);
        ArrayAdapter<CharSequence> reasonAdapter = ArrayAdapter.createFromResource(this, R.array.report_reasons, android.R.layout.simple_spinner_item);
        reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reasonSpinner.setAdapter(reasonAdapter);
        form.addView(reasonSpinner);

        final EditText descriptionText = new EditText(this);
        descriptionText.setHint(R.string.report_description_hint);
        form.addView(descriptionText);

        new AlertDialog.Builder(this)
                .setTitle(R.string.report_video)
                .setView(form)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getSelectedItem gives the chosen reason's text, the first entry when the
                        // spinner is untouched; the description is sent as typed, even when empty.
                        sendReport(String.valueOf(reasonSpinner.getSelectedItem()), descriptionText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Shows the server's message whether it accepted the report or not.
     */
    public void sendReport(String reason, String description) {
        // Checked before any request, so an offline tap only shows a toast and leaves the loader
        // hidden.
        if (!NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
            showToast(getString(R.string.error_network_no_internet));
            return;
        }
        ReportRequest request = new ReportRequest();
        request.setReportVId(video.getId());
        request.setReportVContent(reason);
        request.setReportDescription(description);

        // The loader covers the screen and takes touches until either callback hides it.
        mLoader.setVisibility(View.VISIBLE);
        apiService.sendReport(request).enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                mLoader.setVisibility(View.GONE);
                if (response.body() != null) {
                    showToast(response.body().getMessage());
                } else {
                    showToast(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                mLoader.setVisibility(View.GONE);
                showToast(TheVideoStatusApp.getInstance().getString(R.string.error_network_client_error));
            }
        });
    }

    /**
     * Starts the download, or queues it while another video downloads; a video already stored or
     * already running or queued is not asked for again.
     */
    public void downloadVideo() {
        VideoDatabaseHelper databaseHelper = new VideoDatabaseHelper(this);
        boolean downloaded = databaseHelper.isDownloaded(String.valueOf(video.getId()), video.getCategoryName(), video.getTitle());
        databaseHelper.close();
        if (downloaded) {
            showToast(getString(R.string.already_downloaded));
        } else if (DownloadService.isDownloading("http://downloads.example/public" + video.getPath()) || DownloadService.isQueued(video)) {
            showToast(getString(R.string.already_in_queue));
        } else if (!DownloadService.getActiveTasks().isEmpty()) {
            DownloadService.addToQueue(video);
            showToast(getString(R.string.added_to_queue));
        } else {
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("video_details", video);
            intent.putExtra("APPLICATION", getString(R.string.app_name));
            startService(intent);
            // The status shows 0 until the first Progress broadcast for this video replaces it.
            mADetailsBtnCancel.setVisibility(View.VISIBLE);
            mADetailsTxtDownloadStatus.setText(getString(R.string.downloading_progress, 0));
        }
    }

    /**
     * Hands back the list position and the (possibly raised) view count for request 501.
     */
    @Override
    public void finish() {
        // Runs on each close through finish, including the back button, so the caller gets POS as
        // passed in and VIDEOPOS as the current view count string.
        setResult(RESULT_OK, new Intent().putExtra("POS", position).putExtra("VIDEOPOS", video.getView()));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps late broadcasts away from a destroyed page's views;
        // stopPlayback then releases the player.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        mADetailsVvVideo.stopPlayback();
        super.onDestroy();
    }
}
