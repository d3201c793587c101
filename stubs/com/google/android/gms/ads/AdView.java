// Stand-in for the Google Mobile Ads SDK, an ad service that is not served or reachable here.
// A plain, empty view that the layouts hold; loadAd keeps the request it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest loadedRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        loadedRequest = request;
    }

    /** What the stand-in was last asked to load, or null: the banner a real SDK would fetch. */
    public AdRequest getLoadedRequest() {
        return loadedRequest;
    }
}
