package com.torvelix.story;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torvelix.story.network.ApiService;
import com.torvelix.story.network.ApiServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Base of every activity: holds the API service and analytics, and the shared helpers for
 * messages, the toolbar, images and sharing files.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Download progress notification id, as DownloadService posts it.
     */
    public static final int DOWNLOAD_NOTIFICATION_ID = 0;

    public ApiService apiService;
    public FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before touching apiService or analytics, because
        // both stay null until this runs.
        apiService = ApiServiceFactory.create();
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * The up arrow set by setupToolbar goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastFromResource(int resId) {
        showToast(getString(resId));
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Makes the toolbar the action bar with the given title and an up arrow.
     */
    public void setupToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Fades the rows in on the list's next layout.
     */
    public void runLayoutAnimation(RecyclerView recyclerView) {
        LayoutAnimationController controller =
                new LayoutAnimationController(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        recyclerView.setLayoutAnimation(controller);
        // The fade runs on the list's next layout pass, so call this around the time its data
        // changes.
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Sends the file straight to WhatsApp; callers check first that it is installed.
     */
    public void shareToWhatsApp(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // With a package set, startActivity throws ActivityNotFoundException when WhatsApp is
        // missing, which is why callers check first.
        intent.setPackage("com.whatsapp");
        intent.setType(mimeTypeOf(file));
        intent.putExtra(Intent.EXTRA_STREAM, contentUriOf(file));
        // Without this grant the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Copies the file, under the same name, into a folder named after the app on external storage.
     */
    public void saveImage(String path) {
        File source = new File(path);
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // If the folder cannot be made, the copy below fails with IOException and the error toast
        // shows instead.
        folder.mkdirs();
        // A file of the same name already in the folder is overwritten.
        File target = new File(folder, source.getName());
        try {
            copyFile(source, target);
            showToast(getString(R.string.saved_successfully));
        } catch (IOException e) {
            showToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Offers the file to any app that accepts it, through a chooser.
     */
    public void shareFile(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, contentUriOf(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType(mimeTypeOf(file));
        // The chooser also lists apps that take only images or only videos, depending on the type
        // set above.
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String text) {
        // trim strips every char up to ' ', so "  \t" counts as blank.
        return text == null || text.trim().length() == 0;
    }

    /**
     * Loads a url or file path into the view, with placeholder and error drawables.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(error))
                .into(imageView);
    }

    /**
     * Removes the download notification.
     */
    public static void cancelNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This must match the id DownloadService posts under, or the wrong notification is
        // removed.
        notificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
    }

    private Uri contentUriOf(File file) {
        // The authority must equal the FileProvider authority declared for this package. A file
        // outside that provider's configured paths makes getUriForFile throw
        // IllegalArgumentException.
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
    }

    /**
     * True for a .mp4, .3gp or .mkv file; any other file is taken for an image.
     */
    public static boolean isVideo(String path) {
        // Locale.ROOT makes ".MP4" match whatever the device language is.
        String lowerPath = path.toLowerCase(Locale.ROOT);
        return lowerPath.endsWith(".mp4") || lowerPath.endsWith(".3gp") || lowerPath.endsWith(".mkv");
    }

    private static String mimeTypeOf(File file) {
        // Wildcard types, decided by extension only, so a renamed file gets the wrong type.
        return isVideo(file.getName()) ? "video/*" : "image/*";
    }

    private static void copyFile(File source, File target) throws IOException {
        // Both streams close even when a read or write throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // A read may fill only part of the buffer, so only the first read bytes are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
