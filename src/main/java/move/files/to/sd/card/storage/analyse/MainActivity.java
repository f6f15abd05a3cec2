/*
 * Shows a storage summary screen. It measures the system and data partitions with StatFs and shows
 * the data partition's total, used and free sizes, plus a used percentage as text and as a sector
 * chart, with links to the analysis and move-to-SD screens. onCreate runs the steps in order: ad,
 * toolbar, view lookup, a runtime read-permission request, then removable-card detection, which
 * decides whether GET_All_Size also opens a StatFs on the card. GET_All_Size fills the static size
 * fields that onCreate then formats through Size_Converter and Size_Converter_MB. The options menu
 * handles going home, ad-consent changes, rating and sharing.
 */
package move.files.to.sd.card.storage.analyse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.timqi.sectorprogressview.SectorProgressView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

import move.files.to.sd.card.storage.analyse.ads.AllAdsKey;
import move.files.to.sd.card.storage.analyse.ads.ConcentClass;
import move.files.to.sd.card.storage.analyse.ads.InterstitialAds;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity {
    RelativeLayout r_chart_v1;
    LinearLayout lin_storage_analyser, lin_move_to_sd;
    TextView txt_free_storage, txt_total_storage, txt_used_internal_storage, txt_internal_per;
    Toolbar toolbar;
    boolean sdcard_Aval;
    Context context;
    private Activity activity;
    /**
     * GET_All_Size writes these and onCreate reads them. Because they are static, they hold the
     * last measurement taken by any instance until the next onCreate overwrites them.
     */
    static long TotalInternalMemory, FreeInternalMemory, UsedInternalMemory, TotalOsMemory, FreeOsMemory, UsedOsMemory;
    /**
     * Written only in the API 18+ branch of GET_All_Size.
     */
    private long availableOsBytes, availableSdBytes;
    static File extStore;
    ConcentClass concentClass;


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The interstitial is tried only when AllAdsKey reports a connection, so offline launches
        // go straight to the screen.
        if (AllAdsKey.isOnline(this)) {
            InterstitialAds.ShowAd(MainActivity.this);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        concentClass = new ConcentClass(this);
        txt_total_storage = findViewById(R.id.txt_total_internal_storage);
        txt_used_internal_storage = findViewById(R.id.txt_used_internal_storage);
        txt_free_storage = findViewById(R.id.txt_free_internal_storage);
        txt_internal_per = findViewById(R.id.txt_internal_per);
        r_chart_v1 = findViewById(R.id.r_chart_v1);
        lin_storage_analyser = findViewById(R.id.lin_storage_analyser);
        lin_move_to_sd = findViewById(R.id.lin_move_to_sd);
        context = this;
        activity = this;
        // Runtime permissions exist only from API 23. The request is asynchronous, so the rest of
        // onCreate measures and displays storage before the user answers.
        if (Build.VERSION.SDK_INT >= 23)
            if (!checkPermission())
                requestPermission();
        extStore = Environment.getExternalStorageDirectory();
        // GET_All_Size(true) builds a File from isRemovableSDCardAvailable(), which needs a
        // non-null path. Both methods run the same detection, so true is passed only when that
        // path exists.
        if (isRemovableSDCardAvailableOrNot())
            GET_All_Size(true);
        else
            GET_All_Size(false);
        txt_total_storage.setText(Size_Converter(TotalInternalMemory));
        txt_used_internal_storage.setText(Size_Converter(UsedInternalMemory));
        txt_free_storage.setText(Size_Converter(FreeInternalMemory));
        // Both values are whole mebibytes, truncated. For 12 GiB used of 32 GiB this gives 12288
        // and 32768, so percentage is 37.5 and the text reads "37.50%".
        double Used_double_MB = Size_Converter_MB(UsedInternalMemory);
        double Total_double_MB = Size_Converter_MB(TotalInternalMemory);
        double percentage = (Used_double_MB / Total_double_MB) * 100;
        DecimalFormat twoDForm = new DecimalFormat("#,##0.00");
        String per = twoDForm.format(percentage);
        txt_internal_per.setText(per + "%");
        isRemovableSDCardAvailable();
        String s = String.valueOf(UsedInternalMemory), s1 = String.valueOf(TotalInternalMemory);
        SectorProgressView sectorProgressView = findViewById(R.id.spv1);
        // Drops the last two decimal digits of each byte count before dividing. For example,
        // 12,345,678,900 used of 32,000,000,000 total becomes 123456789 / 320000000, about 38.58
        // percent, which is close to the exact ratio.
        sectorProgressView.setPercent(Float.parseFloat(String.valueOf(Double.valueOf(s.substring(0, s.length() - 2)) / Double.valueOf(s1.substring(0, s1.length() - 2)) * 100)));
        sectorProgressView.setStartAngle(0);
        sectorProgressView.setBgColor(0xFFe5e5e5);
        sectorProgressView.setFgColor(0xFFFF765C);
        lin_storage_analyser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, StorageAnalysisActivity.class);
                // CLEAR_TOP reuses an existing StorageAnalysisActivity in the task and finishes
                // any activities above it, so repeated taps do not stack copies.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        lin_move_to_sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MoveToSDCardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * Picks the unit from the base-1024 logarithm, truncated. For 1536 bytes,
     * log10(1536)/log10(1024) is about 1.06, giving 1, so the result is 1536/1024 formatted as
     * "1.5 KB". For 500 bytes the index is 0, giving "500 B". A size of zero or less returns "0"
     * without a unit.
     */
    public static String Size_Converter(long Size) {
        if (Size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(Size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(Size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Returns the absolute path of the app's files directory on the second external volume, or
     * null when there is none.
     */
    public String isRemovableSDCardAvailable() {

        String firstExtSdcard = System.getenv("SECONDARY_STORAGE");
        String secondExtSdcard = System.getenv("EXTERNAL_STORAGE_DOCOMO");
        String thirdExtSdcard = System.getenv("EXTERNAL_SDCARD_STORAGE");
        String fourthExtSdcard = System.getenv("EXTERNAL_SD_STORAGE");
        String fiveExtSdcard = System.getenv("EXTERNAL_STORAGE");

        String sdCardPath = null;

        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, firstExtSdcard);
        map.put(1, secondExtSdcard);
        map.put(2, thirdExtSdcard);
        map.put(3, fourthExtSdcard);
        map.put(4, fiveExtSdcard);

        File[] allFiles = null;
        // getExternalFilesDirs exists from API 19. On older versions allFiles stays null, so the
        // method returns null.
        if (Build.VERSION.SDK_INT >= 19) {
            allFiles = getExternalFilesDirs(null);
        }

        int mapLength = map.size();

        // The second external files dir, when present, lies on the removable card
        for (int i = 0; i < mapLength; i++) {
            if (allFiles != null && allFiles.length > 1 && allFiles[1] != null) {
                sdCardPath = allFiles[1].getAbsolutePath();
            }
        }
        return sdCardPath;
    }

    /**
     * Runs the same detection as isRemovableSDCardAvailable and returns true exactly when that
     * method would return a non-null path.
     */
    public boolean isRemovableSDCardAvailableOrNot() {

        String firstExtSdcard = System.getenv("SECONDARY_STORAGE");
        String secondExtSdcard = System.getenv("EXTERNAL_STORAGE_DOCOMO");
        String thirdExtSdcard = System.getenv("EXTERNAL_SDCARD_STORAGE");
        String fourthExtSdcard = System.getenv("EXTERNAL_SD_STORAGE");
        String fiveExtSdcard = System.getenv("EXTERNAL_STORAGE");

        String sdCardPath = null;

        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, firstExtSdcard);
        map.put(1, secondExtSdcard);
        map.put(2, thirdExtSdcard);
        map.put(3, fourthExtSdcard);
        map.put(4, fiveExtSdcard);

        File[] allFiles = null;
        if (Build.VERSION.SDK_INT >= 19) {
            allFiles = getExternalFilesDirs(null);
        }

        int mapLength = map.size();

        for (int i = 0; i < mapLength; i++) {
            if (allFiles != null && allFiles.length > 1 && allFiles[1] != null) {
                sdCardPath = allFiles[1].getAbsolutePath();
            }
        }
        return (sdCardPath != null);
    }


    /**
     * Measures the system partition (root directory) into the Os fields and the app data partition
     * into the Internal fields. If sdCardBoolean is true, it also opens a StatFs on the removable
     * card path. The caller must pass true only when a card path exists.
     */
    private void GET_All_Size(boolean sdCardBoolean) {
        File path1 = Environment.getRootDirectory();
        File path2 = Environment.getDataDirectory();
        File path3 = null;
        if (sdCardBoolean) {
            path3 = new File(isRemovableSDCardAvailable());
        }
        // Below API 18 only the int-returning StatFs getters are available, so this branch casts
        // them to long.
        boolean is_Build_SDK = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (is_Build_SDK) {
            //getting storage information of apps
            StatFs stat1 = new StatFs(path1.getPath());
            StatFs stat2 = new StatFs(path2.getPath());

            StatFs stat3 = null;
            if (sdCardBoolean) {
                stat3 = new StatFs(path3.getPath());
            }
            // Each int is widened before multiplying. Otherwise, for example, 2,000,000 blocks ×
            // 4096 bytes = 8,192,000,000 would overflow int, whose maximum is 2,147,483,647.
            long Os_total_storage = (long) stat1.getBlockCount() * (long) stat1.getBlockSize();
            long Os_available_storage = (long) stat1.getAvailableBlocks() * (long) stat1.getBlockSize();
            TotalOsMemory = Os_total_storage;
            FreeOsMemory = Os_available_storage;
            // The available block counts are the blocks usable by apps. Reserved blocks therefore
            // count as used here.
            UsedOsMemory = Os_total_storage - Os_available_storage;
            long Apps_total_storage = (long) stat2.getBlockSize() * (long) stat2.getBlockCount();
            long Apps_available_storage = (long) stat2.getBlockSize() * (long) stat2.getAvailableBlocks();
            TotalInternalMemory = Apps_total_storage;
            FreeInternalMemory = Apps_available_storage;
            UsedInternalMemory = Apps_total_storage - Apps_available_storage;
            if (sdCardBoolean) {
                long SD_total_storage = (long) stat3.getBlockSize() * (long) stat3.getBlockCount();
                long SD_available_storage = (long) stat3.getBlockSize() * (long) stat3.getAvailableBlocks();
            }

        } else {
            //getting storage information of apps
            StatFs stat1 = new StatFs(path1.getPath());
            StatFs stat2 = new StatFs(path2.getPath());

            StatFs stat3 = null;
            if (sdCardBoolean) {
                stat3 = new StatFs(path3.getPath());
            }

            // The long getters need no casts, and their products stay within long range for any
            // real partition size.
            long Os_total = stat1.getBlockCountLong() * stat1.getBlockSizeLong();
            long Os_available = stat1.getAvailableBlocksLong() * stat1.getBlockSizeLong();
            availableOsBytes = Os_available;
            TotalOsMemory = Os_total;
            FreeOsMemory = Os_available;
            UsedOsMemory = Os_total - Os_available;
            long total = stat2.getBlockCountLong() * stat2.getBlockSizeLong();
            long available = stat2.getBlockSizeLong() * stat2.getAvailableBlocksLong();
            TotalInternalMemory = total;
            FreeInternalMemory = available;
            UsedInternalMemory = total - available;
            if (sdCardBoolean) {
                long blockCount3 = stat3.getBlockCountLong();
                long blockSize3 = stat3.getBlockSizeLong();
                long availableBlocks3 = stat3.getAvailableBlocksLong();
                // Free bytes on the removable card, computed only when a card was detected.
                availableSdBytes = availableBlocks3 * blockSize3;
            }
        }
    }

    /**
     * Integer division by 1,048,576 truncates. For example, 5,000,000 bytes gives 4, and anything
     * under 1 MiB gives 0.
     */
    public long Size_Converter_MB(long Size) {
        return Size / (1L << 20);
    }

    private boolean checkPermission() {
        // Uses the context field, so it must run after onCreate assigns context.
        int result = ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Request code 1 is the value that onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(activity, new String[]{READ_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, sent by requestPermission, is handled. An empty grantResults array,
        // which is what a cancelled dialog gives, is skipped.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    int ReadExteralStorage = grantResults[0];
                }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() after super makes sure the activity closes even when the super call does not
        // finish it.
        finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any ids not matched here fall through to the super call at the end of the method.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.change_consent:
                // Consent can only be fetched online. When offline, the user gets a centred toast
                // and the dialog is never shown.
                if (AllAdsKey.isOnline(this)) {
                    // Blocks the screen until the consent lookup answers. Both branches of
                    // onConsentInfoUpdated dismiss it, and so does a failed lookup.
                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.show();
                    ConsentInformation consentInformation = ConsentInformation.getInstance(this);
                    String[] publisherIds = {"pub-0000000000000000"};
                    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                            // User's consent status successfully updated.
                            ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
                            // The consent form is shown only to users located in the EEA, or whose
                            // location cannot be determined. Everyone else gets a centred notice
                            // instead.
                            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                                progressDialog.dismiss();
                                concentClass.displayConsentForm();
                            } else {
                                progressDialog.dismiss();
                                Toast toast = Toast.makeText(getApplicationContext(), AllAdsKey.notEuUser,
                                        Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                            // User's consent status failed to update.
                            progressDialog.dismiss();
                            Toast toast = Toast.makeText(getApplicationContext(), errorDescription, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), AllAdsKey.enableInternet,
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;
            case R.id.rate:
                // Rating needs a connection, and the same offline toast is used as for consent.
                if (AllAdsKey.isOnline(this)) {
                    AllAdsKey.Rate(this);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), AllAdsKey.enableInternet,
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.share:
                // Sharing runs without a connectivity check.
                AllAdsKey.share(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
