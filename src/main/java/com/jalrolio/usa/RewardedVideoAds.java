/*
 * Wraps Unity Ads rewarded video. The constructor initialises the SDK with the game ID from
 * resources and registers this object as its listener. showRewardedVideo plays the "rewardedVideo"
 * placement, or shows a toast if that placement is not ready. A fully watched video is reported to
 * the RewardListener, so setListener must be called before any video can finish.
 */
package com.jalrolio.usa;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class RewardedVideoAds implements IUnityAdsListener {

    private Context context;
    private RewardListener listener = null;
    private static String tag;

    /**
     * ctx must be an Activity, and testMode is passed to the SDK so it serves test ads.
     */
    public RewardedVideoAds(Context ctx, boolean testMode) {
        tag = getClass().getSimpleName();
        context = ctx;
        UnityAds.initialize((Activity) context, context.getResources().getString(R.string.unity_id), this, testMode);
        UnityAds.setListener(this);
    }

    public void setListener(RewardListener listener){
        this.listener = listener;
    }

    public void showRewardedVideo () {
        // Check if UnityAds ready before calling the show method:
        if (UnityAds.isReady("rewardedVideo")) {
            UnityAds.show((Activity) context, "rewardedVideo");
        } else {
            Toast.makeText(context, context.getString(R.string.notdownload), Toast.LENGTH_SHORT).show();
        }
    }

    // Implement the IUnityAdsListener interface methods:
    @Override
    public void onUnityAdsReady(String placementId) {
    }

    @Override
    public void onUnityAdsStart(String placementId) {
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        // Reward the user only when the video was watched to the end
        if (result == UnityAds.FinishState.COMPLETED) {
            listener.onRewarded();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
    }


    /**
     * onRewarded is called once for each completed view of the placement.
     */
    public interface RewardListener{
        void onRewarded();
    }

}
