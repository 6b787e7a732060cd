/*
 * Loads and shows Google Mobile Ads for one activity. A single constructor call prepares both an
 * interstitial and the bottom banner, and tags each request with the test-device IDs listed in
 * resources. When the interstitial is closed, it reloads itself with the same request, so
 * showInterstitial only works once a load has finished. The context must be an Activity whose
 * layout already contains the banner view.
 */
package com.jalrolio.usa;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager extends Application {

    private Context context;
    private static String tag = "GAdv";
    Activity activity;
    public InterstitialAd interstitial;

    public AdManager(Context ctx) {

        context = ctx;
        // The cast throws ClassCastException if ctx is not an Activity.
        activity = (Activity) context;

        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getString(R.string.adv_inter));

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        String[] testDevices = context.getResources().getStringArray(R.array.devices_id);

        for (int i = 0; i < testDevices.length; i++) {
            adRequestBuilder.addTestDevice(testDevices[i]);
        }

        final AdRequest adRequest = adRequestBuilder.build();

        interstitial.setAdListener(new AdListener() {

            // Load the next interstitial once the current one is closed
            @Override
            public void onAdClosed() {
                interstitial.loadAd(adRequest);
            }
        });

        interstitial.loadAd(adRequest);

        // The banner is looked up in the activity's current layout, so the content view must be
        // set before this constructor runs.
        AdView adView = activity.findViewById(R.id.adv_bottom);

        AdRequest.Builder bannerRequestBuilder = new AdRequest.Builder();

        for (int i = 0; i < testDevices.length; i++) {
            bannerRequestBuilder.addTestDevice(testDevices[i]);
        }

        adView.loadAd(bannerRequestBuilder.build());

    }

    public void showInterstitial() {

        // A call made before the load completes does nothing and is not queued.
        if (interstitial != null && interstitial.isLoaded())
            interstitial.show();

    }

}
