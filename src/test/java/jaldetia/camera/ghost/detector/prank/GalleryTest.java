/*
 * Tests the gallery grid and the full-image pager over three JPEGs written into Ghost_Gallery at
 * the external storage root. The files have distinct sizes, so each one can be recognised by its
 * dimensions. A thumbnail click passes its index as imagePosition to FullImageActivity, whose
 * pager opens at that index. The tests read the activity's imagesPath list to tie pages, deletions
 * and shares to files. A deletion is checked on disk and through a gallery built beforehand, which
 * must count one fewer after a pause and resume.
 */
package jaldetia.camera.ghost.detector.prank;

import static jaldetia.camera.ghost.detector.prank.CameraImageActivityTest.bounds;
import static jaldetia.camera.ghost.detector.prank.CameraImageActivityTest.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    static File gallery() {
        return new File(Environment.getExternalStorageDirectory(), "Ghost_Gallery");
    }

    static void threePictures() throws Exception {
        // The sizes 300x200, 200x300 and 400x100 differ in both width and height, so a decoded
        // page can be matched to its file by size alone.
        jpeg(new File(gallery(), "1.jpg"), 300, 200, Color.RED);
        jpeg(new File(gallery(), "2.jpg"), 200, 300, Color.GREEN);
        jpeg(new File(gallery(), "3.jpg"), 400, 100, Color.BLUE);
    }

    static FullImageActivity fullImage(int position) {
        Intent intent = new Intent().putExtra("imagePosition", position);
        // The intent carries only imagePosition. The file list the tests compare against is read
        // back from the activity's imagesPath field.
        return Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
    }

    static Bitmap bitmapOf(Object imageView) {
        // Throws ClassCastException unless the object is an ImageView holding a BitmapDrawable,
        // which is what the pager adapter's instantiateItem returns.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    @Test
    public void galleryShowsThumbnailsAndBackCloses() throws Exception {
        threePictures();
        GhostGalleryActivity activity = Robolectric.buildActivity(GhostGalleryActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // The cell is requested without a convertView. Its drawable arrives later, so it is polled
        // below.
        ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
        // Picasso decodes on its own threads and hands its results over in timed batches.
        for (int wait = 0; wait < 250 && cell.getDrawable() == null; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // The loop gives up after 250 rounds, about 5 s of real sleep plus 50 s of looper time. If
        // the drawable is still null then, this line throws NullPointerException.
        Bitmap thumbnail = bitmapOf(cell);
        // The expected thumbnail is 1080 / 3 = 360 by 1920 / 4 = 480 pixels, unrelated to the
        // 300x200 source file.
        assertEquals(1080 / 3, thumbnail.getWidth());
        assertEquals(1920 / 4, thumbnail.getHeight());
        activity.findViewById(R.id.button_back_gallery).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryWithoutFolderIsEmpty() {
        GhostGalleryActivity activity = Robolectric.buildActivity(GhostGalleryActivity.class).setup().get();
        // With no Ghost_Gallery folder at all, the grid must have zero items rather than fail.
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void thumbnailOpensFullImageAtItsPosition() throws Exception {
        threePictures();
        GhostGalleryActivity activity = Robolectric.buildActivity(GhostGalleryActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        // A null view with position 1 and id 1 is enough to reach the grid's item click listener.
        grid.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("imagePosition", -1));
        // The position read from the started intent feeds a fresh FullImageActivity, chaining the
        // two screens as a real click would. The -1 default marks an absent extra.
        ViewPager pager = fullImage(started.getIntExtra("imagePosition", -1)).findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void eachPageShowsItsPositionsFile() throws Exception {
        threePictures();
        FullImageActivity activity = fullImage(0);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Each direct instantiateItem call below adds one more ImageView to the pager, beyond any
        // pages the pager created itself.
        pager.setCurrentItem(2);
        for (int position = 0; position < 3; position++) {
            Bitmap page = bitmapOf(pager.getAdapter().instantiateItem(pager, position));
            File file = new File(activity.imagesPath.get(position));
            // Each page's bitmap must have its file's header width and height, so pages are
            // decoded unscaled and in imagesPath order.
            assertEquals(bounds(file).outWidth, page.getWidth());
            assertEquals(bounds(file).outHeight, page.getHeight());
        }
    }

    @Test
    public void deleteRemovesShownFileAndGalleryShowsOneFewer() throws Exception {
        threePictures();
        // The gallery is set up before the delete, so only its later pause and resume can refresh
        // the count it shows.
        ActivityController<GhostGalleryActivity> gallery = Robolectric.buildActivity(GhostGalleryActivity.class).setup();
        FullImageActivity activity = fullImage(1);
        File shown = new File(activity.imagesPath.get(1));
        activity.findViewById(R.id.button_delete).performClick();
        assertFalse(shown.exists());
        // Only the shown file, at position 1, is removed, leaving two of the three files in the
        // folder.
        assertEquals(2, gallery().listFiles().length);
        assertTrue(activity.isFinishing());
        // Pausing and resuming the earlier gallery must reload the folder, leaving two items in
        // its grid.
        gallery.pause().resume();
        assertEquals(2, ((GridView) gallery.get().findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void shareWritesCopyOfShownImageAndOffersIt() throws Exception {
        threePictures();
        FullImageActivity activity = fullImage(2);
        activity.findViewById(R.id.button_share_image).performClick();
        // Shares from this screen go to SpyCam1 under DCIM, not the result screen's
        // Ghost_Gallery1.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SpyCam1");
        CameraImageActivityTest.sharedFrom(activity, folder);
        // The shared copy must keep the width of the file at position 2 in imagesPath.
        assertEquals(bounds(new File(activity.imagesPath.get(2))).outWidth, bounds(folder.listFiles()[0]).outWidth);
    }
}
