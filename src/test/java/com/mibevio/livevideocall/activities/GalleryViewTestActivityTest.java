/*
 * Drives the card-stack screen with synthetic touch gestures and checks what each swipe stores and
 * starts. setUp resets Glide and the shared statics before building the activity. It then idles
 * the main looper so that posted layout and adapter work has finished before a test touches the
 * stack. The swipe helper returns the class of the activity the gesture started, so tests can
 * assert navigation, stored preset index and call delay together.
 */
package com.mibevio.livevideocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.mibevio.livevideocall.R;
import com.mibevio.livevideocall.utils.CallPrefs;
import com.yuyakaido.android.cardstackview.CardStackView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTestActivityTest {
    private GalleryViewTestActivity gallery;
    private final CallPrefs prefs = new CallPrefs();

    @Before
    public void setUp() throws Exception {
        // A fresh Glide: the loads of an earlier test never end
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        // tearDown is static, hence the null receiver passed to invoke.
        tearDown.invoke(null);
        CallPrefs.callEnabled = false;
        MainActivityFackCallActivity.callDelayMs = 0;
        gallery = Robolectric.buildActivity(GalleryViewTestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String swipe(float direction) {
        CardStackView stack = gallery.cardStackView;
        // The drag starts at the stack centre and moves 40 percent of its width sideways. For a
        // 480 pixel stack, x is 240, a right swipe ends at 432 and a left one at 48.
        float w = stack.getWidth(), x = w / 2, y = stack.getHeight() / 2f, to = x + direction * 0.4f * w;
        long t = SystemClock.uptimeMillis();
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, y, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
        // getNextStartedActivity takes the intent off the shadow's queue, so a second swipe sees
        // only what it started itself.
        Intent next = shadowOf(gallery).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsFiveDoraemonCardsWithGlidePicture() throws Exception {
        CardStackView stack = gallery.cardStackView;
        View front = stack.getChildAt(stack.getChildCount() - 1);
        assertEquals("Direct Call", gallery.getActionBar().getTitle().toString());
        assertEquals(5, stack.getChildCount());
        assertEquals("Doraemon", ((TextView) front.findViewById(R.id.item_tourist_spot_card_name)).getText().toString());
        ImageView picture = front.findViewById(R.id.item_tourist_spot_card_image);
        // Glide hands its picture back through the main looper, so the loop sleeps and idles up to
        // 250 times, about five seconds in all, before the assertion runs.
        for (int i = 0; i < 250 && picture.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(picture.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void rightSwipesStoreCardAndDelayAndOpenSetUp() {
        assertTrue(gallery.cardStackView.getWidth() > 0);
        // The first right swipe takes the front card, index 0, with a 5000 ms delay. The second
        // takes index 1 with 15000 ms, showing that each card carries its own delay.
        assertEquals(MainActivityFackCallActivity.class.getName(), swipe(1));
        assertTrue(prefs.isPresetSelected(gallery));
        assertEquals(0, prefs.getPresetIndex(gallery));
        assertEquals(5000, MainActivityFackCallActivity.callDelayMs);
        assertEquals(MainActivityFackCallActivity.class.getName(), swipe(1));
        assertEquals(1, prefs.getPresetIndex(gallery));
        assertEquals(15000, MainActivityFackCallActivity.callDelayMs);
    }

    @Test
    public void leftSwipeDoesNothing() {
        assertNull(swipe(-1));
        // One of the five cards is gone after the left swipe, yet nothing is stored: the index
        // stays -1 and the delay stays 0.
        assertEquals(4, gallery.cardStackView.getChildCount());
        assertFalse(prefs.isPresetSelected(gallery));
        assertEquals(-1, prefs.getPresetIndex(gallery));
        assertEquals(0, MainActivityFackCallActivity.callDelayMs);
    }

    @Test
    public void upAndBackFinish() {
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        assertTrue(gallery.isFinishing());
        // A second activity is built because the first is already finishing after the home click,
        // which would make the back check meaningless.
        GalleryViewTestActivity other = Robolectric.buildActivity(GalleryViewTestActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
