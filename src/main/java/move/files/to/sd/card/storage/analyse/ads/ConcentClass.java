/*
 * Decides whether ads may be personalized and records the answer as the integer "ads_pers" in the
 * private "AdsPref" preferences: 0 for personalized, 1 for non-personalized. SmallNativeBanner
 * reads this value when it builds its AdMob request. The constructor opens the preferences and one
 * editor, and both callbacks reuse them. getConsentStatus asks the consent SDK for the current
 * status. For EEA or unknown locations it stores a known choice, or on UNKNOWN calls
 * displayConsentForm, which loads the form, shows it once loaded and stores the user's choice when
 * it closes.
 */
package move.files.to.sd.card.storage.analyse.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import java.net.MalformedURLException;
import java.net.URL;

import move.files.to.sd.card.storage.analyse.R;

public class ConcentClass {
    /**
     * Used as the log tag for the two error logs in displayConsentForm.
     */
    public static String TAG="Concent Class";
    Context context;
    private ConsentForm form;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    public ConcentClass(Context context){
        this.context=context;
        sharedPreferences= context.getSharedPreferences("AdsPref",Context.MODE_PRIVATE);
        // One editor is kept for the object's lifetime. Every write below is followed by commit(),
        // which writes synchronously, so the value is stored before the callback returns.
        editor=sharedPreferences.edit();
    }

    public void getConsentStatus(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.addTestDevice("android_id");
        // Makes the SDK treat registered test devices as located in the EEA, so the branch that
        // reads the status and can open the form runs.
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                Log.d("yyyyy",""+"Consent status is "+consentStatus.toString());
                // Only inside this branch does the stored value follow the user's status; outside
                // it 0 is written regardless of status.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    // Request user consent.

                    switch (consentStatus){
                        case PERSONALIZED: {
                            editor.putInt("ads_pers",0);
                            editor.commit();
                            break;
                        }

                        case NON_PERSONALIZED:
                        {
                            //User only permit to show non-personalized ads
                            editor.putInt("ads_pers",1);
                            editor.commit();
                            break;
                        }

                        // UNKNOWN writes nothing here, so the preference keeps any earlier value
                        // (or SmallNativeBanner's default of 0) until the form closes.
                        case UNKNOWN:
                        {
                            //We need user concent first.show concent form
                            displayConsentForm();
                            break;
                        }

                    }

                } else {
                    // Outside the EEA: personalized ads.
                    Log.d("ggggg","Not in EU, displaying personalized ads");
                    editor.putInt("ads_pers",0);
                    editor.commit();

                }

            }

            // A failed update writes nothing, so whatever value was stored before stays in effect.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    public void displayConsentForm(){
        URL privacyUrl = null;
        try {
            // If the resource string is not a valid URL, the exception is logged and privacyUrl
            // stays null when it reaches the builder.
            privacyUrl = new URL(context.getString(R.string.privacy_link));
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error processing privacy policy url", e);
        }

        // The listener refers to the field form, not a local, because it is created inside the
        // same expression that builds the form. form is assigned before load() runs, so the loaded
        // callback can call show() on it.
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        form.show();
                        // Consent form loaded successfully.
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                        // Any status other than PERSONALIZED, including NON_PERSONALIZED and
                        // UNKNOWN, is stored as 1.
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            editor.putInt("ads_pers",0);
                            editor.commit();
                        }

                        else {
                            editor.putInt("ads_pers",1);
                            editor.commit();
                        }



                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.e(TAG, "Error loading consent form: " + errorDescription);
                        // Consent form error.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // Loading is asynchronous; the form appears only when onConsentFormLoaded fires.
        form.load();
    }

}
