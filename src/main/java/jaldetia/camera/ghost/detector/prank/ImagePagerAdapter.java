/*
 * Supplies a ViewPager with one ImageView page per path in the list it was given. A page's file is
 * decoded at full resolution only when the pager asks for that position, and its view is removed
 * when the pager drops it. The list is held by reference, so every getCount call reports the
 * list's size at that moment.
 */
package jaldetia.camera.ghost.detector.prank;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of FullImageActivity's pager: one page per path, showing that file's image at full size,
 * fitted to the page.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Activity activity;
    private List<String> imagesPath;

    public ImagePagerAdapter(Activity activity, List<String> imagesPath) {
        this.activity = activity;
        this.imagesPath = imagesPath;
    }

    @Override
    public int getCount() {
        return imagesPath.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager's key object for each page is the ImageView that instantiateItem returned, so
        // an identity comparison matches a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile returns null for a missing or undecodable file, which leaves the page blank
        // instead of failing. The full-size decode runs on the calling thread.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagesPath.get(position)));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned for this position, so the cast
        // always holds.
        container.removeView((View) object);
    }
}
