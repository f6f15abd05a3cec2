/*
 * Robolectric tests of the storage analysis. Files of each category are written to the external
 * storage and an extra package is installed. The analysis activity then runs until it finishes,
 * and the tests check the static counts, the size labels on the next screen and its pie chart. A
 * shadowed ContextImpl adds a removable card as the second external files folder, so the card walk
 * can be tested.
 */
package move.files.to.sd.card.storage.analyse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class StorageAnalysisTest {

    /**
     * Writes a file of the given number of zero bytes, creating parent folders first.
     * MoveToSDCardTest uses it too.
     */
    static File file(File folder, String name, int bytes) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static String text(AdvanceStorageActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void analysisCountsAndSizesEachCategoryThenShowsThem() throws Exception {
        Device.setUp();
        File storage = Environment.getExternalStorageDirectory();
        file(storage, "song.mp3", 1000);
        // An upper-case extension still counts, because the walk lowercases names.
        file(storage, "Music/other.OGG", 500);
        file(storage, "Movies/clip.mp4", 3000);
        file(storage, "photo.jpg", 2000);
        file(storage, "DCIM/photo.png", 2000);
        file(storage, "app.apk", 5000);
        file(storage, "Documents/notes.pdf", 700);
        // Neither of these is counted: "xyz" is in no category and "mp3" has no dot. Their 9999
        // bytes therefore appear in no total.
        file(storage, "unknown.xyz", 9999);
        file(storage, "mp3", 9999);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.installed";
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // The APK lies outside the walked storage, so its 4000 bytes count only as app size, not
        // as a found apk file.
        app.applicationInfo.sourceDir = file(new File(storage, "../apps"), "base.apk", 4000).getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);

        StorageAnalysisActivity analysis = Robolectric.buildActivity(StorageAnalysisActivity.class).setup().get();
        // Polls until onPostExecute has saved the sizes and finished the activity.
        Wait.until(analysis::isFinishing);
        Intent next = shadowOf(analysis).getNextStartedActivity();
        assertEquals(AdvanceStorageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, StorageAnalysisActivity.audio_count);
        assertEquals(1, StorageAnalysisActivity.video_count);
        assertEquals(2, StorageAnalysisActivity.img_count);
        assertEquals(1, StorageAnalysisActivity.temp_total_apk);
        assertEquals(1, StorageAnalysisActivity.temp_total_doc);
        // This app is counted too, because it lacks the system flag.
        assertEquals(2, StorageAnalysisActivity.numberOfNonSystemApps); // this app and the installed one

        AdvanceStorageActivity advance = Robolectric.buildActivity(AdvanceStorageActivity.class, next).setup().get();
        // Music is 1000 + 500 = 1500 bytes, and 1500 / 1024 ≈ 1.46 shows as 1.5 KB. Likewise 3000
        // gives 2.9, 4000 gives 3.9 and 5000 gives 4.9.
        assertEquals("(1.5 KB)", text(advance, R.id.category_music_size));
        assertEquals("(2.9 KB)", text(advance, R.id.category_video_size));
        assertEquals("(3.9 KB)", text(advance, R.id.category_picture_size));
        assertEquals("(4.9 KB)", text(advance, R.id.category_apk_size));
        assertEquals("(700 Byte)", text(advance, R.id.category_docs_size));
        // The app total includes this app's own APK, whose length depends on the build, so the
        // expected text is computed.
        long apps = new File(analysis.getApplicationInfo().sourceDir).length() + 4000;
        assertEquals("(" + Utility.humanReadableByteCount(apps, true) + ")", text(advance, R.id.category_app_size));
        PieChart pie = advance.findViewById(R.id.pieChart);
        // There is one pie entry per category, six in all, and the third holds the value 2.
        assertEquals(6, pie.getData().getDataSet().getEntries().size());
        assertEquals(2f, pie.getData().getDataSet().getEntries().get(2).getValue(), 0f);
    }

    /** A device with a removable card: its app folder is the second external files folder. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ShadowCardContext extends ShadowContextImpl {
        static File card;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The first folder is the usual one. The second sits at Android/data/app/files under
            // the card, so cutting before "/Android/" gives the card root.
            return new File[]{super.getExternalFilesDirs(type)[0], new File(card, "Android/data/app/files")};
        }
    }

    @Test
    @Config(shadows = ShadowCardContext.class)
    public void removableCardIsWalkedFromItsRoot() throws Exception {
        Device.setUp();
        File card = ShadowCardContext.card = ShadowEnvironment.addExternalDir("card");
        // Gives the card a total and free size on the device.
        Device.storage(card, 1L << 30, 1L << 29);
        file(card, "Music/card.mp3", 100);
        // This file is also counted, because the walk starts at the card root and reaches the app
        // folder, making 2 audio files.
        file(card, "Android/data/app/files/cache.mp3", 100);
        assertEquals(card.getPath(), UtilityStorage.getExternalStoragePath(RuntimeEnvironment.getApplication(), true));

        StorageAnalysisActivity analysis = Robolectric.buildActivity(StorageAnalysisActivity.class).setup().get();
        Wait.until(analysis::isFinishing);
        assertEquals(2, StorageAnalysisActivity.audio_count);
    }
}
