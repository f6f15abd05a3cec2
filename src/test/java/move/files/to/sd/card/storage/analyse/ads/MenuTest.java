package move.files.to.sd.card.storage.analyse.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import host.Device;
import move.files.to.sd.card.storage.analyse.AdvanceStorageActivity;
import move.files.to.sd.card.storage.analyse.MainActivity;
import move.files.to.sd.card.storage.analyse.R;
import move.files.to.sd.card.storage.analyse.Wait;

/** The menu that the start, overview, analysis and thank-you screens share. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
            StartActivity.class, MainActivity.class, AdvanceStorageActivity.class, ThankyouActivity.class);

    @Test
    public void changeConsentOpensTheFormAndStoresTheChoiceOrToastsOffline() throws Exception {
        Device.setUp();
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            for (int choice = 0; choice < 2; choice++) {
                shadowOf(screen).clickMenuItem(R.id.change_consent);
                Wait.idleFor(10);
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
                assertEquals(type.getSimpleName(), choice, screen.getSharedPreferences("AdsPref", Context.MODE_PRIVATE).getInt("ads_pers", -1));
            }
        }
        StartActivityTest.offline();
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            ShadowToast.reset();
            shadowOf(screen).clickMenuItem(R.id.change_consent);
            assertEquals(type.getSimpleName(), AllAdsKey.enableInternet, ShadowToast.getTextOfLatestToast());
        }
    }

    /** A consent lookup that fails, as it does when the consent server can't be reached. */
    @Implements(ConsentInformation.class)
    public static class ShadowFailingConsent {
        @Implementation
        protected void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
            listener.onFailedToUpdateConsentInfo("Consent server unreachable");
        }
    }

    @Test
    @Config(shadows = ShadowFailingConsent.class)
    public void aFailedConsentLookupClosesTheWaitDialogAndSaysSo() throws Exception {
        Device.setUp();
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            shadowOf(screen).clickMenuItem(R.id.change_consent);
            Wait.idleFor(10);
            assertFalse(type.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
            assertEquals(type.getSimpleName(), "Consent server unreachable", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void rateOpensTheStorePageAndShareTheChooserOrRateToastsOffline() throws Exception {
        Device.setUp();
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            shadowOf(screen).clickMenuItem(R.id.rate);
            Intent store = StartActivityTest.next(screen);
            assertEquals(type.getSimpleName(), "market://details?id=" + screen.getPackageName(), store.getDataString());
            shadowOf(screen).clickMenuItem(R.id.share);
            Intent share = StartActivityTest.next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
        }
        StartActivityTest.offline();
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            ShadowToast.reset();
            shadowOf(screen).clickMenuItem(R.id.rate);
            assertEquals(type.getSimpleName(), AllAdsKey.enableInternet, ShadowToast.getTextOfLatestToast());
        }
    }
}
