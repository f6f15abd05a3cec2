/*
 * Sorts every file on the primary storage, and on the removable card when one is present, into
 * five categories by extension, keeping a count and a byte total for each, and sums the APK sizes
 * of installed apps that lack the system flag. onCreate starts an AsyncTask. Its doInBackground
 * does all the file and package reads off the main thread. onPostExecute, back on the main thread,
 * formats and saves the six sizes and hands over to the next screen.
 */
package move.files.to.sd.card.storage.analyse;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Walks the storage, counts and sizes each file category and the installed non-system apps,
 * stores the sizes through Preferences_Value and opens AdvanceStorageActivity, which reads the
 * counts from the static fields below.
 */
public class StorageAnalysisActivity extends AppCompatActivity {
    /**
     * Entries carry no dot and are lower case, because walk lowercases each name before the
     * lookup. The four lists share no entry, so a file lands in at most one category.
     */
    static final List<String> AUDIO = Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "mid");
    static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "3gp", "avi", "webm", "mov", "flv", "wmv");
    static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    static final List<String> DOCUMENTS = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "odt", "csv");

    /**
     * Static, so the values outlive this activity once it finishes. They are zeroed at the start
     * of each run so a second analysis does not add to the first.
     */
    public static int audio_count, video_count, img_count, temp_total_apk, temp_total_doc, numberOfNonSystemApps;
    /**
     * Byte totals are kept as long, since one category can pass 2 GB. As instance fields they
     * start at zero for every new activity.
     */
    long audioSize, videoSize, imageSize, apkSize, docSize, appSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_analysis);
        new Analyse().execute();
    }

    /**
     * Adds every file below dir to the count and size of its category, chosen by its extension.
     */
    void walk(File dir) {
        // listFiles returns null for a folder that cannot be read or a path that is not a folder.
        // Such a folder is skipped without stopping the walk of its siblings.
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File file : children) {
            if (file.isDirectory()) {
                walk(file);
                continue;
            }
            String name = file.getName().toLowerCase();
            int dot = name.lastIndexOf('.');
            // The extension is the text after the last dot: "photo.JPG" gives "jpg" and "a.tar.gz"
            // gives "gz". A name with no dot, such as "mp3", gives "", which matches no category.
            String extension = dot < 0 ? "" : name.substring(dot + 1);
            if (AUDIO.contains(extension)) {
                audio_count++;
                audioSize += file.length();
            } else if (VIDEO.contains(extension)) {
                video_count++;
                videoSize += file.length();
            } else if (IMAGES.contains(extension)) {
                img_count++;
                imageSize += file.length();
            } else if (extension.equals("apk")) {
                temp_total_apk++;
                apkSize += file.length();
            } else if (DOCUMENTS.contains(extension)) {
                temp_total_doc++;
                docSize += file.length();
            }
        }
    }

    private class Analyse extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            audio_count = video_count = img_count = temp_total_apk = temp_total_doc = numberOfNonSystemApps = 0;
            // The primary storage is always walked. The card is walked only when its path exists,
            // since getExternalStoragePath returns "" when there is no card.
            walk(new File(UtilityStorage.getExternalStoragePath(StorageAnalysisActivity.this, false)));
            String card = UtilityStorage.getExternalStoragePath(StorageAnalysisActivity.this, true);
            if (Utility.isPathExist(card, StorageAnalysisActivity.this)) walk(new File(card));
            for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
                // A set FLAG_SYSTEM bit excludes the app; this app itself is counted. Only the
                // length of the base APK at sourceDir is added, and an app with no sourceDir is
                // counted but adds nothing.
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    numberOfNonSystemApps++;
                    if (app.sourceDir != null) appSize += new File(app.sourceDir).length();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Sizes are saved as display text rather than byte counts.
            Preferences_Value.writeString(StorageAnalysisActivity.this, Preferences_Value.AUDIO_SIZE, Utility.humanReadableByteCount(audioSize, true));
            Preferences_Value.writeString(StorageAnalysisActivity.this, Preferences_Value.VIDEO_SIZE, Utility.humanReadableByteCount(videoSize, true));
            Preferences_Value.writeString(StorageAnalysisActivity.this, Preferences_Value.PIC_SIZE, Utility.humanReadableByteCount(imageSize, true));
            Preferences_Value.writeString(StorageAnalysisActivity.this, Preferences_Value.APK_SIZE, Utility.humanReadableByteCount(apkSize, true));
            Preferences_Value.writeString(StorageAnalysisActivity.this, Preferences_Value.DOC_SIZE, Utility.humanReadableByteCount(docSize, true));
            Preferences_Value.writeString(StorageAnalysisActivity.this, Preferences_Value.APP_SIZE, Utility.humanReadableByteCount(appSize, true));
            // finish drops this screen from the back stack, so leaving the next screen does not
            // return here.
            startActivity(new Intent(StorageAnalysisActivity.this, AdvanceStorageActivity.class));
            finish();
        }
    }
}
