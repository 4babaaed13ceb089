package com.quanoto.imgmessenger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTest {

    @Test
    public void launcherDownloadsTheDataAndOpensTheMainScreen() throws Exception {
        serve(STUB_DATA);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.quanoto.imgmessenger");
        final SplashActivity splash = start(launch);
        waitFor(splash::isFinishing);

        MainActivity main = start(shadowOf(splash).getNextStartedActivity());
        GridView reactions = main.findViewById(R.id.reaction_grid_view);
        waitFor(() -> reactions.getCount() == 2);
    }
}
