// Stand-in for Google Mobile Ads' AdListener: a() loaded, c() closed, all empty.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
