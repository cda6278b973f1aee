// Stand-in for the ad service's banner (com.google.android.gms.ads), which is not rebuilt here:
// an empty view that a layout can inflate, and that is never filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the library's AdView fetches a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
