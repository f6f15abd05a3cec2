/*
 * Runs the launch screen. When a network is present it fetches a Firebase list of apps and ad unit
 * ids in the background, resolves the user's ad consent, and loads an AdMob interstitial that is
 * personalized or not according to that consent. The consent outcome is stored as the int
 * "ads_pers" in the "AdsPref" preferences through the editor that the Firebase listener also uses.
 * StartActivity is reached in one of two ways: a loaded interstitial starts it and is shown over
 * it, or no network or a failed ad load starts it after three seconds.
 */
package move.files.to.sd.card.storage.analyse.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import move.files.to.sd.card.storage.analyse.R;

public class SplashActivity extends AppCompatActivity {
    private final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Built by initializeAds; it carries the non-personalized network extra when the consent
     * result calls for it.
     */
    AdRequest interstitial_adRequest;
    public InterstitialAd interstitialAd;
    Activity activity;
    SharedPreferences.Editor editor;
    ConcentClass concentClass;
    SharedPreferences sharedPreferences;
    private DatabaseReference databaseReference;
    /**
     * Filled from the Firebase children, one entry per child.
     */
    ArrayList<CommonAllApp> allApps;
    public int isPersonalized;
    /**
     * Assigned before load() so that onConsentFormLoaded can call show() on it.
     */
    private ConsentForm form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // FLAG_LAYOUT_NO_LIMITS lets the splash layout extend past the window's system-bar bounds;
        // the flag is only set from API 19 up.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        activity = this;
        allApps = new ArrayList<CommonAllApp>();
        concentClass = new ConcentClass(this);
        sharedPreferences = getApplicationContext().getSharedPreferences("AdsPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Facebook Audience Network is initialized before the Firebase fetch that supplies the
        // Facebook ad unit ids.
        AudienceNetworkAds.initialize(this);
        // The Firebase fetch and the consent check start side by side, and neither waits for the
        // other.
        if (isOnline()) {
            new MyAsyncTasks().execute();
            getConsentStatus();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), AllAdsKey.enableInternet, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            StartScreenFinish();
        }
    }

    /**
     * True when an active network exists and is connected or connecting; a null NetworkInfo,
     * meaning no active network, gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void getConsentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        // The result arrives in a callback. Every branch leads to initializeAds: directly, or
        // through the form for UNKNOWN users in the EEA.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d("yyyyy", "Consent status is " + consentStatus.toString());
                // User's consent status successfully updated.
                ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
                // Users in the EEA, or whose location is unknown, follow their stored status;
                // everyone else gets personalized ads without a form.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case UNKNOWN:
                            // Show a consent form to allow the user to select the type of Ads
                            displayConsentForm();
                            break;
                        case PERSONALIZED:
                            // "ads_pers" is 0 for personalized and 1 for non-personalized;
                            // commit() writes synchronously before the ad load begins.
                            editor.putInt("ads_pers", 0);
                            editor.commit();
                            initializeAds(true);
                            break;
                        case NON_PERSONALIZED:
                            editor.putInt("ads_pers", 1);
                            editor.commit();
                            initializeAds(false);
                            break;
                    }
                } else {
                    Log.d("ggggg", "Not in EU, displaying personalized ads");
                    // Outside the EU, show personalised ads
                    editor.putInt("ads_pers", 0);
                    editor.commit();
                    initializeAds(true);
                }

            }

            // If the status cannot be fetched, the splash still proceeds and requests personalized
            // ads.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                initializeAds(true);
            }
        });
    }

    private void displayConsentForm() {
        // If the privacy_link string is not a valid URL, the exception is logged and the form is
        // built with a null URL.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_link));
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error processing privacy policy url", e);
        }
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED leads to personalized ads; any other status, including
                        // UNKNOWN, falls to the non-personalized branch.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            editor.putInt("ads_pers", 0);
                            editor.commit();
                            initializeAds(true);
                            // Initialise Ads provider with personalised ads
                        } else {
                            // Non-personalized ads option selected
                            // Initialise Ads provider with non-personalised ads
                            editor.putInt("ads_pers", 1);
                            editor.commit();
                            initializeAds(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.e(TAG, "Error loading consent form: " + errorDescription);
                        // Consent form error. The user has not consented, so non-personalized ads
                        // are requested and the splash goes on.
                        initializeAds(false);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Loading is asynchronous; the form shows itself from onConsentFormLoaded.
        form.load();
    }

    /**
     * Builds the request for the consent choice, then loads one interstitial whose listener
     * decides how the splash ends. For example, a false argument adds the AdMob network extra
     * npa=1, which asks for non-personalized ads.
     */
    public void initializeAds(boolean isPersonalized) {
        if (isPersonalized) {
            interstitial_adRequest = new AdRequest.Builder()
                    .build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        interstitialAd = new InterstitialAd(SplashActivity.this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(interstitial_adRequest);

        // The listener drives navigation: success starts StartActivity and shows the ad on top,
        // failure takes the delayed path, and closing the ad finishes the splash.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (interstitialAd.isLoaded()) {
                    StartScreen();
                    interstitialAd.show();
                    overridePendingTransition(0, 0);
                }
            }

            // With no ad, StartActivity opens after three seconds, and the splash finishes in that
            // same step.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                StartScreenFinish();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                super.onAdOpened();
            }

            // The splash stays alive beneath the ad and is finished only here, because
            // StartActivity is already running.
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                finish();
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                super.onAdLeftApplication();
            }
        });
    }


    /**
     * Starts StartActivity at once without finishing this activity; it is used when an ad is about
     * to cover the screen.
     */
    public void StartScreen() {
        Intent startActivity = new Intent(SplashActivity.this, StartActivity.class);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startActivity);
    }

    /**
     * Posts the start of StartActivity to the main thread after 3000 ms and finishes the splash in
     * the same runnable, giving a three second pause.
     */
    public void StartScreenFinish() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent startActivity = new Intent(SplashActivity.this, StartActivity.class);
                startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startActivity);
                finish();
            }
        }, 3000);
    }

    /**
     * Back ends the app outright: the task moves to the background, the splash finishes, and
     * System.exit(0) stops the process.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);
        finish();
        System.exit(0);
    }

    /**
     * Reads the Firebase data once. doInBackground only registers the listener, and Firebase
     * delivers the data later on the main thread, so onPostExecute can run before any data
     * arrives.
     */
    public class MyAsyncTasks extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                databaseReference = FirebaseDatabase.getInstance().getReference("");

                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Each child must hold icon, appname and package values; getValue()
                        // returns null for a missing one, and toString() then throws inside the
                        // listener.
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            CommonAllApp commonAllApp = new CommonAllApp();
                            commonAllApp.setLogo(ds.child("icon").getValue().toString());
                            commonAllApp.setAppName(ds.child("appname").getValue().toString());
                            commonAllApp.setPackageName(ds.child("package").getValue().toString());
                            allApps.add(commonAllApp);

                            // java.util.Objects exists only from API 19 (KITKAT), hence the
                            // version check around Objects.equals.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // Only the child keyed "1" carries the six Facebook ad unit ids,
                                // in addition to its app entry.
                                if (Objects.equals(ds.getKey(), "1")) {
                                    String fbinter1, fbinter2, fbnative, fbnative2, fbnativebanner2, fbnativebanner;

                                    fbinter1 = ds.child("fbinter1").getValue().toString();
                                    fbinter2 = ds.child("fbinter2").getValue().toString();
                                    fbnative = ds.child("fbnative").getValue().toString();
                                    fbnative2 = ds.child("fbnative2").getValue().toString();
                                    fbnativebanner2 = ds.child("fbnativebanner2").getValue().toString();
                                    fbnativebanner = ds.child("fbnativebanner").getValue().toString();

                                    Log.e("firebase", "in2");
                                    // The ids are committed to "AdsPref" so they persist for later
                                    // launches.
                                    editor.putString("fbinter1", fbinter1);
                                    editor.putString("fbinter2", fbinter2);
                                    editor.putString("fbnative", fbnative);
                                    editor.putString("fbnative2", fbnative2);
                                    editor.putString("fbnativebanner", fbnativebanner);
                                    editor.putString("fbnativebanner2", fbnativebanner2);
                                    editor.commit();

                                    // These are read back right after commit(), so each getString
                                    // returns the value just stored; the defaults apply only if a
                                    // key were absent.
                                    AllAdsKey.FbFullScreen = sharedPreferences.getString("fbinter1", fbinter1);
                                    AllAdsKey.FbFullScreen2 = sharedPreferences.getString("fbinter2", fbinter2);
                                    AllAdsKey.FbNative1 = sharedPreferences.getString("fbnative", AllAdsKey.FbNative1);
                                    AllAdsKey.FbNative2 = sharedPreferences.getString("fbnative2", AllAdsKey.FbNative2);
                                    AllAdsKey.FbNativeBanner1 = sharedPreferences.getString("fbnativebanner", AllAdsKey.FbNativeBanner1);
                                    AllAdsKey.FbNativeBanner2 = sharedPreferences.getString("fbnativebanner2", AllAdsKey.FbNativeBanner2);

                                    Log.e("fbinter1", fbinter1);
                                    Log.e("fbinter2", fbinter2);
                                    Log.e("fbinterr1", AllAdsKey.FbFullScreen);
                                    Log.e("fbinterr2", AllAdsKey.FbFullScreen2);
                                    Log.e("fbnative", fbnative);
                                    Log.e("fbnativebanner", fbnativebanner);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // Returned at once because the listener is only registered here; any exception
                // instead yields a message string, which onPostExecute does not use.
                return "";
            } catch (Exception ex) {
                ex.printStackTrace();
                return "Exception: " + ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread once doInBackground returns.
            getkeyfromfirebase();
        }

        /**
         * The same connectivity check as the activity's own isOnline.
         */
        public boolean isOnline() {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }

        /**
         * When online, starts OneSignal: notifications that arrive while the app is in the
         * foreground show as system notifications, and the device unsubscribes when notifications
         * are disabled. When offline, shows the internet message and opens StartActivity without
         * finishing the splash. Any exception is printed and swallowed.
         */
        public void getkeyfromfirebase() {
            try {
                if (isOnline()) {
                    OneSignal.startInit(SplashActivity.this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), AllAdsKey.enableInternet, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    StartScreen();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
