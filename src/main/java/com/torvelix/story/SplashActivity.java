/*
 * Launch screen that fetches ad unit IDs from the server, registers the device's push ID and moves
 * on to MainActivity once storage permission is held. onCreate starts the config fetch, then
 * either forwards after 3 seconds or asks for write-storage permission, in which case the grant
 * callback forwards instead. onResume asks OneSignal for its user ID, saves it and sends it with
 * the device's ANDROID_ID as a registration request. On failure an indefinite snackbar appears
 * whose RETRY repeats the call chosen by request code: 112 for config, 111 for registration. The
 * banner and interstitial IDs are public static fields, backed by SharedPrefs.
 */
package com.torvelix.story;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.onesignal.OneSignal;
import com.torvelix.story.category.MainActivity;
import com.torvelix.story.network.RegisterNotificationRequest;
import com.torvelix.story.utils.NetworkUtils;
import com.torvelix.story.utils.SharedPrefs;
import com.torvelix.story.widget.StatusResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("deprecation")
public class SplashActivity extends BaseActivity {

    /**
     * These initialisers run when the class loads, taking the values the last successful
     * fetchConfig stored, or "" before any fetch; they rely on TheVideoStatusApp.onCreate having
     * set the instance.
     */
    public static String bannerAdId = SharedPrefs.getString(TheVideoStatusApp.getInstance(), "video_details", "banner", ""),
            interstitialAdId = SharedPrefs.getString(TheVideoStatusApp.getInstance(), "video_details", "interstitial", "");
    /**
     * Latest OneSignal user ID, set in onResume before registration is sent.
     */
    private String registerId;
    @BindView(R.id.aSplash_rlMainView)
    RelativeLayout mASplashRlMainView;

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // Request code 105 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 105);
    }

    /**
     * method for showing snackbar
     *
     * @param requestCode requestCode for request type
     * @param message     message to be shown
     */
    public void showRetrySnackbar(int requestCode, String message) {

        // LENGTH_INDEFINITE keeps the snackbar up until the user acts on it or it is replaced.
        final Snackbar snackbar = Snackbar.make(mASplashRlMainView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    @SuppressLint("HardwareIds")
                    public void onClick(View view) {
                        // 112 is the config call; any other code is the registration
                        if (requestCode == 112) {
                            fetchConfig();
                        } else {
                            // Rebuilds the request from the push ID saved in SharedPrefs, "" if
                            // none was saved, and the device's ANDROID_ID.
                            sendRegistration(new RegisterNotificationRequest(SharedPrefs.getString(getApplicationContext(), "register_id", "register_fid", ""), Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
                        }
                    }
                });
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.show();
    }

    public void sendRegistration(final RegisterNotificationRequest registerRequest) {
        if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
            // enqueue is asynchronous; on Android, Retrofit delivers these callbacks on the main
            // thread, so they can show a snackbar directly.
            apiService.registerNotification(registerRequest).enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    // A null body, as with a non-2xx response, and a false status both offer retry
                    // with code 111; success shows nothing.
                    if (response.body() != null) {
                        if (!response.body().isStatus()) {
                            showRetrySnackbar(111, response.body().getMessage());
                        }
                    } else {
                        showRetrySnackbar(111, getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    showRetrySnackbar(111, TheVideoStatusApp.getInstance().getString(R.string.error_network_client_error));
                }
            });
        } else {
            // Offline case: the no-internet snackbar's RETRY always resends registration, even
            // when fetchConfig was the call that reached it.
            showNoInternetSnackbar();
        }

    }


    @Override
    @SuppressLint("HardwareIds")
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // The fetch runs alongside the 3-second delay below; navigation does not wait for it to
        // finish.
        fetchConfig();

        if (hasStoragePermission()) {
            // After 3000 ms it opens MainActivity and finishes, so back from the main screen does
            // not return here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    finish();
                }
            }, 3000);
        } else {
            // Without permission no timer is set, and navigation depends only on the grant
            // arriving in onRequestPermissionsResult.
            requestStoragePermission();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantPermissions, int[] grantResults) {
        switch (requestCode) {
            case 105:
                // grantResults is empty when the request is interrupted; a denial only shows a
                // toast and leaves the user on this screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    finish();
                } else {
                    showToast(getString(R.string.enable_permission));
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /* OneSignal for push notification */
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            @SuppressLint("HardwareIds")
            public void idsAvailable(String userId, String registrationId) {
                if (userId != null) {
                    registerId = userId;
                    SharedPrefs.putString(getApplicationContext(), "register_id", "register_fid", userId);
                    // Registration is skipped for an empty ID; the saved value is still written
                    // above.
                    if (!registerId.equals("") && registerId != null) {
                        sendRegistration(new RegisterNotificationRequest(registerId, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
                    }
                }
            }
        });

    }

    public void fetchConfig() {
        if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
            // Entries are matched by id_name; e.g. {id_name:"banner_id", value:"X"} sets
            // bannerAdId to "X" and stores it under "video_details"/"banner".
            apiService.fetchIdsList().enqueue(new Callback<ConfigResponse>() {
                @Override
                public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                    if (response.body() != null) {
                        if (response.body().isStatus()) {

                            // Names other than the two ad IDs are ignored, and a later entry with
                            // the same name overwrites an earlier one.
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                if (response.body().getData().get(i).getIdName().equals("banner_id")) {
                                    bannerAdId = response.body().getData().get(i).getValue();
                                    SharedPrefs.putString(getApplicationContext(), "video_details", "banner", bannerAdId);
                                } else if (response.body().getData().get(i).getIdName().equals("interstitial_id")) {
                                    interstitialAdId = response.body().getData().get(i).getValue();
                                    SharedPrefs.putString(getApplicationContext(), "video_details", "interstitial", interstitialAdId);
                                }
                            }

                        } else {
                            // The server reported failure: offer retry with code 112, using the
                            // server's own message.
                            showRetrySnackbar(112, response.body().getMessage());

                        }
                    } else {
                        showRetrySnackbar(112, getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<ConfigResponse> call, Throwable t) {
                    showRetrySnackbar(112, TheVideoStatusApp.getInstance().getString(R.string.error_network_client_error));

                }
            });
        } else {
            showNoInternetSnackbar();

        }
    }

    public void showNoInternetSnackbar() {
        // Same RETRY styling as showRetrySnackbar, but the action always resends registration with
        // the stored push ID.
        final Snackbar snackbar = Snackbar.make(mASplashRlMainView, R.string.error_network_no_internet, Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    @SuppressLint("HardwareIds")
                    public void onClick(View view) {
                        sendRegistration(new RegisterNotificationRequest(SharedPrefs.getString(getApplicationContext(), "register_id", "register_fid", ""), Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
                    }
                });

        snackbar.setActionTextColor(Color.WHITE);
        snackbar.show();
    }

}
