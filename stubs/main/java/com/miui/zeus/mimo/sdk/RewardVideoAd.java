// Stand-in for Xiaomi's rewarded-video ad (an ad service, which can't be had here): loading fails
// for an empty placement id or a recycled ad, else succeeds; showing plays straight through
// present, start, complete, reward and dismissed.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.text.TextUtils;

public class RewardVideoAd {
    private boolean recycled;

    public interface RewardVideoLoadListener {
        void onAdLoadFailed(int errorCode, String errorMsg);

        void onAdLoadSuccess();

        void onAdRequestSuccess();
    }

    public interface RewardVideoInteractionListener {
        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String errorMsg);

        void onAdPresent();

        void onPicAdEnd();

        void onReward();

        void onVideoComplete();

        void onVideoPause();

        void onVideoSkip();

        void onVideoStart();
    }

    public void loadAd(String placementId, RewardVideoLoadListener listener) {
        if (recycled) {
            listener.onAdLoadFailed(-2, "ad recycled");
        } else if (TextUtils.isEmpty(placementId)) {
            listener.onAdLoadFailed(-1, "empty placement id");
        } else {
            listener.onAdRequestSuccess();
            listener.onAdLoadSuccess();
        }
    }

    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        listener.onAdPresent();
        listener.onVideoStart();
        listener.onVideoComplete();
        listener.onReward();
        listener.onAdDismissed();
    }

    public void recycle() {
        recycled = true;
    }
}
