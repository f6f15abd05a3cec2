/* Host part, for the tests and the start only (never in the manifest): what the device supplies
 * to the app under Robolectric. */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.provider.DocumentsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

public class Device {

    /**
     * The storage figures of the data, system and external storage folders, taken from this
     * machine's disk; the user's "Allow" for storage; the app's own content providers, which
     * Robolectric leaves uncreated; the external-storage documents provider.
     */
    public static void setUp() throws Exception {
        File disk = new File("/");
        for (File folder : new File[]{Environment.getDataDirectory(), Environment.getRootDirectory(), Environment.getExternalStorageDirectory()}) {
            storage(folder, disk.getTotalSpace(), disk.getUsableSpace());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo own : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(own.name).asSubclass(ContentProvider.class)).create(own);
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
    }

    /** Registers the StatFs figures of a folder, in bytes. */
    public static void storage(File folder, long total, long free) {
        int block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(folder, (int) (total / block), (int) (free / block), (int) (free / block));
    }

    /** The folder picker's answer: the tree of the external storage folder PATH. */
    public static Intent pickedFolder(String path) {
        return new Intent().setData(DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:" + path));
    }
}
