/*
 * Lists every image of one reaction in a grid and opens ImageActivity for the tapped image. The
 * reaction's English name from the intent builds the content URI that a CursorLoader queries,
 * while the Arabic name fills the title and the analytics screen name. Loader callbacks swap the
 * cursor into the grid's adapter, and a click reads image_id from that same cursor and passes it
 * on. The search view in the toolbar logs submitted queries and hides the title while it is open.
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
import android.widget.SearchView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quanoto.imgmessenger.adapter.MainFragmentAdapter;
import com.quanoto.imgmessenger.db.ImageContract;
import com.quanoto.imgmessenger.util.ShareData;

/**
* The class ReactionActivity extends AppCompatActivity and implements from two class  LoaderManager.LoaderCallbacks<Cursor> for using cursorLoaders and
* SearchView.OnQueryTextListener for catch search functions.
*
* It shows all images of one reaction in a gridView filled by a cursorLoader that queries mUri, and on item click
* it passes the image_id of the picture to ImageActivity with an intent.
* */
public class ReactionActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener {
    private static final String TAG = ReactionActivity.class.getSimpleName();

    ImageView imageView;
    SearchView searchView;
    /**
     * Built from the reaction's English name in onCreate before initLoader, so it is set when
     * onCreateLoader runs.
     */
    Uri mUri;
    GridView oneReactionGridView;
    /**
     * Created with a null cursor; the grid stays empty until onLoadFinished swaps in the loaded
     * rows.
     */
    MainFragmentAdapter mainFragmentAdapter;
    private Tracker mTracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reaction);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        imageView = (ImageView) toolbar.findViewById(R.id.actionBar_imageView);
        imageView.requestFocus();
        oneReactionGridView = (GridView) findViewById(R.id.one_reaction_grid_view);
        mainFragmentAdapter = new MainFragmentAdapter(getApplicationContext(), null, 0);
        oneReactionGridView.setAdapter(mainFragmentAdapter);
        // The English name keys the query URI; the Arabic name is used only for display and
        // analytics.
        final String reaction = getIntent().getStringExtra("reaction_english_name");
        String arabicReaction = getIntent().getStringExtra("reaction_arabic_name");
        final TextView title = (TextView) toolbar.findViewById(R.id.actionBar_textView);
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
        title.setText("التصنيف: " + arabicReaction);

        Typeface font = Typeface.createFromAsset(getAssets(), "cocon.otf");
        title.setTypeface(font);

        mUri = ImageContract.ImageEntry.buildImageReaction(reaction);
        Log.d(TAG, "onCreate: mURI > " + mUri);
        // Moves the adapter's cursor to the tapped position and reads image_id there. The cursor
        // exists whenever the grid has items to tap. The value is held in a long so the extra is
        // stored as a long, matching getLongExtra in ImageActivity; stored as an int it would not
        // be found there and the fallback would be used.
        oneReactionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mainFragmentAdapter.getCursor().moveToPosition(i);
                int idColumnIndex = mainFragmentAdapter.getCursor().getColumnIndex("image_id");
                final long idOfImage = mainFragmentAdapter.getCursor().getInt(idColumnIndex);
                Log.d(TAG, "onItemClick: #" + idOfImage);
                Intent imageIntent = new Intent(ReactionActivity.this, ImageActivity.class);
                imageIntent.putExtra("image_id", idOfImage);
                startActivity(imageIntent);
            }
        });
        // The loader id comes from ShareData; onCreateLoader, onLoadFinished and onLoaderReset
        // below answer it.
        getSupportLoaderManager().initLoader(ShareData.ONE_REACTION_LOADER, null, this);

        //get the  google analytics tracker from my AppController;
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        //Record Google Analytics reaction seen event
        mTracker.setScreenName("شاشة التصنيف: " + arabicReaction);
        // Sent once per onCreate, labelled with the reaction's Arabic name.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Queries whole rows for the reaction URI, with no projection, selection or sort order, so
        // the provider decides the columns and their order.
        return new CursorLoader(
                this,
                mUri,
                null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor replaces the adapter's cursor without closing the old one, which the loader
        // owns and closes.
        mainFragmentAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor, so the grid does not
        // read from a closed cursor.
        mainFragmentAdapter.swapCursor(null);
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
     * Moves focus to the toolbar icon and away from the search field, so the field is not focused
     * when the screen returns.
     */
    @Override
    protected void onResume(){
        super.onResume();
        imageView.requestFocus();
        searchView.clearFocus();
    }
    /**
     * Does the same focus reset before stopping, so the search field is not left focused.
     */
    @Override
    protected void onStop(){
        imageView.requestFocus();
        searchView.clearFocus();
        super.onStop();
    }
}
