package com.quanoto.imgmessenger.db;

import android.content.ContentUris;
import android.net.Uri;

/**
 * The uris of the app's content provider, {@link ImageProvider}: the reaction table, the image
 * table, and the image queries that the screens run.
 */
public class ImageContract {

    /**
     * ImageProvider registers all of its paths under this authority, so changing it changes every
     * URI in this class together.
     */
    public static final String CONTENT_AUTHORITY = "com.quanoto.imgmessenger";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final class ReactionEntry {
        public static final String TABLE_NAME = "reaction";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();
    }

    public static final class ImageEntry {
        public static final String TABLE_NAME = "image";
        public static final String PATH_SEARCH = "search";
        public static final String PATH_REACTION = "reaction";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        /** One image by its image_id. */
        public static Uri buildImageUri(long imageId) {
            // ImageProvider reads the appended number as image.image_id, the server's id, not as
            // the row's _id.
            return ContentUris.withAppendedId(CONTENT_URI, imageId);
        }

        /** The images whose name or tag contains the query. */
        public static Uri buildImageQuery(String query) {
            // appendPath encodes the query, so text with spaces, a slash or Arabic letters stays a
            // single segment. ImageProvider decodes it back with getLastPathSegment.
            return CONTENT_URI.buildUpon().appendPath(PATH_SEARCH).appendPath(query).build();
        }

        /** The images of one reaction, by the reaction's English name. */
        public static Uri buildImageReaction(String reactionEnglishName) {
            // The name is encoded as one segment in the same way, and is matched exactly against
            // reaction_english_name.
            return CONTENT_URI.buildUpon().appendPath(PATH_REACTION).appendPath(reactionEnglishName).build();
        }
    }
}
