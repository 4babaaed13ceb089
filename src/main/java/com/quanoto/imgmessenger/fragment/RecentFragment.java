/*
 * Lists images from the image content URI in a grid, most recently used first, and opens
 * ImageActivity for the tapped image. onCreateView creates the adapter without a cursor and binds
 * it to the grid. onActivityCreated then starts the loader, and the loader callbacks move its
 * cursor into and out of that adapter. The click listener reads from the same adapter's cursor, so
 * the grid only has rows to tap once the load has finished.
 */
package com.quanoto.imgmessenger.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quanoto.imgmessenger.ImageActivity;
import com.quanoto.imgmessenger.R;
import com.quanoto.imgmessenger.adapter.RecentFragmentAdapter;
import com.quanoto.imgmessenger.db.ImageContract;
import com.quanoto.imgmessenger.util.ShareData;

public class RecentFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {


    private static final String TAG = RecentFragment.class.getSimpleName();

    public RecentFragment() {
    }

    RecentFragmentAdapter mRecentFragmentAdapter;
    GridView recentGridView;

    public static RecentFragment newInstance() {
        return new RecentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRecentFragmentAdapter = new RecentFragmentAdapter(getActivity(), null, 0);

        View rootView = inflater.inflate(R.layout.fragment_recent,
                container, false);

        recentGridView = (GridView) rootView.findViewById(R.id.recent_grid_view);

        recentGridView.setAdapter(mRecentFragmentAdapter);

        recentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the adapter cursor is left on the last bound row, so point it at the clicked one
                mRecentFragmentAdapter.getCursor().moveToPosition(position);
                // The image id is read with getInt and widened to long, so an image_id of 42 is
                // sent as the long extra 42L, and ImageActivity must read it back as a long.
                int idColumnIndex = mRecentFragmentAdapter.getCursor()
                        .getColumnIndex("image_id");
                long idOfImage = mRecentFragmentAdapter.getCursor()
                        .getInt(idColumnIndex);

                Log.d(TAG, "onItemClick: #" + idOfImage);

                Intent imageIntent = new Intent(getActivity(), ImageActivity.class);
                imageIntent.putExtra("image_id", idOfImage);
                startActivity(imageIntent);

            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // Started here, after onCreateView has created the adapter that onLoadFinished fills.
        getLoaderManager().initLoader(ShareData.RECENT_LOADER, null, this);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Sorting by image_last_use descending puts the largest value first. The selection drops
        // every row whose image_last_use equals the argument -1, so only rows with some other
        // value appear.
        String sortOrder = "image_last_use DESC";
        String recentSelection = "image.image_last_use <> ?";

        return new CursorLoader(getActivity(),
                ImageContract.ImageEntry.CONTENT_URI,
                null,
                recentSelection,
                new String[]{"-1"},
                sortOrder);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        mRecentFragmentAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Clears the adapter's cursor so the adapter no longer reads a cursor the loader is
        // releasing.
        mRecentFragmentAdapter.swapCursor(null);
    }
}
