/*
 * Tests ImageActivity for image_id 3 after the stub data has been stored before each test. One
 * test grants storage and checks the saved file bytes, the send action and the recent grid. One
 * denies the permission directly, then through the rationale dialog, and then grants it through
 * retry. One stops the stub server to make the download fail, then restarts it on the same port
 * and retries.
 */
package com.quanoto.imgmessenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** ImageActivity on the stub data: the download, the share and the storage permission. */
public class ImageActivityTest extends AppTest {

    @Before
    public void store() throws Exception {
        storeStubData();
    }

    static ImageActivity open(long imageId) {
        // ImageActivity receives the image as a long "image_id" extra.
        return start(new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("image_id", imageId));
    }

    static void grantStorage() {
        // The grant is made on the application, so permission checks the activity makes later see
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void savedImageIsSharedToMessengerAndThenShowsInRecent() throws Exception {
        grantStorage();
        // The main screen is started first so its recent grid is already observing when the share
        // is written.
        MainActivity main = start(MainActivity.class);
        ImageActivity image = open(3);
        // The send button's visibility is the test's signal that the image has been downloaded and
        // saved.
        waitForVisible(image, R.id.messenger_send_button);
        File saved = new File(Environment.getExternalStorageDirectory(), "ImgMessenger/arabChatImage.jpg");
        // Image 3 of the stub data is tears.png, so the saved file must be identical to it byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(new File(STUB_DATA, "images/tears.png").toPath()),
                Files.readAllBytes(saved.toPath()));

        image.findViewById(R.id.messenger_send_button).performClick();
        // without Messenger on the device, MessengerUtils opens its store page
        assertTrue(shadowOf(image).getNextStartedActivity().getDataString().contains("com.facebook.orca"));
        // The recent grid goes from no rows to one once the send marks image 3 as shared.
        loaded(main, R.id.recent_grid_view, 1);
    }

    @Test
    public void withoutStoragePermissionADenialTellsTheShareCannotBeDone() {
        // No grant was made, so Robolectric reports the permission as missing and the activity has
        // to request it.
        ImageActivity image = open(3);
        waitFor(() -> permission.WRITE_EXTERNAL_STORAGE.equals(shadowOf(image).getLastRequestedPermission()
                .requestedPermissions[0]));
        // Robolectric never answers a permission request itself, so the test calls the result
        // callback with the recorded request code and a denial.
        image.onRequestPermissionsResult(shadowOf(image).getLastRequestedPermission().requestCode,
                new String[]{permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(image.getString(R.string.sorry_you_can_not_complete_share), ShadowToast.getTextOfLatestToast());
        assertRetryOffered(image);

        // once denied, the reason is shown first, and its no button gives the same answer
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE, true);
        ImageActivity again = open(3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.no_button).performClick();
        assertEquals(again.getString(R.string.sorry_you_can_not_complete_share), ShadowToast.getTextOfLatestToast());
        // After a refusal the send button stays hidden.
        assertEquals(View.GONE, again.findViewById(R.id.messenger_send_button).getVisibility());
        assertRetryOffered(again);

        // a later grant through retry still saves the image
        grantStorage();
        // Retry goes through the permission path again, now granted, so the download and save run.
        again.findViewById(R.id.try_again_button).performClick();
        waitForVisible(again, R.id.messenger_send_button);
    }

    static void assertRetryOffered(ImageActivity image) {
        assertEquals(View.GONE, image.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, image.findViewById(R.id.try_again_button).getVisibility());
    }

    @Test
    public void failedDownloadShowsRetryAndRetryDownloads() throws Exception {
        grantStorage();
        // The port of the server storeStubData started is kept because the base URL property still
        // names it. Stopping the server makes the download fail.
        int port = server.getAddress().getPort();
        server.stop(0);
        ImageActivity image = open(3);
        waitForVisible(image, R.id.try_again_button);

        // The server restarts on the same port so the unchanged URL reaches it. The field is
        // reassigned, so @After stops this new server.
        server = StubServer.start(STUB_DATA, port);
        image.findViewById(R.id.try_again_button).performClick();
        waitForVisible(image, R.id.messenger_send_button);
    }
}
