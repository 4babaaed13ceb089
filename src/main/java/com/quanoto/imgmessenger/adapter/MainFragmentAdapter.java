/*
 * Adapts a cursor of image rows to grid cells. For each row, newView inflates a cell and bindView
 * reads image_url by column name and passes it to showImage. ReactionFragmentAdapter reuses
 * showImage, so both grids share the same loading behaviour.
 */
package com.quanoto.imgmessenger.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quanoto.imgmessenger.R;

/**
 * Grid of images: each cell shows the picture at the row's image_url.
 */
public class MainFragmentAdapter extends CursorAdapter {

    public MainFragmentAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.grid_item_image, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cursor must carry an image_url column. The inflated cell itself is cast to
        // ImageView, so the root of grid_item_image has to be an ImageView.
        showImage(context, cursor.getString(cursor.getColumnIndex("image_url")), (ImageView) view);
    }

    /** Shows the picture at the url, with the loading and the error placeholders of the grids. */
    static void showImage(Context context, String url, ImageView view) {
        // Glide.with(context) ties the load to that context's lifecycle. The picture arrives
        // asynchronously, so the cell shows msg until it does, or error if the load fails.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.msg)
                .error(R.drawable.error)
                .into(view);
    }
}
