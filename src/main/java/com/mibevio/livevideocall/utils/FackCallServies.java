/*
 * Schedules the incoming-call screen on the main looper when started and cancels it when
 * destroyed. A second start before the delay ends replaces the pending call rather than adding
 * another.
 */
package com.mibevio.livevideocall.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.mibevio.livevideocall.activities.IncommingallActivity;
import com.mibevio.livevideocall.activities.MainActivityFackCallActivity;

/**
 * Waits out MainActivityFackCallActivity.callDelayMs, then rings by opening the incoming-call
 * screen. Stopping the service before then cancels the pending call. It keeps running until the
 * incoming-call screen stops it.
 */
public class FackCallServies extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable ring = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(FackCallServies.this, IncommingallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without this removal, two starts within the delay would open IncommingallActivity twice.
        handler.removeCallbacks(ring);
        // The delay is read at start time, so changing callDelayMs later does not move a call
        // already scheduled.
        handler.postDelayed(ring, MainActivityFackCallActivity.callDelayMs);
        // With START_NOT_STICKY the system does not restart a killed service, so a pending call is
        // lost.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(ring);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
