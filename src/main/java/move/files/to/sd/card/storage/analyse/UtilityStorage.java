package move.files.to.sd.card.storage.analyse;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage roots: the primary external storage, or the removable card.
 */
public class UtilityStorage {

    /**
     * The removable card's root is the second app-specific external folder cut back before
     * "/Android/". With no card the answer is "", which Utility.isPathExist rejects.
     */
    public static String getExternalStoragePath(Context context, boolean isRemovable) {
        if (!isRemovable) return Environment.getExternalStorageDirectory().getAbsolutePath();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs.length < 2 || dirs[1] == null) return "";
        String path = dirs[1].getAbsolutePath();
        int android = path.indexOf(File.separator + "Android" + File.separator);
        return android > 0 ? path.substring(0, android) : path;
    }
}
