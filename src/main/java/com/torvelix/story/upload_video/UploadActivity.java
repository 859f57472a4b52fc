/*
 * Lets the user pick an MP4 video and, optionally, a cover image, enter a title, language and
 * category, and send them as one multipart request. Picking a video stores its path in videoPath
 * and saves a frame of it to app storage as thumbnailFile; picking an image sets thumbnailPath.
 * The upload click validates the input, builds the body and enqueues it, and the callbacks hide
 * the loader. Saved frames are removed by deleting their storage folder, either after a successful
 * upload or on back press.
 */
package com.torvelix.story.upload_video;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import android.Manifest.permission;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.TheVideoStatusApp;
import com.torvelix.story.category.MainActivity;
import com.torvelix.story.utils.Defaults;
import com.torvelix.story.utils.FilePathUtils;
import com.torvelix.story.utils.Loader;
import com.torvelix.story.utils.NetworkUtils;
import com.torvelix.story.widget.ImageCompressTask;
import com.torvelix.story.widget.StatusResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.aUpload_edtVideoTitle) EditText mAUploadEdtVideoTitle;
    @BindView(R.id.aUpload_spLanguage) Spinner mAUploadSpLanguage;
    @BindView(R.id.aUpload_flSelectVideo) FrameLayout mAUploadFlSelectVideo;
    @BindView(R.id.loader) Loader mLoader;
    @BindView(R.id.aUpload_rlMainView) RelativeLayout mAUploadRlMainView;
    @BindView(R.id.aUpload_lblFileName) TextView mAUploadLblFileName;
    @BindView(R.id.aUpload_lblThumbnailName) TextView mAUploadLblThumbnailName;
    @BindView(R.id.aUpload_spCategory) Spinner mAUploadSpCategory;
    /**
     * This view is not bound by ButterKnife. It is looked up in onCreate and shows the frame of
     * the picked video.
     */
    ImageView videoThumbnailView;
    /**
     * Holds the frame saved from the picked video. It is null until a frame is saved, and it is
     * reset to null when frame extraction or writing fails.
     */
    File thumbnailFile;

    /**
     * Request codes that route results back: both pickers return to onActivityResult, and the
     * storage prompt returns to onRequestPermissionsResult.
     */
    private static final int VIDEO_SELECT_REQUEST_CODE = 1;
    private static final int CHOOSE_THUMBNAIL_REQUEST_CODE = 104;
    private static final int THUMBNAIL_STORAGE_REQUEST_CODE = 2;
    /**
     * Holds every path the video picker returned, in pick order.
     */
    private List<String> selectedVideoPaths;
    String videoPath;
    /**
     * Holds the path of an image the user picked as the cover. When it is blank, the saved video
     * frame is used instead.
     */
    private String thumbnailPath;

    // allow multi video selection
    private List<String> getSelectedVideoPaths(int requestCode, Intent data) {
        // A multi-item pick delivers its URIs in ClipData, while a single pick arrives as the
        // intent's data. Each URI is turned into a file path by FilePathUtils.
        List<String> paths = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                String path = FilePathUtils.getPath(UploadActivity.this, clipData.getItemAt(i).getUri());
                paths.add(path);
            }
        } else {
            String path = FilePathUtils.getPath(UploadActivity.this, data.getData());
            paths.add(path);
        }
        return paths;
    }

    // save thumbnail of video to storage
    private void saveThumbnail(Bitmap thumbnailBitmap) {

        // When the folder cannot be created, nothing is written and thumbnailFile stays null, so
        // the upload click reports a missing thumbnail.
        thumbnailFile = createMediaFile();
        if (thumbnailFile == null) {
            Log.d("Data", "Error creating media file, check storage permissions: ");
            return;
        }

        // Try-with-resources closes the stream on every path. On a write error thumbnailFile is
        // set to null, which blocks the upload click.
        try (FileOutputStream fos = new FileOutputStream(thumbnailFile)) {
            thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
        } catch (FileNotFoundException e) {
            Log.d("Data", "File not found: " + e.getMessage());
            thumbnailFile = null;
        } catch (IOException e) {
            Log.d("Data", "Error accessing file: " + e.getMessage());
            thumbnailFile = null;
        }

    }

    // check video file size to upload
    private boolean isFileSizeWithinLimit(String videoPath) {
        // File.length() is 0 for a path that does not exist, so such a path passes this check.
        File file = new File(videoPath);
        // Bytes are divided by 1024 twice to give MB, so 15,728,640 bytes gives 15.0. The result
        // is compared to Defaults.MAX_UPLOAD_SIZE_MB. A size exactly equal to the limit still
        // passes.
        double fileSizeInKB = file.length() / 1024.0;
        double fileSizeInMB = fileSizeInKB / 1024;
        return !(fileSizeInMB > Defaults.MAX_UPLOAD_SIZE_MB);
    }

    // create file for thumbnail to store in it for upload
    private File createMediaFile() {
        // The same folder path is built in onUploadSuccess and onBackPressed, which delete the
        // whole folder. All three places must stay in step.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Names are precise only to the minute. Two frames saved in the same minute get the same
        // name, and the later write replaces the earlier one.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String imageName = "MI_" + timeStamp + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator + imageName);
    }

    private boolean hasStoragePermission() {
        // This permission is checked only before the cover-image chooser opens.
        return ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // The user's answer arrives in onRequestPermissionsResult under
        // THUMBNAIL_STORAGE_REQUEST_CODE, which opens the chooser if permission was granted.
        ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE},
                THUMBNAIL_STORAGE_REQUEST_CODE);
    }

    // open gallery to choose image
    private void openImageChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // Up to API 23 a plain GET_CONTENT picker is used; newer releases use OPEN_DOCUMENT
        // limited to openable items. Both return under CHOOSE_THUMBNAIL_REQUEST_CODE.
        if (Build.VERSION.SDK_INT <= 23) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        startActivityForResult(Intent.createChooser(intent,
                getString(R.string.select_image_gallery)),
                CHOOSE_THUMBNAIL_REQUEST_CODE);
    }

    public void showErrorMessage(int status, String errorMsg) {
        // Hides the loader first, so a failed call does not leave it showing.
        hideLoader();
        showSnackbar(mAUploadRlMainView, errorMsg);
    }

    public void uploadVideo(MultipartBody requestBody) {
        // Network is checked again at send time. The call runs asynchronously through enqueue, and
        // the loader stays visible until one of the callbacks hides it.
        if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
            showLoader(R.string.please_wait);
            apiService.uploadVideo(requestBody).enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    // A body with a true status counts as success. A false status shows the
                    // server's own message. A missing body, as Retrofit gives for a non-2xx reply,
                    // shows a generic error.
                    if (response.body() != null) {
                        if (response.body().isStatus())
                            onUploadSuccess(response.body());
                        else
                            showErrorMessage(103, response.body().getMessage());
                    } else {
                        showErrorMessage(103, getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    // Runs for transport failures such as no connection or a timeout, not for HTTP
                    // error codes.
                    showErrorMessage(103, TheVideoStatusApp.getInstance()
                            .getString(R.string.error_network_client_error));
                }
            });
        } else showNoInternetError();
    }

    public void onUploadSuccess(StatusResponse response) {
        hideLoader();
        showToast(response.getMessage());

        // delete thumbnail image from storage after successful upload
        File dir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");
        // Deletes the whole folder that createMediaFile writes to, so every saved frame is
        // removed, not only the one just sent.
        deleteRecursively(dir);

        finish();
    }


    // delete a file or a directory with all of its contents
    void deleteRecursively(File dir){
        // Children are deleted first because File.delete fails on a directory that still has
        // contents. A plain file skips the loop and is deleted directly, and any failed delete is
        // ignored.
        if (dir.isDirectory())
        {
            for (File child : dir.listFiles())
                deleteRecursively(child);
        }

        dir.delete();
    }

    public void showLoader(int message) {
        if (mLoader != null)
            mLoader.setVisibility(View.VISIBLE);
    }

    // get video file size info
    public String formatFileSize(String path) {
        File file = new File(path);
        long size = file.length();
        // A missing or empty file has length 0, and log10(0) would break the unit index below, so
        // it returns "0" with no unit.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // Picks the largest 1024-based unit not above the size. For 1,572,864 bytes the log ratio
        // is 2.06, truncated to 2, and 1,572,864 / 1024² = 1.5, giving "1.5 MB". For 500 bytes the
        // group is 0, giving "500 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) +
                " " + units[digitGroups];
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VIDEO_SELECT_REQUEST_CODE && resultCode == RESULT_OK) {

            selectedVideoPaths = getSelectedVideoPaths(requestCode, data);

            // The loop leaves videoPath at the last returned path, so when several videos are
            // picked only the last one is shown and uploaded.
            for (int k = 0; k < selectedVideoPaths.size(); k++) {
                videoPath = selectedVideoPaths.get(k);
            }
            File file = new File(videoPath);
            mAUploadLblFileName.setText(file.getName());
            // Asks for a full-size frame. The call returns null when no frame can be read, which
            // is handled below.
            Bitmap thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(
                    videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            // Passing null clears the view, so a failed frame does not leave the previous video's
            // picture showing.
            videoThumbnailView.setImageBitmap(thumbnailBitmap);
            // A video that gives no frame leaves no thumbnail file to upload.
            if (thumbnailBitmap != null) {
                saveThumbnail(thumbnailBitmap);
            } else {
                thumbnailFile = null;
            }

        } else if (requestCode == CHOOSE_THUMBNAIL_REQUEST_CODE && resultCode == RESULT_OK) {
            // The chosen image is shown as a label and is the one the upload sends, compressed, as
            // img_file; without one the video frame (thumbnailFile) is sent.
            thumbnailPath = FilePathUtils.getPath(getApplicationContext(), data.getData());
            File file = new File(thumbnailPath);
            mAUploadLblThumbnailName.setText(file.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first, and then the saved frames are deleted, so none remain
        // after leaving without uploading.
        super.onBackPressed();
        // delete saved thumbnail images from storage
        File dir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");
        deleteRecursively(dir);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);

        ButterKnife.bind(this);
        videoThumbnailView = findViewById(R.id.img);
        setupToolbar(mToolbar, getString(R.string.upload_video));

        // Both spinners read the static lists on MainActivity, which must be non-null here because
        // the adapters call size() on them. The upload click indexes the same lists by spinner
        // position.
        LanguageAdapter2 languageAdapter2 = new LanguageAdapter2(this, MainActivity.languages);
        mAUploadSpLanguage.setAdapter(languageAdapter2);

        CategoryAdapter2 categoryAdapter2 = new CategoryAdapter2(this, MainActivity.categories);
        mAUploadSpCategory.setAdapter(categoryAdapter2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == THUMBNAIL_STORAGE_REQUEST_CODE) {
            // An empty grantResults means the prompt was interrupted, and it is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImageChooser();
            } else {
                showSnackbar(mAUploadRlMainView, getString(R.string.enable_permission));
            }
        }
    }

    @OnClick({R.id.aUpload_flSelectVideo, R.id.aUpload_flSelectImage, R.id.aUpload_llVideoUpload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.aUpload_flSelectVideo: {
                Intent intent;
                // Below KitKat a GET_CONTENT chooser is used; from KitKat on, OPEN_DOCUMENT picks
                // openable MP4 files. Both allow several items, which getSelectedVideoPaths
                // collects.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent();
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent = Intent.createChooser(intent, getString(R.string.select_video));
                } else {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setType("video/mp4");
                }
                startActivityForResult(intent, VIDEO_SELECT_REQUEST_CODE);
            }
            break;
            case R.id.aUpload_flSelectImage: {
                // Storage permission must be granted before the chooser opens. When it is missing,
                // the permission result opens the chooser later.
                if (hasStoragePermission()) {
                    openImageChooser();
                } else {
                    requestStoragePermission();
                }
            }
            break;
            case R.id.aUpload_llVideoUpload: {
                String message;
                // Checks run in this order: network, a non-blank title, a non-empty language list,
                // a non-empty category list, a picked video with a saved frame, and the size
                // limit. The first check that fails shows its message and stops.
                if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
                    // Clears any title error left by an earlier attempt.
                    mAUploadEdtVideoTitle.setError(null);
                    if (isBlank(mAUploadEdtVideoTitle.getText().toString().trim())) {
                        mAUploadEdtVideoTitle.requestFocus();
                        mAUploadEdtVideoTitle.setError(getString(R.string.invalid_title));
                    } else if (MainActivity.languages == null || MainActivity.languages.size() == 0) {
                        message = getString(R.string.invalid_language);
                        showToast(message);
                    } else if (MainActivity.categories == null || MainActivity.categories.size() == 0) {
                        message = getString(R.string.invalid_category);
                        showToast(message);
                    } else {
                        UploadData uploadData = new UploadData();
                        // Spinner positions index the static lists directly. The language sends
                        // its value and the category sends its id.
                        uploadData.setLanguage(MainActivity.languages
                                .get(mAUploadSpLanguage.getSelectedItemPosition()).getValue());
                        uploadData.setCategory(MainActivity.categories
                                .get(mAUploadSpCategory.getSelectedItemPosition()).getId());
                        uploadData.setTitle(mAUploadEdtVideoTitle.getText().toString().trim());

                        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();

                        // thumbnailFile stays null until a picked video's frame has been saved.
                        if (isBlank(videoPath) || thumbnailFile == null || isBlank(thumbnailFile.getAbsolutePath())) {
                            showSnackbar(mAUploadRlMainView, getString(R.string.upload_thumbnail_video));
                        } else {
                            File videoFile = new File(videoPath);
                            // A video over Defaults.MAX_UPLOAD_SIZE_MB stops here with a toast,
                            // and no request is built.
                            if (isFileSizeWithinLimit(videoFile.getPath())) {
                                RequestBody videoBody =
                                        RequestBody.create(MediaType.parse("video"), videoFile);
                                // The parts are added as video, then upload_data as JSON from
                                // UploadData, then the type, then img_file. The image is the
                                // picked image, or else the video frame, after it has been compressed.
                                bodyBuilder.addPart(MultipartBody.Part.createFormData("video_file", videoFile.getName(), videoBody));
                                // The size must be set before the next line serializes uploadData.
                                // Gson omits null fields by default, so u_video_size would be
                                // missing from the JSON.
                                uploadData.setSize(formatFileSize(videoFile.getPath()));

                                bodyBuilder.addFormDataPart("upload_data", TheVideoStatusApp
                                        .getInstance().getGson().toJson(uploadData));
                                // FORM makes the body multipart/form-data; OkHttp's builder
                                // defaults to multipart/mixed.
                                bodyBuilder.setType(MultipartBody.FORM);

                                String compressedImagePath = ImageCompressTask.compressImage(isBlank(thumbnailPath) ? thumbnailFile.getAbsolutePath() : thumbnailPath);
                                File imgFile = new File(compressedImagePath);
                                RequestBody imgBody =
                                        RequestBody.create(MediaType.parse("image/*"), imgFile);
                                bodyBuilder.addPart(MultipartBody.Part.createFormData("img_file", imgFile.getName(), imgBody));

                                // The keyboard is hidden before sending. uploadVideo re-checks the
                                // network and shows the loader.
                                hideKeyboard(mAUploadEdtVideoTitle);
                                uploadVideo(bodyBuilder.build());
                            } else {
                                showToast(getString(R.string.not_exceed_more_mb));
                            }
                        }
                    }
                } else {
                    // Without network, nothing is validated or sent.
                    message = getString(R.string.error_network_no_internet);
                    showToast(message);
                }
            }
            break;
        }
    }

    public void hideLoader() {
        if (mLoader != null)
            mLoader.setVisibility(View.GONE);
    }

    public void showNoInternetError() {
        hideLoader();
        showSnackbar(mAUploadRlMainView, getString(R.string.error_network_no_internet));
    }
}
