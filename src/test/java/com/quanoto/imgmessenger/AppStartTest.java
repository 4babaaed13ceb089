/*
 * Runs the whole launch. It starts a stub server only when no base URL was given, then launches
 * the manifest's launcher intent and waits for the splash screen to finish. It then starts the
 * activity the splash started and waits for two reactions in the main grid.
 */
package com.quanoto.imgmessenger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanoto.imgmessenger.rest.ApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: Robolectric creates AppController from the manifest, the launcher activity
 * downloads the data and opens the main screen. With -Dimgmessenger.base_url set (see the
 * README) it runs against that server instead of one of its own.
 */
public class AppStartTest extends AppTest {

    @Test
    public void launcherDownloadsTheDataAndOpensTheMainScreen() throws Exception {
        // With the property given on the command line, no stub server is started. The @After
        // stopServer still clears that property once the test ends.
        if (System.getProperty(ApiClient.BASE_URL_SETTING) == null) {
            serve(STUB_DATA);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.quanoto.imgmessenger");
        SplashActivity splash = start(launch);
        // Robolectric does not start the next activity by itself, so the test waits for the splash
        // to call finish and then starts the recorded intent by hand.
        waitFor(splash::isFinishing);

        MainActivity main = start(shadowOf(splash).getNextStartedActivity());
        // The stub data holds two reactions, so the grid is complete only at a count of exactly 2.
        loaded(main, R.id.reaction_grid_view, 2);
    }
}
