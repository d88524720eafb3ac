/*
 * Shows the photo whose path arrives in the "imagePath" extra and lays a randomly chosen, partly
 * transparent ghost image over it at one of three positions. After the layout pass it renders the
 * whole layout to a bitmap and saves it at once as a JPEG in a Ghost_Gallery folder in external
 * storage. The share button writes another copy of that bitmap under DCIM and hands it to a send
 * chooser. The gallery button opens GhostGalleryActivity and the retake button closes this screen.
 */
package jaldetia.camera.ghost.detector.prank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class CameraImageActivity extends Activity implements View.OnClickListener{

    ImageButton galleryButton, shareButton;
    ImageView imageView, imageViewGhost;
    Button retakeButton;
    Typeface typeface;
    RelativeLayout mainLayout;
    TextView textViewAppName;

    /**
     * Each screen picks one of these ten uniformly at random.
     */
    int[] ghostImages = {R.drawable.ghost_0, R.drawable.ghost_1, R.drawable.ghost_2,
            R.drawable.ghost_3, R.drawable.ghost_4, R.drawable.ghost_5,
            R.drawable.ghost_6, R.drawable.ghost_7,
            R.drawable.ghost_8, R.drawable.ghost_9};

    /**
     * Bounds for the position choice: nextInt(3 - 1 + 1) + 1 yields 1, 2 or 3.
     */
    int minChoice = 1;
    int maxChoice = 3;
    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, since a width or height of 0 makes createBitmap throw.
     */
    public Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0,0, v.getWidth(), v.getHeight());
        v.draw(c);
        return b;
    }

    public void initViews() {

        typeface = Typeface.createFromAsset(getAssets(), "csnpwdt NFI.ttf");
        textViewAppName = (TextView) findViewById(R.id.textView_appNam);
        textViewAppName.setTypeface(typeface);
        retakeButton = (Button) findViewById(R.id.button_retake);
        retakeButton.setTypeface(typeface);
        shareButton = (ImageButton) findViewById(R.id.button_share_img);
        galleryButton = (ImageButton) findViewById(R.id.button_gallery_CI);
        retakeButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.imageview_gallery_image);
        imageViewGhost = (ImageView) findViewById(R.id.imageview_ghost_image);
        mainLayout = (RelativeLayout) findViewById(R.id.main_relative);
        Intent i = getIntent();
        // decodeFile returns null for a missing or unreadable file, which leaves the photo view
        // empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(i.getStringExtra("imagePath")));
        imageViewGhost.setImageResource(ghostImages[new Random().nextInt(ghostImages.length)]);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Picks the ghost's left margin (350, 300 or 100 px) with a fixed top margin of 300 px;
        // default repeats case 3.
        int rndInt = new Random().nextInt(maxChoice - minChoice + 1) + minChoice;
        switch (rndInt) {
            case 1:
                // Margins are raw pixels, so where the ghost lands on the photo varies with screen
                // size and density.
                params.setMargins(350,300,0,0);
                break;
            case 2:
                params.setMargins(300,300,0,0);
                break;
            case 3:
                params.setMargins(100,300,0,0);
                break;
            default:
                params.setMargins(100,300,0,0);
        }

        // ImageView.setAlpha(int) takes 0 to 255, so 100 draws the ghost at about 39% opacity.
        imageViewGhost.setAlpha(100);
        imageViewGhost.setLayoutParams(params);
        imageViewGhost.invalidate();
        // Posting defers the capture until after the pending layout pass, so mainLayout has its
        // size and the new ghost margins when drawn.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                layoutBitmap = captureView(mainLayout);
                saveToGallery();
            }
        });
    }
    Bitmap layoutBitmap;

    /**
     * Writes layoutBitmap as a quality-50 JPEG under Ghost_Gallery in the external storage root.
     * The name is the current time in milliseconds, so each save makes a new file. If the folder
     * can't be made, opening the stream throws.
     */
    public void saveToGallery() {
        System.out.println("save image method called");
        String root = Environment.getExternalStorageDirectory() + "/Ghost_Gallery/";
        File myDir = new File(root);
        myDir.mkdirs();
        String fname = Long.toString(System.currentTimeMillis()) + ".jpg";
        File file = new File(myDir, fname);

        try (FileOutputStream out = new FileOutputStream(file)) {
            // A failed save is shown in a toast.
            layoutBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
        } catch (IOException e) {
            Toast.makeText(this, "Can't save image.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes a quality-85 copy of the rendered layout to a time-stamped file under
     * DCIM/Ghost_Gallery1 and offers it through the ACTION_SEND chooser. If the folder can't be
     * created, nothing is written or shared.
     */
    public void shareImage() {
        File myDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "/Ghost_Gallery1");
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
        try (FileOutputStream outputStream = new FileOutputStream(new File(
                    filePath))) {
            Bitmap btMap = Bitmap.createBitmap(layoutBitmap, 0, 0, layoutBitmap.getWidth(), layoutBitmap.getHeight(), new Matrix(), true);
            btMap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is shared when writing failed.
            return;
        }
        Uri imageUri = Uri.fromFile(new File(filePath));

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Complete action using"));
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; retake only finishes, returning to the screen
        // below.
        switch (v.getId()) {
            case R.id.button_gallery_CI:
                Intent galleryIntent = new Intent(CameraImageActivity.this,
                        GhostGalleryActivity.class);
                startActivity(galleryIntent);
                break;
            case R.id.button_share_img:
                shareImage();
                break;
            case R.id.button_retake:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captured_image);
        initViews();
    }
}
