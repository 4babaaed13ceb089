/*
 * Maps content URIs onto image.db. query chooses the table, the selection and the URI to observe
 * from the matched URI code. For id, search and reaction URIs it replaces the caller's selection
 * with its own. Writes accept only the plain reaction and image table URIs, and each write
 * notifies the URI it was given. Because image cursors observe ImageEntry.CONTENT_URI, any write
 * to the image table refreshes every image cursor, including filtered ones.
 */
package com.quanoto.imgmessenger.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * The content provider behind {@link ImageContract}, on the SQLite database image.db. Image
 * cursors are observed on {@link ImageContract.ImageEntry#CONTENT_URI}, so a change of the image
 * table reaches every open image grid.
 */
public class ImageProvider extends ContentProvider {

    /**
     * The codes only need to be distinct from one another and from UriMatcher.NO_MATCH.
     */
    static final int REACTION = 100;
    static final int IMAGE = 200;
    static final int IMAGE_ID = 201;
    static final int IMAGE_QUERY = 202;
    static final int IMAGE_REACTION = 203;

    /**
     * A URI that matches no pattern gives NO_MATCH, which ends in the default branch of query or
     * tableOf and throws UnsupportedOperationException.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = ImageContract.CONTENT_AUTHORITY;
        sUriMatcher.addURI(authority, ImageContract.ReactionEntry.TABLE_NAME, REACTION);
        sUriMatcher.addURI(authority, ImageContract.ImageEntry.TABLE_NAME, IMAGE);
        // "#" matches only a numeric segment and "*" matches any text. So image/4 gives IMAGE_ID,
        // image/search/smile gives IMAGE_QUERY, and image/abc matches nothing.
        sUriMatcher.addURI(authority, ImageContract.ImageEntry.TABLE_NAME + "/#", IMAGE_ID);
        sUriMatcher.addURI(authority, ImageContract.ImageEntry.TABLE_NAME + "/"
                + ImageContract.ImageEntry.PATH_SEARCH + "/*", IMAGE_QUERY);
        sUriMatcher.addURI(authority, ImageContract.ImageEntry.TABLE_NAME + "/"
                + ImageContract.ImageEntry.PATH_REACTION + "/*", IMAGE_REACTION);
    }

    private ImageDbHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // Only the helper is built here. image.db is created or opened on the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new ImageDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // The image table is the default; only the reaction and join cases replace it.
        builder.setTables("image");
        // Every image query, filtered or not, observes the image table URI. Since writes notify
        // that same URI, a share reaches search, reaction and id cursors too.
        Uri notificationUri = ImageContract.ImageEntry.CONTENT_URI;
        // The last segment comes back decoded and is used only by the three sub-path cases.
        String key = uri.getLastPathSegment();
        switch (sUriMatcher.match(uri)) {
            case REACTION:
                builder.setTables("reaction");
                notificationUri = ImageContract.ReactionEntry.CONTENT_URI;
                break;
            case IMAGE:
                break;
            case IMAGE_ID:
                // From here on the caller's selection and arguments are discarded, so for these
                // URIs the URI alone decides the filter.
                selection = "image.image_id = ?";
                selectionArgs = new String[]{key};
                break;
            case IMAGE_QUERY:
                selection = "image.image_name LIKE ? OR image.image_tag LIKE ?";
                // The key is wrapped in % on both sides and bound once per column. With "smile", a
                // row matches if either its name or its tag contains smile.
                selectionArgs = new String[]{"%" + key + "%", "%" + key + "%"};
                break;
            case IMAGE_REACTION:
                // Both tables have an _id column, so in this join the projection decides which one
                // a caller sees.
                builder.setTables("image INNER JOIN reaction ON image.reaction_id = reaction._id");
                if (projection == null) {
                    // Projecting image.* keeps only image columns, so _id is the image row's own
                    // id (the first column). CursorAdapter needs that _id, and no reaction _id
                    // appears beside it.
                    projection = new String[]{"image.*"};
                }
                selection = "reaction.reaction_english_name = ?";
                selectionArgs = new String[]{key};
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // There is no grouping or having; sortOrder is passed through unchanged from the caller.
        Cursor cursor = builder.query(mOpenHelper.getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);
        // The notification URI must be set before the cursor is returned, so that a later
        // notifyChange on it tells the cursor's observers to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), notificationUri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_IGNORE skips a row that breaks the image_id UNIQUE or _id key. In that case id
        // is -1 and the stored row stays untouched.
        long id = mOpenHelper.getWritableDatabase().insertWithOnConflict(tableOf(uri), null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        // The change is announced even when the row was ignored.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Inserts all rows in one transaction. A row whose key is already stored is left as it is.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = tableOf(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int inserted = 0;
        // One transaction commits all rows at once. If any insert throws, endTransaction runs
        // without setTransactionSuccessful and none of the rows are kept.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // insertWithOnConflict returns -1 for an ignored row, so the count covers only new
                // rows. Storing the same four images again returns 0 and keeps each
                // image_last_use.
                if (db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Observers are notified once, after the commit, so they reload with all new rows present
        // rather than once per row.
        getContext().getContentResolver().notifyChange(uri, null);
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table, and the count of deleted rows is
        // returned.
        int deleted = mOpenHelper.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The selection is used as given. To reach one image, callers filter on image.image_id, as
        // the test helper share does.
        int updated = mOpenHelper.getWritableDatabase().update(tableOf(uri), values, selection,
                selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return updated;
    }

    /**
     * Only the plain table URIs map to a table, so writes through id, search or reaction URIs
     * throw.
     */
    private static String tableOf(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case REACTION:
                return ImageContract.ReactionEntry.TABLE_NAME;
            case IMAGE:
                return ImageContract.ImageEntry.TABLE_NAME;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * image.db: the reactions, and the images that point at them through reaction_id. An image's
     * image_last_use is -1 until it is shared.
     */
    static class ImageDbHelper extends SQLiteOpenHelper {

        static final String DATABASE_NAME = "image.db";
        private static final int DATABASE_VERSION = 1;

        ImageDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // reaction._id is the key that image.reaction_id refers to and that the
            // reaction-images join matches on.
            db.execSQL("CREATE TABLE reaction (_id INTEGER PRIMARY KEY, "
                    + "reaction_english_name TEXT NOT NULL, reaction_arabic_name TEXT, "
                    + "reaction_image TEXT)");
            // image keeps its own _id row key plus the server's image_id. Because image_id is
            // UNIQUE, re-storing an image is ignored by the inserts above. image_last_use starts
            // at -1.
            db.execSQL("CREATE TABLE image (_id INTEGER PRIMARY KEY, "
                    + "image_id INTEGER NOT NULL UNIQUE, image_name TEXT, image_url TEXT, "
                    + "image_tag TEXT, reaction_id INTEGER REFERENCES reaction (_id), "
                    + "image_last_use INTEGER NOT NULL DEFAULT -1)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
