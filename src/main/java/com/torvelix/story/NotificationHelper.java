package com.torvelix.story;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

/**
 * Posts the notifications that arrive by push; each gets its own id, so none replaces another.
 */
public class NotificationHelper {

    /**
     * Once the channel exists, calling createNotificationChannel again with this id does not
     * change its importance.
     */
    private static final String CHANNEL_ID = "story_notifications";

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Downloads imageUrl (big picture) and imageLarge (large icon) when given, so it must run off
     * the main thread; bigContent and imageSmall are not used.
     */
    public void showNotification(String title, String content, String bigContent, Intent intent, String imageUrl, String imageSmall, String imageLarge)
            throws InterruptedException, ExecutionException {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; below that the builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The id doubles as the request code, so each notification keeps its own intent.
        int notificationId = (int) System.currentTimeMillis();
        // Using the notification id as the request code keeps this PendingIntent apart from
        // earlier ones. FLAG_UPDATE_CURRENT would otherwise overwrite their extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_category)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        if (!BaseActivity.isBlank(imageUrl)) {
            // Each loadBitmap blocks, so a post with both images waits for two downloads before
            // notify.
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(loadBitmap(imageUrl))
                    .setSummaryText(content));
        }
        if (!BaseActivity.isBlank(imageLarge)) {
            builder.setLargeIcon(loadBitmap(imageLarge));
        }

        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Blocks until Glide has the bitmap; a failed download throws ExecutionException.
     */
    private Bitmap loadBitmap(String url) throws InterruptedException, ExecutionException {
        // submit().get() blocks the calling thread until the load ends.
        return Glide.with(context).asBitmap().load(url).submit().get();
    }
}
