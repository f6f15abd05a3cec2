/*
 * Holds one promoted app entry: a display name, the store package name used to open its listing,
 * and a logo string that MoreAppBannerAdapter hands to Picasso as an image source, with getters
 * and setters.
 */
package move.files.to.sd.card.storage.analyse.ads;

public class CommonAllApp {
    String AppName,PackageName,Logo;

    public CommonAllApp() {
    }

    public CommonAllApp(String appName, String packageName, String logo) {
        AppName = appName;
        PackageName = packageName;
        Logo = logo;

    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

}
