/* Stand-in for Google's consent SDK, which the registry does not serve. With no consent server here
 * the location is unknown, and the status is what the user last chose (UNKNOWN until then), kept in
 * this stand-in's own SharedPreferences. */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
