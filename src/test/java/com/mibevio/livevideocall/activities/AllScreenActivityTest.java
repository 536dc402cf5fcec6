/*
 * Checks the screen-style grid. Each test opens the grid, checks that its six cells all carry a
 * picture, taps one cell, and reads back the stored style and the label of the select-phone
 * button. Position 3 stores style 4 while position 1 stores 1, so the mapping from cell to style
 * is not always the identity.
 */
package com.mibevio.livevideocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ImageView;

import com.mibevio.livevideocall.R;
import com.mibevio.livevideocall.utils.CallPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllScreenActivityTest {
    @Before
    public void setUp() {
        CallPrefs.callEnabled = false;
        GalleryViewTestActivity.selectedIndex = 0;
        // The setup activity is built first because the tests read its static selectPhoneButton,
        // which has to exist before the grid's tap updates it.
        Robolectric.buildActivity(MainActivityFackCallActivity.class).setup();
    }

    private AllScreenActivity tap(int pos) {
        AllScreenActivity grid = Robolectric.buildActivity(AllScreenActivity.class).setup().get();
        GridView view = grid.gridView;
        // populateItems makes the shadow GridView create its child views from the adapter; without
        // it getChildCount would stay 0 and the cell checks could not run.
        shadowOf(view).populateItems();
        assertEquals(6, view.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertNotNull(((ImageView) view.getChildAt(i).findViewById(R.id.item_image)).getDrawable());
        }
        view.performItemClick(view.getChildAt(pos), pos, pos);
        assertTrue(grid.isFinishing());
        return grid;
    }

    @Test
    public void swappedPositionThreeStoresStyleFour() {
        AllScreenActivity grid = tap(3);
        assertEquals(4, CallPrefs.getInstance().getScreenStyle(grid));
        assertEquals("  Android(4.1-4.3)  ", MainActivityFackCallActivity.selectPhoneButton.getText().toString());
    }

    @Test
    public void plainPositionStoresItsOwnIndex() {
        AllScreenActivity grid = tap(1);
        assertEquals(1, CallPrefs.getInstance().getScreenStyle(grid));
        assertEquals("  Samsung not4  ", MainActivityFackCallActivity.selectPhoneButton.getText().toString());
    }
}
