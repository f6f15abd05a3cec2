/*
 * Shows the start screen reached from the splash. It has a blinking start button that opens
 * MainActivity, share and privacy buttons, a small native banner, and a four-column grid of apps
 * read from Firebase. Ad and Firebase work runs only when AllAdsKey.isOnline reports a connection;
 * offline, the grid gets no adapter. The toolbar menu offers rating, sharing and a consent change,
 * and Back or the home button opens ThankyouActivity and finishes this screen.
 */
package move.files.to.sd.card.storage.analyse.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

import move.files.to.sd.card.storage.analyse.MainActivity;
import move.files.to.sd.card.storage.analyse.R;

public class StartActivity extends AppCompatActivity {
    /**
     * Holds the apps for the grid. The Firebase callback fills whichever list this field points at
     * when the data arrives.
     */
    ArrayList<CommonAllApp> allApps;
    Toolbar toolbar;
    Context context;
    RecyclerView TrendingAllApps_recycler_view;
    MoreAppBannerAdapter moreAppBannerAdapter;
    private DatabaseReference databaseReference;
    private NativeExpressAdView nativeExpressAdView;
    public LinearLayout btn_start;
    public LinearLayout privacy;
    public LinearLayout share;
    ConcentClass concentClass;
    public InterstitialAd mInterstitialAd;
    ImageView banner;
    FrameLayout BannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartApp is initialized with its automatic interstitial, splash and return ads switched
        // off.
        StartAppSDK.init(this, "000000000", false);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        StartAppSDK.enableReturnAds(false);
        setContentView(R.layout.activity_start);
        // Status bar colouring needs API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#262442"));
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        concentClass = new ConcentClass(this);
        context = this;
        btn_start = findViewById(R.id.btn_start);
        share = findViewById(R.id.share);
        privacy = findViewById(R.id.privacy);

        Animation blink = AnimationUtils.loadAnimation(this, R.anim.blink_anim);
        btn_start.startAnimation(blink);

        // Offline, the interstitial request, the native banner and the app list are all skipped,
        // leaving allApps null and the grid empty.
        if (AllAdsKey.isOnline(StartActivity.this)) {
            InterstitialAds.RequestAd(this);

            BannerContainer = findViewById(R.id.MainContainer);
            banner = findViewById(R.id.img_square);
            new SmallNativeBanner(this, BannerContainer,banner);

            databaseReference = FirebaseDatabase.getInstance().getReference("");
            initFirebase();
            // This replaces the list that clearAll just made inside initFirebase. The listener
            // fills this new list, since it reads the field only when the data arrives.
            allApps = new ArrayList<CommonAllApp>();
        }

        TrendingAllApps_recycler_view = findViewById(R.id.TrendingAllApps_recycler_view);
        TrendingAllApps_recycler_view.setNestedScrollingEnabled(false);
        // Four app icons per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        TrendingAllApps_recycler_view.setLayoutManager(layoutManager);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startActivity = new Intent(StartActivity.this, MainActivity.class);
                startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startActivity);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllAdsKey.share(StartActivity.this);
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy page opens only with a connection; otherwise the internet message is
                // shown.
                if (AllAdsKey.isOnline(StartActivity.this)) {
                    Intent startActivity = new Intent(StartActivity.this, WebActivity.class);
                    startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startActivity);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), AllAdsKey.enableInternet, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Empties the current list, then reads the Firebase data once and builds a new adapter from
     * every child; a cancelled read leaves the grid as it was.
     */
    private void initFirebase() {
        clearAll();
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // As in the splash, every child needs icon, appname and package values, because
                // getValue() returns null for a missing one.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    CommonAllApp commonAllApp = new CommonAllApp();
                    commonAllApp.setLogo(ds.child("icon").getValue().toString());
                    commonAllApp.setAppName(ds.child("appname").getValue().toString());
                    commonAllApp.setPackageName(ds.child("package").getValue().toString());
                    allApps.add(commonAllApp);

                    Log.e("appname: ", "" + ds.child("appname").getValue().toString());
                    Log.e("package: ", "" + ds.child("package").getValue().toString());
                    Log.e("Icon: ", "" + ds.child("icon").getValue().toString());
                }
                // A fresh adapter is set on every successful read, so the grid reflects the latest
                // data.
                moreAppBannerAdapter = new MoreAppBannerAdapter(allApps, context);
                TrendingAllApps_recycler_view.setAdapter(moreAppBannerAdapter);
                moreAppBannerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Clears the old list and refreshes any existing adapter so stale rows disappear, then swaps
     * in a new empty list. On the first call both are null, and only the new list is made.
     */
    private void clearAll() {
        if (allApps != null) {
            allApps.clear();

            if (moreAppBannerAdapter != null) {
                moreAppBannerAdapter.notifyDataSetChanged();
            }
        }
        allApps = new ArrayList<>();
    }

    /**
     * Back never returns to the splash: it opens ThankyouActivity and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent startActivity = new Intent(StartActivity.this, ThankyouActivity.class);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startActivity);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; any other id goes to the superclass.
        switch (item.getItemId()) {
            // The toolbar's up button behaves the same as Back.
            case android.R.id.home:
                Intent startActivity = new Intent(StartActivity.this, ThankyouActivity.class);
                startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startActivity);
                finish();
                return true;
            case R.id.rate:
                if (AllAdsKey.isOnline(StartActivity.this)) {
                    AllAdsKey.Rate(StartActivity.this);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), AllAdsKey.enableInternet, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            // A progress dialog covers the consent lookup and is dismissed on every callback path
            // before any form or message appears.
            case R.id.change_consent:
                if (AllAdsKey.isOnline(this)) {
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
                            // Only EEA or unknown-location users get the consent form again;
                            // others are shown the AllAdsKey.notEuUser message.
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
                            // User's consent status failed to update.
                            progressDialog.dismiss();
                            // The error description from the consent SDK is shown to the user as
                            // it is.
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
            case R.id.share:
                AllAdsKey.share(StartActivity.this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
