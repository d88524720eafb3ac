package host.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the phone's camera, a device that is not rebuilt here: a Robolectric shadow of
 * android.hardware.Camera (registered in robolectric.properties) whose takePicture hands the jpeg
 * callback a real JPEG of a landscape 640x480 frame drawn here, where Robolectric's own shadow
 * hands it an empty array.
 */
@Implements(Camera.class)
public class ShadowCameraStandIn extends ShadowCamera {

    @RealObject
    private Camera camera;

    /**
     * Shutter and raw callbacks are never called here, unlike a real camera's takePicture.
     */
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpeg) {
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(60, 70, 100));
        Paint floor = new Paint();
        floor.setColor(Color.rgb(120, 90, 60));
        canvas.drawRect(0, 330, 640, 480, floor);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (jpeg != null) {
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
