/*
 * Builds a list of .jpg paths by walking Ghost_Gallery under the external storage root and shows
 * them in a ViewPager, starting at the index passed in "imagePosition". That index comes from the
 * gallery grid, so it only points at the same image because GhostGalleryActivity builds its list
 * from the same folder with the same walk. Delete removes the file behind the current page and
 * closes the screen. Share decodes the current file into the bitmap field, then shareCurrentImage
 * writes a copy under DCIM/SpyCam1 and sends it.
 */
package jaldetia.camera.ghost.detector.prank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Full image gallery screen. Provides screen with full sized images from gallery, that can be scrolled horizontally.
 */
public class FullImageActivity extends Activity {

    private ImagePagerAdapter adapter;
    private ViewPager pager;
    /**
     * Page to open first; stays 0 when the intent has no extras.
     */
    int startPosition;
    int currentPosition;
    List<String> imagesPath;
    Button shareBtn, deleteBtn, backBtn;
    Bitmap bitmap;
    ImageView shareImageView;
    String sharedImagePath;
    String path;
    String sharePath;

    /**
     * Adds each .jpg below the folder, recursing into subfolders and walking each listing from
     * last to first. listFiles returns null for a missing or unreadable folder, which adds
     * nothing.
     */
    private void collectImages(File folder) {
        File[] folderFiles = folder.listFiles();

        if (folderFiles != null) {
            for (int i = folderFiles.length - 1; i >= 0; i--) {

                if (folderFiles[i].isDirectory()) {
                    collectImages(folderFiles[i]);
                } else if (folderFiles[i].getName().endsWith(".jpg")) {
                    imagesPath.add(folderFiles[i].getAbsolutePath());
                }

            }
        }
    }

    /**
     *  Load an ad into the AdMob banner view.
     */
    private void loadAdBanner(){
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();
        adView.loadAd(adRequest);
    }
    /**
     * Writes bitmap as a quality-85 JPEG to a new time-stamped file under DCIM/SpyCam1, then
     * offers it through the ACTION_SEND chooser. It returns without sharing if the folder can't be
     * created or the write throws.
     */
    public void shareCurrentImage() {

        // shareImageView is never attached to a window, so the drawing cache result is unused;
        // the shared data comes from the bitmap field.
        shareImageView.setDrawingCacheEnabled(true);

        shareImageView.getDrawingCache();

        File myDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "/SpyCam1");
        if (!myDir.exists()) {
            boolean wasDirCreated = myDir.mkdirs();
            if (!wasDirCreated) {
                Log.d("", "Can't create directory to save image.");
                myDir.mkdir();
                return;
            }
        }

        String filePath = myDir.getPath() + File.separator + "Picture_"
                + System.currentTimeMillis() + ".jpg";
        // Set before the write, so it holds the new path even when writing fails.
        sharedImagePath = filePath;
        try (FileOutputStream outputStream = new FileOutputStream(new File(
                    filePath))) {
            // bitmap is set by the share button just before this call; a failed decode leaves it
            // null and the copy throws into the catch below, which shares nothing.
            Bitmap btMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), new Matrix(), true);
            btMap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            shareImageView.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Uri imageUri = Uri.fromFile(new File(filePath));

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Complete action using"));
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);
        loadAdBanner();
        shareBtn = (Button) findViewById(R.id.button_share_image);
        deleteBtn = (Button) findViewById(R.id.button_delete);
        backBtn = (Button) findViewById(R.id.button_back_detail_image);
        shareImageView = new ImageView(this);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the file is deleted; imagesPath and the pager keep the entry, so the screen
                // closes, and the gallery rescans in its onResume.
                currentPosition = pager.getCurrentItem();
                path = imagesPath.get(currentPosition);
                File file = new File(path);
                file.delete();
                finish();
            }

        });

        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The pager's current page is also the index into imagesPath.
                currentPosition = pager.getCurrentItem();
                sharePath = imagesPath.get(currentPosition);
                bitmap = BitmapFactory.decodeFile(sharePath);
                shareImageView.setImageBitmap(bitmap);
                shareCurrentImage();
            }

        });

        imagesPath = new ArrayList<String>();
        // The same folder CameraImageActivity saves into and GhostGalleryActivity scans in
        // onResume.
        File folder = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/Ghost_Gallery");

        collectImages(folder);

        pager = (ViewPager) findViewById(R.id.pager);

        adapter = new ImagePagerAdapter(this, imagesPath);

        pager.setAdapter(adapter);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is absent.
            startPosition = extras.getInt("imagePosition");
        }
        // ViewPager clamps an index past the end, such as after files were removed, to the last
        // page.
        pager.setCurrentItem(startPosition);
    }

}
