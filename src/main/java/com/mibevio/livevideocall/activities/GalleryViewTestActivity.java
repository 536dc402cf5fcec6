/*
 * Shows a swipeable stack of five image cards. Swiping a card to the right records that card as
 * the chosen preset with a call delay, then opens MainActivityFackCallActivity. The choice is kept
 * in static fields (selectedIndex here, CallPrefs.callEnabled and CallPrefs.selectedCard,
 * MainActivityFackCallActivity.callDelayMs) and is also saved through a CallPrefs instance.
 * Leaving by back or by the home button first tries to show an interstitial ad, which is reloaded
 * after every close. Each resume rebuilds the card adapter, so the stack starts again at the first
 * card.
 */
package com.mibevio.livevideocall.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mibevio.livevideocall.R;
import com.mibevio.livevideocall.utils.AdUnitProvider;
import com.mibevio.livevideocall.utils.CallPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.SwipeDirection;

import java.util.Random;

public class GalleryViewTestActivity extends AppCompatActivity {
    /**
     * Static, so other classes can still read the last swiped card after this activity is gone. It
     * always takes the same value as CallPrefs.selectedCard.
     */
    public static int selectedIndex = 0;
    GalleryViewTestActivity activity;
    CardAdapter adapter;
    AdUnitProvider adUnitProvider;
    CardStackView cardStackView;
    /**
     * Parallel to titles: CardAdapter reads both arrays at the same position, so they must keep
     * the same length.
     */
    Integer[] images = {R.drawable.g1, R.drawable.g2, R.drawable.g3, R.drawable.g4, R.drawable.g5};
    InterstitialAd interstitialAd;
    CallPrefs preferences;
    ProgressBar progressBar;
    String[] titles = {"Doraemon", "Doraemon", "Doraemon", "Doraemon", "Doraemon"};

    /**
     * The card count comes from titles alone, which gives five cards at positions 0 to 4.
     */
    private CardAdapter createAdapter() {
        CardAdapter cardAdapter = new CardAdapter(this);
        cardAdapter.addAll(this.titles);
        return cardAdapter;
    }

