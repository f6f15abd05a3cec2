/*
 * Static helpers over a single private SharedPreferences file, plus key names holding a size and a
 * count for each media category. Each write fetches a new editor and calls commit, which writes to
 * disk on the calling thread and returns a success flag that is discarded here. Each read returns
 * the given default when the key is absent; reading a key stored with another type throws
 * ClassCastException, so each key must always be read with the type it was written with.
 */
package move.files.to.sd.card.storage.analyse;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences_Value {

    /**
     * The file name; changing it makes every read start from defaults, since older values stay in
     * the previous file.
     */
    public static final String PREF_NAME = "com.jvr.dev.storageanalayzer";
    public static final int MODE = Context.MODE_PRIVATE;
    /**
     * Keys come in SIZE and COUNT pairs, one pair per category.
     */
    public  static final String APP_SIZE = "APP_SIZE";
    public  static final String APP_COUNT = "APP_COUNT";
    public  static final String VIDEO_SIZE = "VIDEO_SIZE";
    public  static final String VIDEO_COUNT = "VIDEO_COUNT";
    public  static final String AUDIO_SIZE = "AUDIO_SIZE";
    public  static final String AUDIO_COUNT = "AUDIO_COUNT";
    public  static final String PIC_SIZE = "PIC_SIZE";
    public  static final String PIC_COUNT = "PIC_COUNT";
    public  static final String DOC_SIZE = "DOC_SIZE";
    public  static final String DOC_COUNT = "DOC_COUNT";
    public  static final String APK_SIZE = "APK_SIZE";
    public  static final String APK_COUNT = "APK_COUNT";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, MODE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        // commit blocks until the write finishes, so calling this on the main thread stalls the UI
        // for the disk write.
        getEditor(context).putBoolean(key, value).commit();
    }

    public static boolean readBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void writeInteger(Context context, String key, int value) {
        getEditor(context).putInt(key, value).commit();
    }

    public static int readInteger(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void writeFloat(Context context, String key, float value) {
        getEditor(context).putFloat(key, value).commit();
    }

    public static float readFloat(Context context, String key, float defaultValue) {
        return getPreferences(context).getFloat(key, defaultValue);
    }

    public static void writeString(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();

    }

    public static String readString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * Sizes in bytes can exceed the int range, which this long variant can store.
     */
    public static void writeLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).commit();
    }

    public static long readLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

}
