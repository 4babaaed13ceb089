/*
 * Adapts a cursor of reaction rows to grid cells. bindView reads reaction_arabic_name into the
 * cell's text and hands reaction_image to MainFragmentAdapter.showImage, so reaction cells get the
 * same placeholders as image cells.
 */
package com.quanoto.imgmessenger.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.imgmessenger.R;

/**
 * Grid of reactions: each cell shows the reaction's image and its Arabic name.
 */
public class ReactionFragmentAdapter extends CursorAdapter {

    public ReactionFragmentAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with the parent but without attaching gives the cell the grid's layout params;
        // the grid adds the view itself.
        return LayoutInflater.from(context).inflate(R.layout.grid_item_reaction, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.grid_item_name))
                .setText(cursor.getString(cursor.getColumnIndex("reaction_arabic_name")));
        // Both columns are looked up by name, so the cursor must come from the reaction table,
        // which holds reaction_image and reaction_arabic_name.
        MainFragmentAdapter.showImage(context, cursor.getString(cursor.getColumnIndex("reaction_image")),
                (ImageView) view.findViewById(R.id.grid_item_image));
    }
}
