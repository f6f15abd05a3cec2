/*
 * A Robolectric test of the main screen. It gives the data directory 64 GB total and 16 GB free,
 * then checks that the internal storage labels and the sector chart show those figures. It also
 * checks that the two menu rows open the analysis and move screens.
 */
package move.files.to.sd.card.storage.analyse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.TextView;

import com.timqi.sectorprogressview.SectorProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final long GB = 1L << 30;

    @Test
    public void overviewShowsStatFsFiguresAndOpensBothScreens() throws Exception {
        Device.setUp();
        // The expected labels equal the data directory's figures alone; the root directory's 4 GB
        // is not added. Used is 64 − 16 = 48 GB, and 48 / 64 gives the 75.00% shown.
        Device.storage(Environment.getDataDirectory(), 64 * GB, 16 * GB);
        Device.storage(Environment.getRootDirectory(), 4 * GB, 1 * GB);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("64 GB", ((TextView) main.findViewById(R.id.txt_total_internal_storage)).getText().toString());
        assertEquals("48 GB", ((TextView) main.findViewById(R.id.txt_used_internal_storage)).getText().toString());
        assertEquals("16 GB", ((TextView) main.findViewById(R.id.txt_free_internal_storage)).getText().toString());
        assertEquals("75.00%", ((TextView) main.findViewById(R.id.txt_internal_per)).getText().toString());
        assertEquals(75f, ((SectorProgressView) main.findViewById(R.id.spv1)).getPercent(), 0.01f);

        main.findViewById(R.id.lin_storage_analyser).performClick();
        // getNextStartedActivity takes the intent off the queue, so the second click is checked
        // against its own intent.
        assertEquals(StorageAnalysisActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.lin_move_to_sd).performClick();
        assertEquals(MoveToSDCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
