/*
 * Drives NotificationCustomize as a Robolectric service: each test puts a push payload in an
 * intent under json_payload, starts the service, waits until it stops itself, then reads every
 * notification the shadow NotificationManager holds. A type 0 payload must tap into MainActivity.
 * A type 2 payload must tap into VideoDetailsActivity with a serialized video and carry a big
 * picture. A type 3 payload must tap into an ACTION_VIEW of its url, and one without url must post
 * nothing. StubServer is started and reset before each test, so every test sees the same server
 * state.
 */
package com.torvelix.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torvelix.story.category.MainActivity;
import com.torvelix.story.category.model.VideoListResponse;
import com.torvelix.story.stubs.StubServer;
import com.torvelix.story.videodetails.VideoDetailsActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A push reaches NotificationCustomize as OneSignal hands it over and leaves the app's own notification. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Picture address for the type 2 payload's image field; the test only checks that some
     * EXTRA_PICTURE was set, not what it shows.
     */
    private static final String IMAGE = "http://media.example/public/images/thumb/1.png";

    @Before
    public void setUp() {
        StubServer.start();
        // Reset runs after start because tests in other classes refuse endpoints or swap the
        // server's data.
        StubServer.reset();
    }

    /** Starts the extender service with the push and waits for its worker thread to finish. */
    private List<Notification> push(String json) throws Exception {
        // The payloads below use unquoted keys and single-quoted strings, not strict JSON.
        Intent intent = new Intent().putExtra("json_payload", json);
        // create then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
        // id 1, as a delivered start would; the work runs on a worker thread, hence the wait
        // below.
        ServiceController<NotificationCustomize> service =
                Robolectric.buildService(NotificationCustomize.class, intent).create().startCommand(0, 1);
        // Polls for up to 15 seconds, pumping the main looper in 50 ms steps so that anything the
        // worker posts can run, until the service calls stopSelf.
        long end = System.currentTimeMillis() + 15000;
        while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
            RunApp.pump(50);
        }
        // Fails here, rather than returning a partial list, if the service has not stopped itself
        // by the deadline.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty list is a valid result, meaning the payload produced no notification.
        return shadowOf(manager).getAllNotifications();
    }

    /** The one notification left: its title and message are the push's; returns its tap intent. */
    private Intent tapIntentOfOnly(List<Notification> notifications) {
        assertEquals(1, notifications.size());
        Notification n = notifications.get(0);
        assertEquals("Fresh today", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New statuses are in", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent recovers the Intent the PendingIntent was built from, so a test can check
        // which screen a tap opens.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void type0OpensMain() throws Exception {
        // Type 0 carries only title and message, and its tap target is MainActivity.
        Intent tap = tapIntentOfOnly(push("{type:0,title:'Fresh today',message:'New statuses are in'}"));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void type2OpensTheVideoWithBigImage() throws Exception {
        // The v_ fields become the video handed to the details screen, image holds the big-picture
        // address, and v_icon and v_image are empty.
        List<Notification> shown = push("{type:2,title:'Fresh today',message:'New statuses are in',v_id:1,"
                + "v_view:'1520',v_thumbnail:'/images/thumb/1.png',v_path:'/videos/1.mp4',v_category:'Love',"
                + "v_title:'Love in the Rain',v_size:'1.2 MB',image:'" + IMAGE + "',v_icon:'',v_image:''}");
        Intent tap = tapIntentOfOnly(shown);
        assertEquals(VideoDetailsActivity.class.getName(), tap.getComponent().getClassName());
        // noti_video_data is the extra that carries the Serializable video; each getter checks one
        // payload field, with v_view kept as the string 1520.
        VideoListResponse.Video video = (VideoListResponse.Video) tap.getSerializableExtra("noti_video_data");
        assertEquals(1, video.getId());
        assertEquals("Love in the Rain", video.getTitle());
        assertEquals("/videos/1.mp4", video.getPath());
        assertEquals("Love", video.getCategoryName());
        assertEquals("1520", video.getView());
        // EXTRA_PICTURE is present only in a big-picture notification, so this shows the image
        // field was used.
        assertNotNull(shown.get(0).extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void type3OpensTheUrl() throws Exception {
        // Type 3 carries url, and the tap intent is an ACTION_VIEW whose data is exactly that url.
        Intent tap = tapIntentOfOnly(push("{type:3,title:'Fresh today',message:'New statuses are in',"
                + "url:'http://apk.example/update/news.html',v_icon:'',v_image:''}"));
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://apk.example/update/news.html", tap.getDataString());
    }

    @Test
    public void pushWithMissingFieldShowsNothing() throws Exception {
        // The same type 3 payload without url must post nothing, rather than a notification with a
        // broken tap.
        assertEquals(0, push("{type:3,title:'Fresh today',message:'New statuses are in',v_icon:'',v_image:''}").size());
    }
}
