/*
 * Checks the grids of the main, reaction and search screens against the stored stub data. Each
 * test taps cells and asserts on the image or reaction carried by the intent the tap started.
 */
package com.quanoto.imgmessenger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The grids of the main, reaction and search screens, on the stub data. */
public class ScreensTest extends AppTest {

    @Before
    public void store() throws Exception {
        storeStubData();
    }

    /** Taps the grid's cell and returns what the tap started. */
    static Intent tap(Activity activity, GridView grid, int position) {
        // performItemClick with a null view still calls the grid's item click listener with the
        // position and the row id from the adapter. The next started activity is that listener's
        // intent, or null if nothing was started.
        grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainShowsReactionsAndSharedImagesLatestFirst() {
        // Only images 2 and 4 get a last-use time; the others stay at -1 and do not appear in
        // recent. Image 4, shared at 200, is the latest, so it comes first.
        share(2, 100);
        share(4, 200);
        MainActivity main = start(MainActivity.class);
        loaded(main, R.id.reaction_grid_view, 2);
        GridView recent = loaded(main, R.id.recent_grid_view, 2);
        assertEquals(4L, tap(main, recent, 0).getLongExtra("image_id", 0));
        assertEquals(2L, tap(main, recent, 1).getLongExtra("image_id", 0));
    }

    @Test
    public void reactionTapListsItsImagesAndImageTapOpensThatImage() {
        MainActivity main = start(MainActivity.class);
        // Position 1 of the reaction grid is "sad", and its intent carries the English name.
        Intent reaction = tap(main, loaded(main, R.id.reaction_grid_view, 2), 1);
        assertEquals("sad", reaction.getStringExtra("reaction_english_name"));

        ReactionActivity images = start(reaction);
        // The "sad" grid lists images 3 and 4 in that order, so position 1 opens image 4.
        Intent image = tap(images, loaded(images, R.id.one_reaction_grid_view, 2), 1);
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(4L, image.getLongExtra("image_id", 0));
    }

    @Test
    public void searchShowsMatchesOrNoResultAndOpensTheTappedImage() {
        // The intent is built as a submitted search would deliver it: ACTION_SEARCH with the text
        // under SearchManager.QUERY.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "smile")
                .setClass(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // The controller is kept so a second search can reach the same activity instance through
        // newIntent.
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, search).setup();
        SearchActivity activity = controller.get();
        GridView grid = loaded(activity, R.id.search_grid_view, 2);
        // "smile" matches images 2 and 4 by name or tag, in that order.
        assertEquals(2L, tap(activity, grid, 0).getLongExtra("image_id", 0));
        assertEquals(4L, tap(activity, grid, 1).getLongExtra("image_id", 0));

        // putExtra replaces QUERY on the same intent. With no match, no_result is shown and the
        // grid is hidden.
        controller.newIntent(search.putExtra(SearchManager.QUERY, "nothing like it"));
        waitForVisible(activity, R.id.no_result);
        assertEquals(View.GONE, grid.getVisibility());
    }
}
