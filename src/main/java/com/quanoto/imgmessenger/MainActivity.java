/*
 * Builds the main screen: a toolbar with a title in a custom font and a SearchView, over a
 * two-page ViewPager. The SearchView is bound to this activity's searchable configuration. On
 * submit, the query is logged to Answers, the box is emptied and collapsed, and returning false
 * leaves the search launch to the SearchView itself. On create and on every resume, focus is moved
 * onto the toolbar image so the search box does not start out focused.
 */
package com.quanoto.imgmessenger;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.quanoto.imgmessenger.fragment.ReactionFragment;
import com.quanoto.imgmessenger.fragment.RecentFragment;

/**
 * The main screen, opened by SplashActivity once the data is stored. Two pages of a ViewPager show
 * the reactions (ReactionFragment) and the images already shared (RecentFragment); the toolbar's
 * SearchView sends its query to SearchActivity.
 */
public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    ImageView imageView;
    SearchView searchView;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        imageView = (ImageView) toolbar.findViewById(R.id.actionBar_imageView);
        // The toolbar image takes focus here so the SearchView is not the focused view when the
        // screen first appears.
        imageView.requestFocus();
        final TextView title = (TextView) toolbar.findViewById(R.id.actionBar_textView);
        // The font is read from the app's assets on every create; createFromAsset throws if
        // cocon.otf cannot be loaded.
        title.setTypeface(Typeface.createFromAsset(getAssets(), "cocon.otf"));
        searchView = (SearchView) toolbar.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);
        //associate the searchable config with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Searchable info is looked up for this activity's own component, so a submitted query
        // goes wherever that configuration points.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.hint_search));
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the search box is open the title is hidden, which leaves the toolbar to
                // the box; onClose below shows the title again.
                title.setVisibility(View.GONE);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                title.setVisibility(View.VISIBLE);
                // Returning false keeps SearchView's default close behaviour of clearing and
                // collapsing the box.
                return false;
            }
        });

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // FragmentPagerAdapter keeps each page's fragment in the fragment manager, so getItem runs
        // only when a page has no fragment yet, not on every swipe.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position other than 0 gives the recent page; getCount keeps positions to 0
                // and 1.
                return position == 0 ? ReactionFragment.newInstance() : RecentFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.reactions : R.string.recent);
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        Log.d(TAG, "onQueryTextSubmit: " + text);
        //Record Crashlytics search event
        Answers.getInstance().logSearch(new SearchEvent().putQuery(text));
        // Returning false lets the SearchView send the query to the searchable activity.
        searchView.setQuery("", false);
        // setQuery with false as its second argument empties the box without submitting again, and
        // setIconified(true) collapses the box back to its icon.
        searchView.setIconified(true);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        // Returning false on every change leaves typing to SearchView's default handling.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, for example coming back from a search, so the
        // search box is unfocused again each time.
        imageView.requestFocus();
        searchView.clearFocus();
    }
}
