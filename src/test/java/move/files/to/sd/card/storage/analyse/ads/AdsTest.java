package move.files.to.sd.card.storage.analyse.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import host.Device;
import move.files.to.sd.card.storage.analyse.AdvanceStorageActivity;
import move.files.to.sd.card.storage.analyse.MainActivity;
import move.files.to.sd.card.storage.analyse.MoveToSDCardActivity;
import move.files.to.sd.card.storage.analyse.R;
import move.files.to.sd.card.storage.analyse.Wait;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void screensAskForAnInterstitialAndAnEmptySlotFallsBackToAdMob() throws Exception {
        Device.setUp();
        for (Class<? extends Activity> type : Arrays.asList(MainActivity.class, AdvanceStorageActivity.class, MoveToSDCardActivity.class)) {
            InterstitialAds.interstitialAd = null;
            Robolectric.buildActivity(type).setup();
            assertNotNull(type.getSimpleName(), InterstitialAds.interstitialAd);
        }

        Activity advance = Robolectric.buildActivity(AdvanceStorageActivity.class).setup().get();
        Wait.idleFor(10);
        FrameLayout slot = advance.findViewById(R.id.MainContainer);
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, advance.findViewById(R.id.img_square).getVisibility());

        ImageView image = advance.findViewById(R.id.img_square);
        SmallNativeBanner personalised = new SmallNativeBanner(advance, slot, image);
        Wait.idleFor(10);
        advance.getSharedPreferences("AdsPref", Context.MODE_PRIVATE).edit().putInt("ads_pers", 1).commit();
        SmallNativeBanner nonPersonalised = new SmallNativeBanner(advance, slot, image);
        Wait.idleFor(10);
        assertNull(personalised.adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals("1", nonPersonalised.adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
