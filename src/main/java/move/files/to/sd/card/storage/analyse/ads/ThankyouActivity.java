/*
 * Shows a closing screen that offers rate and share actions, a native ad and a grid of other apps,
 * and whose exits all lead to the home launcher instead of back into the app. When AllAdsKey
 * reports a connection, onCreate loads a big native ad and starts a one-shot Firebase read whose
 * callback later fills allApps and attaches a MoreAppBannerAdapter to a four-column grid. The rate
 * dialog is shown on every creation, carrying its own native ad when online. The button, the back
 * key and the toolbar home item all start the home intent and then finish this activity.
 */
package move.files.to.sd.card.storage.analyse.ads;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSettings;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import move.files.to.sd.card.storage.analyse.R;

public class ThankyouActivity extends AppCompatActivity {

    private final String TAG = ThankyouActivity.class.getSimpleName();

    FrameLayout BannerContainer;

    LinearLayout btn,lin_rate,lin_share;

    Context context;
    /**
     * Set in onCreate to the running instance, so code elsewhere can reach this screen statically;
     * it keeps pointing at this activity after it finishes until another instance overwrites it.
     */
    public static AppCompatActivity activity;

    ImageView banner,img_square;
    /**
     * Holds the consent form helper used by the change_consent menu item; it is built in onCreate
     * before any menu item can be selected.
     */
    ConcentClass concentClass;

    Toolbar toolbar;

    /**
     * Backing list for the app grid; it is replaced by clearAll and again later in onCreate, and
     * the Firebase callback appends to whichever list the field holds when it runs.
     */
    ArrayList<CommonAllApp> allApps;
    MoreAppBannerAdapter moreAppBannerAdapter;
    RecyclerView TrendingAllApps_recycler_view;
    FrameLayout MainContainer;
    ImageView Img_Banner;

    /**
     * Order matters here: the toolbar must be set as the support action bar before
     * getSupportActionBar is called, or that call returns null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thankyou_activity);

        // The status bar colour API exists only from Lollipop on, so older devices keep the theme
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#262442"));
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        concentClass = new ConcentClass(this);

        context = ThankyouActivity.this;
        btn = findViewById(R.id.btn_thankyou);
        lin_rate = findViewById(R.id.lin_rate);
        lin_share = findViewById(R.id.lin_share);

        // Ads and the app list load only when online; offline, the ad container stays empty and
        // the grid gets no adapter.
        if (AllAdsKey.isOnline(ThankyouActivity.this)) {
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
            BannerContainer = findViewById(R.id.MainContainer);
            banner = findViewById(R.id.img_square);
            new SmallNativeBanner(ThankyouActivity.this, BannerContainer, banner);
            // An empty path gives the database root, so each child of the root is read as one app
            // entry.
            databaseReference = FirebaseDatabase.getInstance().getReference("");
            init();
        }
        // Called on every creation, so the rating prompt appears each time this screen opens,
        // online or not.
        RateDialog();

        // Going to the home screen and finishing, rather than just finishing, keeps the user from
        // landing on an earlier screen of the app.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
                finish();
            }
        });

        lin_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllAdsKey.share(ThankyouActivity.this);
            }
        });

        // Uses this activity's own isOnline check, while other paths use AllAdsKey.isOnline; both
        // lead to the same Rate call.
        lin_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    AllAdsKey.Rate(ThankyouActivity.this);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Enable Internet Connection", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });


        /****************************** Trending All App ******************************/

        try {
            activity = ThankyouActivity.this;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after init may have been called, which is fine because the Firebase callback is
        // delivered later and reads this list and the recycler view from their fields at that
        // time.
        allApps = new ArrayList<>();
        TrendingAllApps_recycler_view = findViewById(R.id.TrendingAllApps_recycler_view);
        TrendingAllApps_recycler_view.setNestedScrollingEnabled(false);
        // Four columns per row; for example, ten apps fill rows of four, four and two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        TrendingAllApps_recycler_view.setLayoutManager(gridLayoutManager);

        /****************************** Trending All App ******************************/

    }

