/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve: a field type only. */
package com.google.android.gms.ads;

public class NativeExpressAdView {
}
