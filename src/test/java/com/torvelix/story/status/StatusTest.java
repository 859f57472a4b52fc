/*
 * Checks the Status tab and DisplayActivity against a statuses folder that setUp fills on
 * Robolectric's external storage with two images, a video and a .nomedia file. page switches
 * MainActivity to a tab and returns the shown page's list. The tests read paths from
 * ImageAdapter's items, tap the save, share, iStatus_ivWhatsapp and logo buttons, and inspect
 * toasts, started intents and files copied to the app-named folder. Each tap is followed by
 * settle, which advances the main looper 500 ms so posted work and toasts land before the checks.
 * Shared files must be content uris of the app's FileProvider, whose cached roots setUp clears
 * first.
 */
package com.torvelix.story.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.torvelix.story.R;
import com.torvelix.story.category.MainActivity;
import com.torvelix.story.stubs.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Status tab's pages, their buttons, and the full-screen DisplayActivity. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    private File folder;
    private File older;
    private File newer;
    private File video;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        // FileProvider keeps its roots per process; each test has a new external storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so access is opened, it is read with a null instance, and
        // it is cleared in place so no root from an earlier test's folder remains.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        folder.mkdirs();
        older = write("old.jpg");
        newer = write("new.png");
        video = write("clip.mp4");
        // Four files are written, but the pages list only two images and one video, so .nomedia
        // must be left out.
        write(".nomedia");
    }

    private File write(String name) throws Exception {
        File file = new File(folder, name);
        // Each file's bytes are its own name, so a copy can be matched to its source byte for
        // byte.
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    private static void settle() {
        // Advances the main looper by 500 ms of simulated time, so tasks that a tap posts or
        // delays run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void tap(Activity activity, View view) {
        view.performClick();
        settle();
    }

    /** Opens the Status tab from MainActivity, then the tab at position, and returns its page's list. */
    private static RecyclerView page(MainActivity main, int position) {
        tap(main, main.findViewById(R.id.nav_status));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Position 0 is the images page and position 1 the videos page, as the tests below show.
        tap(main, tabs.getTabAt(position).view);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StatusFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    // Of the pager's child fragments, the resumed one is taken as the page on
                    // screen; pages that were only created beside it are skipped.
                    if (p.isResumed()) {
                        return p.getView().findViewById(R.id.fStatusPage_rvStatus);
                    }
                }
            }
        }
        // Reached when no StatusFragment or no resumed page exists, so a wrong tab fails at once
        // instead of returning null.
        throw new AssertionError("no status page shown");
    }

    private static String path(RecyclerView list, int row) {
        // Reads the adapter's data rather than the row views, so a row need not be laid out to be
        // checked.
        return ((ImageAdapter) list.getAdapter()).items.get(row).getPath();
    }

    private static void installWhatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        // With the package known to the shadow package manager, the app can find com.whatsapp
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The chooser's inner SEND intent, carrying a content uri of the app's provider. */
    private static Intent sharedThrough(Intent chooser, String type) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A file uri fails here; only a content uri from the app's provider authority passes.
        assertEquals("content", uri.getScheme());
        assertEquals("com.torvelix.story.provider", uri.getAuthority());
        return send;
    }

    private File saved(File source) {
        // Saved copies land in a folder named after the app_name string at the root of external
        // storage, under the source's file name.
        return new File(new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name)), source.getName());
    }

    @Test
    public void statusTabListsImagesAndVideos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView images = page(main, 0);
        assertEquals(2, images.getAdapter().getItemCount());
        // Compared as sets: both images must be listed, in either order.
        assertEquals(new HashSet<>(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath())),
                new HashSet<>(Arrays.asList(path(images, 0), path(images, 1))));

        RecyclerView videos = page(main, 1);
        // Only clip.mp4 is a video, and the .nomedia file appears on neither page.
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals(video.getAbsolutePath(), path(videos, 0));
    }

    @Test
    public void missingFolderListsNothing() {
        // File.delete does not remove a directory that still holds files, so the contents are
        // deleted first.
        for (File f : folder.listFiles()) {
            f.delete();
        }
        folder.delete();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView images = page(main, 0);
        // A missing folder gives an empty list.
        assertEquals(0, images.getAdapter().getItemCount());
    }

    @Test
    public void gridButtonsSaveShareAndOpenTheStatus() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView images = page(main, 0);
        View row = images.getChildAt(0);
        // The file behind row 0, whichever image the adapter put first.
        File first = new File(path(images, 0));

        tap(main, row.findViewById(R.id.iStatus_ivSave));
        // Saving copies the file unchanged into the app-named folder.
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(saved(first).toPath()));
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());

        tap(main, row.findViewById(R.id.iStatus_ivShare));
        Intent send = sharedThrough(shadowOf(main).getNextStartedActivity(), "image/*");
        // This flag gives the receiving app read access to the content uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        tap(main, row.findViewById(R.id.iStatus_ivWhatsapp));
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        // Without the package installed, only the toast appears and no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(main, row.findViewById(R.id.iStatus_ivLogo));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplayActivity.class.getName(), open.getComponent().getClassName());
        // The logo opens DisplayActivity with the status passed as a StatusInfo under the images
        // key.
        assertEquals(first.getAbsolutePath(), ((StatusInfo) open.getSerializableExtra("images")).getPath());
    }

    private DisplayActivity display(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayActivity.class);
        intent.putExtra("images", new StatusInfo(file.getAbsolutePath()));
        return Robolectric.buildActivity(DisplayActivity.class, intent).setup().get();
    }

    @Test
    public void displayButtonsSendWhatsAppSaveAndBack() {
        DisplayActivity activity = display(newer);
        // A .png status shows in the image view while the video view stays gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aGallery_ivThumbnail).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.aGallery_vvThumbnailVideo).getVisibility());

        tap(activity, activity.findViewById(R.id.aGallery_ivSend));
        sharedThrough(shadowOf(activity).getNextStartedActivity(), "image/*");

        tap(activity, activity.findViewById(R.id.aGallery_ivWhatsapp));
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        installWhatsApp();
        // Once the package is installed, the same button sends straight to com.whatsapp without a
        // chooser, still as a content uri.
        tap(activity, activity.findViewById(R.id.aGallery_ivWhatsapp));
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("content", ((Uri) whatsApp.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        tap(activity, activity.findViewById(R.id.aGallery_ivSave));
        assertTrue(saved(newer).exists());

        tap(activity, activity.findViewById(R.id.aGallery_ivBack));
        // Back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void displayPlaysAVideo() {
        DisplayActivity activity = display(video);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aGallery_vvThumbnailVideo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.aGallery_ivThumbnail).getVisibility());
        tap(activity, activity.findViewById(R.id.aGallery_ivSend));
        sharedThrough(shadowOf(activity).getNextStartedActivity(), "video/*");
    }
}