    private DatabaseReference databaseReference;
    /**
     * Empties the current list, then registers a single-value listener, so the data is read once
     * and later database changes are not shown.
     */
    private void init() {

        clearAll();
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child is expected to hold icon, appname and package values; each is read
                // with getValue().toString(), so a missing one stops the loop with an exception.
                for (DataSnapshot shot : dataSnapshot.getChildren()) {
                    CommonAllApp allApp = new CommonAllApp();
                    allApp.setLogo(shot.child("icon").getValue().toString());
                    allApp.setAppName(shot.child("appname").getValue().toString());
                    allApp.setPackageName(shot.child("package").getValue().toString());


                    allApps.add(allApp);
                    Log.e("appname: ", "" + shot.child("appname").getValue().toString());
                    Log.e("package: ", "" + shot.child("package").getValue().toString());
                    Log.e("Icon: ", "" + shot.child("icon").getValue().toString());

                }
                // A new adapter is created over the filled list on every read instead of updating
                // an existing one.
                moreAppBannerAdapter = new MoreAppBannerAdapter(allApps, context);
                TrendingAllApps_recycler_view.setAdapter(moreAppBannerAdapter);
                moreAppBannerAdapter.notifyDataSetChanged();

            }

            // A cancelled or denied read is ignored, so the grid simply stays empty.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });


    }

    /**
     * Notifies the old adapter after clearing so any grid still showing those rows empties, then
     * swaps in a fresh list that a later adapter will own.
     */
    private void clearAll() {

        if (allApps != null) {
            allApps.clear();
            if (moreAppBannerAdapter != null) {
                moreAppBannerAdapter.notifyDataSetChanged();
            }

        }

        allApps = new ArrayList<CommonAllApp>();

    }



    /**
     * Builds and shows a transparent-background dialog; the no button only closes it, while yes
     * tries to open the rating flow and then closes it either way.
     */
    public void RateDialog() {
        final Dialog dialog = new Dialog(ThankyouActivity.this, R.style.PopupDialog);
        dialog.setContentView(R.layout.rate_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout adContainer = dialog.findViewById(R.id.MainContainer);
        ImageView img_square = dialog.findViewById(R.id.img_square);
        // Offline, the dialog still opens, but with an empty ad slot and a centred toast.
        if (AllAdsKey.isOnline(ThankyouActivity.this)) {
            new SmallNativeBanner(ThankyouActivity.this, adContainer, img_square);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(),AllAdsKey.enableInternet, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        final LinearLayout lin_rate_no = dialog.findViewById(R.id.lin_rate_no);
        final LinearLayout lin_rate_yes = dialog.findViewById(R.id.lin_rate_yes);

        lin_rate_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        lin_rate_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    AllAdsKey.Rate(ThankyouActivity.this);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Enable Internet Connection", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Dismissed after the online check, so the dialog closes whether or not the rating
                // flow could start.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces the default back behaviour, so back leaves the app for the home screen instead of
     * returning to the previous activity.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
        finish();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Counts a network as usable while it is still connecting, not only when fully connected;
     * returns false when no active network exists.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow behaves like the back key here and leaves to the home screen.
            case android.R.id.home:
                Intent startMain1 = new Intent(Intent.ACTION_MAIN);
                startMain1.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain1);
                finish();
                return true;

            case R.id.rate:
                if (AllAdsKey.isOnline(ThankyouActivity.this)) {
                    AllAdsKey.Rate(ThankyouActivity.this);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), AllAdsKey.enableInternet, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

            case R.id.share:
                AllAdsKey.share(ThankyouActivity.this);
                return true;

            // Fetches the current consent status first and only opens the consent form when the
            // device is in the EEA or its location is unknown; other users get a toast instead.
            case R.id.change_consent:
                if (AllAdsKey.isOnline(ThankyouActivity.this)) {
                    final ProgressDialog progressDialog = new ProgressDialog(ThankyouActivity.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.show();

                    ConsentInformation consentInformation = ConsentInformation.getInstance(ThankyouActivity.this);
                    String[] publisherIds = {"pub-0000000000000000"};
                    // The listener runs after the request completes, so the progress dialog stays
                    // up until one of the callbacks runs.
                    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                            // User's consent status successfully updated.
                            ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
                            // Dismisses the progress dialog in both branches before showing either
                            // the form or the toast.
                            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                                progressDialog.dismiss();
                                concentClass.displayConsentForm();
                            } else {
                                progressDialog.dismiss();
                                Toast toast = Toast.makeText(getApplicationContext(),AllAdsKey.notEuUser, Toast.LENGTH_LONG);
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
                    Toast toast = Toast.makeText(getApplicationContext(), AllAdsKey.enableInternet, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

        }
        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
