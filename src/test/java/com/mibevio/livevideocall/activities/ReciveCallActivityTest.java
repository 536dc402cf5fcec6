/*
 * Robolectric tests of the incoming call screen, run in INSTRUMENTATION_TEST looper mode, where
 * the main looper runs on its own thread. For that reason every build, read and click of the
 * activity goes through onMain. Each test first stores caller, sound, call time and style through
 * CallPrefs, then builds the activity. It then advances ShadowSystemClock to drive the on-screen
 * clock and the end of the call. awaitOnMain polls because work released by an advanced clock runs
 * on the main thread a little later.
 */
package com.mibevio.livevideocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mibevio.livevideocall.R;
import com.mibevio.livevideocall.utils.CallPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ReciveCallActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CallPrefs prefs = CallPrefs.getInstance();

    /**
     * Posts the step to the main looper and blocks for up to ten seconds until it has run. An
     * Exception thrown inside is carried back and rethrown, so the test fails on its own thread.
     * Called from the main thread itself, this would wait on its own queue and time out.
     */
    private static <T> T onMain(Callable<T> step) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                result.set(step.call());
            } catch (Exception e) {
                failure.set(e);
            }
            // The latch is released after the catch, so a failing step does not hang the test. An
            // Error, unlike an Exception, skips this line, and the test then fails on the
            // ten-second wait.
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Reads on the main thread until it gives the expected value or about two seconds pass. */
    private static <T> T awaitOnMain(Callable<T> step, T expected) throws Exception {
        T value = onMain(step);
        // The last value is returned even if it never matched, so the caller's assertEquals shows
        // what was actually read. A null expected would throw here.
        for (int i = 0; i < 100 && !expected.equals(value); i++) {
            Thread.sleep(20);
            value = onMain(step);
        }
        return value;
    }

    /**
     * The style is saved before the build so that the activity's onCreate reads it. A zero frame
     * delay lets choreographer callbacks run without waiting for a frame.
     */
    private ActivityController<ReciveCallActivity> controller(int style) throws Exception {
        CallPrefs.saveScreenStyle(style, app);
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        return onMain(() -> Robolectric.buildActivity(ReciveCallActivity.class).setup());
    }

    private ReciveCallActivity call(int style) throws Exception {
        return controller(style).get();
    }

    /**
     * Registers the source with ShadowMediaPlayer as a 600000 ms track with no preparation delay,
     * so that a player given this source can be prepared and started.
     */
    private void playable(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @Test
    public void showsCallerAndPictureByStyle() throws Exception {
        prefs.setCallerName("Ann", app);
        prefs.setCallerNumber("555 01", app);
        // Style 0 with no built-in picture: name and number are shown and the caller image is
        // GONE.
        ReciveCallActivity plain = call(0);
        assertEquals("Ann", onMain(() -> plain.nameView.getText().toString()));
        assertEquals("555 01", onMain(() -> plain.numberView.getText().toString()));
        assertEquals(View.GONE, (int) onMain(() -> plain.callerImage.getVisibility()));

        // The name and number from the first half are still stored. With preset index 1 and style
        // 4, the asserted background is R.drawable.g2.
        prefs.setPresetSelected(true, app);
        prefs.setPresetIndex(1, app);
        ReciveCallActivity card = call(4);
        assertEquals(R.drawable.g2, (int) onMain(() ->
                shadowOf(card.findViewById(R.id.reciveimageview).getBackground()).getCreatedFromResId()));
    }

    @Test
    public void playsStoredVoiceAndCountsClock() throws Exception {
        Uri voice = Uri.parse("content://media/external/audio/media/3");
        playable(voice.toString());
        prefs.setVoiceUri(voice.toString(), app);
        ReciveCallActivity activity = call(2);
        // The stored voice plays on ringtonePlayer as soon as setup ends. The clock text has the
        // form h:mm:ss.
        assertEquals(ShadowMediaPlayer.State.STARTED, onMain(() -> shadowOf(activity.ringtonePlayer).getState()));
        assertTrue(onMain(() -> activity.timerView.getText().toString()).matches("\\d+:\\d\\d:\\d\\d"));

        // 65 s is one minute and five seconds, with the hour left unpadded, so the text is
        // 0:01:05.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        assertEquals("0:01:05", awaitOnMain(() -> activity.timerView.getText().toString(), "0:01:05"));
    }

    @Test
    public void endsItselfAfterStoredCallTime() throws Exception {
        // A call time of 5000 ms: at 4000 ms the screen is not finishing yet, and after 2000 ms
        // more (6000 in all) it must be.
        prefs.setCallDuration(5000, app);
        ReciveCallActivity activity = call(9);
        ShadowSystemClock.advanceBy(Duration.ofMillis(4000));
        assertFalse(onMain(activity::isFinishing));

        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        assertTrue(awaitOnMain(activity::isFinishing, true));
    }

    @Test
    public void closedCallStopsClockTimerAndBothSounds() throws Exception {
        // Both sources are registered so that both players can start. The voice goes to
        // ringtonePlayer and the recording to customSoundPlayer, as the END checks below show.
        playable("content://media/external/audio/media/3");
        playable("/sdcard/Fakecallfile.3gp");
        prefs.setVoiceUri("content://media/external/audio/media/3", app);
        prefs.setRecordingPath("/sdcard/Fakecallfile.3gp", app);
        prefs.setCallDuration(5000, app);
        ActivityController<ReciveCallActivity> call = controller(9);
        ReciveCallActivity activity = call.get();
        // destroy runs on the main thread, and the clock text read straight after it becomes the
        // baseline.
        String shown = onMain(() -> call.destroy().get().timerView.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, onMain(() -> shadowOf(activity.ringtonePlayer).getState()));
        assertEquals(ShadowMediaPlayer.State.END, onMain(() -> shadowOf(activity.customSoundPlayer).getState()));

        // This moves past both the 5000 ms call time and a full minute. awaitOnMain waits its full
        // two seconds for a change that must not come. The text must stay at shown and the
        // activity must not finish, which proves destroy cancelled both the clock and the
        // end-of-call timer.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        assertEquals(shown, awaitOnMain(() -> activity.timerView.getText().toString(), "0:01:05"));
        assertFalse(onMain(activity::isFinishing));
    }

    @Test
    public void endButtonGoesHomeAndFinishes() throws Exception {
        ReciveCallActivity activity = call(9);
        // The click and the read of the started intent run in one main-thread step.
        Intent home = onMain(() -> {
            activity.findViewById(R.id.endbtn).performClick();
            return shadowOf(activity).getNextStartedActivity();
        });
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(onMain(activity::isFinishing));
    }
}
