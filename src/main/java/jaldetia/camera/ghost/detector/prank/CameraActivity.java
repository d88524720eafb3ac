/*
 * Shows a live back-camera preview behind an overlay image and, when the scan button is tapped,
 * plays a sound while the overlay steps through a fixed frame sequence every 210 ms. After the
 * last frame it switches to a second sound and takes a picture. The picture callback rotates the
 * JPEG by 90 degrees, writes it to one fixed file in external storage and opens
 * CameraImageActivity with that path, then shows an interstitial ad if the one loaded in onCreate
 * is ready. The camera is opened and its preview started from the SurfaceHolder callbacks and
 * released when the surface is destroyed. The static camera and pictureCallback fields connect
 * those callbacks to takePicture, and every new MediaPlayer replaces the old one through
 * releaseMediaPlayer.
 */
package jaldetia.camera.ghost.detector.prank;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity implements SurfaceHolder.Callback{

    /**
     * Read in surfaceChanged, switched to continuous-picture focus and written back before the
     * preview starts.
     */
    Camera.Parameters cameraParams;

    AssetFileDescriptor assetDescriptor = null;
    private MediaPlayer mediaPlayer;
    Button scanButton;
    private InterstitialAd interstitialAd;

    private static Camera camera; // the camera instance of the phone
    ImageView overlayView;
    private SurfaceView cameraView;
    SurfaceHolder holder = null;
    Boolean previewRunning = false;
    File imageFile;
    int imageWidth, imageHeight;
    static String imagePath;
    /**
     * Built in initViews; takePicture hands it to the camera, so initViews must have run first,
     * which onCreate ensures.
     */
    static Camera.PictureCallback pictureCallback;

    /**
     * Frames shown in order by startAnimation. Their count sets how long a scan lasts: 15 frames,
     * the first posted 210 ms after the tap and each next one 210 ms later, so the picture is
     * taken about 15 × 210 = 3150 ms after the tap.
     */
    private int[] overlayImages = {R.drawable.anim1,R.drawable.anim2,R.drawable.anim3,R.drawable.anim4,R.drawable.anim5,R.drawable.anim6,R.drawable.anim7,R.drawable.anim8,R.drawable.anim9,
            R.drawable.anim10, R.drawable.anim11, R.drawable.anim12, R.drawable.anim13, R.drawable.anim14, R.drawable.anim15};

    /**
     * Clears the field after release, so a second call, or a call with no player, does nothing.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Create an interstitial ad and set the ad listener.
     *
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        // Every callback is empty, so a closed or failed ad triggers no reload; one ad is loaded
        // per activity instance.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        return interstitialAd;
    }
    /**
     * Create the interstitial ad and load an ad into it.
     *
     */
    private void loadInterstitialAd() {
        interstitialAd = createInterstitialAd();
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Show the interstitial ad.
     *
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    /**
     * Must run after setContentView, because each lookup reads the inflated activity_camera
     * layout.
     */
    public void initViews() {

        cameraView = (SurfaceView) findViewById(R.id.surface_camera);
        holder = cameraView.getHolder();
        holder.addCallback(this);
        scanButton = (Button) findViewById(R.id.button_startScanning);
        // The legacy Camera preview needs this surface type on old Android versions; newer
        // versions set it themselves and ignore the call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        overlayView = (ImageView) findViewById(R.id.imageview_meteroverlay);
        overlayView.setImageResource(overlayImages[0]);
        scanButton.setTypeface(Typeface.createFromAsset(getAssets(), "csnpwdt NFI.ttf"));
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A player left from an earlier tap is released before the new one is created.
                releaseMediaPlayer();
                // MediaPlayer.create returns a player that is already prepared, so the prepare
                // call lands in the IllegalStateException catch and start still plays the sound.
                mediaPlayer = MediaPlayer.create(CameraActivity.this,R.raw.scary);
                try {
                    mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mediaPlayer.start();
                startAnimation();
            }
        });
        pictureCallback = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                capturedBitmap = BitmapFactory.decodeByteArray(data, 0,
                        data.length);
                Matrix matrixBitmap = new Matrix();
                // A 90 degree rotation swaps the dimensions, e.g. a 1920×1080 capture becomes a
                // 1080×1920 bitmap, matching the portrait preview set by
                // setDisplayOrientation(90).
                matrixBitmap.postRotate(90);
                imageWidth=capturedBitmap.getWidth();
                imageHeight=capturedBitmap.getHeight();
                rotatedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0, imageWidth,
                        imageHeight, matrixBitmap, true);

                // saveImage reads rotatedBitmap, so it has to run before the two fields are
                // cleared below.
                saveImage();
                // Taking a picture stops the preview, so it is restarted here to keep the live
                // view running.
                camera.startPreview();
                rotatedBitmap=null;
                capturedBitmap=null;
            }
        };
    }

    Bitmap capturedBitmap;
    Bitmap rotatedBitmap;

    /**
     * Writes rotatedBitmap as a quality-90 JPEG to one fixed file in the external storage root,
     * deleting the earlier copy, so each capture overwrites the last. On success it opens
     * CameraImageActivity with the path in the "imagePath" extra. Any exception, such as missing
     * storage access, ends in a toast with no screen change.
     */
    public void saveImage() {
        System.out.println("save image method called");
        imageFile = new File(Environment.getExternalStorageDirectory(),
                "MyImage.jpg");
        imagePath = imageFile.getPath();

        if (imageFile.exists()) {
            imageFile.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            Intent capturedImageIntent = new Intent(getApplicationContext(),
                    CameraImageActivity.class);
            capturedImageIntent.putExtra("imagePath", imagePath);

            Log.e("tag", "full image page");
            startActivity(capturedImageIntent);
            // Shown only when the ad has finished loading; otherwise the new screen opens without
            // it.
            showInterstitialAd();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Can't save image.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Index of the next frame to show; reset to 0 at the start of each scan.
     */
    int frameIndex;
    Runnable runnable;

    // Steps through the overlay frames, then plays the alarm and takes a picture.
    public void startAnimation() {
        frameIndex = 0;
        runnable = new Runnable() {
            public void run() {
                if (frameIndex < overlayImages.length) {
                    overlayView.setImageResource(overlayImages[frameIndex]);
                    frameIndex++;
                    // After the last frame (index 14 shown, frameIndex now 15) the chain stops
                    // rescheduling and the capture starts; otherwise the next frame is posted 210
                    // ms later.
                    if (frameIndex > overlayImages.length -1  ) {
                        releaseMediaPlayer();
                        mediaPlayer = MediaPlayer.create(CameraActivity.this,R.raw.alarm);

                        try {
                            mediaPlayer.prepare();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.start();
                        takePicture();

                    } else {
                        // Reposts whatever Runnable the field holds at this moment.
                        overlayView.postDelayed(runnable,210);
                    }
                }
            }
        };
        overlayView.postDelayed(runnable,210);
    }


    /**
     * Any failure, such as a camera not yet opened or already released, is shown in a toast and no
     * picture is taken.
     */
    public void takePicture() {
        try {
            camera.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            Toast.makeText(this, "Can't take picture.", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        loadInterstitialAd();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops any sound still playing so the player does not outlive the activity.
        releaseMediaPlayer();
        super.onDestroy();
    }

    /**
     * Any exception in these steps is printed and the remaining steps, including starting the
     * preview, are skipped.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        try {
            // Camera.open() with no argument opens the first back-facing camera.
            camera = Camera.open();
            cameraParams = camera.getParameters();
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(cameraParams);
            camera.setPreviewDisplay(this.holder);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewRunning = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any exception here is printed; the system calls surfaceChanged after this, and that
        // method also opens the camera and starts the preview.
        try {
            camera.getParameters();
            camera = Camera.open();
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();
            previewRunning = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // The catch covers a camera field that is still null when no open succeeded.
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
