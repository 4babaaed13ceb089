/*
 * Adds nothing to MainFragmentAdapter; it gives the recent grid its own adapter type while keeping
 * the same cells and image loading.
 */
package com.quanoto.imgmessenger.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * Grid of the images already shared; its cells are those of {@link MainFragmentAdapter}.
 */
public class RecentFragmentAdapter extends MainFragmentAdapter {

    public RecentFragmentAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }
}
