/* Stand-in for the StartApp SDK, which the registry does not serve: serves no ad. */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
