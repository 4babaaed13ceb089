/*
 * Checks the content provider against the stub data. The tests cover the reaction, search and id
 * URIs, storing again without a wipe, and deleting both tables.
 */
package com.quanoto.imgmessenger;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import com.quanoto.imgmessenger.db.ImageContract.ImageEntry;
import com.quanoto.imgmessenger.db.ImageContract.ReactionEntry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The content provider, as the screens and AppController use it, on the stub data. */
public class ImageProviderTest extends AppTest {

    ContentResolver resolver;

    @Before
    public void store() throws Exception {
        storeStubData();
        // The resolver is taken after storing, from the same application whose provider holds the
        // stored rows.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void imageUrisSelectByReactionSearchAndId() {
        // In the stub data the reaction "sad" owns images 3 and 4.
        Cursor ofReaction = resolver.query(ImageEntry.buildImageReaction("sad"), null, null, null, null);
        // _id comes first because the reaction query projects image.*, so it is the image row's
        // own _id.
        assertEquals(0, ofReaction.getColumnIndexOrThrow("_id"));
        assertEquals(Arrays.asList(3L, 4L), imageIds(ofReaction));
        // in the name or in the tag
        assertEquals(Arrays.asList(2L, 4L), imageIds(resolver.query(ImageEntry.buildImageQuery("smile"), null, null, null, null)));
        // An Arabic query survives the URI encoding and matches image 3 through its name or tag.
        assertEquals(Arrays.asList(3L), imageIds(resolver.query(ImageEntry.buildImageQuery("دموع"), null, null, null, null)));

        // The 4 is an image_id, so exactly one row comes back.
        Cursor one = resolver.query(ImageEntry.buildImageUri(4), null, null, null, null);
        assertEquals(1, one.getCount());
        one.moveToFirst();
        assertEquals("وداع", one.getString(one.getColumnIndex("image_name")));
    }

    @Test
    public void storingAgainWithoutWipeKeepsStoredRows() throws Exception {
        // Image 1 is marked shared at 100 before the data is stored a second time.
        share(1, 100);
        storeStubData();
        // Sorting by image_id puts image 1 first, so moveToFirst reaches the row that was shared.
        Cursor images = resolver.query(ImageEntry.CONTENT_URI, null, null, null, "image_id");
        // Still four rows, because the UNIQUE image_id makes the second insert of each image be
        // ignored.
        assertEquals(4, images.getCount());
        images.moveToFirst();
        assertEquals(100, images.getLong(images.getColumnIndex("image_last_use")));
        images.close();
    }

    @Test
    public void deleteEmptiesBothTables() {
        // A null selection removes every row; images are deleted first, then reactions.
        resolver.delete(ImageEntry.CONTENT_URI, null, null);
        resolver.delete(ReactionEntry.CONTENT_URI, null, null);
        assertEquals(0, resolver.query(ImageEntry.CONTENT_URI, null, null, null, null).getCount());
        assertEquals(0, resolver.query(ReactionEntry.CONTENT_URI, null, null, null, null).getCount());
    }
}
