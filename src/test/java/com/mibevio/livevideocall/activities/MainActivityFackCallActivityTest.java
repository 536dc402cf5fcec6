/*
 * Exercises the call setup screen: delay buttons, custom time, call length, vibration, the
 * ringtone, picture, contact and voice pickers, the start button's checks, and the bitmap
 * sample-size helper. Picker tests click a button and capture the started request. They feed a
 * result back through receiveResult, then check the stored preference and the shown label.
 * RowProvider answers every query, whether made as media store or as contacts, with one fixed row.
 * The two recording tests run with the main looper on its own thread, so their steps are posted to
 * it through onMain.
 */
package com.mibevio.livevideocall.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mibevio.livevideocall.R;
import com.mibevio.livevideocall.utils.CallPrefs;
import com.mibevio.livevideocall.utils.FackCallServies;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityFackCallActivityTest {

    public static class RowProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // One cursor serves both uses: the title column labels a picked ringtone, while the
            // display name and number columns fill a picked contact.
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "title",
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[] {1, "Morning", "Nobita", "0123456"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final CallPrefs prefs = CallPrefs.getInstance();
    private MainActivityFackCallActivity activity;

    @Before
    public void resetStatics() {
        MainActivityFackCallActivity.callDelayMs = 0;
        CallPrefs.callEnabled = false;
        GalleryViewTestActivity.selectedIndex = 0;
    }

    private MainActivityFackCallActivity start() {
        activity = Robolectric.buildActivity(MainActivityFackCallActivity.class).setup().get();
        return activity;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Intent clickForResult(int id) {
        view(id).performClick();
        // The click must start an activity for result; the returned intent is the request that
        // result later answers.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void result(Intent request, Intent data) {
        // receiveResult calls onActivityResult with RESULT_OK and the request code the activity
        // used for this request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    @Test
    public void titleIsCustomizeCallAndHomeFinishes() {
        start();
        assertEquals("Customize Call", activity.getActionBar().getTitle());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipedCardFillsPresetCallerAndKeepsIndex() {
        // callEnabled and selectedIndex mark a swiped card. Together with the stored preset flag
        // and index 2, the card's name, number and g3 picture fill the form, and index 2 survives
        // creation.
        CallPrefs.callEnabled = true;
        GalleryViewTestActivity.selectedIndex = 2;
        prefs.setPresetSelected(true, RuntimeEnvironment.getApplication());
        prefs.setPresetIndex(2, RuntimeEnvironment.getApplication());
        start();
        assertEquals("Doraemon", text(R.id.setcallername));
        assertEquals("096754041", text(R.id.setcallernumber));
        assertEquals(R.drawable.g3,
                shadowOf(((ImageView) view(R.id.setcallerimage)).getDrawable()).getCreatedFromResId());
        assertEquals(2, prefs.getPresetIndex(activity));
    }

    @Test
    public void withoutSwipedCardCreationClearsStoredIndex() {
        prefs.setPresetIndex(2, RuntimeEnvironment.getApplication());
        start();
        // Without those statics set, creating the screen resets the stored index to -1.
        assertEquals(-1, prefs.getPresetIndex(activity));
    }

    @Test
    public void eachDelayButtonSetsItsDelayAndShowsOnlyItsMarker() {
        start();
        int[] buttons = {R.id.fivesec, R.id.tensec, R.id.thrtysec, R.id.fortyfive, R.id.onemin, R.id.twomin};
        int[] markers = {R.id.fivesecbox, R.id.tensecboxnew, R.id.thrtysecbox, R.id.fortyfivebox,
                R.id.oneminbox, R.id.twominbox};
        // Delays are in ms and paired by position with buttons and markers, so the third button
        // sets 15000 and shows only the third marker.
        long[] delays = {5000, 10000, 15000, 45000, 60000, 120000};
        for (int i = 0; i < buttons.length; i++) {
            view(buttons[i]).performClick();
            assertEquals(delays[i], MainActivityFackCallActivity.callDelayMs);
            for (int j = 0; j < markers.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.INVISIBLE, view(markers[j]).getVisibility());
            }
        }
    }

    private String startWith(String name, String number) {
        ((TextView) view(R.id.setcallername)).setText(name);
        ((TextView) view(R.id.setcallernumber)).setText(number);
        view(R.id.start).performClick();
        // Only the latest toast is read, since each call checks a single refusal.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startRefusesMissingNameThenNumberThenTime() {
        start();
        assertEquals("please enter name", startWith("", "123"));
        assertEquals("please enter number", startWith("Ann", ""));
        // Checks run in the order name, number, time. With both texts filled and no delay chosen,
        // the time message appears.
        assertEquals("please enter time", startWith("Ann", "123"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startSavesCallerStartsServiceAndGoesHome() {
        start();
        // A delay is chosen first so that the time check passes.
        view(R.id.fivesec).performClick();
        startWith("Ann", "123");
        assertEquals(FackCallServies.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        Intent home = shadowOf(activity).getNextStartedActivity();
        // Going home means a MAIN intent with the HOME category.
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
        assertEquals("Ann", prefs.getCallerName(activity));
        assertEquals("123", prefs.getCallerNumber(activity));
    }

    @Test
    public void customTimeFiveMinutesAheadSetsDelayAndUnpaddedLabel() {
        start();
        view(R.id.setcustamtime).performClick();
        // The start time is set after the dialog opens and before confirming, so the delay is
        // computed against 9:58. Ten past three minutes minus 9:58 is five minutes, or 300000 ms.
        // The label shows the minute without a leading zero.
        activity.startHour = 9;
        activity.startMinute = 58;
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(10, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the time-set callback that the dialog posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300000, MainActivityFackCallActivity.callDelayMs);
        assertEquals("10:3", text(R.id.setcustamtime));
    }

    @Test
    public void callTimeListStoresChosenCallDuration() {
        start();
        view(R.id.calltime).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Set Custom Time", shadowOf(dialog).getTitle().toString());
        // Item 2 of the list is stored as 15000 ms.
        shadowOf(dialog).clickOnItem(2);
        assertEquals(15000, prefs.getCallDuration(activity));
        assertEquals("15 Sec", text(R.id.calltime));
    }

    @Test
    public void vibrationButtonsToggleStoredVibration() {
        start();
        // The off button turns vibration on and swaps which button is visible; the on button then
        // turns it back off.
        view(R.id.setvibrationoff).performClick();
        assertEquals(View.VISIBLE, view(R.id.setvibration).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.setvibrationoff).getVisibility());
        assertTrue(prefs.isVibrateEnabled(activity));
        view(R.id.setvibration).performClick();
        assertFalse(prefs.isVibrateEnabled(activity));
    }

    @Test
    public void pickedRingtoneIsStoredAndLabelsButtonWithItsTitle() {
        // Registered under the MediaStore authority, so the activity's title lookup for the picked
        // uri returns the row's title.
        Robolectric.setupContentProvider(RowProvider.class, MediaStore.AUTHORITY);
        start();
        Intent request = clickForResult(R.id.setringtone);
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, request.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/5");
        // The picked uri gets media info so that ShadowMediaPlayer can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        result(request, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), prefs.getRingtoneUri(activity));
        assertEquals("Morning", text(R.id.setringtone));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureIsStoredAsBase64AndShown() {
        start();
        Intent request = clickForResult(R.id.setcallerimage);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 30 PNG is served from a content uri through the shadow resolver. The
        // stored Base64 string must decode back to the same size.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://pictures.test/1");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png.toByteArray()));
        result(request, new Intent().setData(uri));
        byte[] stored = Base64.decode(prefs.getCallerImage(activity), Base64.DEFAULT);
        Bitmap decoded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(40, decoded.getWidth());
        assertEquals(30, decoded.getHeight());
        assertEquals(activity.callerBitmap,
                ((BitmapDrawable) ((ImageView) view(R.id.setcallerimage)).getDrawable()).getBitmap());
    }

    @Test
    public void pickedContactFillsNameAndNumber() {
        // Contact lookups under contacts.test go to RowProvider, whose single row supplies the
        // name and number.
        Robolectric.setupContentProvider(RowProvider.class, "contacts.test");
        start();
        Intent request = clickForResult(R.id.setcontectpic2);
        assertEquals(Intent.ACTION_PICK, request.getAction());
        result(request, new Intent().setData(Uri.parse("content://contacts.test/1")));
        assertEquals("Nobita", text(R.id.setcallername));
        assertEquals("0123456", text(R.id.setcallernumber));
    }

    @Test
    public void browsedVoiceIsStoredAsCallSound() {
        start();
        view(R.id.setvoice).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Set Voice", shadowOf(dialog).getTitle().toString());
        // Item 1 of the voice dialog browses for audio. The request is a pick over external audio,
        // and the returned uri is stored as the voice.
        shadowOf(dialog).clickOnItem(1);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, request.getData());
        Uri song = Uri.parse("content://media/external/audio/media/7");
        result(request, new Intent().setData(song));
        assertEquals(song.toString(), prefs.getVoiceUri(activity));
    }

    private static void onMain(Runnable step) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The posted step runs on the main looper's thread. The latch lets the test thread wait up
        // to ten seconds and fails the test if the step never ran.
        new Handler(Looper.getMainLooper()).post(() -> {
            step.run();
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private PopupWindow recordInPopup() {
        start();
        view(R.id.setvoice).performClick();
        // Item 0 of the voice dialog opens the recording popup, and clicking record inside it
        // starts the recorder.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.recordvoice).performClick();
        return popup;
    }

    @Test
    @LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
    public void recordedVoiceIsSavedAndLabelled() throws Exception {
        PopupWindow[] popup = new PopupWindow[1];
        onMain(() -> popup[0] = recordInPopup());
        onMain(() -> popup[0].getContentView().findViewById(R.id.stoprecvoice).performClick());
        onMain(() -> ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // An empty step runs after everything the earlier steps posted, because the handler runs
        // posts in order.
        onMain(() -> { });
        // The stored path must end with the recording's file name.
        assertTrue(prefs.getRecordingPath(activity).endsWith("/Fakecallfile.3gp"));
        assertEquals("Faxkcall.3gp", text(R.id.setvoice));
        assertFalse(popup[0].isShowing());
    }

    @Test
    @LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
    public void exitWhileRecordingReleasesRecorderAndStopsClock() throws Exception {
        MediaRecorder[] recorder = new MediaRecorder[1];
        // clock[0] holds the timer text right after exit; clock[1] holds the latest reading.
        String[] clock = new String[2];
        onMain(() -> {
            PopupWindow popup = recordInPopup();
            recorder[0] = activity.recorder;
            popup.getContentView().findViewById(R.id.exit).performClick();
            clock[0] = activity.timerText.getText().toString();
        });
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder[0]).getState());
        // Moving the clock 65 seconds ahead would show 0:01:05 if the timer still ran. The loop
        // polls up to 100 times, about two seconds, and the text must end unchanged.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        for (int i = 0; i < 100 && !"0:01:05".equals(clock[1]); i++) {
            Thread.sleep(20);
            onMain(() -> clock[1] = activity.timerText.getText().toString());
        }
        assertEquals(clock[0], clock[1]);
    }

    @Test
    public void selectPhoneOpensStyleGrid() {
        start();
        view(R.id.selectphone1).performClick();
        assertEquals(AllScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static int sampleSize(int w, int h, int maxW, int maxH) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = w;
        o.outHeight = h;
        // calculateSampleSize is handed only the preset outWidth and outHeight, so no image has to
        // be decoded.
        return MainActivityFackCallActivity.calculateSampleSize(o, maxW, maxH);
    }

    @Test
    public void sampleSizeKeepsFittingImagesAndCapsPixels() {
        // 100 by 80 already fits, so it keeps 1. 4000 by 3000 at 4 becomes 1000 by 750, inside
        // 1080 by 1920, whereas 2 would leave it 2000 wide. For 8000 by 8000, the expected 32 goes
        // beyond the 8 that fitting 1000 by 1000 alone would need.
        assertArrayEquals(new int[] {1, 4, 32}, new int[] {sampleSize(100, 80, 1080, 1920),
                sampleSize(4000, 3000, 1080, 1920), sampleSize(8000, 8000, 1000, 1000)});
    }
}
