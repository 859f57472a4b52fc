/*
 * Drives UploadActivity from MainActivity's menu and checks what the server stores, plus each
 * check that refuses an upload before any request is sent. setUp resets StubServer, empties
 * MainActivity's static categories and languages lists and registers the external storage
 * documents provider; openFromMenu then waits for those lists to fill before opening the screen.
 * mp4 writes a small file under Movies/ and registers its size, duration and a red frame with
 * ShadowMediaMetadataRetriever. pickVideo hands document uris to the screen as a picker result,
 * and click idles the main looper after each tap. Native graphics mode gives bitmaps real pixels,
 * so the red frame and the compressed cover can be compared.
 */
package com.torvelix.story.upload_video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvelix.story.R;
import com.torvelix.story.RunApp;
import com.torvelix.story.category.MainActivity;
import com.torvelix.story.stubs.StubServer;
import com.torvelix.story.utils.Defaults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * Uploading a video from MainActivity's menu: the picked mp4 and its thumbnail reach the stand-in
 * server, and the checks that refuse an upload before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadActivityTest {

    /**
     * The size limit in bytes; 1024L makes the product long from its first multiplication. A 15 MB
     * limit gives 15 × 1024 × 1024 = 15,728,640 bytes.
     */
    private static final long LIMIT = Defaults.MAX_UPLOAD_SIZE_MB * 1024L * 1024;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        // These lists are static and outlive each test, so they are emptied here;
        // emptyLanguageListIsRefused depends on that.
        MainActivity.categories.clear();
        MainActivity.languages.clear();
        // The device's external storage documents provider, which the video picker's uris name.
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = new ProviderInfo();
        info.providerInfo.authority = "com.android.externalstorage.documents";
        // DocumentsContract finds document providers through this interface intent, so uris under
        // that authority are treated as documents.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
    }

    @Test
    public void uploadsPickedVideoFromMainMenu() throws Exception {
        UploadActivity upload = openFromMenu();
        Spinner languages = upload.findViewById(R.id.aUpload_spLanguage);
        // Once the lists are loaded the spinner holds three entries. Language index 1 is stored as
        // Hindi and category index 2 as Sad, as the end of the test shows.
        assertEquals(3, languages.getAdapter().getCount());
        languages.setSelection(1);
        ((Spinner) upload.findViewById(R.id.aUpload_spCategory)).setSelection(2);
        ((EditText) upload.findViewById(R.id.aUpload_edtVideoTitle)).setText("  Picnic by the lake ");

        // Two videos picked: the last one is the one uploaded.
        mp4("first.mp4", 1000);
        // The 3000-byte file is the one expected to reach the server.
        File video = mp4("picnic.mp4", 3000);
        Intent picker = pickVideo(upload, "first.mp4", "picnic.mp4");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("video/mp4", picker.getType());
        assertEquals("picnic.mp4", text(upload, R.id.aUpload_lblFileName));
        // The preview is the red frame registered for picnic.mp4, so the last pick's frame is the
        // one shown.
        assertEquals(Color.RED, ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.img)).getDrawable()).getBitmap().getPixel(1, 1));

        // A picked thumbnail image is sent, compressed, in place of the video frame.
        File cover = new File(Environment.getExternalStorageDirectory(), "DCIM/cover.png");
        cover.getParentFile().mkdirs();
        Bitmap blue = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Storage permission is granted first, so the thumbnail tap opens the picker directly
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(upload, R.id.aUpload_flSelectImage);
        // The cover's file uri comes back as the picker's result.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(cover)));

        click(upload, R.id.aUpload_llVideoUpload);
        // Two seconds are pumped so the request and its answer complete before the toast is read.
        RunApp.pump(2000);
        assertEquals("Video uploaded successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isFinishing());
        // The thumbnail work folder is gone once the upload succeeds.
        assertFalse(thumbnailDir().exists());

        // The server holds 25 videos after reset, as the refusal tests check, and the new record
        // is read as id 26.
        Map<String, Object> stored = StubServer.video(26);
        // The padded title is stored trimmed.
        assertEquals("Picnic by the lake", stored.get("title"));
        assertEquals("Hindi", stored.get("language_name"));
        assertEquals("Sad", stored.get("category_name"));
        // 3000 bytes / 1024 = 2.93, stored to one decimal as 2.9 kB.
        assertEquals("2.9 kB", stored.get("size"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(uploaded(stored, "path").toPath()));
        // The cover is compressed into compressed_cover.png beside the original, and that file,
        // not the original PNG, is what the server receives.
        assertArrayEquals(Files.readAllBytes(new File(cover.getParentFile(), "compressed_cover.png").toPath()),
                Files.readAllBytes(uploaded(stored, "thumbnail").toPath()));
    }

    @Test
    public void blankTitleIsRefusedWithItsError() throws Exception {
        UploadActivity upload = openFromMenu();
        EditText title = upload.findViewById(R.id.aUpload_edtVideoTitle);
        title.setText("   ");
        click(upload, R.id.aUpload_llVideoUpload);
        // A title of spaces only counts as blank, and the error is set on the field.
        assertEquals("Please enter a title", title.getError().toString());

        // With a title but no video picked, the snackbar asks for one.
        title.setText("Picnic");
        click(upload, R.id.aUpload_llVideoUpload);
        // Entering a title clears the field's error.
        assertNull(title.getError());
        assertEquals("Please select a video and a thumbnail", text(upload, R.id.snackbar_text));

        // A video that gives no frame has no thumbnail to send: the same snackbar.
        File still = new File(Environment.getExternalStorageDirectory(), "Movies/still.mp4");
        still.getParentFile().mkdirs();
        // The file holds 100 zero bytes and has no frame registered for its path, so no thumbnail
        // can be taken from it.
        Files.write(still.toPath(), new byte[100]);
        pickVideo(upload, "still.mp4");
        assertEquals("still.mp4", text(upload, R.id.aUpload_lblFileName));
        click(upload, R.id.aUpload_llVideoUpload);
        assertEquals("Please select a video and a thumbnail", text(upload, R.id.snackbar_text));
        RunApp.pump(500);
        // Still 25 videos after 500 ms, so none of the refusals sent anything.
        assertEquals(25, StubServer.videos().size());
    }

    @Test
    public void emptyLanguageListIsRefused() {
        // category-lang has not answered: the lists are still empty.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        ((EditText) upload.findViewById(R.id.aUpload_edtVideoTitle)).setText("Picnic");
        // The screen is built directly rather than through openFromMenu, so nothing has filled the
        // lists emptied in setUp.
        click(upload, R.id.aUpload_llVideoUpload);
        assertEquals("Please select a language", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overSizeVideoIsRefusedWithItsToast() throws Exception {
        UploadActivity upload = openFromMenu();
        ((EditText) upload.findViewById(R.id.aUpload_edtVideoTitle)).setText("Long picnic");
        // One byte over the limit is refused.
        mp4("big.mp4", LIMIT + 1);
        pickVideo(upload, "big.mp4");
        click(upload, R.id.aUpload_llVideoUpload);
        assertEquals("Video size must not exceed 15 MB", ShadowToast.getTextOfLatestToast());
        RunApp.pump(500);
        assertEquals(25, StubServer.videos().size());

        // A video of exactly the limit is sent.
        mp4("limit.mp4", LIMIT);
        // On the same screen, a new pick replaces the refused file.
        pickVideo(upload, "limit.mp4");
        click(upload, R.id.aUpload_llVideoUpload);
        RunApp.pump(3000);
        // Exactly LIMIT bytes passes, since only sizes above the limit are refused, and is stored
        // as 15 MB.
        assertEquals("15 MB", StubServer.video(26).get("size"));
    }

    @Test
    public void imagePickerAsksStoragePermissionFirst() {
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        click(upload, R.id.aUpload_flSelectImage);
        // No storage permission is granted in this test, so the tap asks for it instead of opening
        // a picker.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(upload).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(upload).getNextStartedActivityForResult().intent.getAction());
        // The permission result is delivered by hand. A denial shows a snackbar and starts
        // nothing.
        upload.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please allow storage access to continue", text(upload, R.id.snackbar_text));
        assertNull(shadowOf(upload).getNextStartedActivityForResult());

        upload.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent data = new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/cover.png")));
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, data);
        // No file is written at this path in this test; only the name taken from the uri is
        // checked.
        assertEquals("cover.png", text(upload, R.id.aUpload_lblThumbnailName));
    }

    /** Starts the app as a user does, waits for the category lists, and picks Upload from the menu. */
    private static UploadActivity openFromMenu() throws Exception {
        MainActivity main = RunApp.follow(RunApp.launch(), MainActivity.class, 8000);
        // Waits up to 50 × 100 ms for MainActivity to fill the static language list before the
        // menu is used.
        for (int i = 0; i < 50 && MainActivity.languages.isEmpty(); i++) {
            RunApp.pump(100);
        }
        shadowOf(main).clickMenuItem(R.id.action_upload);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed through Robolectric, so the upload screen gets the same
        // extras.
        return Robolectric.buildActivity(UploadActivity.class, next).setup().get();
    }

    /** Writes an mp4 of the given size under Movies/ whose middle frame, as the decoder reads it, is red. */
    private static File mp4(String name, long size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        // A 20-byte ftyp box comes first, then an mdat header whose size field covers the rest of
        // the file, and setLength pads the file to exactly size. For size 3000 the mdat box is
        // 2980 bytes; a size under 28 would cut into the header.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'});
            out.writeInt((int) (size - 20));
            out.writeBytes("mdat");
            out.setLength(size);
        }
        String path = file.getAbsolutePath();
        // The shadow answers for this exact path only, reporting a width of 64, a height of 48 and
        // a 1000 ms duration.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // 500,000 µs is 0.5 s into the 1000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(path, 500_000, frame);
        return file;
    }

    /** Taps Select video and hands back the named files of Movies/ as the document picker does. */
    private static Intent pickVideo(UploadActivity upload, String... names) {
        click(upload, R.id.aUpload_flSelectVideo);
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        for (String name : names) {
            // The document id primary:Movies/name points at the file that mp4 wrote under external
            // storage's Movies folder.
            Uri uri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Movies/" + name);
            // One name goes in the data uri. With several, the first starts a ClipData and the
            // rest are added to it.
            if (names.length == 1) {
                data.setData(uri);
            } else if (data.getClipData() == null) {
                data.setClipData(ClipData.newRawUri("", uri));
            } else {
                data.getClipData().addItem(new ClipData.Item(uri));
            }
        }
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, data);
        return picker;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File uploaded(Map<String, Object> video, String key) {
        // The stored value starts with /uploads/; that prefix is cut off and the rest is found
        // under the server's upload folder.
        return new File(StubServer.uploadDir(), ((String) video.get(key)).substring("/uploads/".length()));
    }

    private static File thumbnailDir() {
        // The app's Files folder under Android/data; uploadsPickedVideoFromMainMenu expects it to
        // be removed after a successful upload.
        return new File(Environment.getExternalStorageDirectory() + "/Android/data/com.torvelix.story/Files");
    }
}
