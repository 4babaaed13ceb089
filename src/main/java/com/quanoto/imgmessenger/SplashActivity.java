/*
 * Checks a remote data version at startup, downloads the image and reaction data when the stored
 * copy is missing or older, and then opens MainActivity. checkData asks the server for the
 * version, and a usable answer passes on to checkVersionOfDataBase. That method compares the
 * answer with the version kept in shared preferences, may delete the stored images and reactions,
 * fetches the full data, hands it to the application for storage and records the new version. A
 * failure, empty body, false status or empty list stops the progress bar and shows the retry
 * button, which starts the whole sequence again from checkData.
 */
package com.quanoto.imgmessenger;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.imgmessenger.db.ImageContract;
import com.quanoto.imgmessenger.rest.ApiClient;
import com.quanoto.imgmessenger.rest.ApiInterface;
import com.quanoto.imgmessenger.rest.model.CheckResponse;
import com.quanoto.imgmessenger.rest.model.Image;
import com.quanoto.imgmessenger.rest.model.Reaction;
import com.quanoto.imgmessenger.rest.model.ReactionImagesResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    ProgressBar progressBar;
    Button retryButton;
    /**
     * Retrofit service built once in onCreate and reused for both the version call and the data
     * call.
     */
    ApiInterface apiService;
    private static final String TAG = SplashActivity.class.getSimpleName();

    TextView textView1, textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = (ProgressBar) findViewById(R.id.splash_progressBar);
        retryButton = (Button) findViewById(R.id.retry_button);

        textView1 = (TextView) findViewById(R.id.textView);
        textView2 = (TextView) findViewById(R.id.textView2);


        // The screen starts in the loading state; checkData sets this state again on each retry.
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);

        apiService = ApiClient.getClient().create(ApiInterface.class);

        // Retry reruns the version check from the start, not just the data download.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkData();
            }
        });

        Typeface font = Typeface.createFromAsset(getAssets(), "cocon.otf");
        retryButton.setTypeface(font);
        textView1.setTypeface(font);
        textView2.setTypeface(font);

        checkData();
    }

    /**
     * Both network calls are asynchronous, and their callbacks update the views. The progress bar
     * and the retry button are always switched together, so exactly one of them is visible.
     */
    private void checkData() {
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);

        Call<CheckResponse> callVersion = apiService.getVersion();
        callVersion.enqueue(new Callback<CheckResponse>() {
            @Override
            public void onResponse(Call<CheckResponse> call, Response<CheckResponse> response) {
                // error responses carry no body
                if (response.body() == null) {
                    progressBar.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);
                    Toast.makeText(SplashActivity.this, getString(R.string.sorry_try_again), Toast.LENGTH_SHORT).show();
                    return;
                }
                int serverVersion = response.body().getVersion();
                boolean wipeData = response.body().getWipeData();
                Log.d(TAG, "onResponse: WipeData > " + wipeData);
                // Only a body whose status flag is true is used; the version and the wipe flag are
                // read before this check but are ignored when the status is false.
                if (response.body().isStatus())
                    checkVersionOfDataBase(serverVersion, wipeData);
                else {
                    progressBar.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);
                    Toast.makeText(SplashActivity.this, getString(R.string.sorry_try_again), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<CheckResponse> call, Throwable t) {
                // Network or parsing failures end in the same retry state as a bad response.
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                Toast.makeText(SplashActivity.this, getString(R.string.sorry_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkVersionOfDataBase(int serverVersion, boolean wipeData) {
        SharedPreferences prefs = getSharedPreferences("SharedPreferences", MODE_PRIVATE);

        // 0 is the default when no version has been stored yet, which means no data has been
        // downloaded.
        int localVersion = prefs.getInt("DatabaseVersion", 0);
        Log.d(TAG, "checkVersionOfDataBase: localVersion > " + localVersion);
        Log.d(TAG, "checkVersionOfDataBase: serverVersion > " + serverVersion);
        // For example, a local version of 0 downloads the data without wiping. Local 3 with server
        // 4 downloads and, if wipeData is set, first deletes both tables. Local 4 with server 4,
        // or local 5 with server 4, skips the download and opens MainActivity.
        if (localVersion == 0 || localVersion < serverVersion) {
            // Wiping is skipped on a first download, since nothing has been stored yet.
            if (localVersion != 0 && wipeData) {
                getContentResolver().delete(ImageContract.ImageEntry.CONTENT_URI, null, null);
                getContentResolver().delete(ImageContract.ReactionEntry.CONTENT_URI, null, null);
            }
            Call<ReactionImagesResponse> callData = apiService.getData();
            callData.enqueue(new Callback<ReactionImagesResponse>() {
                @Override
                public void onResponse(Call<ReactionImagesResponse> call, Response<ReactionImagesResponse> response) {
                    // A missing body or a false status falls through to the retry state below.
                    if (response.body() != null && response.body().isStatus()) {
                        List<Reaction> reactions = response.body().getReactions();
                        List<Image> images = response.body().getImages();
                        Log.d(TAG, "onResponse: reactions > " + reactions.toString());
                        Log.d(TAG, "onResponse: reactions > " + reactions.size());
                        Log.d(TAG, "onResponse: images > " + images.toString());
                        Log.d(TAG, "onResponse: images > " + images.size());
                        // Both lists must be non-empty; if either list is empty, nothing is stored
                        // and the version stays unchanged.
                        if (reactions.size() != 0 && images.size() != 0) {
                            AppController.getInstance().prepareDBFromResponse(reactions, images);
                            // The version is kept only once its data is stored, so a failed
                            // download is asked for again on retry.
                            prefs.edit().putInt("DatabaseVersion", serverVersion).apply();

                            // finish removes the splash screen, so Back from MainActivity does not
                            // return to it.
                            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(mainIntent);
                            finish();

                        } else {
                            progressBar.setVisibility(View.GONE);
                            retryButton.setVisibility(View.VISIBLE);
                            Toast.makeText(SplashActivity.this, getString(R.string.sorry_try_again), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        retryButton.setVisibility(View.VISIBLE);
                        Toast.makeText(SplashActivity.this, getString(R.string.sorry_try_again), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ReactionImagesResponse> call, Throwable t) {
                    Log.e(TAG, "onFailure: ");
                    progressBar.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);
                    Toast.makeText(SplashActivity.this, getString(R.string.sorry_try_again), Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            // The stored data is at least as new as the server's, so no download is made.
            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(mainIntent);
            finish();

        }


    }
}
