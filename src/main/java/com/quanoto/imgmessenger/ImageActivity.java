/*
 * Shows one image, saves it to external storage and shares the saved file to Facebook Messenger.
 * The image id comes from the starting intent and becomes a content URI, which a CursorLoader
 * queries; onLoadFinished fills the name and URL fields and shows the picture with Glide. The
 * download starts only once write-storage permission is granted, reached directly, through the
 * rationale dialog, or through onRequestPermissionsResult. Its callback either reveals the send
 * button or the retry button. Sending hands the file URI to Messenger, stamps the row's last-use
 * time through the content resolver and logs the share to both analytics services.
 */
package com.quanoto.imgmessenger;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.quanoto.imgmessenger.db.ImageContract;
import com.quanoto.imgmessenger.util.ShareData;

import java.io.File;
import java.util.Random;

/**
 * The class ImageActivity extends AppCompatActivity and implements from two class  LoaderManager.LoaderCallbacks<Cursor> for using cursorLoaders and
 * SearchView.OnQueryTextListener for catch search functions.
 * It loads one image's data through a cursorLoader, shows the picture with Glide, downloads it with Ion to the memory card once the
 * storage permission is granted, and then shows a button for sharing the saved file to Facebook Messenger.
 * After sharing we update the last use of the picture in the database.
 */
public class ImageActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener {

    private static final String TAG = ImageActivity.class.getSimpleName();
    /**
     * Content URI of the single image row, built from imageId in onCreate and queried by the
     * loader.
     */
    Uri mUri;
    ImageView imageView,iconImageView;
    /**
     * Destination file set by downloadPhoto; turned into photoUriFile once the download succeeds.
     */
    File imageFile;
    TextView textView;
    ProgressBar progressBar;
    Button tryAgain;
    /**
     * File URI given to Messenger; stays null until a download succeeds, which is also when the
     * send button first becomes visible.
     */
    Uri photoUriFile;
    /**
     * Holds a single space until onLoadFinished reads the row's name; used as the label in
     * analytics and share events.
     */
    String imageName=" ";
    SearchView searchView;
    Toolbar toolbar;
    Typeface font;
    /**
     * Replaced in onCreate by the intent extra, which falls back to 1 when the extra is absent.
     */
    long imageId=-1;
    /**
     * The row's image_id read as text in onLoadFinished; it is the selection argument when the
     * last-use time is updated.
     */
    String id;
    /**
     * Set in onLoadFinished and read again by the retry button and the permission result, which
     * both restart the download.
     */
    private String imageUrl;
    private static final int REQUEST_CODE_SHARE_TO_MESSENGER = 8000;
    /**
     * Tags the storage request so onRequestPermissionsResult can tell it apart from other
     * requests, which go to the superclass.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 9000;
    /**
     * Hidden until a download succeeds, so a click always finds photoUriFile set.
     */
    private View mMessengerButton;
    private Tracker mTracker;

