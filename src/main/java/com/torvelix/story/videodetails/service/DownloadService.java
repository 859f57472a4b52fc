/*
 * Downloads videos to external storage one at a time and reports progress through a notification
 * and a local broadcast. onStartCommand reads the video from the intent, picks the target file and
 * the notification, then starts a DownloadTask that is registered in activeTasks under its
 * download URL. The task copies the response into the file chunk by chunk. When it ends, a
 * finished video is recorded in the database, while a failed or canceled file is deleted. Either
 * way the next video in pendingQueue is started. The static fields videoDetails and downloadFile
 * always describe the latest started download, and the static helpers cancelDownload,
 * isDownloading and isQueued read them from outside the service.
 */
package com.torvelix.story.videodetails.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.TheVideoStatusApp;
import com.torvelix.story.category.model.VideoListResponse.Video;
import com.torvelix.story.database.VideoDatabaseHelper;
import com.torvelix.story.utils.NetworkUtils;
import com.torvelix.story.videodetails.VideoDetailsActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public final class DownloadService extends IntentService {

    /**
     * Videos waiting for the running download to end. They are appended by addToQueue and taken
     * from the front in onDownloadFinished, so they start in the order they were added.
     */
    private static final ArrayList<Video> pendingQueue = new ArrayList<>();
    /**
     * Running tasks keyed by the full download URL, which is the base address plus the video path.
     * startDownload puts an entry, and completion, failure and cancelDownload remove it.
     */
    public static final HashMap<String, DownloadTask> activeTasks = new HashMap<>();
    /**
     * The most recently started video. It must be set before a DownloadTask is built, because the
     * task copies it when constructed.
     */
    public static Video videoDetails;
    public String applicationName;
    OutputStream outputStream;
    InputStream inputStream;
    File downloadDir;
    /**
     * Kept static so that the static cancelDownload can delete the partial file of the latest
     * download.
     */
    static File downloadFile;
    private NotificationManager notificationManager;
    /**
     * Only the newest task is held here, and it is the one onDestroy cancels.
     */
    DownloadTask downloadTask;
    private NotificationCompat.Builder notificationBuilder;

    public DownloadService() {
        super("Download Service");
    }

    public static HashMap<String, DownloadTask> getActiveTasks() {
        return activeTasks;
    }

    /**
     * Copies one URL into the file captured at construction on a background thread. It returns a
     * non-null string on success and null on failure, network loss or cancel.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        // The video and file this task was made for; a later download sets the shared ones anew.
        final Video video = videoDetails;
        final File file = downloadFile;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {

            // Only the first URL argument is used.
            String fileUrl = urls[0];

            try {
                URL url = new URL(fileUrl);
                URLConnection urlConnection = url.openConnection();
                // Asks the server not to compress the body, so that getContentLength can be
                // compared with the bytes actually read.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.connect();

                // This is -1 when the server sends no length.
                int fileLength = urlConnection.getContentLength();

                outputStream = new FileOutputStream(file);
                // The body is read through url.openStream(), a second request apart from the
                // connection that gave the length.
                inputStream = new BufferedInputStream(url.openStream(), 8192);

                byte data[] = new byte[4096];
                long total = 0;
                int count;

                while ((count = inputStream.read(data)) != -1) {

                    total += count;

                    // A cancel is noticed after each read. The chunk just read is not written, and
                    // returning null leads AsyncTask to onCancelled(String).
                    if (isCancelled()) {
                        return null;
                    }

                    // Connectivity is checked before every chunk. On loss with a notification
                    // manager present, the task shows "canceled" and returns null, which
                    // onDownloadFinished treats as a failure.
                    if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
                        outputStream.write(data, 0, count);
                    } else {
                        if (notificationManager != null) {
                            sendProgressBroadcast(video, 0, "Canceled");
                            notificationManager.cancel(BaseActivity.DOWNLOAD_NOTIFICATION_ID);
                            notificationBuilder.setProgress(0, 0, false);
                            notificationBuilder.setContentText(getString(R.string.download_canceled));
                            notificationManager.notify(BaseActivity.DOWNLOAD_NOTIFICATION_ID, notificationBuilder.build());

                            return null;
                        }
                    }

                    // Without a length from the server the progress stays at 0.
                    int progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                    // For 3,000,000 of 12,000,000 bytes, total*100/fileLength is 25. Because total
                    // is a long, total*100 stays clear of int overflow.
                    publishProgress(progress);
                    // The notification and broadcast are updated here on the worker thread once
                    // per chunk. The publishProgress path ends in updateProgress, which does
                    // nothing.
                    showProgress(video, progress);

                }

                inputStream.close();
                outputStream.close();

            } catch (MalformedURLException e) {
                // Any I/O failure ends the task with null. The finally block still closes whatever
                // streams were opened.
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Only the fact that this is non-null matters to onDownloadFinished; its text is not
            // shown.
            return getString(R.string.video_complete_download);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        /**
         * Empty hook reached through onProgressUpdate.
         */
        protected void updateProgress(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread both for success and for the null from a network loss or
            // exception.
            onDownloadFinished(s);
        }

        /**
         * Runs on the main thread after every task ends, whether it finished, failed or was
         * canceled, and starts the next queued video. This keeps at most one download running from
         * the queue.
         */
        protected void onDownloadFinished(String result) {
            // A failed copy (null) is dropped as a cancel is: nothing is stored or shown as done.
            if (result != null) {
                onDownloadComplete(video);
            } else {
                // The key must be built the same way startDownload built it, or the entry stays
                // behind.
                activeTasks.remove("http://downloads.example/public" + video.getPath());
                file.delete();
                // Reuses the no-argument cancel handler to post the "canceled" broadcast and
                // notification.
                onCancelled();
            }

            if (!pendingQueue.isEmpty()) {
                Video nextVideo = pendingQueue.remove(0);
                // The shared video and file are set before the new DownloadTask is built, because
                // the task copies them at construction.
                videoDetails = nextVideo;
                // The file name is the title with path separators turned to '_', then "_", the id
                // and ".mp4". For example, title "a/b" with id 7 gives "a_b_7.mp4".
                downloadFile = new File(downloadDir.getAbsolutePath(), fileNameOf(videoDetails.getTitle()) + "_" + videoDetails.getId() + ".mp4");
                downloadTask = new DownloadTask();
                // The shared builder is retitled, and tapping it now opens the details of the new
                // video.
                notificationBuilder.setContentTitle(videoDetails.getTitle()).setContentIntent(PendingIntent.getActivity(DownloadService.this, 0,
                        new Intent(DownloadService.this, VideoDetailsActivity.class).putExtra("noti_video_data", videoDetails), PendingIntent.FLAG_UPDATE_CURRENT));
                startDownload("http://downloads.example/public" + nextVideo.getPath());
            }
        }

        @Override
        protected void onCancelled(String result) {
            // A canceled task ends as a failed one does, so a queued video still downloads.
            onDownloadFinished(null);
        }

        /**
         * Posts the "canceled" broadcast and notification. It is also called directly from
         * onDownloadFinished for failures.
         */
        @Override
        protected void onCancelled() {
            if (notificationManager != null) {
                sendProgressBroadcast(video, 0, "Canceled");
                notificationManager.cancel(BaseActivity.DOWNLOAD_NOTIFICATION_ID);
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setContentText(getString(R.string.download_canceled));
                notificationManager.notify(BaseActivity.DOWNLOAD_NOTIFICATION_ID, notificationBuilder.build());
            }
        }
    }

    /**
     * Shows a determinate bar out of 100 with the given percentage.
     */
    private void showProgress(Video videoDetails, int progress) {

        sendProgressBroadcast(videoDetails, progress, "Progress");
        notificationBuilder.setProgress(100, progress, false);
        notificationBuilder.setContentText(getString(R.string.download_pregress));
        notificationManager.notify(BaseActivity.DOWNLOAD_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Sends a local broadcast with the action "message_progress" inside the app. This class sets
     * status to "Progress", "Complete" or "Canceled".
     */
    private void sendProgressBroadcast(Video videoDetails, int progress, String status) {
        Intent intent = new Intent("message_progress");

        intent.putExtra("download", progress);
        intent.putExtra("status", status);
        intent.putExtra("filesize", videoDetails.getSize());
        intent.putExtra("v_title", videoDetails.getTitle());
        intent.putExtra("v_id", videoDetails.getId());
        intent.putExtra("Application", applicationName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Left empty because work begins in onStartCommand, and DownloadTask supplies the background
     * thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest task is canceled; earlier tasks held in activeTasks are not.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Only appends the video and starts nothing. A queued video begins when the running task
     * finishes, and a duplicate is not rejected here.
     */
    public static void addToQueue(Video video) {
        pendingQueue.add(video);
    }

    /**
     * The url must be the full download URL, base plus video path, as used for the map key.
     */
    public static boolean isDownloading(String url) {
        return activeTasks.containsKey(url);
    }

    /**
     * Videos are matched by id only.
     */
    public static boolean isQueued(Video video) {
        if (pendingQueue.isEmpty()) {
            return false;
        }

        for (Video queuedVideo : pendingQueue) {
            if (queuedVideo.getId() == video.getId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Acts on the latest started video. The canceled task then runs onCancelled(String) and
     * onDownloadFinished(null), which starts the next queued video.
     */
    public static void cancelDownload() {
        DownloadTask cancelTask = activeTasks.remove("http://downloads.example/public" + videoDetails.getPath());
        if (cancelTask != null) {
            cancelTask.cancel(true);
        }
        BaseActivity.cancelNotification(TheVideoStatusApp.getInstance());

        if (downloadFile.exists()) {
            downloadFile.delete();
        }
    }

    private static String fileNameOf(String title) {
        // String.valueOf turns a null title into "null". Both the platform separator and '/'
        // become '_'.
        return String.valueOf(title).replace(File.separatorChar, '_').replace('/', '_');
    }

    private void startDownload(String url) {
        // The task is registered before it runs, so isDownloading reports true right away.
        activeTasks.put(url, downloadTask);
        downloadTask.execute(url);
    }

    /**
     * Records the video in the database only if it is not already there by id, category and title.
     * It then reports 100 with "Complete" and replaces the notification with a finished one.
     */
    private void onDownloadComplete(Video videoDetails) {
        activeTasks.remove("http://downloads.example/public" + videoDetails.getPath());
        VideoDatabaseHelper databaseHelper = new VideoDatabaseHelper(this);
        if (!databaseHelper.isDownloaded(String.valueOf(videoDetails.getId()), videoDetails.getCategoryName(), videoDetails.getTitle())) {
            databaseHelper.insertDownload(videoDetails);
        }
        databaseHelper.close();
        sendProgressBroadcast(videoDetails, 100, "Complete");
        notificationManager.cancel(BaseActivity.DOWNLOAD_NOTIFICATION_ID);

        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(getString(R.string.file_downloaded));
        notificationManager.notify(BaseActivity.DOWNLOAD_NOTIFICATION_ID, notificationBuilder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            videoDetails = (Video) intent.getSerializableExtra("video_details");
            applicationName = intent.getStringExtra("APPLICATION");

            // Downloads go to a folder named after the app under the external storage root.
            downloadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/" + getResources().getString(R.string.app_name));

            if (!downloadDir.exists() && !downloadDir.isDirectory()) {
                // Only the last directory level is created.
                downloadDir.mkdir();
            }

            downloadFile = new File(downloadDir.getAbsolutePath(), fileNameOf(videoDetails.getTitle()) + "_" + videoDetails.getId() + ".mp4");
            // Built after videoDetails and downloadFile are set, since its fields copy them.
            downloadTask = new DownloadTask();

            Intent notiIntent = new Intent(this, VideoDetailsActivity.class);
            notiIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            notiIntent.putExtra("noti_video_data", videoDetails);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so the notification opens the latest video.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The builder is kept and reused by every later progress, finish and cancel update.
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_category)
                    .setContentTitle(videoDetails.getTitle())
                    .setContentIntent(pendingIntent)
                    .setContentText(getString(R.string.download_complete))
                    .setAutoCancel(true);
            notificationManager.notify(BaseActivity.DOWNLOAD_NOTIFICATION_ID, notificationBuilder.build());

            startDownload("http://downloads.example/public" + videoDetails.getPath());
        }

        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Clears the notification when the app's task is removed; the running download is not
        // stopped here.
        if (notificationManager != null) {
            notificationManager.cancel(BaseActivity.DOWNLOAD_NOTIFICATION_ID);
        }
    }
}
