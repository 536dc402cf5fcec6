/*
 * Menu screen that routes to four places: the custom call setup, the gallery, the app's store page
 * and a developer page. The custom route clears the preset picture and the call delay, then opens
 * MainActivityFackCallActivity. It goes through an interstitial ad whenever one is loaded. The ad
 * object is rebuilt after every close or failed load so a later click can show a fresh one, and
 * the click always checks the last object built.
 */
package com.mibevio.livevideocall.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.mibevio.livevideocall.R;
import com.mibevio.livevideocall.utils.FackCallServies;
import com.mibevio.livevideocall.utils.AdUnitProvider;
import com.mibevio.livevideocall.utils.CallPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MenuActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    private AdUnitProvider adIds;
    /**
     * Each call builds a new InterstitialAd and stores it in the field, so listeners attached to
     * an earlier object no longer take part. The default listener only reloads after the ad is
     * closed; a click on the custom item replaces it with one that also opens the next screen.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adIds.getInterstitialAdUnitId());
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        // adIds must exist before loadInterstitialAd reads the ad unit id from it.
        adIds = new AdUnitProvider();
        loadInterstitialAd();

        LinearLayout custom = (LinearLayout) findViewById(R.id.custom);
        LinearLayout direct = (LinearLayout) findViewById(R.id.direct);
        LinearLayout rateus = (LinearLayout) findViewById(R.id.rate_us);
        LinearLayout moreapps=(LinearLayout)findViewById(R.id.moreapps);

        custom.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // With an ad ready, opening the setup screen is deferred to the ad's listener and
                // happens once the user closes the ad or it reports a failed load. With none
                // ready, the screen opens at once. All three branches run the same reset and
                // launch steps.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            CallPrefs settings = new CallPrefs();
                            // Index -1 with no preset selected means the call screens use no
                            // built-in picture. The index is read only when a preset is selected.
                            settings.setPresetIndex(-1,MenuActivity.this);
                            settings.setPresetSelected(false,MenuActivity.this);
                            // Resets MainActivityFackCallActivity's static callDelayMs to 0 before
                            // launching that screen.
                            MainActivityFackCallActivity.callDelayMs = 0;
                            Intent custom= new Intent(MenuActivity.this,MainActivityFackCallActivity.class);
                            custom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(custom);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            loadInterstitialAd();
                            CallPrefs settings = new CallPrefs();
                            settings.setPresetIndex(-1,MenuActivity.this);
                            settings.setPresetSelected(false,MenuActivity.this);
                            MainActivityFackCallActivity.callDelayMs = 0;
                            Intent custom= new Intent(MenuActivity.this,MainActivityFackCallActivity.class);
                            custom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(custom);
                        }
                    });
                    interstitialAd.show();
                } else {
                    // Starts a new load so the next click may find an ad ready.
                    loadInterstitialAd();
                    CallPrefs settings = new CallPrefs();
                    settings.setPresetIndex(-1,MenuActivity.this);
                    settings.setPresetSelected(false,MenuActivity.this);
                    MainActivityFackCallActivity.callDelayMs = 0;
                    Intent custom= new Intent(MenuActivity.this,MainActivityFackCallActivity.class);
                    custom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(custom);
                }
            }});
        direct.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Stops FackCallServies, if it is running, before the gallery opens.
                stopService(new Intent(MenuActivity.this,FackCallServies.class));
                Intent gallery= new Intent(MenuActivity.this,GalleryViewTestActivity.class);
                gallery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(gallery);
            }});
        rateus.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Opens the store listing for this app's own package through ACTION_VIEW, so
                // whichever app handles that URL shows it; no ad is involved here.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            }});
        moreapps.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Uses a fixed developer page URL rather than one built from the package name.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                startActivity(intent);
            }});

    }

}