    /**
     * Wires the toolbar, search view, content views and click handlers and starts the loader;
     * loading, downloading and sharing all continue later in callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        iconImageView = (ImageView) toolbar.findViewById(R.id.actionBar_imageView);
        iconImageView.requestFocus();
        // The font from assets is shared by the title, the image name and the retry button.
        font = Typeface.createFromAsset(getAssets(), "cocon.otf");
        final TextView title = (TextView) toolbar.findViewById(R.id.actionBar_textView);
        title.setText(getString(R.string.share_to_messenger));
        title.setTypeface(font);
        searchView = (SearchView) toolbar.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);
        //associate the searchable config with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.hint_search));
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title.setVisibility(View.GONE);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                title.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // The id must be a long extra; an extra stored as an int would not be found and the
        // fallback of 1 would be used.
        imageId = getIntent().getLongExtra("image_id",1);
        mUri = ImageContract.ImageEntry.buildImageUri(imageId);
        imageView = (ImageView) findViewById(R.id.one_image_view);
        textView = (TextView) findViewById(R.id.one_text_view);
        textView.setTypeface(font);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tryAgain = (Button) findViewById(R.id.try_again_button);
        mMessengerButton = findViewById(R.id.messenger_send_button);
        // Both action buttons start hidden; the download callback and the permission paths later
        // reveal exactly one of them.
        tryAgain.setVisibility(View.GONE);
        mMessengerButton.setVisibility(View.GONE);
        tryAgain.setTypeface(font);
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        //initialize the loader
        getSupportLoaderManager().initLoader(ShareData.IMAGE_LOADER, null, this);
        Log.d(TAG, "onCreate: #"+imageId);
        // By the time this button is visible the loader has finished and the download succeeded,
        // so photoUriFile and id are both set.
        mMessengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareToMessengerParams shareToMessengerParams =
                        ShareToMessengerParams.newBuilder(photoUriFile, "image/jpeg").build();
                MessengerUtils.shareToMessenger(
                        ImageActivity.this,
                        REQUEST_CODE_SHARE_TO_MESSENGER,
                        shareToMessengerParams);
                // Stamps image_last_use with the current time in milliseconds on every row whose
                // image.image_id equals id.
                ContentValues values = new ContentValues();
                values.put("image_last_use", System.currentTimeMillis());
                String selection = "image.image_id = ? ";
                String[] selectionArgs = {id};
                getContentResolver().update(ImageContract.ImageEntry.CONTENT_URI, values,
                        selection, selectionArgs);
                //Record Google Analytics Sharing event
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Share")
                        .setLabel(imageName)
                        .build());
                //Record Crashlytics
                Answers.getInstance().logShare(new ShareEvent()
                        .putMethod("Facebook Messenger")
                        .putContentName(imageName)
                        .putContentType("Image")
                        .putContentId("ID#"+imageId));
            }
        });
        // Repeats the permission flow from onLoadFinished: granted starts the download, a needed
        // rationale opens the explanation dialog, otherwise the system request is shown. The
        // spinner appears and retry hides first, so only one attempt is offered at a time.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                tryAgain.setVisibility(View.GONE);
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    downloadPhoto(imageUrl);
                } else {
                    Log.d("TracePermission", "checkSelfPermission == false ");
                    if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Log.d("TracePermission", "shouldShowRequestPermissionRationale == true ");
                        showMessageWhyWeAskForStoragePermission();
                    } else {
                        Log.d("TracePermission", "shouldShowRequestPermissionRationale == false ");
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                    }
                }
            }
        });
    }

    /**
     * No projection, selection or sort order is given, so the provider decides which columns of
     * the mUri row come back.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Log.e(TAG, "onCreateLoader: mUri > "+mUri);
        return new CursorLoader(
                this,
                mUri,
                null, null, null, null);
    }
    /**
     * Only the first row is used and columns are found by name. A null or empty cursor is only
     * logged, leaving the screen without a name or picture and with neither action button shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(data!=null && data.moveToFirst()) {
            int imageIDColumnIndex = data.getColumnIndex("image_id");
            int imageUrlColumnIndex = data.getColumnIndex("image_url");
            int imageNameColumnIndex = data.getColumnIndex("image_name");
            imageName = data.getString(imageNameColumnIndex);
            id = data.getString(imageIDColumnIndex);
            textView.setText(imageName);
            imageUrl = data.getString(imageUrlColumnIndex);
            Log.e(TAG, "onLoadFinished: imageIDColumnIndex" + data.getString(imageIDColumnIndex));
            Log.e(TAG, "onLoadFinished: imageUrlColumnIndex" + data.getString(imageUrlColumnIndex));
            Log.e(TAG, "onLoadFinished: imageNameColumnIndex" + data.getString(imageNameColumnIndex));
            // Glide displays the picture on its own, separately from the file download; the
            // placeholder shows while it loads and the error drawable if it fails.
            Glide.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.msg)
                    .error(R.drawable.error)
                    .into(imageView);
            // The download that enables sharing needs write-storage permission; without it, the
            // rationale dialog or the system request leads to onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                downloadPhoto(imageUrl);
            } else {
                Log.d("TracePermission", "checkSelfPermission == false ");
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Log.d("TracePermission", "shouldShowRequestPermissionRationale == true ");
                    showMessageWhyWeAskForStoragePermission();
                } else {
                    Log.d("TracePermission", "shouldShowRequestPermissionRationale == false ");
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                }
            }

            //Record Google Analytics image opened event
            mTracker.setScreenName("شاشة الصورة: " + imageName);
            // A screen view is sent each time a load finishes with a row.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            //Record Crashlytics image opened event
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName(imageName)
                    .putContentType("Image")
                    .putContentId("ID#"+imageId));
        }
        else
        {
            Log.e(TAG,"dats == null");
        }
    }


    /**
     * The cursor's values are copied into fields in onLoadFinished and nothing keeps the cursor,
     * so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Download and store the file requested.
     * @param imageURL requested image to download.
     */
    void downloadPhoto(String imageURL) {

        // The folder sits at the root of external storage, named by a string resource; mkdirs also
        // creates any missing parent folders.
        File appImageDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.download_folder_name));
        if (!appImageDir.exists()) {
            appImageDir.mkdirs();
        }

        // The file name is fixed, so each download replaces the previous file and the shared file
        // is always the latest one.
        imageFile = new File(appImageDir, "arabChatImage.jpg");
        // Ion fetches the URL and writes the body to imageFile asynchronously; the callback
        // receives either an exception or the written file.
        Ion.with(getApplicationContext())
                .load(imageURL)

                .write(imageFile)
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        // On failure the spinner stops, retry appears and a toast is shown; on
                        // success the file becomes a URI and the send button appears.
                        if (e != null) {
                            Log.e("downloadPhotoFile", "ERROR > " + e.getLocalizedMessage());
                            progressBar.setVisibility(View.GONE);
                            tryAgain.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), getString(R.string.sorry), Toast.LENGTH_LONG).show();
                        } else {
                            photoUriFile = Uri.fromFile(imageFile);
                            mMessengerButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    // returns a random number from 100000 to 999999
    public static int randInt() {
        // nextInt(900000) yields 0 to 899999, so adding 100000 gives the range; a draw of 0
        // returns 100000 and a draw of 899999 returns 999999.
        return new Random().nextInt(900000) + 100000;
    }

    /**
     * Full-screen, untitled dialog with a transparent background. Yes dismisses it and asks for
     * the permission; No ends the attempt as a denial does, stopping the spinner and showing
     * retry.
     */
    public void showMessageWhyWeAskForStoragePermission() {
        final Dialog permissionDialog = new Dialog(ImageActivity.this);
        permissionDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.setContentView(R.layout.request_permissions_layout);
        Button noButton = (Button) permissionDialog.findViewById(R.id.no_button);
        Button yesButton = (Button) permissionDialog.findViewById(R.id.yes_button);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), getString(R.string.sorry_you_can_not_complete_share), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                tryAgain.setVisibility(View.VISIBLE);
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial. A denial stops the spinner and offers retry, which asks again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadPhoto(imageUrl);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.sorry_you_can_not_complete_share), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                tryAgain.setVisibility(View.VISIBLE);
            }
        } else {
            // Results for any other request code are left to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Logs the search and clears and collapses the field. Returning false leaves the submitted
     * query to the SearchView's own handling, which uses the searchable configuration set in
     * onCreate.
     */
    @Override
    public boolean onQueryTextSubmit(String text) {
        Log.d(TAG, "onQueryTextSubmit: " + text);
        //Record Crashlytics search event
        Answers.getInstance().logSearch(new SearchEvent().putQuery(text));
        searchView.setQuery("", false);
        searchView.setIconified(true);
        return false;
    }

    /**
     * Typing is only logged; returning false keeps the SearchView's default behavior.
     */
    @Override
    public boolean onQueryTextChange(String text) {
        Log.d(TAG, "onQueryTextChange: " + text);
        return false;
    }
    /**
     * Both lifecycle overrides only call the superclass.
     */
    @Override
    protected void onResume(){
        super.onResume();
    }
    @Override
    protected void onStop(){
        super.onStop();
    }
}
