// Stand-in for the Facebook Audience Network SDK, an ad service (see README).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Reports loaded at once, unlike the SDK's network load.
        listener.onAdLoaded(this);
    }

    public boolean show() {
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
