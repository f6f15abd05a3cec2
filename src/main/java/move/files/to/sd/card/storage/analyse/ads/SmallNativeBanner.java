/*
 * Fills a FrameLayout with one ad, trying three networks in turn and hiding the given placeholder
 * ImageView when a view is placed. The constructor starts a Facebook native banner load, and its
 * onError calls loadBanner. loadBanner puts an AdMob adaptive banner, sized by getAdSize, into the
 * frame; its onAdFailedToLoad calls the static StartAppNativeBanner, which shows the first
 * StartApp native ad in a small inflated layout. loadBanner reads the "ads_pers" value stored by
 * ConcentClass to choose a personalized or non-personalized request.
 */
package move.files.to.sd.card.storage.analyse.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

import move.files.to.sd.card.storage.analyse.R;

public class SmallNativeBanner {

    /**
     * True when the FbNativeBanner1 key is chosen and false for FbNativeBanner2.
     */
    public boolean is2ndSmallNative = false;
    AdView adView ;
    /**
     * Copy of the stored "ads_pers" value, filled in loadBanner: 0 selects the personalized
     * request, and any other value adds npa=1.
     */
    public int isPersonalized;
    AdRequest adRequest;
    private SharedPreferences sharedPreferences;


    public SmallNativeBanner(final Activity activity, final FrameLayout frameLayout , final ImageView imageView){

        // Fixed selector: the first native banner key is always used.
        int rand_int1 = 0;
        NativeBannerAd nativeBannerAd;

        try {
            if(rand_int1!=0){
                is2ndSmallNative = false;
                nativeBannerAd = new NativeBannerAd(activity, AllAdsKey.FbNativeBanner2);
            }else{
                is2ndSmallNative = true;
                nativeBannerAd = new NativeBannerAd(activity, AllAdsKey.FbNativeBanner1);
            }
            // The listener is attached before loadAd, so both outcomes of this load are delivered
            // to it.
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Any Facebook error moves on to the AdMob banner, using the same frame and
                    // placeholder.
                    loadBanner(activity,frameLayout,imageView);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Renders the loaded ad into the SDK's fixed 120-dp-high template view.
                    View adView = NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
                    Log.e("Native Ad","Loaded");
                    try {
                        // Clearing the frame first leaves it holding only this ad view; hiding the
                        // placeholder then shows the ad in its place.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                        imageView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });
            nativeBannerAd.loadAd();
        }catch (Exception e){

        }
    }

    /**
     * Uses no SmallNativeBanner state. It requests one StartApp native ad and shows it in the
     * frame, and leaves the frame untouched if no ad arrives.
     */
    public static void StartAppNativeBanner(final Activity activity, final FrameLayout linearLayout, final ImageView imageView){
        final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(activity);
        AdEventListener adEventListener = new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                NativeAdDetails nativeAdDetails = null;
                // Only one ad is requested, so only index 0 is used. An empty list leaves
                // nativeAdDetails null, and the method returns without touching the frame or the
                // placeholder.
                if(ads.size()>0){
                    nativeAdDetails = ads.get(0);
                }
                if(nativeAdDetails == null){
                    return;
                }

                LayoutInflater inflater = LayoutInflater.from(activity);
                View v = inflater.inflate(R.layout.sp_small_native_ad_layout, null);
                ImageView imgApp = v.findViewById(R.id.imgFreeApp);
                TextView txtApp = v.findViewById(R.id.txtFreeApp);
                TextView txtDesc = v.findViewById(R.id.txtDesc);
                // The bitmap is ready here because the request below enables automatic bitmap
                // download.
                imgApp.setImageBitmap(nativeAdDetails.getImageBitmap());
                txtApp.setText(nativeAdDetails.getTitle());
                txtDesc.setText(nativeAdDetails.getDescription());

                linearLayout.removeAllViews();
                linearLayout.addView(v);
                imageView.setVisibility(View.GONE);

                // Registers the whole container with the ad, so taps anywhere in it are handled by
                // StartApp.
                nativeAdDetails.registerViewForInteraction(linearLayout);

            }
            // Failure is ignored; as the last fallback, the frame keeps whatever it currently
            // holds.
            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad arg0) {
            }
        };

        // setAdsNumber(1) asks for a single ad, matching the use of only the first entry above.
        startAppNativeAd.loadAd(
                new NativeAdPreferences()
                        .setAdsNumber(1)
                        .setAutoBitmapDownload(true)
                        .setPrimaryImageSize(2), adEventListener);

        }

    private void loadBanner(final Activity activity, final FrameLayout frameLayout, final ImageView imageView){
        sharedPreferences=activity.getSharedPreferences("AdsPref", Activity.MODE_PRIVATE);
        // The default of 0 means a missing preference, for example before ConcentClass has stored
        // anything, produces a personalized request.
        isPersonalized=sharedPreferences.getInt("ads_pers",0);

        // The AdView is added and the placeholder hidden before any ad loads. From this point the
        // placeholder stays hidden even if the AdMob request later fails.
        adView= new AdView(activity);
        adView.setAdUnitId(AllAdsKey.Admob_Adaptive_banner);
        try {
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            imageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The size depends on the frame's current width; getAdSize falls back to the screen width
        // when the frame has not been laid out yet.
        AdSize adSize = getAdSize(activity,frameLayout);
        adView.setAdSize(adSize);

        if(isPersonalized==0){
            // The personalized request registers one test device id and adds no extras.
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
        }

        else {
            Bundle extras = new Bundle();
            // Passing npa=1 to AdMobAdapter marks the request as non-personalized.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // On AdMob failure the StartApp native ad is tried; if it arrives, it replaces the
                // AdView in the frame.
                StartAppNativeBanner(activity,frameLayout,imageView);

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Returns an adaptive banner width in dp: the frame's pixel width divided by screen density.
     * For example, a 1080 px frame at density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize(Activity activity, FrameLayout frameLayout) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = frameLayout.getWidth();


        // A width of 0 means the frame has not been measured yet, so the full screen width in
        // pixels is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        // The SDK chooses the banner height for this width in the current orientation.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(activity,adWidth);
    }
}
