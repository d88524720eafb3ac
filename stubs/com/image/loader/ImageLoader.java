package com.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Small working replacement for the outside image loader com.image.loader, which no registry
 * serves: with(context).load(path).centerCrop().resize(w, h).into(view) decodes the file, crops
 * it to the centre so that it fills w x h, scales it to w x h and sets it on the view, at once.
 */
public class ImageLoader {

    private String path;
    private boolean centerCrop;
    private int width, height;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String path) {
        this.path = path;
        return this;
    }

    public ImageLoader centerCrop() {
        centerCrop = true;
        return this;
    }

    public ImageLoader resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void into(ImageView view) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null && width > 0 && height > 0) {
            if (centerCrop) {
                // The largest part of the image with the target's aspect ratio, around its centre.
                float scale = Math.max((float) width / bitmap.getWidth(),
                        (float) height / bitmap.getHeight());
                int cropWidth = Math.min(bitmap.getWidth(), Math.round(width / scale));
                int cropHeight = Math.min(bitmap.getHeight(), Math.round(height / scale));
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
                        (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        view.setImageBitmap(bitmap);
    }
}
