/*
 * Drives the launcher camera screen, started through Host. One test checks its first overlay frame
 * and that the scan button draws in the font loaded from assets. The other presses scan and
 * advances the main looper's clock. It then checks the scan sound, the final overlay frame, the
 * alarm, the saved picture and the hand-off to the result screen. The frame checks compare bitmaps
 * pixel for pixel against decoded resources.
 */
package jaldetia.camera.ghost.detector.prank;

import static jaldetia.camera.ghost.detector.prank.CameraImageActivityTest.bounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * sameAs needs equal size and pixels, so this holds only if the drawable is a BitmapDrawable
     * matching the resource as decoded for the current density. Any other drawable type throws
     * ClassCastException.
     */
    static boolean shows(ImageView view, int drawableId) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeResource(view.getResources(), drawableId));
    }

    @Test
    public void launcherShowsOverlayAndButtonInAssetFont() throws Exception {
        Activity activity = Host.start();
        assertTrue(activity instanceof CameraActivity);
        assertTrue(shows(activity.findViewById(R.id.imageview_meteroverlay), R.drawable.anim1));
        Button scan = activity.findViewById(R.id.button_startScanning);
        Paint assetFont = new Paint(scan.getPaint());
        // The font is identified by width. The button's text must measure the same with the asset
        // typeface, within 0.01, and differently with the default typeface, so an asset font with
        // default-like metrics would fail the second check.
        assetFont.setTypeface(Typeface.createFromAsset(activity.getAssets(), "csnpwdt NFI.ttf"));
        Paint defaultFont = new Paint(scan.getPaint());
        defaultFont.setTypeface(Typeface.DEFAULT);
        String text = scan.getText().toString();
        assertEquals(assetFont.measureText(text), scan.getPaint().measureText(text), 0.01f);
        assertTrue(defaultFont.measureText(text) != scan.getPaint().measureText(text));
    }

    @Test
    public void scanPlaysFramesThenTakesTurnsAndHandsOnPicture() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player shadow in creation order from here on, including any created while
        // the activity starts. Index 0 is therefore the earliest one and the last entry is the
        // newest.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity activity = Host.start();
        activity.findViewById(R.id.button_startScanning).performClick();
        assertEquals(R.raw.scary, players.get(0).getSourceResId());
        assertTrue(players.get(0).isReallyPlaying());

        // Advances looper time by 15 × 210 = 3150 ms. After that the overlay must show anim15, and
        // the first player must have reached END, since Host registers its sound as 3000 ms long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15 * 210));
        assertTrue(shows(activity.findViewById(R.id.imageview_meteroverlay), R.drawable.anim15));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // Taking the last player, not a fixed index, keeps the check independent of how many
        // players were created in between.
        ShadowMediaPlayer alarm = players.get(players.size() - 1);
        assertEquals(R.raw.alarm, alarm.getSourceResId());
        assertTrue(alarm.isReallyPlaying());

        // The picture must sit at the external storage root with this fixed name. The camera frame
        // is a 640x480 landscape image, yet the saved file must be taller than wide.
        File picture = new File(Environment.getExternalStorageDirectory(), "MyImage.jpg");
        BitmapFactory.Options bounds = bounds(picture);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertTrue(bounds.outHeight > bounds.outWidth);
        // The next started activity must be the result screen, carrying the saved file's path in
        // the imagePath extra.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraImageActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(picture.getPath(), result.getStringExtra("imagePath"));
    }
}
