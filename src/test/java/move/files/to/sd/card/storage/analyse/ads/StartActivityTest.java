package move.files.to.sd.card.storage.analyse.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Device;
import move.files.to.sd.card.storage.analyse.MainActivity;
import move.files.to.sd.card.storage.analyse.R;
import move.files.to.sd.card.storage.analyse.Wait;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void startScreenOpensItsScreensAndTheGridOfApps() throws Exception {
        Device.setUp();
        SplashActivityTest.firebase(SplashActivityTest.TREE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView grid = start.findViewById(R.id.TrendingAllApps_recycler_view);
        Wait.until(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 540, 800);
        grid.getChildAt(1).findViewById(R.id.imageview).performClick();
        Intent store = next(start);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.two", store.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app here
        grid.getChildAt(0).findViewById(R.id.imageview).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        start.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
        start.findViewById(R.id.share).performClick();
        Intent chooser = next(start);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        start.findViewById(R.id.privacy).performClick();
        Intent privacy = next(start);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        assertEquals(web.getString(R.string.privacy_link), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        offline();
        start.findViewById(R.id.privacy).performClick();
        assertEquals(AllAdsKey.enableInternet, ShadowToast.getTextOfLatestToast());

        start.onBackPressed();
        assertEquals(ThankyouActivity.class.getName(), next(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
