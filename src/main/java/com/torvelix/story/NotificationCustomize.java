/*
 * Intercepts OneSignal push notifications and replaces them with ones the app builds from the
 * payload's additionalData. onNotificationProcessing installs an extender that parses the payload
 * and posts a notification through NotificationHelper, then cancels the notification OneSignal
 * displayed. handleDataMessage picks the tap target from the numeric "type". Type 2 opens
 * VideoDetailsActivity with a Video built from the v_* fields, 3 opens a URL with ACTION_VIEW, and
 * 0 or a missing type opens MainActivity. Any other value posts nothing.
 */
package com.torvelix.story;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.OneSignal;
import com.torvelix.story.category.MainActivity;
import com.torvelix.story.category.model.VideoListResponse;
import com.torvelix.story.videodetails.VideoDetailsActivity;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCustomize extends NotificationExtenderService {
    private static final String TAG = "NotificationCustomize";

    String imageUrl;

    @Override
    protected boolean onNotificationProcessing(final OSNotificationReceivedResult notification) {
        final JSONObject data = notification.payload.additionalData;
        NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();
        // The extender runs when displayNotification builds the notification, so the app's own
        // notification is posted from inside that call.
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                //Create a new notification object when it's received
                try {
                    handleDataMessage(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns null in place of the builder it was given; the notification the user
                // keeps is the one handleDataMessage posted.
                return null;
            }
        };

        // displayNotification runs the extender above, and the Android notification id it returns
        // is used to cancel OneSignal's copy right away.
        OneSignal.cancelNotification(displayNotification(overrideSettings).androidNotificationId);

        // Returning true tells OneSignal that this service has taken care of the notification.
        return true;
    }


    private void showNotification(Context context, String title, String content, String bigContent, String imageUrl, String imageSmall, String imageLarge, Intent resultIntent)
            throws InterruptedException, ExecutionException {
        NotificationHelper notificationHelper = new NotificationHelper(context);
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target activity
        // forward instead of stacking a new one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationHelper.showNotification(title, content, bigContent, resultIntent, imageUrl, imageSmall, imageLarge);

    }

    private void handleDataMessage(JSONObject data) {
        // Defaults to 0, so a payload without "type" opens MainActivity.
        int type = 0;
        try {
            if (data.has("type")) {
                type = data.getInt("type");
            }

            Intent notificationIntent = null;
            switch (type) {
                case 2:
                    VideoListResponse.Video video = new VideoListResponse.Video();
                    // Each getInt or getString throws JSONException on a missing key; one absent
                    // field skips the whole notification, and the error is only logged below.
                    video.setId(data.getInt("v_id"));
                    video.setView(data.getString("v_view"));
                    video.setThumbnail(data.getString("v_thumbnail"));
                    video.setPath(data.getString("v_path"));
                    video.setCategoryName(data.getString("v_category"));
                    video.setTitle(data.getString("v_title"));
                    video.setSize(data.getString("v_size"));

                    imageUrl = data.getString("image");

                    notificationIntent = new Intent(getApplicationContext(), VideoDetailsActivity.class);
                    // The whole video travels in the "noti_video_data" extra, so the details
                    // screen needs no network call to show it.
                    notificationIntent.putExtra("noti_video_data", video);
                    showNotification(getApplicationContext(), data.getString("title"), data.getString("message"), "", imageUrl, data.getString("v_icon"), data.getString("v_image"), notificationIntent);
                    break;
                case 3:
                    notificationIntent = new Intent(Intent.ACTION_VIEW);
                    notificationIntent.setData(Uri.parse(data.getString("url")));
                    // optString gives "" for a missing "image", unlike getString in case 2, so
                    // type 3 can omit the image but still needs url, title, message, v_icon and
                    // v_image.
                    imageUrl = data.optString("image");
                    showNotification(getApplicationContext(), data.getString("title"), data.getString("message"), "", imageUrl, data.getString("v_icon"), data.getString("v_image"), notificationIntent);
                    break;
                case 0:
                    notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                    // Posts with no images: empty strings go in for the big picture and both
                    // icons.
                    showNotification(getApplicationContext(), data.getString("title"), data.getString("message"), "", "", "", "", notificationIntent);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            Log.d(TAG, "handleDataMessage: " + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "handleDataMessage: " + e.getMessage());
        }
    }
}
