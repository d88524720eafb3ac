/*
 * Shows the saved ghost pictures as a grid of thumbnails sized to a third of the screen width and
 * a quarter of its height, with a banner ad and an interstitial ad loaded in onCreate. onResume
 * rescans Ghost_Gallery in external storage, so files added or deleted while another screen was on
 * top appear when the user returns. The adapter reads the outer imagesPath field directly, and
 * each rescan sets a new adapter on the grid. Tapping a thumbnail opens FullImageActivity at that
 * grid position, then shows the interstitial if it has loaded.
 */
package jaldetia.camera.ghost.detector.prank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GhostGalleryActivity extends Activity implements AdapterView.OnItemClickListener{

    Button backButton;
    GridView gridView;
    SharedPreferences.Editor prefsEditor;
    List<String> imageNames;
    List<String> imagesPath;
    TextView textTitle;
    SharedPreferences prefs;
    Typeface typeface;
    File gallery;
    private InterstitialAd interstitialAd;


    /**
     * Create an interstitial ad and set the ad listener.
     *
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        // The callbacks are empty and nothing calls loadAd again, so the interstitial can appear
        // at most once per activity instance.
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
     * Same walk as in FullImageActivity, so a grid position matches a page there; it also records
     * each file name.
     */
    private void collectImages(File folder) {
        Log.e("tag", folder.toString());
        File[] folderFiles = folder.listFiles();
        if (folderFiles != null) {
            for (int i = folderFiles.length - 1; i >= 0; i--) {
                if (folderFiles[i].isDirectory()) {
                    collectImages(folderFiles[i]);
                } else if (folderFiles[i].getName().endsWith(".jpg")) {
                    imageNames.add(folderFiles[i].getName());
                    imagesPath.add(folderFiles[i].getAbsolutePath());
                    Log.e("tag", "my image files are loaded");
                }
            }
        }
    }

    /**
     *  Create the interstitial ad and load an ad into it.
     *
     */
    private void loadInterstitialAd(){
        interstitialAd = createInterstitialAd();
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     *  Show the interstitial ad.
     */
    private void showInterstitialAd(){
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * getItem and getItemId both return the position, which onItemClick passes on as the index
     * into FullImageActivity's own list.
     */
    private class GalleryAdapter extends BaseAdapter {
        private Context context;
        public GalleryAdapter(Context c) {
            context = c;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;

            // Recycled cells are reused as they are; only new ones get padding and wrap-content
            // parameters.
            if (convertView == null) { // if it's not recycled, initialize some
                // attributes

                imageView = new ImageView(context);
                // MATRIX draws the bitmap at its own size from the top-left; Picasso's resize
                // below supplies the fitting.
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setPadding(3, 3, 3, 3);
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));

            } else {
                imageView = (ImageView) convertView;
            }
            // Thumbnail size from the display: on a 1080×1920 screen each image is resized to
            // 360×480 and center-cropped.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            width = width / 3;
            height = height / 4;

            // Picasso loads off the main thread and cancels an earlier request on the same reused
            // ImageView, so a recycled cell doesn't show the wrong picture.
            Picasso.with(GhostGalleryActivity.this).load(new File(imagesPath.get(position)))
                    .centerCrop().resize(width, height)
                    .into(imageView);

            return imageView;
        }

        @Override
        public int getCount() {
            return imagesPath.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_gallery);
        loadInterstitialAd();
        loadAdBanner();

        typeface = Typeface.createFromAsset(getAssets(), "csnpwdt NFI.ttf");
        imagesPath = new ArrayList<String>();
        imageNames = new ArrayList<String>();
        backButton = (Button) findViewById(R.id.button_back_gallery);
        textTitle = (TextView) findViewById(R.id.textView_gallery);
        textTitle.setTypeface(typeface);
        prefs = PreferenceManager.getDefaultSharedPreferences(GhostGalleryActivity.this
                .getBaseContext());
        prefsEditor = prefs.edit();
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the title closes the screen like the back button.
        textTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gallery = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // new File(gallery, "Ghost_Gallery").getParentFile() is gallery itself, so this scans the
        // public Pictures folder; onResume, which runs after onCreate, then replaces imagesPath
        // and the adapter.
        collectImages(new File(gallery, "Ghost_Gallery").getParentFile());

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new GalleryAdapter(this));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(this, FullImageActivity.class);
        intent.putExtra("imagePosition", position);
        startActivity(intent);
        // Runs after FullImageActivity is started and shows the ad only if it has finished
        // loading.
        showInterstitialAd();
    }

    @Override
    protected void onResume() {
        // Replaces the path list with a fresh scan of Ghost_Gallery and sets a new adapter, so the
        // grid reflects files deleted in FullImageActivity.
        super.onResume();
        gallery = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/Ghost_Gallery");
        imagesPath = new ArrayList<String>();
        collectImages(gallery);
        gridView.setAdapter(new GalleryAdapter(this));
        gridView.setOnItemClickListener(this);
    }
}
