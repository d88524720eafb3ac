/*
 * Tests the result screen by starting CameraImageActivity with an imagePath extra. It checks what
 * the screen displays, what it saves under Ghost_Gallery, what it offers through a share chooser
 * and where its buttons lead. The static helpers for writing JPEGs, starting the screen, checking
 * a share and reading image headers are also imported by the other test classes. Changing them
 * therefore changes those tests too.
 */
package jaldetia.camera.ghost.detector.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CameraImageActivityTest {

    /** Writes a solid JPEG of the given size and colour, as the camera screen or the result screen saves them. */
    static File jpeg(File file, int width, int height, int color) throws IOException {
        // The mkdirs result is ignored, so a folder that cannot be created shows up as an
        // IOException from the FileOutputStream.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 is lossy, so the pixels read back are only close to the colour. The tests
            // rely on size and MIME type instead.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static Activity result(String imagePath) {
        Intent intent = new Intent().putExtra("imagePath", imagePath);
        // setup runs create, start and resume. Idling the main looper afterwards runs work posted
        // during start-up, so the saved composite exists before a test looks for it.
        Activity activity = Robolectric.buildActivity(CameraImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Checks that a chooser for ACTION_SEND was started whose stream is a JPEG in the given folder. */
    static void sharedFrom(Activity activity, File folder) {
        // getNextStartedActivity consumes the intent it returns, so each started activity can be
        // checked once. A null here means nothing was started, and the next line throws.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File[] written = folder.listFiles();
        // listFiles returns null if the folder was never created, making this throw. Otherwise the
        // folder must hold exactly one file, and the shared stream must be that file's URI.
        assertEquals(1, written.length);
        assertEquals(Uri.fromFile(written[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", bounds(written[0]).outMimeType);
    }

    static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile reads only the header and returns null. The filled
        // options object is the only result: width, height and MIME type.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        return bounds;
    }

    @Test
    public void resultShowsPhotoWithGhostAndSavesCompositeOfMainLayout() throws Exception {
        // 480x640 is portrait, the shape the camera screen's test expects for the saved picture.
        File picture = jpeg(new File(Environment.getExternalStorageDirectory(), "MyImage.jpg"), 480, 640, Color.RED);
        Activity activity = result(picture.getPath());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview_gallery_image)).getDrawable()).getBitmap();
        assertEquals(480, shown.getWidth());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageview_ghost_image)).getDrawable());
        // The composite must be a .jpg in Ghost_Gallery at the external storage root. Its size
        // must equal main_relative's laid-out width and height, not the 480x640 of the source
        // photo.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Ghost_Gallery").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertEquals(activity.findViewById(R.id.main_relative).getWidth(), bounds(saved[0]).outWidth);
        assertEquals(activity.findViewById(R.id.main_relative).getHeight(), bounds(saved[0]).outHeight);
    }

    @Test
    public void resultWithMissingPictureShowsNoPhoto() {
        Activity activity = result(new File(Environment.getExternalStorageDirectory(), "none.jpg").getPath());
        // A missing file must still leave a BitmapDrawable whose bitmap is null. A null drawable
        // or another drawable type would throw here instead of failing the assertion.
        assertNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview_gallery_image)).getDrawable()).getBitmap());
    }

    @Test
    public void shareWritesCopyAndOffersIt() throws Exception {
        Activity activity = result(jpeg(new File(Environment.getExternalStorageDirectory(), "MyImage.jpg"), 480, 640, Color.BLUE).getPath());
        activity.findViewById(R.id.button_share_img).performClick();
        // Share copies go to Ghost_Gallery1 under the public DCIM folder, not the Ghost_Gallery
        // folder the composite is saved in.
        sharedFrom(activity, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ghost_Gallery1"));
    }

    @Test
    public void retakeClosesAndGalleryOpensGrid() throws Exception {
        Activity activity = result(jpeg(new File(Environment.getExternalStorageDirectory(), "MyImage.jpg"), 480, 640, Color.GREEN).getPath());
        // The gallery button must start GhostGalleryActivity, while retake must finish this
        // screen.
        activity.findViewById(R.id.button_gallery_CI).performClick();
        assertEquals(GhostGalleryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.button_retake).performClick();
        assertTrue(activity.isFinishing());
    }
}
