/*
 * Shared base for the Robolectric tests. serve runs a stub HTTP server on a free port and sets the
 * base URL property that ApiClient reads on each getClient. @After stopServer undoes both. waitFor
 * drives the main looper in a polling loop so posted work and background callbacks can complete
 * before assertions. The other helpers store the stub data, mark shares, read image ids from a
 * cursor and start activities from intents as Android would.
 */
package com.quanoto.imgmessenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.quanoto.imgmessenger.db.ImageContract.ImageEntry;
import com.quanoto.imgmessenger.rest.ApiClient;
import com.quanoto.imgmessenger.rest.ApiInterface;
import com.quanoto.imgmessenger.rest.model.ReactionImagesResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the stub server that the app is pointed at, and waiting on the main looper
 * for the work of loaders, Retrofit, Ion and Glide.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * This is a relative path, so it resolves against the directory the tests run in.
     */
    static final File STUB_DATA = new File("stubs/data");

    HttpServer server;

    /** Serves the data folder on a free port and points the app's base URL setting at it. */
    void serve(File data) throws IOException {
        // Stopping first lets a test call serve or storeStubData more than once without leaving an
        // older server bound.
        stopServer();
        // Port 0 lets the system choose a free port; the real port is read back from the server's
        // address.
        server = StubServer.start(data, 0);
        System.setProperty(ApiClient.BASE_URL_SETTING,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty(ApiClient.BASE_URL_SETTING);
    }

    /** Downloads the stub data and stores it as SplashActivity does. */
    void storeStubData() throws IOException {
        serve(STUB_DATA);
        // The request runs synchronously on the test thread through execute(), not through the
        // app's callbacks. On an HTTP error body() is null and the next line throws.
        ReactionImagesResponse data = ApiClient.getClient().create(ApiInterface.class).getData()
                .execute().body();
        AppController.getInstance().prepareDBFromResponse(data.getReactions(), data.getImages());
    }

    /** Marks the image as shared at the time, as ImageActivity does. */
    static void share(long imageId, long time) {
        ContentValues values = new ContentValues();
        values.put("image_last_use", time);
        // The update goes through the content resolver, so the provider's notifyChange reaches
        // open cursors such as the recent grid's.
        RuntimeEnvironment.getApplication().getContentResolver().update(ImageEntry.CONTENT_URI,
                values, "image.image_id = ? ", new String[]{String.valueOf(imageId)});
    }

    /** The image_id of each row. */
    static List<Long> imageIds(Cursor cursor) {
        List<Long> ids = new ArrayList<>();
        // A fresh cursor sits before its first row, so moveToNext visits every row. The cursor is
        // closed afterwards, so it cannot be read again.
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(cursor.getColumnIndexOrThrow("image_id")));
        }
        cursor.close();
        return ids;
    }

    static void waitFor(BooleanSupplier condition) {
        // Allows about 10 seconds in total.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round idles the main looper to run posted work, such as loader results and
            // Retrofit callbacks. It then sleeps 20 ms so background threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so one met on the final round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static View waitForVisible(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        waitFor(() -> view.getVisibility() == View.VISIBLE);
        return view;
    }

    /** Waits until the grid has loaded its rows. */
    static GridView loaded(Activity activity, int gridId, int count) {
        GridView grid = activity.findViewById(gridId);
        // The wait is for an exact row count, so a grid that passes the count keeps waiting until
        // the timeout fails it.
        waitFor(() -> grid.getCount() == count);
        return grid;
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the intent names, as Android does. */
    static <T extends Activity> T start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and becoming visible, as a
            // real launch would.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
