// Stand-in for the ad service's AdListener: the ad service is not rebuilt here, so no callback is
// ever made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
