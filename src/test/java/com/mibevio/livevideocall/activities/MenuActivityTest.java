/*
 * Robolectric tests of the launcher menu. start() builds the menu from the package's own launch
 * intent. click() presses one item and pops the activity that the press started from the
 * application's shadow. The tests then check the four labels, the settings reset by Custom Call,
 * the service stopped by Direct Call, and the two store links.
 */
package com.mibevio.livevideocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibevio.livevideocall.R;
import com.mibevio.livevideocall.utils.CallPrefs;
import com.mibevio.livevideocall.utils.FackCallServies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CallPrefs prefs = new CallPrefs();

    /**
     * The launch intent is asserted to resolve to MenuActivity before the activity is built, so a
     * change to the manifest's launcher entry fails here. setup() then runs the activity through
     * create, start and resume so its views can be clicked.
     */
    private MenuActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, and it gives
     * null if the click started nothing. Two clicks in a row therefore give their intents back in
     * click order.
     */
    private Intent click(MenuActivity menu, int id) {
        menu.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherShowsTheFourChoices() {
        MenuActivity menu = start();
        // ids and words are paired by index. Each item must be a ViewGroup whose first child is
        // the TextView holding its label.
        int[] ids = {R.id.custom, R.id.direct, R.id.rate_us, R.id.moreapps};
        String[] words = {"Custom Call", "Direct Call", "Rate Us", "More Apps"};
        for (int i = 0; i < ids.length; i++) {
            ViewGroup item = menu.findViewById(ids[i]);
            assertEquals(words[i], ((TextView) item.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void customCallClearsBuiltInPictureAndDelayAndOpensSetUp() {
        MenuActivity menu = start();
        // These seed a chosen built-in picture, index 3 and a 5000 ms delay. The asserts can then
        // see the click turn them into false, -1 and 0.
        prefs.setPresetSelected(true, menu);
        prefs.setPresetIndex(3, menu);
        // callDelayMs is a static field, so the test sets it directly rather than through prefs.
        MainActivityFackCallActivity.callDelayMs = 5000;
        Intent next = click(menu, R.id.custom);
        assertFalse(prefs.isPresetSelected(menu));
        assertEquals(-1, prefs.getPresetIndex(menu));
        assertEquals(0, MainActivityFackCallActivity.callDelayMs);
        assertEquals(MainActivityFackCallActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void directCallStopsServiceAndOpensGallery() {
        Intent next = click(start(), R.id.direct);
        // getNextStoppedService pops the stop request that the shadow recorded. The same click
        // must both stop FackCallServies and start the gallery screen.
        assertEquals(FackCallServies.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(GalleryViewTestActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rateUsAndMoreAppsViewStorePages() {
        MenuActivity menu = start();
        // Both clicks go to one menu instance, and the intents come back from the queue in the
        // same order.
        Intent rate = click(menu, R.id.rate_us);
        Intent more = click(menu, R.id.moreapps);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mibevio.livevideocall",
                rate.getDataString());
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", more.getDataString());
    }
}