    /**
     * Creates a new ad object on every call and loads it. onAdClosed calls back in here, so a
     * closed ad is always replaced. adUnitProvider must be set first.
     */
    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.adUnitProvider.getInterstitialAdUnitId());
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        // Load a fresh ad once the current one is dismissed
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                GalleryViewTestActivity.this.loadInterstitialAd();
            }
        });
    }

    /**
     * Skipped silently when no ad has loaded yet.
     */
    public void showInterstitialAd() {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    public void pickRandomNumber() {
        int pickedNumber = new Random().nextInt(10) + 100;
    }

    @Override
    public void onBackPressed() {
        // The ad is requested before the default back handling finishes the activity.
        showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gerlly);
        // Set before loadInterstitialAd, which reads it.
        this.adUnitProvider = new AdUnitProvider();
        loadInterstitialAd();
        // getSupportActionBar() is used without a null check, so the activity's theme must provide
        // an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Direct Call");
        this.activity = this;
        this.preferences = new CallPrefs();
        this.progressBar = (ProgressBar) findViewById(R.id.activity_main_progress_bar);
        this.cardStackView = (CardStackView) findViewById(R.id.activity_main_card_stack_view);
        this.cardStackView.setCardEventListener(new CardStackView.CardEventListener() {
            // A right swipe schedules the call for the swiped card
            @Override
            public void onCardSwiped(SwipeDirection direction) {
                // A swipe in any other direction, compared case-insensitively by its name, changes
                // no state and starts nothing.
                if (!direction.toString().equalsIgnoreCase("right")) {
                    return;
                }
                Intent intent;
                // The top index is read after the swipe, so one less gives the swiped card. For
                // example, swiping the first card leaves a top index of 1, and 1 - 1 = 0 selects
                // this branch with a 5000 ms delay.
                if (GalleryViewTestActivity.this.cardStackView.getTopIndex() - 1 == 0) {
                    GalleryViewTestActivity.selectedIndex = 0;
                    CallPrefs.callEnabled = true;
                    CallPrefs.selectedCard = 0;
                    MainActivityFackCallActivity.callDelayMs = 5000L;
                    GalleryViewTestActivity.this.preferences.setPresetSelected(CallPrefs.callEnabled, GalleryViewTestActivity.this.activity);
                    GalleryViewTestActivity.this.preferences.setPresetIndex(CallPrefs.selectedCard, GalleryViewTestActivity.this.activity);
                    intent = new Intent(GalleryViewTestActivity.this, MainActivityFackCallActivity.class);
                } else if (GalleryViewTestActivity.this.cardStackView.getTopIndex() - 1 == 1) {
                    // Unlike the other branches, this one starts the activity itself and returns,
                    // so the shared launch code at the end is skipped for the second card. Its
                    // delay is 15000 ms.
                    GalleryViewTestActivity.this.pickRandomNumber();
                    MainActivityFackCallActivity.callDelayMs = 15000L;
                    GalleryViewTestActivity.selectedIndex = 1;
                    CallPrefs.callEnabled = true;
                    CallPrefs.selectedCard = 1;
                    GalleryViewTestActivity.this.preferences.setPresetSelected(CallPrefs.callEnabled, GalleryViewTestActivity.this.activity);
                    GalleryViewTestActivity.this.preferences.setPresetIndex(CallPrefs.selectedCard, GalleryViewTestActivity.this.activity);
                    intent = new Intent(GalleryViewTestActivity.this, MainActivityFackCallActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GalleryViewTestActivity.this.startActivity(intent);
                    return;
                } else if (GalleryViewTestActivity.this.cardStackView.getTopIndex() - 1 == 2) {
                    // Delays by card index: 0 → 5000, 1 → 15000, 2 → 45000, 3 → 60000, 4 → 5000, 5
                    // → 10000, 6 → 5000 ms. Every branch sets callEnabled to true and saves both
                    // values.
                    MainActivityFackCallActivity.callDelayMs = 45000L;
                    GalleryViewTestActivity.selectedIndex = 2;
                    CallPrefs.callEnabled = true;
                    CallPrefs.selectedCard = 2;
                    GalleryViewTestActivity.this.preferences.setPresetSelected(CallPrefs.callEnabled, GalleryViewTestActivity.this.activity);
                    GalleryViewTestActivity.this.preferences.setPresetIndex(CallPrefs.selectedCard, GalleryViewTestActivity.this.activity);
                    intent = new Intent(GalleryViewTestActivity.this, MainActivityFackCallActivity.class);
                } else if (GalleryViewTestActivity.this.cardStackView.getTopIndex() - 1 == 3) {
                    MainActivityFackCallActivity.callDelayMs = 60000L;
                    GalleryViewTestActivity.selectedIndex = 3;
                    CallPrefs.callEnabled = true;
                    CallPrefs.selectedCard = 3;
                    GalleryViewTestActivity.this.preferences.setPresetSelected(CallPrefs.callEnabled, GalleryViewTestActivity.this.activity);
                    GalleryViewTestActivity.this.preferences.setPresetIndex(CallPrefs.selectedCard, GalleryViewTestActivity.this.activity);
                    intent = new Intent(GalleryViewTestActivity.this, MainActivityFackCallActivity.class);
                } else if (GalleryViewTestActivity.this.cardStackView.getTopIndex() - 1 == 4) {
                    MainActivityFackCallActivity.callDelayMs = 5000L;
                    GalleryViewTestActivity.selectedIndex = 4;
                    CallPrefs.callEnabled = true;
                    CallPrefs.selectedCard = 4;
                    GalleryViewTestActivity.this.preferences.setPresetSelected(CallPrefs.callEnabled, GalleryViewTestActivity.this.activity);
                    GalleryViewTestActivity.this.preferences.setPresetIndex(CallPrefs.selectedCard, GalleryViewTestActivity.this.activity);
                    intent = new Intent(GalleryViewTestActivity.this, MainActivityFackCallActivity.class);
                } else if (GalleryViewTestActivity.this.cardStackView.getTopIndex() - 1 == 5) {
                    MainActivityFackCallActivity.callDelayMs = 10000L;
                    GalleryViewTestActivity.selectedIndex = 5;
                    CallPrefs.callEnabled = true;
                    CallPrefs.selectedCard = 5;
                    GalleryViewTestActivity.this.preferences.setPresetSelected(CallPrefs.callEnabled, GalleryViewTestActivity.this.activity);
                    GalleryViewTestActivity.this.preferences.setPresetIndex(CallPrefs.selectedCard, GalleryViewTestActivity.this.activity);
                    intent = new Intent(GalleryViewTestActivity.this, MainActivityFackCallActivity.class);
                } else {
                    // Any index outside 0 to 6 returns without touching state or launching
                    // anything.
                    if (GalleryViewTestActivity.this.cardStackView.getTopIndex() - 1 != 6) {
                        return;
                    }
                    MainActivityFackCallActivity.callDelayMs = 5000L;
                    GalleryViewTestActivity.selectedIndex = 6;
                    CallPrefs.callEnabled = true;
                    CallPrefs.selectedCard = 6;
                    GalleryViewTestActivity.this.preferences.setPresetSelected(CallPrefs.callEnabled, GalleryViewTestActivity.this.activity);
                    GalleryViewTestActivity.this.preferences.setPresetIndex(CallPrefs.selectedCard, GalleryViewTestActivity.this.activity);
                    intent = new Intent(GalleryViewTestActivity.this, MainActivityFackCallActivity.class);
                }
                // This shared launch, with the NEW_TASK flag, runs for cards 0 and 2 through 6.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GalleryViewTestActivity.this.startActivity(intent);
                GalleryViewTestActivity.this.pickRandomNumber();
            }

            @Override
            public void onCardMovedToOrigin() {
            }

            @Override
            public void onCardClicked(int index) {
            }

            @Override
            public void onCardDragging(float ratioX, float ratioY) {
            }
        });
        // The data is local, so the adapter is ready at once. The stack is then shown and the
        // progress bar hidden straight away.
        this.adapter = createAdapter();
        this.cardStackView.setAdapter(this.adapter);
        this.cardStackView.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up/home item shows the ad and finishes. Every item still passes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            showInterstitialAd();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the adapter is built twice at startup. On
        // each later return the adapter is replaced and the stack shows again from the first card.
        // Any exception raised during the rebuild is caught and discarded.
        try {
            // The adapter is null only if onCreate has not yet assigned it.
            if (this.adapter != null) {
                this.adapter = createAdapter();
                this.cardStackView.setAdapter(this.adapter);
                this.cardStackView.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * An inner, non-static class, so getView can read the activity's titles and images arrays.
     */
    class CardAdapter extends ArrayAdapter<String> {

        /**
         * Caches the name and image views of one card, so a recycled card view needs no new
         * lookups.
         */
        private class CardViewHolder {
            public ImageView imageView;
            public TextView nameView;

            public CardViewHolder(View view) {
                this.nameView = (TextView) view.findViewById(R.id.item_tourist_spot_card_name);
                this.imageView = (ImageView) view.findViewById(R.id.item_tourist_spot_card_image);
            }
        }

        public CardAdapter(Context context) {
            // Passing 0 as the layout is acceptable here because getView inflates its own card
            // layout and never falls back to ArrayAdapter's default view.
            super(context, 0);
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            CardViewHolder holder;
            // A null contentView means a new card must be inflated. Otherwise the holder stored in
            // its tag is reused.
            if (contentView == null) {
                contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_tourist_spot_card, parent, false);
                holder = new CardViewHolder(contentView);
                contentView.setTag(holder);
            } else {
                holder = (CardViewHolder) contentView.getTag();
            }
            // Binds from the arrays rather than getItem, so position must stay below the length of
            // both titles and images.
            holder.nameView.setText(GalleryViewTestActivity.this.titles[position]);
            // Glide loads the drawable resource for this position into the card's image view.
            Glide.with(getContext()).load(GalleryViewTestActivity.this.images[position]).into(holder.imageView);
            return contentView;
        }
    }
}
