package move.files.to.sd.card.storage.analyse.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import move.files.to.sd.card.storage.analyse.R;

/**
 * Ad unit ids (the splash replaces the Facebook ones with those read from Firebase), the shared
 * messages, and the connection, rate and share helpers the screens call.
 */
public class AllAdsKey {
    public static String FbFullScreen = "000000000000000_000000000000001";
    public static String FbFullScreen2 = "000000000000000_000000000000002";
    public static String FbNative1 = "000000000000000_000000000000003";
    public static String FbNative2 = "000000000000000_000000000000004";
    public static String FbNativeBanner1 = "000000000000000_000000000000005";
    public static String FbNativeBanner2 = "000000000000000_000000000000006";
    public static String Admob_Adaptive_banner = "ca-app-pub-0000000000000000/0000000000";

    public static String enableInternet = "Please Enable Internet Connection";
    public static String notEuUser = "Ad consent applies to users in the European Economic Area only.";

    /**
     * True while a network is active, connected or still connecting.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Opens this app's page in the store.
     */
    public static void Rate(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the share chooser with the app's name and its store link.
     */
    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
