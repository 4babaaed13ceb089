/*
 * Drives SplashActivity against a stub HTTP server that serves fixture JSON from a temporary
 * folder. A good check reply and a good data reply make the splash finish and start MainActivity.
 * A later start fetches data again only when check.json carries a higher version, and wipe_data
 * leaves just the new images. Failed replies or an unreachable server keep the splash open with
 * the retry button and a sorry toast, and a click on retry asks again.
 */
package com.quanoto.imgmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.quanoto.imgmessenger.db.ImageContract;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

public class SplashActivityTest extends AppTest {

    /**
     * The %d fills image_id, so storedImageIds tells which data set was stored last.
     */
    static final String DATA = "{'status': true, 'reactions': [{'id': 1, 'name_english': 'happy'}],"
            + " 'images': [{'image_id': %d, 'reaction_id': 1}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File data;

    @Before
    public void serveFolder() throws IOException {
        // The rule runs before any @Before method, so each test serves a fresh, empty folder.
        data = folder.getRoot();
        serve(data);
    }

    void write(String check, String reactionsImages) throws IOException {
        Files.write(new File(data, "check.json").toPath(), json(check));
        Files.write(new File(data, "reactions_images.json").toPath(), json(reactionsImages));
    }

    /**
     * Every single quote becomes a double one, so fixture values can hold no apostrophe.
     */
    static byte[] json(String singleQuoted) {
        return singleQuoted.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
    }

    /**
     * For example, check(2, true) gives {'status': true, 'version': 2, 'wipe_data': true}.
     */
    static String check(int version, boolean wipe) {
        return "{'status': true, 'version': " + version + ", 'wipe_data': " + wipe + "}";
    }

    SplashActivity startsMain() {
        SplashActivity splash = start(SplashActivity.class);
        // Blocks until the splash finishes, so the activity it started can be read.
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        return splash;
    }

    static List<Long> storedImageIds() {
        return imageIds(RuntimeEnvironment.getApplication().getContentResolver()
                .query(ImageContract.ImageEntry.CONTENT_URI, null, null, null, null));
    }

    @Test
    public void laterStartsDownloadOnlyANewerVersionAndWipeWhenAsked() throws IOException {
        write(check(1, false), String.format(DATA, 7));
        startsMain();

        // the same version opens the main screen even though the data can't be had any more
        new File(data, "reactions_images.json").delete();
        startsMain();

        write(check(2, true), String.format(DATA, 8));
        startsMain();
        // Only 8 remains: image 7 of the first set is gone after the wipe_data start.
        assertEquals(Arrays.asList(8L), storedImageIds());
    }

    @Test
    public void failedAnswersLeaveTheRetryButtonAndRetryAsksAgain() throws IOException {
        String[][] failures = {
                {null, null},  // error reply: nothing to serve
                {"{'status': false, 'version': 1}", String.format(DATA, 7)},
                {check(1, false), "{'status': false}"},
                {check(1, false), "{'status': true, 'reactions': [], 'images': []}"},
        };
        for (String[] failure : failures) {
            // Deleted each round, so the null row gets a 404 rather than the previous row's check.
            new File(data, "check.json").delete();
            if (failure[0] != null) {
                write(failure[0], failure[1]);
            }
            SplashActivity splash = start(SplashActivity.class);
            waitForVisible(splash, R.id.retry_button);
            assertEquals(splash.getString(R.string.sorry_try_again), ShadowToast.getTextOfLatestToast());
            assertFalse(splash.isFinishing());
        }

        // with the server down, then up again on the same port
        int port = server.getAddress().getPort();
        server.stop(0);
        SplashActivity splash = start(SplashActivity.class);
        View retry = waitForVisible(splash, R.id.retry_button);
        server = StubServer.start(data, port);
        // Good data is written only now, so the retry click is what fetches it.
        write(check(1, false), String.format(DATA, 7));
        retry.performClick();
        waitFor(splash::isFinishing);
        assertEquals(Arrays.asList(7L), storedImageIds());
    }
}
