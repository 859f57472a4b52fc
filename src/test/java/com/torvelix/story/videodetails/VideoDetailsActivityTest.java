/*
 * Robolectric tests that drive the video details screen against a stub server. They cover
 * recording a view and handing the new count back to the home list, downloading through
 * DownloadService with a queue and cancel, and sending a report. Robolectric only records a
 * started service and does not run it, so the helpers and the cancel test create DownloadService
 * and feed it the recorded start intent. The shared helpers open the screen with a video extra,
 * pump the looper for a fixed time and then check the stored file, the download table, the status
 * text and the notification.
 */
package com.torvelix.story.videodetails;

import static com.torvelix.story.RunApp.tap;
import static com.torvelix.story.RunApp.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelix.story.R;
import com.torvelix.story.RunApp;
import com.torvelix.story.category.MainActivity;
import com.torvelix.story.category.model.VideoListResponse.Video;
import com.torvelix.story.database.VideoDatabaseHelper;
import com.torvelix.story.stubs.StubServer;
import com.torvelix.story.videodetails.service.DownloadService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The fixed 360x640 dp xhdpi screen gives the lists a size, so rows are laid out and getChildAt(0)
 * can find them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoDetailsActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        // Later checks read server state as if fresh, for example reports().get(0) is taken to be
        // this test's own report.
        StubServer.reset();
    }

    @Test
    public void openFromHomeRecordsTheViewOnceAndHandsBackTheCount() throws Exception {
        MainActivity main = RunApp.follow(RunApp.launch(), MainActivity.class, 8000);
        RunApp.pump(1000);
        RecyclerView home = main.homeFragment.getView().findViewById(R.id.aVideoList_rvVideoList);
        // The Video comes from the intent the home row started for a result, so its view count is
        // the one the list showed. For example, with "41" served, the server must hold 42 after
        // this open and 43 after the next one.
        Intent intent = tapRow(main, home);
        Video video = (Video) intent.getSerializableExtra("pass_video_data");
        int views = Integer.parseInt(video.getView());
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        RunApp.pump(800);
        assertEquals(String.valueOf(views + 1), StubServer.video(video.getId()).get("view"));

        details.finish();
        // Finishing does not deliver the result in Robolectric, so the details screen's result
        // code and intent are passed to MainActivity by hand, as the system would on return.
        shadowOf(main).receiveResult(intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        RunApp.pump(200);
        // With 41 served views the first row must read the category name, a bullet, a space and
        // then "42 views".
        assertEquals(video.getCategoryName() + " \u2022 " + (views + 1) + " views",
                ((TextView) home.getChildAt(0).findViewById(R.id.iVideo_txtCategoryAndViewCount)).getText().toString());

        // Opened again: the server counts it again, the history keeps one row.
        details = Robolectric.buildActivity(VideoDetailsActivity.class, tapRow(main, home)).setup().get();
        RunApp.pump(800);
        assertEquals(String.valueOf(views + 2), StubServer.video(video.getId()).get("view"));
        assertEquals(1, new VideoDatabaseHelper(main).getVideoHistory().getCount());
        RecyclerView related = details.findViewById(R.id.aDetails_rvRelated);
        tap(related, 0);
        // The first related row starts another details screen, and its video extra must share the
        // opened video's category.
        Video next = (Video) shadowOf(details).getNextStartedActivity().getSerializableExtra("pass_video_data");
        assertEquals(video.getCategoryName(), next.getCategoryName());
    }

    @Test
    public void downloadWritesTheServedFileAndStoresIt() throws Exception {
        VideoDetailsActivity details = open(video(2));
        download(details, true);
        RunApp.pump(1000);
        assertDownloaded(details, 2);
        // The notification is read under id 0, which the download notification uses.
        assertEquals("File downloaded", shadowOf(notification(details)).getContentText());

        // A second tap must start no service and only show the toast.
        download(details, false);
        assertEquals("This video is already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoAskedForDuringADownloadIsQueuedAndDownloadsNext() throws Exception {
        VideoDetailsActivity first = open(video(1));
        ActivityController<VideoDetailsActivity> secondScreen = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent().putExtra("pass_video_data", video(2))).setup();
        VideoDetailsActivity second = secondScreen.get();
        download(first, true);
        // While video 1 downloads, the second screen's tap starts no service, which download(…,
        // false) asserts, and only queues video 2.
        download(second, false);
        assertEquals("Added to the download queue", ShadowToast.getTextOfLatestToast());
        download(second, false);
        assertEquals("This video is already downloading or in the queue", ShadowToast.getTextOfLatestToast());

        secondScreen.pause().stop().destroy(); // Back before its turn: the row is still stored
        // Both downloads run in turn within the pump, first video 1 and then the queued video 2.
        RunApp.pump(1500);
        assertDownloaded(first, 1);
        assertStored(first, 2);
        Notification notification = notification(first);
        // Id 0 holds the latest notification, so after both downloads it shows video 2, and its
        // tap intent carries video 2 under "noti_video_data".
        assertEquals("Funny Cat Dance", shadowOf(notification).getContentTitle());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(2, ((Video) tap.getSerializableExtra("noti_video_data")).getId());
    }

    @Test
    public void cancelStopsTheDownloadAndKeepsNothing() throws Exception {
        VideoDetailsActivity details = open(video(3));
        VideoDetailsActivity next = open(video(4));
        List<String> nextStatuses = new ArrayList<>();
        // This gathers the statuses broadcast on "message_progress" for video 4 only, so the test
        // can show that the canceled task's late end never reports video 4 as "Canceled".
        LocalBroadcastManager.getInstance(next).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("v_id", -1) == 4) nextStatuses.add(intent.getStringExtra("status"));
            }
        }, new IntentFilter("message_progress"));
        // One running service takes both starts; the main looper runs only after the second.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        details.findViewById(R.id.aDetails_btnDownload).performClick();
        service.onStartCommand(shadowOf(details).getNextStartedService(), 0, 1);
        Thread.sleep(500); // the bytes have arrived; the task ends when the main looper runs
        details.findViewById(R.id.aDetails_btnCancel).performClick();
        next.findViewById(R.id.aDetails_btnDownload).performClick(); // before the canceled task has ended
        service.onStartCommand(shadowOf(next).getNextStartedService(), 0, 2);
        RunApp.pump(1000);
        assertEquals("Download canceled", text(details, R.id.aDetails_txtDownloadStatus));
        assertFalse(stored(3).exists());
        assertFalse(DownloadService.isDownloading("http://downloads.example/public/videos/3.mp4"));
        assertFalse(new VideoDatabaseHelper(details).isDownloaded("3", "Sad", "Sad Goodbye at the Station"));
        assertDownloaded(next, 4);
        assertFalse(nextStatuses.contains("Canceled"));

        // Canceled with another video queued: the queued one downloads next.
        VideoDetailsActivity queued = open(video(7));
        details.findViewById(R.id.aDetails_btnDownload).performClick();
        // Video 3 starts again on the same service with start id 3. Because a download is then
        // running, the tap on video 7 starts no service and only queues it.
        service.onStartCommand(shadowOf(details).getNextStartedService(), 0, 3);
        download(queued, false);
        Thread.sleep(500);
        details.findViewById(R.id.aDetails_btnCancel).performClick();
        // Canceling video 3 lets the queued video 7 download within this pump.
        RunApp.pump(1500);
        assertDownloaded(queued, 7);
        assertFalse(stored(3).exists());

        // A file the host no longer has: shown as canceled, nothing kept.
        Video gone = video(6);
        gone.setPath("/videos/gone.mp4");
        VideoDetailsActivity failed = open(gone);
        download(failed, true);
        RunApp.pump(1000);
        // A failed fetch ends with the same status text as a cancel.
        assertEquals("Download canceled", text(failed, R.id.aDetails_txtDownloadStatus));
        assertFalse(stored(6).exists());
        assertFalse(DownloadService.isDownloading("http://downloads.example/public/videos/gone.mp4"));
        assertFalse(new VideoDatabaseHelper(failed).isDownloaded("6", gone.getCategoryName(), gone.getTitle()));
    }

    @Test
    public void aReportReachesTheServer() throws Exception {
        report(open(video(4)), 2, "Wrong title");
        assertEquals("Report submitted", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = StubServer.reports().get(0);
        // The id is read through Number, so the check holds whether the server's map keeps it as
        // an integer or as a floating value.
        assertEquals(4.0, ((Number) sent.get("report_v_id")).doubleValue(), 0);
        // Spinner position 2 must send the reason "Spam".
        assertEquals("Spam", sent.get("report_v_content"));
        assertEquals("Wrong title", sent.get("report_description"));
    }

    /**
     * This needs a laid-out first row, and it returns the intent MainActivity started for a
     * result, not the details screen itself.
     */
    private static Intent tapRow(MainActivity main, RecyclerView home) {
        home.getChildAt(0).findViewById(R.id.iVideo_flItemClicked).performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static VideoDetailsActivity open(Video video) throws Exception {
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent().putExtra("pass_video_data", video)).setup().get();
        // The pump lets work the screen starts on opening, such as recording the view, reach the
        // stub server before the caller checks it.
        RunApp.pump(800);
        return details;
    }

    /** Taps Download; when the screen starts the service, runs it as the system would. */
    private static void download(VideoDetailsActivity details, boolean starts) {
        details.findViewById(R.id.aDetails_btnDownload).performClick();
        Intent service = shadowOf(details).getNextStartedService();
        if (starts) {
            // The service is created and given start id 1 with no flags, running its download the
            // way the system would.
            Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        } else {
            // A null intent means the tap queued the video or refused it without starting the
            // service.
            assertNull(service);
        }
    }

    private static File stored(int id) throws Exception {
        // A video titled T with id 2 is expected at Story/T_2.mp4 under the external storage
        // directory.
        return new File(Environment.getExternalStorageDirectory(), "Story/" + video(id).getTitle() + "_" + id + ".mp4");
    }

    private static void assertDownloaded(VideoDetailsActivity details, int id) throws Exception {
        assertStored(details, id);
        assertEquals("File downloaded", text(details, R.id.aDetails_txtDownloadStatus));
    }

    /** The served file is on the storage and listed in the download table. */
    private static void assertStored(Context context, int id) throws Exception {
        // The stored bytes must equal the file the stub server serves, read from
        // stubs/server/public/videos/<id>.mp4 relative to the working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/public/videos/" + id + ".mp4").toPath()), Files.readAllBytes(stored(id).toPath()));
        Video video = video(id);
        assertTrue(new VideoDatabaseHelper(context).isDownloaded(String.valueOf(id), video.getCategoryName(), video.getTitle()));
    }

    /** The download notification (id 0). */
    private static Notification notification(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static String text(VideoDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** Fills the report form (reason by position, description) and sends it. */
    private static void report(VideoDetailsActivity details, int reason, String description) throws Exception {
        details.findViewById(R.id.aDetails_btnReport).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The form is the first child of the dialog's custom frame, and its children 1 and 2 are
        // the reason spinner and the description field.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        ((Spinner) form.getChildAt(1)).setSelection(reason);
        ((EditText) form.getChildAt(2)).setText(description);
        // button1 is the dialog's positive button, which sends the report.
        dialog.findViewById(android.R.id.button1).performClick();
        // The pump lets the report request reach the server before the caller reads the toast and
        // reports().
        RunApp.pump(800);
    }
}
