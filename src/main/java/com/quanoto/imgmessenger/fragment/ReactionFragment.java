/*
 * Shows every row from the reaction content URI in a grid and opens ReactionActivity for the
 * tapped reaction. onCreateView builds an adapter with no cursor and binds it to the grid.
 * onActivityCreated then starts the loader, which hands its cursor to that adapter in
 * onLoadFinished and takes it back in onLoaderReset. The click listener and the loader callbacks
 * share the adapter field, so the adapter must exist before the loader starts.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quanoto.imgmessenger.R;
import com.quanoto.imgmessenger.ReactionActivity;
import com.quanoto.imgmessenger.adapter.ReactionFragmentAdapter;
import com.quanoto.imgmessenger.db.ImageContract;
import com.quanoto.imgmessenger.util.ShareData;

public class ReactionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public ReactionFragment() {
    }

    /**
     * Starts with a null cursor and then holds whatever cursor the loader last delivered; the
     * click listener reads rows through it.
     */
    ReactionFragmentAdapter mReactionFragmentAdapter;
    GridView reactionGridView;

    public static ReactionFragment newInstance() {
        return new ReactionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mReactionFragmentAdapter = new ReactionFragmentAdapter(getActivity(), null, 0);
        View rootView = inflater.inflate(R.layout.fragment_reaction,
                container, false);

        reactionGridView = (GridView) rootView.findViewById(R.id.reaction_grid_view);

        reactionGridView.setAdapter(mReactionFragmentAdapter);

        // A tap reads the English and Arabic reaction names from the tapped row and sends both as
        // extras under the same column names, so ReactionActivity receives the text rather than a
        // row id.
        reactionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the adapter cursor is left on the last bound row, so point it at the clicked one
                mReactionFragmentAdapter.getCursor().moveToPosition(position);
                int reactionIndexColumn = mReactionFragmentAdapter.getCursor()
                        .getColumnIndex("reaction_english_name");
                int arabicReactionIndexColumn = mReactionFragmentAdapter.getCursor()
                        .getColumnIndex("reaction_arabic_name");
                String reaction = mReactionFragmentAdapter.getCursor()
                        .getString(reactionIndexColumn);
                String arabicReaction = mReactionFragmentAdapter.getCursor()
                        .getString(arabicReactionIndexColumn);

                Intent oneReactionIntent = new Intent(getActivity(), ReactionActivity.class);
                oneReactionIntent.putExtra("reaction_english_name", reaction);
                oneReactionIntent.putExtra("reaction_arabic_name", arabicReaction);

                startActivity(oneReactionIntent);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // initLoader reuses an existing loader with this id, so after a configuration change the
        // cached cursor is delivered again instead of a new query. The adapter from onCreateView
        // is already in place by this point.
        getLoaderManager().initLoader(ShareData.REACTION_LOADER, null, this);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {


        // Null projection, selection, arguments and sort order mean every column of every reaction
        // row, in the order the provider returns them.
        return new CursorLoader(getActivity(),
                ImageContract.ReactionEntry.CONTENT_URI,
                null,
                null,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        mReactionFragmentAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor so the adapter stops reading it once the loader releases it.
        mReactionFragmentAdapter.swapCursor(null);
    }
}
