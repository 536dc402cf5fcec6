/*
 * Checks the incoming-call screen across screen styles: which caller texts and pictures appear,
 * which ringtone plays, whether the device vibrates, and what answering or declining does. Each
 * test writes preferences first, because the activity reads them while it is created. ring then
 * stores the style, makes the default ringtone playable and builds the activity. Results are read
 * from Robolectric shadows of the media player, vibrator, drawables and started intents rather
 * than from pixels.
 */
package com.mibevio.livevideocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.mibevio.livevideocall.R;
import com.mibevio.livevideocall.utils.CallPrefs;
import com.mibevio.livevideocall.utils.FackCallServies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class IncommingallActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CallPrefs prefs = CallPrefs.getInstance();
    private final Uri defaultTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

    /**
     * ShadowMediaPlayer plays only data sources that were given media info. Here the clip is 30000
     * ms long with no preparation delay.
     */
    private DataSource playable(Uri uri) {
        DataSource source = DataSource.toDataSource(app, uri);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(30000, 0));
        return source;
    }

    private IncommingallActivity ring(int style) {
        CallPrefs.saveScreenStyle(style, app);
        playable(defaultTone);
        IncommingallActivity activity = Robolectric.buildActivity(IncommingallActivity.class).setup().get();
        // ring switches animating off after setup. The closing test builds its activity without
        // ring, so there destroy alone must clear the flag.
        activity.animating = false;
        return activity;
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private static int resId(Drawable drawable) {
        // getCreatedFromResId gives the resource id a drawable was loaded from, so pictures are
        // compared by id rather than by pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String startedClass(IncommingallActivity activity) {
        // The next started intent is taken off the queue; null means the activity started nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsCallerRingsDefaultToneAndVibratesWhenOn() {
        prefs.setCallerName("Ann", app);
        prefs.setCallerNumber("555 01", app);
        prefs.setVibrate(true, app);
        IncommingallActivity activity = ring(9);

        // The shown name carries a leading space, while the number is shown exactly as stored.
        assertEquals(" Ann", activity.nameView.getText().toString());
        assertEquals("555 01", activity.numberView.getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.ringtonePlayer).getState());
        // With no stored ringtone, the player is fed the system default ringtone uri.
        assertEquals(DataSource.toDataSource(app, defaultTone), shadowOf(activity.ringtonePlayer).getDataSource());
        assertTrue(vibrating());
    }

    @Test
    public void playsStoredRingtoneAndStaysStillWhenVibrationOff() {
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The stored tone is registered too, so its source is playable and can be told apart from
        // the default one.
        DataSource stored = playable(tone);
        prefs.setRingtoneUri(tone.toString(), app);
        prefs.setVibrate(false, app);
        IncommingallActivity activity = ring(0);

        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.ringtonePlayer).getState());
        assertEquals(stored, shadowOf(activity.ringtonePlayer).getDataSource());
        assertFalse(vibrating());
    }

    @Test
    public void missingPictureFollowsStyle() {
        assertEquals(View.GONE, ring(0).callerImage.getVisibility());
        // Each style falls back to its own placeholder when no picture is stored. Style 0 hides
        // the image, and styles 1, 4 and 2 show distinct backgrounds. Style 4's background is read
        // from a separate view id instead of the callerImage field.
        assertEquals(R.drawable.note4_picture_unknown, resId(ring(1).callerImage.getBackground()));
        assertEquals(R.drawable.picture_unknown40,
                resId(ring(4).findViewById(R.id.callerimageview).getBackground()));
        assertEquals(R.drawable.htc_one_head_photo, resId(ring(2).callerImage.getBackground()));
    }

    @Test
    public void builtInCardPictureIsShown() {
        prefs.setPresetSelected(true, app);
        prefs.setPresetIndex(2, app);

        // A selected preset at index 2 shows the g3 drawable, the same index-to-picture mapping
        // the setup screen test checks.
        assertEquals(R.drawable.g3, resId(ring(3).callerImage.getDrawable()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storedPictureIsDecodedAndShown() {
        // NATIVE graphics mode makes both compress here and the activity's decode produce real
        // pixels.
        Bitmap picture = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        prefs.setCallerImage(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), app);
        // callerBitmap is static, so it is cleared first; a non-null value afterwards proves that
        // this setup decoded the stored Base64 string.
        IncommingallActivity.callerBitmap = null;
        IncommingallActivity activity = ring(2);

        Bitmap decoded = IncommingallActivity.callerBitmap;
        assertEquals(3, decoded.getWidth());
        assertEquals(2, decoded.getHeight());
        // The 3 by 2 all-red image must come back with the same size and a red pixel at (1, 1).
        // The same bitmap object must also be the one on screen.
        assertEquals(Color.RED, decoded.getPixel(1, 1));
        assertSame(decoded, ((BitmapDrawable) activity.callerImage.getDrawable()).getBitmap());
    }

    @Test
    public void closingStyleFourScreenEndsAnimationAndRinging() {
        CallPrefs.saveScreenStyle(4, app);
        playable(defaultTone);
        ActivityController<IncommingallActivity> call = Robolectric.buildActivity(IncommingallActivity.class).setup();
        // END is the shadow player's state after release, so destroy must both clear the animation
        // flag and release the player.
        call.destroy();
        assertFalse(call.get().animating);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(call.get().ringtonePlayer).getState());
    }

    @Test
    public void unplayableStoredRingtoneStillShowsAndAnswers() {
        // No media info is registered for this uri, so the player cannot use it; the screen must
        // still come up and the answer button must still finish it.
        prefs.setRingtoneUri("content://media/internal/audio/media/404", app);
        IncommingallActivity activity = ring(0);
        activity.findViewById(R.id.answer).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerStopsRingingAndServiceAndFinishes() {
        prefs.setVibrate(true, app);
        IncommingallActivity activity = ring(0);
        activity.findViewById(R.id.answer).performClick();

        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.ringtonePlayer).getState());
        assertFalse(vibrating());
        // Answering stops the call service that the setup screen starts, and it starts no other
        // activity.
        assertEquals(FackCallServies.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(startedClass(activity));
    }

    @Test
    public void declineOpensInCallScreenInNewTaskAndFinishes() {
        IncommingallActivity activity = ring(0);
        activity.findViewById(R.id.decline).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReciveCallActivity.class.getName(), next.getComponent().getClassName());
        // The in-call intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    private IncommingallActivity dragGlowPad(int direction) {
        IncommingallActivity activity = ring(4);
        View pad = activity.findViewById(R.id.glow_pad_view);
        // The drag moves from the pad centre by 40 percent of its shorter side. For a 400 by 300
        // pad that is 120 pixels: to the right for direction 1, to the left for -1.
        float w = pad.getWidth(), h = pad.getHeight(), r = 0.4f * Math.min(w, h);
        assertTrue(w > 0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w / 2 + direction * r, h / 2, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w / 2 + direction * r, h / 2, 0));
        return activity;
    }

    @Test
    public void glowPadCameraTargetAnswersAndGoogleTargetOpensInCallScreen() {
        // A rightward drag acts like the answer button and a leftward one like decline.
        IncommingallActivity answered = dragGlowPad(1);
        assertTrue(answered.isFinishing());
        assertNull(startedClass(answered));

        IncommingallActivity declined = dragGlowPad(-1);
        assertEquals(ReciveCallActivity.class.getName(), startedClass(declined));
        assertTrue(declined.isFinishing());
    }
}
