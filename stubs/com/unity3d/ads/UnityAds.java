/*
 * Stand-in for Unity Ads: no network, so no video is ever ready on its own. Only a test's own
 * call to readyVideo readies one; show() then reports to the listener the finish state that
 * the test chose.
 */
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static IUnityAdsListener listener;
    private static String readyPlacement;
    private static FinishState readyResult;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    /** For tests: the next show() of placementId plays a video that ends with result. */
    public static void readyVideo(String placementId, FinishState result) {
        readyPlacement = placementId;
        readyResult = result;
        listener.onUnityAdsReady(placementId);
    }

    public static boolean isReady(String placementId) {
        return placementId.equals(readyPlacement);
    }

    /**
     * Reports the finish at once, where the real SDK first plays a video.
     */
    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "no video ready for " + placementId);
            return;
        }
        readyPlacement = null;
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, readyResult);
    }
}
