/*
 * Shows the results of an image search in a grid. A search intent, either the launching one seen
 * in onCreate or a later one delivered through onNewIntent, goes to makeQuery. makeQuery stores
 * the query text, builds a content URI from it in mUri, and starts or restarts the query loader.
 * onCreateLoader reads mUri, and onLoadFinished swaps the returned cursor into the grid adapter
 * and switches between the grid and the no-result panel. Tapping a cell reads the image id from
 * the adapter's cursor and opens ImageActivity, while the toolbar SearchView submits new queries.
 */
package com.quanoto.imgmessenger;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quanoto.imgmessenger.adapter.MainFragmentAdapter;
import com.quanoto.imgmessenger.db.ImageContract;
import com.quanoto.imgmessenger.util.ShareData;

public class SearchActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> ,SearchView.OnQueryTextListener {

    TextView title, queryTextView;
    ImageView imageView;
    LinearLayout noResultLinearLayout;
    GridView searchGridView;
    SearchManager searchManager;
    SearchView searchView;
    Typeface font;
    /**
     * Starts empty and is replaced by the query extra on each search intent; it feeds the
     * on-screen label, the toolbar title and the tracker screen name.
     */
    String query = "";
    /**
     * Content URI of the current search, set by makeQuery before the loader is started;
     * onCreateLoader reads it, so it must be set first.
     */
    Uri mUri;
    /**
     * Created anew by makeQuery for each search intent and stays null when the activity starts
     * without one; the item click listener and the loader callbacks read it.
     */
    MainFragmentAdapter mainFragmentAdapter;
    private static final String TAG = SearchActivity.class.getSimpleName();
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        imageView = (ImageView) toolbar.findViewById(R.id.actionBar_imageView);
        // Giving focus to the toolbar image means the search field starts out unfocused.
        imageView.requestFocus();
        searchGridView = (GridView) findViewById(R.id.search_grid_view);
        noResultLinearLayout = (LinearLayout) findViewById(R.id.no_result);
        queryTextView = (TextView) findViewById(R.id.query_textView);
        searchView = (SearchView) toolbar.findViewById(R.id.searchView);
        // The font is loaded from the app assets once here and applied to the toolbar title on
        // each search.
        font = Typeface.createFromAsset(getAssets(), "cocon.otf");

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        title = (TextView) toolbar.findViewById(R.id.actionBar_textView);

        searchView.setOnQueryTextListener(this);
        // Links the SearchView to this activity's searchable configuration, so a submitted query
        // can be sent as an ACTION_SEARCH intent to the component named there.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.hint_search));


        // The title and the expanded search field share the toolbar: the title is hidden when the
        // field opens and shown again when it closes.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setVisibility(View.GONE);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                title.setVisibility(View.VISIBLE);
                // Returning false lets the SearchView carry on with its own close handling.
                return false;
            }
        });
        searchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read from the tapped row's "image_id" column and passed to
                // ImageActivity under the same extra key.
                mainFragmentAdapter.getCursor().moveToPosition(position);
                int idColumnIndex = mainFragmentAdapter.getCursor().getColumnIndex("image_id");
                long idOfImage = mainFragmentAdapter.getCursor().getInt(idColumnIndex);
                Log.d(TAG, "onItemClick: #" + idOfImage);
                Intent imageIntent = new Intent(SearchActivity.this , ImageActivity.class);
                imageIntent.putExtra("image_id",idOfImage);
                startActivity(imageIntent);
            }
        });
        // The launching intent is handled the same way as later ones; if it is not a search, the
        // grid is hidden and the no-result panel is shown.
        makeQuery(getIntent());
    }

    /**
     * Only ACTION_SEARCH intents run a query. For example, an intent with the query "cat" sets the
     * label and the title from "cat", builds mUri from it and starts the loader. Any other action
     * leaves mUri, the adapter and the loader as they were and shows the no-result panel.
     */
    private void makeQuery(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            queryTextView.setText(query);
            // The adapter starts with no cursor; onLoadFinished fills it once the loader returns.
            mainFragmentAdapter = new MainFragmentAdapter(getApplicationContext(), null, 0);
            searchGridView.setAdapter(mainFragmentAdapter);
            Log.e(TAG, "onCreate: query > " + query);
            // The toolbar title shows a fixed prefix followed by the query, in the asset font.
            title.setText("بحث عن: " + query);
            title.setTypeface(font);

            mUri = ImageContract.ImageEntry.buildImageQuery(query);
            Log.e(TAG, "buildImageQuery: mUri > " + mUri);
            Log.d(TAG, "onCreate: mURI > " + mUri);
            // The query loader is initialised on the first query and restarted on later ones.
            // Restarting makes onCreateLoader read the new mUri; initLoader on an existing loader
            // would hand back the old results.
            Loader loaderInstance = getSupportLoaderManager().getLoader(ShareData.QUERY_LOADER);
            if (loaderInstance == null)
                getSupportLoaderManager().initLoader(ShareData.QUERY_LOADER, null, this);
            else
                getSupportLoaderManager().restartLoader(ShareData.QUERY_LOADER, null, this);
            // Each search is reported as a screen view whose name includes the query text.
            AppController application = (AppController) getApplication();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("شاشة  البحث: " + query);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            searchGridView.setVisibility(View.GONE);
            noResultLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Asks for every column in the provider's default order with no selection, so the
        // filtering is carried entirely by the query built into mUri.
        return new CursorLoader(
                this,   //context
                mUri, //uri of the data
                null, // projection
                null, // selection
                null, // selection args
                null//ordering
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The new cursor replaces the adapter's old one before the count check, so an empty result
        // still clears the previous grid.
        mainFragmentAdapter.swapCursor(data);
        if (data.getCount() > 0) {
            searchGridView.setVisibility(View.VISIBLE);
            noResultLinearLayout.setVisibility(View.GONE);
        } else {
            searchGridView.setVisibility(View.GONE);
            noResultLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor here keeps the adapter from reading one that the loader is about to
        // release.
        mainFragmentAdapter.swapCursor(null);
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d(TAG, "onQueryTextSubmit: " + query);
        // The submitted text is logged as a search event before the field is cleared.
        Answers.getInstance().logSearch(new SearchEvent()
                .putQuery(query));
        // The activity's current intent is replaced by a search intent holding the query, so a
        // later getIntent returns this query rather than the launching one.
        Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        setIntent(intent);

        // Clearing the text without submitting it again, then iconifying the view, collapses the
        // search field after each submit.
        searchView.setQuery("" , false);
        searchView.setIconified(true);

        // Returning false lets the SearchView run its default submit handling as well.
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d(TAG, "onQueryTextChange: " + newText);
        // Typing only logs the text; results change only when a query is submitted.
        return false;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "onNewIntent: " + intent.getAction());
        // A search intent delivered to the running activity reruns the query; makeQuery finds the
        // existing loader and restarts it.
        makeQuery(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, focus goes back to the toolbar image and
        // the search field gives up its own.
        imageView.requestFocus();
        searchView.clearFocus();
    }

    @Override
    protected void onStop() {
        // The same focus reset runs before the activity stops.
        imageView.requestFocus();
        searchView.clearFocus();
        super.onStop();
    }
}
