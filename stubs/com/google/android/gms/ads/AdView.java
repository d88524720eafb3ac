package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view (com.google.android.gms.ads), which is not rebuilt
 * here: it inflates from a layout and shows only its background, since no ad ever loads.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing, unlike library.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
