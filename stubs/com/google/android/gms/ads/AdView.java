/*
 * Stand-in for the Google Mobile Ads banner view (an ad service, not rebuilt here).
 * A plain View so that layouts inflate; no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request; the library's loadAd fetches a banner into the view.
     */
    public void loadAd(AdRequest request) {
    }
}
