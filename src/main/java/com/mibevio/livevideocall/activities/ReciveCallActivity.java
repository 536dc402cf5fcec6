/*
 * In-call screen opened from the incoming-call screen, laid out by the same stored screen style (0
 * to 4, any other value uses a default layout). On creation it starts the stored recording, shows
 * the caller's name, number and picture, plays the stored voice sound and starts a clock counting
 * up from that moment. Two paths end it. The auto-end timer finishes after the stored call
 * duration and then drives playback on MainActivityFackCallActivity.instance. The end button goes
 * to the home screen, through an interstitial ad when one is loaded. Shared state comes from the
 * CallPrefs singleton and from static fields of the other two activities.
 */
package com.mibevio.livevideocall.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibevio.livevideocall.R;
import com.mibevio.livevideocall.utils.AdUnitProvider;
import com.mibevio.livevideocall.utils.CallPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class ReciveCallActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    private AdUnitProvider adIds;

    /**
     * Same pattern as the menu screen's loader: a new ad object replaces the field on every call,
     * and its default listener reloads after a close. The end button swaps in a listener that also
     * leaves the screen.
     */
    private void loadEndCallAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adIds.getInterstitialAdUnitId());
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadEndCallAd();
            }
        });
    }
    ReciveCallActivity activity;
    TextView nameView, numberView;
    ImageView callerImage;
    CallPrefs settings;


    // Kept so that onDestroy can cancel it when the call ends before it does.
    private CountDownTimer timer;

    private void startAutoEndTimer(){
        // The duration comes from CallPrefs in milliseconds. Ticks do nothing; only onFinish
        // matters. For example, a stored 30000 ends the call after 30 seconds unless onDestroy
        // cancels the timer first.
        timer = new CountDownTimer(settings.getCallDuration(activity), 1000) {
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish() {
                try {
                    // finish() only schedules the screen's destruction, so the lines after it
                    // still run. The outer catch swallows any failure in them, including one
                    // raised when MainActivityFackCallActivity.instance is null.
                    finish();


                    // stop the call sound preview
                    if (!settings.getVoiceUri(activity).equalsIgnoreCase("")){
                        // previewPlayer belongs to the other activity and is reached through its
                        // static instance. It is stopped only when a voice URI is stored, the same
                        // condition under which this screen plays its own voice sound.
                        MainActivityFackCallActivity.instance.previewPlayer.stop();
                    }

                    // play back the custom sound if selected
                    if (!settings.getRecordingPath(activity).equalsIgnoreCase("")){
                        try {
                            // testPlayback runs on the other activity only when a recording path
                            // is stored; its checked and runtime failures are logged and ignored.
                            MainActivityFackCallActivity.instance.testPlayback();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // ignore errors while ending the call
                }

            }
        }.start();
    }

    private Integer[] callerImageIds = {
            R.drawable.g1,
            R.drawable.g2,
            R.drawable.g3,
            R.drawable.g4,
            R.drawable.g5
    };



    // Player for the call sound
    MediaPlayer ringtonePlayer = new MediaPlayer();

    public void prepareRingtone (Uri alert) {
        // Releases the current player first, whether it came from the field initializer or an
        // earlier call, so only the new player holds native resources. Afterwards ringtonePlayer
        // is never null, which onDestroy relies on.
        ringtonePlayer.release();
        ringtonePlayer = new MediaPlayer();
        ringtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // A failed setDataSource shows a toast (an IOException is only logged) but does not
            // end the method. prepare() then runs on a player with no source and shows its own
            // toast.
            ringtonePlayer.setDataSource(getApplicationContext(), alert);
        } catch (IllegalArgumentException e) {
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (SecurityException e) {
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (IllegalStateException e) {
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // prepare() is synchronous and blocks until the source is ready to play.
            ringtonePlayer.prepare();
        } catch (IllegalStateException ise) {
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        }
    }

    // Player for the custom sound; onDestroy releases it
    MediaPlayer customSoundPlayer;

    // this is a function which plays the selected sound file
    public void playCustomRingtone() throws IOException{
        // Also copies the path into the shared CallPrefs field.
        settings.customSoundPath = settings.getRecordingPath(activity);
        // setDataSource takes the stored string as a file path, and prepare() blocks until it is
        // ready. Any exception reaches the caller in onCreate, which logs it.
        customSoundPlayer = new MediaPlayer();
        customSoundPlayer.setDataSource(settings.customSoundPath);
        customSoundPlayer.prepare();
        customSoundPlayer.start();
    }

    // Clock over the call once it is shown
    int callStage=0;
    private Handler timerHandler = new Handler();
    private long startTime = 0;
    // total elapsed time and time since start
    long elapsedMillis=0;
    long millis=0;
    long accumulatedMillis=0; // offset added to the elapsed time

    TextView timerView;

    private Runnable timerTick = new Runnable() {
        public void run() {
            // Elapsed time is recomputed from uptimeMillis on each run instead of being counted
            // per run, so the display stays right however often this runs. For 3,725,000 ms: 3725
            // s, which is 62 min and 5 s, then 1 h and 2 min, shown as 1:02:05. Hours are not
            // zero-padded.
            millis = SystemClock.uptimeMillis() - startTime;
            elapsedMillis = (accumulatedMillis+millis);
            int seconds = (int) (elapsedMillis / (1000));
            int minutes = seconds / 60;
            seconds = seconds % 60;
            int hours = minutes/60;
            minutes = minutes % 60;
            timerView.setText(hours + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));

            // Reposts itself with no delay, so it keeps updating until onDestroy removes it.
            timerHandler.postDelayed(this,0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity=this;
        settings = CallPrefs.getInstance();
        if (settings.getScreenStyle(activity)==0){
            setContentView(R.layout.scree_one_recivingcall);
        }else if (settings.getScreenStyle(activity)==1){
            setContentView(R.layout.screen_two_reciving);
        } else if (settings.getScreenStyle(activity)==2){
            setContentView(R.layout.screen_three_recvingcall);
        }else if (settings.getScreenStyle(activity)==3){
            setContentView(R.layout.screen_four_recvingcall);
        }
        else if (settings.getScreenStyle(activity)==4){
            setContentView(R.layout.screen_five_recivingcaal);
        }

        else {
            setContentView(R.layout.recivecall);
        }

        adIds = new AdUnitProvider();
        // Loading at creation lets the ad load while the call runs; the end button shows it only
        // if isLoaded() is true by then.
        loadEndCallAd();

        // start the auto end call timer
        startAutoEndTimer();

        // start custom ringtone if indicated
        if (!settings.getRecordingPath(activity).equalsIgnoreCase("")){
            try {
                playCustomRingtone();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        nameView = (TextView)findViewById(R.id.recivename);
        numberView = (TextView) findViewById(R.id.revivenumber);

        //Give the caller image view an ID
        callerImage = (ImageView) findViewById(R.id.reciveccallerimage);

        /** Retrieve the info entered for the caller indentity */
        String callname = settings.getCallerName(activity);
        String callnumber = settings.getCallerNumber(activity);

        /** Set the information obtained from user to the screen */
        nameView.setText(callname);
        numberView.setText(callnumber);

        // Same image rules as the incoming screen. The preset index is used only when a preset is
        // selected.
        if (settings.getCallerImage(activity).equalsIgnoreCase("")){
            if (settings.isPresetSelected(activity)){
                if (settings.getScreenStyle(activity)==1){
                    // getPresetIndex must give 0 to 4 here to fit callerImageIds.
                    callerImage.setBackgroundResource(callerImageIds[settings.getPresetIndex(activity)]);
                }else if (settings.getScreenStyle(activity)==4) {
                    LinearLayout imagelayout =(LinearLayout)findViewById(R.id.reciveimageview);
                    imagelayout.setBackgroundResource(callerImageIds[settings.getPresetIndex(activity)]);

                }
                else {
                    callerImage.setImageResource(callerImageIds[settings.getPresetIndex(activity)]);
                }

            } else {
                if (settings.getScreenStyle(activity)==0){
                    callerImage.setVisibility(View.GONE);
                }else {
                    if (settings.getScreenStyle(activity)==4){
                        LinearLayout imagelayout =(LinearLayout)findViewById(R.id.reciveimageview);
                        Drawable draw = getResources().getDrawable(R.drawable.picture_unknown40);
                        imagelayout.setBackground(draw);
                    }else {
                        // Unlike the incoming screen, every style other than 0 and 4 falls back to
                        // user_image_icon.
                        callerImage.setBackground(getResources().getDrawable(R.drawable.user_image_icon));

                    }
                }

            }
        } else {
            // decodeBase64Bitmap is called on IncommingallActivity.instance and writes into that
            // class's static callerBitmap, which the following lines read. This needs that
            // activity to have been created in this process.
            IncommingallActivity.instance.decodeBase64Bitmap(settings.getCallerImage(activity));
            if (settings.getScreenStyle(activity)==1){
                Drawable draw = new BitmapDrawable(getResources(), IncommingallActivity.callerBitmap);
                callerImage.setBackground(draw);
            }else if (settings.getScreenStyle(activity)==4){
                LinearLayout imagelayout =(LinearLayout)findViewById(R.id.reciveimageview);
                Drawable draw = new BitmapDrawable(getResources(), IncommingallActivity.callerBitmap);
                imagelayout.setBackgroundDrawable(draw);
            }
            else {
                callerImage.setImageBitmap(IncommingallActivity.callerBitmap);

            }
        }


        // Play the selected call sound
        String callSound = settings.getVoiceUri(activity);

        if (!callSound.equalsIgnoreCase("")){
            // prepareRingtone replaces ringtonePlayer with a new player and prepares it
            // synchronously before start() is called.
            prepareRingtone(Uri.parse(callSound));

            ringtonePlayer.start();
        }


        // Need START time when the call screen opens
        startTime = SystemClock.uptimeMillis(); // milliseconds since boot, not counting deep sleep
        // The first tick is posted before timerView is assigned below, but it runs on the main
        // thread only after onCreate returns, so timerView is set by then.
        timerHandler.postDelayed(timerTick,0);

        // update the counter
        timerView = (TextView) findViewById(R.id.calltimer);


        //Give the end call button an ID, and create an onClick
        final ImageView endButton = (ImageView) findViewById(R.id.endbtn);

        //Listen for clicks on end call button
        endButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // With an ad ready, leaving is deferred to its listener until the ad closes or
                // fails; otherwise it happens at once. Each path starts a home-category MAIN
                // intent, which brings up the launcher, then finishes this screen.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadEndCallAd();
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            loadEndCallAd();
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                            finish();
                        }
                    });
                    interstitialAd.show();

                } else {
                    loadEndCallAd();
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    finish();
                }
                }
        });


    }

    /**
     * However the call ends, the clock, the auto-end timer and both sounds end with it.
     */
    @Override
    protected void onDestroy() {
        // Removing the callback stops the self-reposting tick, and cancelling the timer keeps
        // onFinish from running after the screen is gone.
        timerHandler.removeCallbacks(timerTick);
        timer.cancel();
        ringtonePlayer.release();
        // customSoundPlayer exists only when a recording path was stored, hence the null check;
        // ringtonePlayer always holds a player.
        if (customSoundPlayer != null) {
            customSoundPlayer.release();
        }
        super.onDestroy();
    }

}
