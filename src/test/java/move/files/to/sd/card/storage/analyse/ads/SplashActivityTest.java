package move.files.to.sd.card.storage.analyse.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import move.files.to.sd.card.storage.analyse.R;
import move.files.to.sd.card.storage.analyse.Wait;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Writes a Firebase tree whose child "1" holds the ad ids, for the database stand-in. */
    public static void firebase(String json) throws Exception {
        File file = File.createTempFile("firebase", ".json");
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("firebase.database.file", file.getPath());
    }

    static final String TREE = "{\"1\":{\"icon\":\"i1\",\"appname\":\"One\",\"package\":\"com.one\",\"fbinter1\":\"I1\",\"fbinter2\":\"I2\","
            + "\"fbnative\":\"N1\",\"fbnative2\":\"N2\",\"fbnativebanner\":\"B1\",\"fbnativebanner2\":\"B2\"},"
            + "\"2\":{\"icon\":\"i2\",\"appname\":\"Two\",\"package\":\"com.two\"}}";

    @Test
    public void firstRunAsksConsentReadsAdIdsAndOpensStart() throws Exception {
        firebase(TREE);
        Activity splash = launch();
        assertEquals(SplashActivity.class, splash.getClass());
        ViewGroup screen = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), ((TextView) screen.getChildAt(1)).getText().toString());
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && AllAdsKey.FbNativeBanner2.equals("B2"));
        assertEquals("I1", AllAdsKey.FbFullScreen);
        assertEquals("B1", AllAdsKey.FbNativeBanner1);

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(form).clickOnItem(1); // non-personalised
        assertEquals(1, splash.getSharedPreferences("AdsPref", Context.MODE_PRIVATE).getInt("ads_pers", -1));

        Wait.idleFor(3000);
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A consent form that fails to load, as it does when its page can't be fetched. */
    @Implements(ConsentForm.class)
    public static class ShadowFailingForm {
        @RealObject ConsentForm form;

        @Implementation
        protected void load() {
            ReflectionHelpers.<ConsentFormListener>getField(form, "listener").onConsentFormError("Form unavailable");
        }
    }

    @Test
    @Config(shadows = ShadowFailingForm.class)
    public void aConsentFormThatFailsToLoadStillOpensStart() throws Exception {
        Activity splash = launch();
        Wait.idleFor(3100);
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineToastsThenOpensStart() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = launch();
        assertEquals(AllAdsKey.enableInternet, ShadowToast.getTextOfLatestToast());
        Wait.idleFor(3000);
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
