/*
 * Shows a storage breakdown by category: six text views show size strings stored earlier in
 * SharedPreferences, while a pie chart plots six counts read from static fields of
 * StorageAnalysisActivity, so those fields must already hold results when this screen opens.
 * onCreate sets up the toolbar, loads ads only when online, fills the labels, builds the chart
 * entries through getEntries and then styles the data set. The options menu closes the screen,
 * reopens the ad consent flow through the ConcentClass made in onCreate, starts rating or sharing,
 * and shows a toast when a needed connection is missing.
 */
package move.files.to.sd.card.storage.analyse;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.ArrayList;

import move.files.to.sd.card.storage.analyse.ads.AllAdsKey;
import move.files.to.sd.card.storage.analyse.ads.SmallNativeBanner;
import move.files.to.sd.card.storage.analyse.ads.ConcentClass;
import move.files.to.sd.card.storage.analyse.ads.InterstitialAds;

public class AdvanceStorageActivity extends AppCompatActivity {
    Toolbar toolbar;
    PieChart pieChart;
    /**
     * Raw list that getEntries fills with PieEntry objects; it stays null until getEntries runs.
     */
    ArrayList pieEntries;
    PieData pieData;
    PieDataSet pieDataSet;
    ArrayList PieEntryLabels;
    TextView category_video_size, category_docs_size, category_app_size, category_apk_size, category_music_size, category_picture_size;
    /**
     * Static, so one instance is shared by every instance of this activity; onCreate reassigns it
     * from Preferences_Value each time before the sizes are read.
     */
    static SharedPreferences share;
    /**
     * Created in onCreate and used later from the consent callback to show the consent form, so it
     * exists before any menu item can be picked.
     */
    ConcentClass concentClass;
    FrameLayout BannerContainer;
    ImageView banner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_storage);

        // Ads load only with a connection: an interstitial is shown and a small native banner is
        // placed into MainContainer using img_square; offline, both view fields stay null.
        if (AllAdsKey.isOnline(this)) {
            InterstitialAds.ShowAd(AdvanceStorageActivity.this);
            BannerContainer = findViewById(R.id.MainContainer);
            banner = findViewById(R.id.img_square);
            new SmallNativeBanner(AdvanceStorageActivity.this, BannerContainer, banner);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so the action bar exists here; the up arrow enabled
        // here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        concentClass = new ConcentClass(this);



        category_picture_size = findViewById(R.id.category_picture_size);
        category_video_size = findViewById(R.id.category_video_size);
        category_music_size = findViewById(R.id.category_music_size);
        category_apk_size = findViewById(R.id.category_apk_size);
        category_docs_size = findViewById(R.id.category_docs_size);
        category_app_size = findViewById(R.id.category_app_size);
        share = Preferences_Value.getPreferences(getApplicationContext());


        pieChart = findViewById(R.id.pieChart);

        // the category sizes shown come from SharedPreferences
        String string_audio = share.getString(Preferences_Value.AUDIO_SIZE, "0");
        String string_video = share.getString(Preferences_Value.VIDEO_SIZE, "0");
        String string_image = share.getString(Preferences_Value.PIC_SIZE, "0");
        String string_apk = share.getString(Preferences_Value.APK_SIZE, "0");
        String string_doc = share.getString(Preferences_Value.DOC_SIZE, "0");
        String string_app = share.getString(Preferences_Value.APP_SIZE, "0");


        // These are the same static values that getEntries turns into slices, so the log shows
        // exactly what the chart will plot.
        Log.d("STTTTTT2 Audio_Count", " " + StorageAnalysisActivity.audio_count);
        Log.d("STTTTTT2 Video_Count", " " + StorageAnalysisActivity.video_count);
        Log.d("STTTTTT2 Image Count", " " + StorageAnalysisActivity.img_count);
        Log.d("STTTTTT2 Apk_Count", " " + StorageAnalysisActivity.temp_total_apk);
        Log.d("STTTTTT2 Document_Count", " " + StorageAnalysisActivity.temp_total_doc);
        Log.d("STTTTTT2 totalAppCount", " " + StorageAnalysisActivity.numberOfNonSystemApps);

        /* SHOW SIZES FROM SHARED PREFERENCES*/
        category_picture_size.setText("(" + string_image + ")");
        // Like the picture line before it, each size is wrapped in parentheses; a key that was
        // never stored falls back to "0" and shows as "(0)".
        category_video_size.setText("(" + string_video + ")");
        category_music_size.setText("(" + string_audio + ")");
        category_apk_size.setText("(" + string_apk + ")");
        category_docs_size.setText("(" + string_doc + ")");
        category_app_size.setText("(" + string_app + ")");


        // getEntries must run first, because pieEntries is only assigned there and the data set
        // below wraps that list.
        getEntries();
        pieDataSet = new PieDataSet(pieEntries, "");
        pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        // Six colors for the six entries, applied by position: the first goes to the audio slice,
        // the second to video, and so on, with the last going to apps.
        pieDataSet.setColors(
                Color.parseColor("#F8BD47")
                , Color.parseColor("#2995C3")
                , Color.parseColor("#FF8989")
                , Color.parseColor("#7DE278")
                , Color.parseColor("#E36EBC")
                , Color.parseColor("#6892FF")
        );
        // The data set is styled after setData; this still shows because the chart holds this same
        // object and only draws after onCreate returns.
        pieDataSet.setValueTextColor(Color.WHITE);
        pieDataSet.setValueTextSize(10);
        pieDataSet.setSliceSpace(2);
        pieChart.setTransparentCircleRadius(61f);
        // Category names are kept off the slices, so only the white numeric values are drawn on
        // them.
        pieChart.setDrawSliceText(false);

    }

    /**
     * Builds a new list of six entries in a fixed order (audio, video, images, APK, documents,
     * apps), which must match the color order set in onCreate. Each value is a count rather than
     * the size shown in the text views, so slice proportions reflect numbers of items.
     */
    private void getEntries() {
        pieEntries = new ArrayList<>();
        pieEntries.add(new PieEntry(StorageAnalysisActivity.audio_count, "Audio Files"));
        pieEntries.add(new PieEntry(StorageAnalysisActivity.video_count, "Video Files"));
        pieEntries.add(new PieEntry(StorageAnalysisActivity.img_count, "Images"));
        pieEntries.add(new PieEntry(StorageAnalysisActivity.temp_total_apk, "APK Files"));
        pieEntries.add(new PieEntry(StorageAnalysisActivity.temp_total_doc, "Documents"));
        pieEntries.add(new PieEntry(StorageAnalysisActivity.numberOfNonSystemApps, "Apps"));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen the same way as back.
            case android.R.id.home:
                finish();
                return true;
            case R.id.change_consent:
                // The consent state has to be requested over the network, so offline only the
                // enableInternet toast appears and no dialog is opened.
                if (AllAdsKey.isOnline(this)) {
                    final ProgressDialog progressDialog = new ProgressDialog(AdvanceStorageActivity.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.show();
                    ConsentInformation consentInformation = ConsentInformation.getInstance(AdvanceStorageActivity.this);
                    String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
                    // The listener runs later, so the progress dialog is dismissed inside each
                    // branch of the callbacks rather than here.
                    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                            ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
                            // The consent form opens only when the request location is in the EEA
                            // or unknown; everyone else gets the notEuUser message. Both branches
                            // dismiss the progress dialog first.
                            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                                progressDialog.dismiss();
                                concentClass.displayConsentForm();
                            } else {
                                progressDialog.dismiss();
                                Toast toast = Toast.makeText(getApplicationContext(), AllAdsKey.notEuUser, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                            // On failure the consent library's own error text is shown as a
                            // centered toast.
                            progressDialog.dismiss();
                            Toast toast = Toast.makeText(getApplicationContext(), errorDescription, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), AllAdsKey.enableInternet, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;
            case R.id.rate:
                // Rating is started only with a connection, while sharing below is started without
                // checking one.
                if (AllAdsKey.isOnline(this)) {
                    AllAdsKey.Rate(AdvanceStorageActivity.this);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), AllAdsKey.enableInternet,Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;
            case R.id.share:
                AllAdsKey.share(AdvanceStorageActivity.this);
                return true;
            default:
                // Items not handled here fall back to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

}
