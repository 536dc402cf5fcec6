/*
 * Checks that the fake call service starts the incoming call screen, in a new task, once the
 * static delay has passed on the paused main looper. It also checks that the service starts
 * nothing if it is destroyed first. Each test begins with a 5000 ms delay and a service that has
 * already been created and started. after() moves the looper's clock and then pops the next
 * started activity.
 */
package com.mibevio.livevideocall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mibevio.livevideocall.activities.IncommingallActivity;
import com.mibevio.livevideocall.activities.MainActivityFackCallActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FackCallServiesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FackCallServies> service;

    @Before
    public void setUp() {
        MainActivityFackCallActivity.callDelayMs = 5000;
        // startCommand takes flags 0 and start id 1.
        service = Robolectric.buildService(FackCallServies.class).create().startCommand(0, 1);
    }

    /**
     * idleFor runs every main-looper task due within ms. The clock is cumulative, so after(4999)
     * followed by after(1) reaches 5000.
     */
    private Intent after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void ringsIncomingCallInNewTaskAfterDelay() {
        // At 4999 ms nothing has started; the extra 1 ms reaches the 5000 ms delay and the call
        // rings.
        assertNull(after(4999));
        Intent ring = after(1);
        assertEquals(IncommingallActivity.class.getName(), ring.getComponent().getClassName());
        assertTrue((ring.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void destroyedBeforeDelayRingsNothing() {
        // The service is destroyed before the delay ends. 10000 ms, twice the delay, still starts
        // nothing, so destroy must drop the pending start.
        service.destroy();
        assertNull(after(10000));
    }
}
