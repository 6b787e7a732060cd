/*
 * Stand-in for the Google Mobile Ads banner: no network; a loaded banner shows a plain
 * placeholder in its place.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows placeholder text at once, unlike the real banner, which loads an ad over the network.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.rgb(255, 235, 59));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }
}
