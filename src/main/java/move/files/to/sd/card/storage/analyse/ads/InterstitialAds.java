package move.files.to.sd.card.storage.analyse.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One interstitial kept between screens: the start screen requests it and later screens show it.
 * The request is non-personalised ("npa") when "ads_pers" in "AdsPref" is 1.
 */
public class InterstitialAds {
    static InterstitialAd interstitialAd;

    public static void RequestAd(Activity activity) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (activity.getSharedPreferences("AdsPref", Activity.MODE_PRIVATE).getInt("ads_pers", 0) == 1) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(builder.build());
    }

    /**
     * Shows the kept interstitial when it has loaded; otherwise asks for one.
     */
    public static void ShowAd(Activity activity) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            RequestAd(activity);
        }
    }
}
