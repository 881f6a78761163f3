// Stand-in for the Google Mobile Ads InterstitialAd: nothing is fetched or shown. loadAd makes
// isLoaded() answer true and posts the listener's onAdLoaded(); show() makes it false and posts
// its onAdClosed().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds, while the real ad loads over the network and may report onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        handler.post(new Runnable() {
            public void run() {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        handler.post(new Runnable() {
            public void run() {
                listener.onAdClosed();
            }
        });
    }

}
