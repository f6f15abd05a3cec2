package move.files.to.sd.card.storage.analyse.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Device;
import move.files.to.sd.card.storage.analyse.R;

@RunWith(RobolectricTestRunner.class)
public class ThankyouActivityTest {

    private static ThankyouActivity open() {
        return Robolectric.buildActivity(ThankyouActivity.class).setup().get();
    }

    private static void wentHome(ThankyouActivity thanks) {
        assertTrue(StartActivityTest.next(thanks).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void asksForARatingOffersRateAndShareAndEveryExitGoesHome() throws Exception {
        Device.setUp();
        ThankyouActivity thanks = open();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.lin_rate_no).performClick();
        assertFalse(rate.isShowing());
        assertNull(StartActivityTest.next(thanks));

        thanks = open();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.lin_rate_yes).performClick();
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=" + thanks.getPackageName(), StartActivityTest.next(thanks).getDataString());
        thanks.findViewById(R.id.lin_rate).performClick();
        assertEquals("market://details?id=" + thanks.getPackageName(), StartActivityTest.next(thanks).getDataString());
        thanks.findViewById(R.id.lin_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, StartActivityTest.next(thanks).getAction());

        thanks.findViewById(R.id.btn_thankyou).performClick();
        wentHome(thanks);
        thanks = open();
        thanks.onBackPressed();
        wentHome(thanks);
        thanks = open();
        shadowOf(thanks).clickMenuItem(android.R.id.home);
        wentHome(thanks);
    }
}
