/* Stand-in for the StartApp SDK, which the registry does not serve: settings do nothing. */
package com.startapp.android.publish.adsCommon;

public class StartAppAd {
    public static void disableAutoInterstitial() {
    }

    public static void disableSplash() {
    }
}
