/* Stand-in for the Facebook Audience Network SDK, which the registry does not serve: serves no ad. */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
