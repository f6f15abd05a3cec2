/*
 * Static helpers that measure storage with StatFs and format byte counts. Each size method
 * multiplies block count by block size, using the long getters from API 18 and the int getters
 * before that, so results are in bytes. No Activity state is used, so the methods can be called
 * without an instance.
 */
package move.files.to.sd.card.storage.analyse;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.math.BigDecimal;

public class Utility extends Activity{

    public static final String EXTERNAL_VOLUME = "external";
    /**
     * System.getenv returns null for an unset variable, so each of these can be null.
     */
    private static final String EMULATED_STORAGE_SOURCE = System.getenv("EMULATED_STORAGE_SOURCE");
    private static final String EMULATED_STORAGE_TARGET = System.getenv("EMULATED_STORAGE_TARGET");
    private static final String EXTERNAL_STORAGE = System.getenv("EXTERNAL_STORAGE");

    /**
     * Measures the volume that holds the data directory, not external storage.
     */
    public static long getTotalInternalMemorySize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = 0;
        long totalBlocks = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getBlockCountLong();
        } else {
            blockSize = (long) statFs.getBlockSize();
            totalBlocks = (long) statFs.getBlockCount();
        }
        return totalBlocks * blockSize;
    }

    public static long getAvailableInternalMemorySize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = 0;
        long availableBlocks = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = (long) statFs.getBlockSize();
            availableBlocks = (long) statFs.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }

    /**
     * False when the path is missing; otherwise true only if the size is above zero. That size is
     * taken for the path from UtilityStorage.getExternalStoragePath(con, true), not for the given
     * path.
     */
    public static boolean isPathExist(String path,Context con){
        File file = new File(path);
        boolean exists = file.exists();
        if (!exists)  return exists;
        long szTotal = getTotalExternalMemorySize(UtilityStorage.getExternalStoragePath(con, true));
        if (!(exists && szTotal > 0))
            exists = false;
        return exists;

    }

    public static long getTotalExternalMemorySize(String path) {
        StatFs statFs = new StatFs(new File(path).getPath());
        long blockSize,totalBlocks = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getBlockCountLong();
        } else {
            blockSize = (long) statFs.getBlockSize();
            totalBlocks = (long) statFs.getBlockCount();
        }
        return totalBlocks * blockSize;
    }

    public static long getAvailableExternalMemorySize(String path) {
        StatFs statFs = new StatFs(new File(path).getPath());
        long blockSize = 0, availableBlocks = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = (long) statFs.getBlockSize();
            availableBlocks = (long) statFs.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }
    /**
     * Always divides by 1024; si only drops the i from the prefix. 1536 gives exp 1, so 1.5 KB
     * with si or 1.5 KiB without, and values under 1024 give, for example, 512 Byte. The decimal
     * mark follows the default locale.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = 1024;
        if (bytes < unit) return bytes + " Byte";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ("KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }


    /**
     * Rounds half up, so "2.345" with 2 gives 2.35; a non-numeric string makes the constructor
     * throw NumberFormatException.
     */
    public static BigDecimal setdecimalPoints(String val, int decim)
    {
        return new BigDecimal(val).setScale(decim, BigDecimal.ROUND_HALF_UP);
    }
}
