/*
 * Before each test, a blank JPEG is written into the store folder and a database row pointing to
 * it is added. The gallery screen is then opened and its first grid cell kept in row. One test
 * checks that the cell shows the saved text and a bitmap of the file's 40 by 30 size. It then
 * deletes the image from the popup menu and checks that the file, the row and the grid cell are
 * gone. The other shares the image and checks that the chooser wraps a send intent whose content
 * URI resolves, through the provider, to the same name and size.
 */
package com.telvito.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvito.AppCase;
import com.telvito.R;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Image;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The gallery lists a saved image; its menu shares it through the FileProvider or
 * deletes its file, row and line.
 */
public class GaleryActivityTest extends AppCase {

    private File file;
    private GaleryActivity activity;
    private View row;

    @Before
    public void saveImage() throws Exception {
        // Under Robolectric the public Downloads folder lies outside the external storage root
        // that the FileProvider's "Download" path maps, so the store moves to where a phone has it.
        StatusForAll.STORE_PATH = new File(Environment.getExternalStorageDirectory(), "Download/" + StatusForAll.STORE_DIR).getPath();
        // The store path is set first so that this file lies in the moved folder; the database row
        // records the same path.
        file = new File(StatusForAll.STORE_PATH, "quote.jpg");
        // The write below needs the store folder to exist.
        file.getParentFile().mkdirs();
        // The image content does not matter; its 40 by 30 size is what the first test reads back
        // from the shown bitmap.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Image image = new Image();
        image.setText("Saved quote");
        image.setPath(file.getPath());
        StatusForAll.getDatabase().addImage(image);

        // The screen starts only after the row is stored, so the grid's first child is expected to
        // be this image.
        activity = start(new Intent(RuntimeEnvironment.getApplication(), GaleryActivity.class));
        row = ((GridView) activity.findViewById(R.id.gridImages)).getChildAt(0);
    }

    /**
     * Opens the row's menu with a tap and picks the item from the popup's list.
     */
    private void pick(int id) {
        row.performClick();
        // Running the main looper's queued work lets the popup attach its window before the window
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is the most recently added window, so its list is searched for in the last
        // view the shadow window manager holds.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView list = listIn(windows.get(windows.size() - 1));
        ListAdapter items = list.getAdapter();
        // Share and delete; the app shares are hidden when those apps are missing.
        assertEquals(2, items.getCount());
        for (int i = 0; i < items.getCount(); i++) {
            // Clicks the entry whose menu id matches, passing its position as both position and
            // id.
            if (((MenuItem) items.getItem(i)).getItemId() == id) list.performItemClick(null, i, i);
        }
        // Idling again runs whatever the pick queued on the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView at or below view, or null. For a view
     * that is not a ViewGroup, the loop condition stops at once.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    @Test
    public void listsTheSavedImageAndDeletesIt() {
        assertEquals("Saved quote", ((TextView) row.findViewById(R.id.txtText)).getText().toString());
        // Decoded from the file: its own size.
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imgImage)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());

        pick(R.id.delete_image);
        assertFalse(file.exists());
        assertTrue(StatusForAll.getDatabase().getImageCollection().isEmpty());
        GridView grid = activity.findViewById(R.id.gridImages);
        // No children shows that the grid itself was updated, not only the file and the database
        // row.
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void sharesItsFileThroughTheFileProvider() throws Exception {
        pick(R.id.share_image);
        // The next started activity is the share chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.telvito.fileprovider", uri.getAuthority());
        // The provider answers for the saved file.
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("quote.jpg", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // Comparing with the length on disk confirms that the URI maps to the very file
            // written in setup.
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
