/* Stand-in for the Facebook Audience Network SDK, which the registry does not serve: does nothing. */
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
