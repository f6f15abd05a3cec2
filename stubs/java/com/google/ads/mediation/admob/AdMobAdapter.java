/* Stand-in for Google's AdMob mediation adapter, which the registry does not serve: the key of the
 * network extras bundle in an AdRequest. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
