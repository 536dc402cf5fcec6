/*
 * Shows a grid of six call-screen preview images. Tapping one tries to show an interstitial ad,
 * saves a screen style through CallPrefs, relabels the static selectPhoneButton on
 * MainActivityFackCallActivity, and closes this screen. An interstitial is loaded in onCreate and
 * reloaded after each close, so one may already be ready at the next tap.
 */
package com.mibevio.livevideocall.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mibevio.livevideocall.R;
import com.mibevio.livevideocall.adapter.ScreenSelectionAdapter;
import com.mibevio.livevideocall.data.Itemscreenslection;
import com.mibevio.livevideocall.utils.AdUnitProvider;
import com.mibevio.livevideocall.utils.CallPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class AllScreenActivity extends AppCompatActivity {
    /**
     * Holds this same instance and is used as the Context for the CallPrefs calls made inside the
     * click listener.
     */
    AllScreenActivity activity;
    ScreenSelectionAdapter adapter;
    AdUnitProvider adUnitProvider;
    GridView gridView;
    InterstitialAd interstitialAd;
    ArrayList<Itemscreenslection> screens = new ArrayList<>();

    /**
     * Each call replaces the field with a new ad object that starts loading at once, so after a
     * close the old ad is dropped. adUnitProvider must already be set.
     */
    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.adUnitProvider.getInterstitialAdUnitId());
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        // Load a fresh ad once the current one is dismissed
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AllScreenActivity.this.loadInterstitialAd();
            }
        });
    }

    /**
     * Does nothing if no ad has finished loading, and the caller carries on either way.
     */
    public void showInterstitialAd() {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scrennslectio);
        // Has to run before loadInterstitialAd, which reads adUnitProvider.
        this.adUnitProvider = new AdUnitProvider();
        loadInterstitialAd();
        this.activity = this;
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.s1);
        Bitmap icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.s2);
        Bitmap icon2 = BitmapFactory.decodeResource(getResources(), R.drawable.s3);
        Bitmap icon3 = BitmapFactory.decodeResource(getResources(), R.drawable.s5);
        Bitmap icon4 = BitmapFactory.decodeResource(getResources(), R.drawable.s4);
        Bitmap icon5 = BitmapFactory.decodeResource(getResources(), R.drawable.s6);
        // The grid order is s1, s2, s3, s5, s4, s6, each with an empty title. The click positions
        // below depend on this exact order.
        this.screens.add(new Itemscreenslection(icon, ""));
        this.screens.add(new Itemscreenslection(icon1, ""));
        this.screens.add(new Itemscreenslection(icon2, ""));
        this.screens.add(new Itemscreenslection(icon3, ""));
        this.screens.add(new Itemscreenslection(icon4, ""));
        this.screens.add(new Itemscreenslection(icon5, ""));
        this.gridView = (GridView) findViewById(R.id.gridView1);
        this.adapter = new ScreenSelectionAdapter(this, R.layout.row_grid, this.screens);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AllScreenActivity.this.showInterstitialAd();
                // Grid positions 3 and 4 show the s5 and s4 images, so their stored styles are swapped
                if (position == 3) {
                    MainActivityFackCallActivity.selectPhoneButton.setText("  Android(4.1-4.3)  ");
                    CallPrefs.saveScreenStyle(4, AllScreenActivity.this.activity);
                } else if (position == 4) {
                    MainActivityFackCallActivity.selectPhoneButton.setText("  Android(2.3 x)  ");
                    CallPrefs.saveScreenStyle(3, AllScreenActivity.this.activity);
                } else {
                    // Positions 0, 1, 2 and 5 store the position itself as the style. For example,
                    // tapping the sixth image saves 5.
                    CallPrefs.saveScreenStyle(position, AllScreenActivity.this.activity);
                    if (position == 0) {
                        MainActivityFackCallActivity.selectPhoneButton.setText("Samsung S6");
                    } else if (position == 1) {
                        MainActivityFackCallActivity.selectPhoneButton.setText("  Samsung not4  ");
                    } else if (position == 2) {
                        MainActivityFackCallActivity.selectPhoneButton.setText(" HTC One x ");
                    } else if (position == 5) {
                        MainActivityFackCallActivity.selectPhoneButton.setText("HTC One");
                    }
                }
                // The screen closes right after any tap, so only one style is chosen per visit.
                AllScreenActivity.this.finish();
            }
        });
    }
}
