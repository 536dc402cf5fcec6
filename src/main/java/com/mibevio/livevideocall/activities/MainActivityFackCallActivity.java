/*
 * Builds a scheduled fake incoming call from user choices: caller name and number (typed, picked
 * from contacts or taken from a preset), caller image, ringtone, voice clip (recorded or picked
 * from audio), vibration, call duration and the delay before the call. Choices live in static
 * fields such as callDelayMs and callScheduled and in the CallPrefs singleton. onCreate clears
 * most stored values and wires every button. Pickers run through startActivityForResult, and
 * onActivityResult routes their results by the picking* flags. The start button checks name,
 * number and delay, starts FackCallServies, saves name and number, sends the user to the home
 * screen and finishes; an interstitial ad is loaded at creation and reloaded whenever one closes.
 */
package com.mibevio.livevideocall.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mibevio.livevideocall.R;
import com.mibevio.livevideocall.utils.FackCallServies;
import com.mibevio.livevideocall.utils.AdUnitProvider;
import com.mibevio.livevideocall.utils.CallPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivityFackCallActivity extends AppCompatActivity {

	/**
	 * Each flag is set when its picker is launched and read in onActivityResult to decide which
	 * result arrived; pickingImage has no initializer and so starts false as a field default.
	 */
	private boolean pickingImage;
	private boolean pickingContact = false;
	private boolean pickingSong = false;
	private boolean pickingRingtone =false;

	/**
	 * Only start assigns these two flags, setting both to true once the recorder is running; the
	 * cancel button of dialog 1 reads recording to decide whether to stop the recorder.
	 */
	public static boolean recording = false;
	public static boolean recordingStarted;
	public static int defaultCallDurationMs = 20 * 60 * 1000; // minutes * seconds * milliseconds
	/**
	 * Delay before the call, in milliseconds; 0 means no delay has been chosen, and the start
	 * button refuses to schedule while it is 0. The fixed buttons set it to a value from 5000 to
	 * 120000, and the custom time picker sets it through computeDelay. Being static, it outlives
	 * the activity.
	 */
	public static long callDelayMs  = 0;
	/**
	 * Set from the ringtone picker's result and stored as a string in CallPrefs.
	 */
	public Uri ringtoneUri;


	
	/**
	 * Filled either from the contact picker's result or from the two text views when the start
	 * button is pressed.
	 */
	public String callerName, callerNumber;

	/**
	 * Full-screen focusable popup built in showRecordVoiceDialog; the exit button and the save
	 * dialog's Yes dismiss it.
	 */
	private PopupWindow recordPopup;
	private Calendar calendar;
	/**
	 * Wall-clock hour and minute from which computeDelay measures the custom delay.
	 */
	int startHour, startMinute;
	/**
	 * Preset caller names, indexed by GalleryViewTestActivity.selectedIndex together with
	 * callerNumbers, so both arrays need the same seven-entry order and the index must lie in
	 * 0..6.
	 */
	String[] callerNames = { "Doraemon", "Doraemon",
			"Doraemon", "Doraemon",
			"Doraemon", "Mia", "Sunny" };

	
	/**
	 * Preset numbers, parallel to callerNames at the same index.
	 */
	String[] callerNumbers = { "44654905", "780176308",
			"096754041", "454812094",
			"111500342", "444478457", "900978123" };
	/**
	 * Result of computeDelay, copied into callDelayMs.
	 */
	long scheduledDelayMs;

	public static Button selectPhoneButton;

	/**
	 * Created with the no-argument constructor while the activity is constructed on the main
	 * thread, so timerTask runs on the main looper and may touch views.
	 */
	private Handler timerHandler = new Handler();
	/**
	 * startTime is an uptimeMillis stamp taken when recording starts; sessionElapsedMs is the time
	 * since then. previousElapsedMs is added on top to give totalElapsedMs; this class only gives
	 * it its initial value 0, so the label shows the current session's time.
	 */
	private long startTime = 0L;
	long sessionElapsedMs = 0L;
	long previousElapsedMs = 0L;
  long totalElapsedMs = 0L;
  Button ringtoneButton;
  /**
   * CallPrefs singleton taken in onCreate; it is null until then.
   */
  CallPrefs settings;
	/**
	 * Created in start; stopRecording, the popup's exit button and the save dialog's No each
	 * release it and set it to null.
	 */
	public MediaRecorder recorder;
	Button stopRecordButton;
  Button recordButton;
  Button vibrationOnButton;
  Button vibrationOffButton;
  Button fifteenSecondBox;
  Button customTimeButton;
  Button exitButton;
  TextView notificationText;
  ImageView recordIcon;
	Button callTimeButton;
  ImageView callerImageView;
  ImageView contactImageView;
  Button fiveSecondBox,voiceButton;
  Button tenSecondBox;
	Button fortyFiveSecondBox;
  Button oneMinuteBox;
  Button twoMinuteBox;
	TextView callerNameView;
	TextView callerNumberView;
	
	/**
	 * Replaced with a fresh instance by loadInterstitialAd every time an ad closes.
	 */
	InterstitialAd interstitialAd;
	public static boolean callActive = false;
	/**
	 * Points at the most recently created activity; used as the context for CallPrefs calls and
	 * several dialogs.
	 */
	public static MainActivityFackCallActivity instance;

	/**
	 * Display size in pixels from onCreate, used as the decode bound for the caller image and as
	 * the record popup's size.
	 */
	int screenWidth;
	int screenHeight;
	MediaPlayer previewPlayer = new MediaPlayer();

  /**
   * Five preset avatar drawables, indexed by the stored preset index, which must then lie in 0..4.
   */
  private Integer [] avatarIds ={ R.drawable.g1,
      R.drawable.g2, R.drawable.g3,R.drawable.g4,R.drawable.g5
  };
	public Bitmap callerBitmap;
  /**
   * Loaded each time the record popup opens; it pulses the record button until recording starts,
   * and again after the user declines to save.
   */
  public static Animation heartAnimation;
	TextView timerText;
	public static boolean callScheduled = false;

	private String pendingText = "";

	AdUnitProvider adConfig;

  /**
   * Never assigned in this class, so it keeps the int default 0, the same request code the
   * ringtone picker uses; onActivityResult tells the two apart by flag.
   */
  int pickSongRequest;
	
	/**
	 * Turns the elapsed recording time into H:MM:SS with unpadded hours. Example: totalElapsedMs
	 * 3,725,000 gives secs 3725 and mins 62, then secs 5, hrs 1 and mins 2, shown as "1:02:05".
	 */
	private Runnable timerTask = new Runnable() {

		public void run() {

			sessionElapsedMs = SystemClock.uptimeMillis() - startTime;
			totalElapsedMs = previousElapsedMs + sessionElapsedMs;

			int secs = (int) (totalElapsedMs / 1000);
			int mins = secs / 60;
			secs = secs % 60;

			int hrs = mins/60;
			mins = mins % 60;
			String hrsStr = hrs + "";
			//Display
			timerText
			.setText(hrsStr + ":" + String.format("%02d", mins) + ":"

					+ String.format("%02d", secs));
			// Reposting with zero delay queues the task again on each pass of the main looper, so
			// the label keeps updating until removeCallbacks(timerTask) is called by the stop,
			// exit or save-Yes handlers.
			timerHandler.postDelayed(this, 0);
		}
	};


  /**
   * Picks a power-of-two inSampleSize for BitmapFactory from the bounds-only decode in opts; the
   * two int parameters are the target bounds. It returns 1 when the image fits within both bounds.
   * Otherwise it doubles while both halved sides still exceed the bounds, then keeps doubling
   * until the pixel count divided by the size is at most twice the target area. Example: 4000x3000
   * with bounds 1080x1920 leaves the first loop at 1 (1500 is not above 1920), and 12,000,000
   * pixels against a cap of 4,147,200 go to 2 (6,000,000) and then 4 (3,000,000), so 4 is
   * returned.
   */
  public static int calculateSampleSize(BitmapFactory.Options opts,
                                           int screenWidth, int screenHeight) {

    int inSampleSize = 1;
    final int rawHeight = opts.outHeight;
    final int rawWidth = opts.outWidth;
    if (rawHeight > screenHeight || rawWidth > screenWidth) {
      final int halfHeight = rawHeight / 2;
      final int halfWidth = rawWidth / 2;
      while ((halfHeight / inSampleSize) > screenHeight
          && (halfWidth / inSampleSize) > screenWidth) {
        inSampleSize *= 2;
      }
      long totalPixels = rawWidth * rawHeight / inSampleSize;
      final long totalReqPixelsCap = screenWidth * screenHeight * 2;
      while (totalPixels > totalReqPixelsCap) {
        inSampleSize *= 2;
        totalPixels /= 2;
      }
    }
    return inSampleSize;
  }

	/**
	 * Decodes an image from a content URI in two passes, the first reading only its dimensions and
	 * the second decoding at the sample size chosen from them. Any exception yields null, and
	 * decodeStream also returns null for data it cannot decode, so callers must handle a null
	 * result.
	 */
	public static Bitmap decodeScaledBitmap(Activity context, Uri imageUri,
			int maxWidth, int maxHeight) {
		Bitmap image = null;
		try {
			InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
			// allocates no pixels.
			bitmapOptions.inJustDecodeBounds = true;
			Rect rect = new Rect();
			BitmapFactory.decodeStream(imageStream, rect, bitmapOptions);

			bitmapOptions.inSampleSize = calculateSampleSize(bitmapOptions,
					maxWidth, maxHeight);
			bitmapOptions.inJustDecodeBounds = false;

			// The first pass consumed the stream, so the content URI is opened again for the real
			// decode.
			imageStream.close();
			imageStream = context.getContentResolver().openInputStream(imageUri);
			image = BitmapFactory.decodeStream(imageStream, rect, bitmapOptions);
			imageStream.close();
		} catch (Exception e) {
			image = null;
		}
		return image;
	}

  /**
   * Stores in scheduledDelayMs and callDelayMs the milliseconds between two wall-clock times on
   * the same day. Example: 10:15 to 10:20 gives 300000. An end time earlier than the start is taken
   * as the next day: 23:50 to 0:10 gives 1200000. If parsing fails, both fields keep their previous
   * values.
   */
  private void computeDelay(int startHr, int startMin, int endHr, int endMin) {
		// Both times are built as hour:minute strings and parsed with the same pattern, so both
		// land on the same date and only their difference matters.
		String start = startHr + ":" + startMin;
		String end = endHr + ":" + endMin;

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date startDate;
		try {
			Date endDate = sdf.parse(end);
			startDate = sdf.parse(start);

			scheduledDelayMs = endDate.getTime() - startDate.getTime();
			if (scheduledDelayMs < 0) {
				scheduledDelayMs += 24 * 60 * 60 * 1000;
			}
			callDelayMs = scheduledDelayMs;

			// The split into hours, minutes and seconds is used only for the console print.
			// Example: 1,200,000 ms prints 0 hours, 20 minutes, 0 seconds; the % 24 never trims
			// anything, because the delay stays below one day.
			long diffSeconds = scheduledDelayMs / 1000 % 60;
			long diffMinutes = scheduledDelayMs / (60 * 1000) % 60;
			long diffHours = scheduledDelayMs / (60 * 60 * 1000) % 24;

			System.out.print(diffHours + " hours, ");
			System.out.print(diffMinutes + " minutes, ");
			System.out.print(diffSeconds + " seconds.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	  /**
	   * A null URI is ignored. The picked image is decoded to at most screen size, re-encoded as
	   * PNG (a lossless format, so the quality argument has no effect), stored in CallPrefs as
	   * Base64 text and then shown. If decoding returns null, compress throws, the catch logs it,
	   * and nothing is stored or shown.
	   */
	  private void loadCallerImage(Uri imageUri) {

    if(imageUri !=null){
    try {
      callerBitmap = decodeScaledBitmap(this, imageUri, screenWidth,
          screenHeight);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      callerBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
      byte[] imageBytes = baos.toByteArray();
      settings.setCallerImage(Base64.encodeToString(imageBytes, Base64.DEFAULT),instance);
      
      callerImageView.setImageBitmap(callerBitmap);
      
    } catch (Exception e) {
      e.printStackTrace();
    }
    }
  }

	/**
	 * Requests a new ad and registers a listener that calls this method again when the ad closes,
	 * so a freshly loaded ad is ready for the next showInterstitial. adConfig must be set first;
	 * onCreate assigns it just before the first call.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(adConfig.getInterstitialAdUnitId());
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitialAd();
			}
		});
	}

	/**
	 * Single-choice list with nothing preselected (-1). Each tap writes its duration to CallPrefs
	 * at once, before Yes or No is pressed; for example "45 Sec" at index 3 stores 45000 and
	 * relabels the call time button.
	 */
	private void showCallTimeDialog() {

		final CharSequence[] items = { "5 Sec", "10 Sec", "15 Sec", "45 Sec",
				"1 Min", "2 Min" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Set Custom Time");
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
            case 0:
              callTimeButton.setText("5 Sec");
              settings.setCallDuration(5000,instance);
              break;
            case 1:

              callTimeButton.setText("10 Sec");
              settings.setCallDuration(10000,instance);

              break;
            case 2:

              callTimeButton.setText("15 Sec");
              settings.setCallDuration(15000,instance);

              break;
            case 3:

              callTimeButton.setText("45 Sec");
              settings.setCallDuration(45000,instance);

              break;
            case 4:

              callTimeButton.setText("1 Min");
              settings.setCallDuration(60000,instance);

              break;
            case 5:

              callTimeButton.setText("2 Min");
              settings.setCallDuration(120000,instance);

              break;

            default:
              return;
          }

						// The button turns blue only after one of the listed choices, because the
						// default branch returns before this line.
						callTimeButton.setBackgroundResource(R.drawable.bluebutton);
						
					}
				});
		
		// Both buttons only close the dialog; whatever choice was tapped has already been saved.
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		

		AlertDialog alert = builder.create();

		alert.show();
	}

  /**
   * Shows the full-screen recording popup. Record starts the recorder and the clock, stop pauses
   * the clock and asks whether to save, and exit stops the clock, releases any recorder and closes
   * the popup. Only one of the record and stop buttons is visible at a time.
   */
  private void showRecordVoiceDialog() {
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    final View popupView = inflater.inflate(R.layout.recordvoice, (ViewGroup) findViewById(R.id.fragment_container));

    recordPopup = new PopupWindow(popupView, screenWidth, screenHeight, true);
    timerText = (TextView) popupView.findViewById(R.id.timerrecordV);
    recordButton = (Button) popupView.findViewById(R.id.recordvoice);
    stopRecordButton = (Button) popupView.findViewById(R.id.stoprecvoice);
    exitButton = (Button) popupView.findViewById(R.id.exit);

    stopRecordButton.setVisibility(View.INVISIBLE);
    heartAnimation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.heart_animation);
    recordButton.startAnimation(heartAnimation);

    // This method runs from a dialog click on the main thread, so runOnUiThread runs the show call
    // immediately rather than queueing it.
    runOnUiThread(new Runnable() {
      public void run() {

        recordPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
      }

    });
    // Resetting startTime makes each recording's clock count from zero; the record and stop
    // buttons then swap and the pulsing stops.
    recordButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        MainActivityFackCallActivity.instance.start(v);
        startTime = SystemClock.uptimeMillis();
        timerHandler.postDelayed(timerTask, 0);
        stopRecordButton.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.INVISIBLE);
        recordButton.clearAnimation();
          }
    });

    // Only the clock is paused here; the recorder keeps running until the save dialog's Yes stops
    // it or its No releases it.
    stopRecordButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        timerHandler.removeCallbacks(timerTask);

        showSaveRecordingDialog();


      }

    });
    exitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Leaving mid-recording stops the clock and drops the unsaved recording.
        timerHandler.removeCallbacks(timerTask);
        if (recorder != null) {
          recorder.release();
          recorder = null;
        }
        recordPopup.dismiss();
      }
    });
  }

  /**
   * Asks whether to keep the recording and restores the record button first. The dialog cannot be
   * cancelled, so one of the two buttons has to be chosen. Yes stops the recorder through
   * stopRecording, which stores the path and shows a toast, then closes the popup.
   */
  private void showSaveRecordingDialog() {
    stopRecordButton.setVisibility(View.INVISIBLE);
    recordButton.setVisibility(View.VISIBLE);
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
    alertDialogBuilder.setMessage("DO you want to save?");
    alertDialogBuilder.setCancelable(false);
    alertDialogBuilder.setPositiveButton("Yes",
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog,int id) {
            MainActivityFackCallActivity.instance.stopRecording();

            timerHandler.removeCallbacks(timerTask);
            recordPopup.dismiss();

          }
        });

    // No discards the recording, releases the recorder and restarts the animation. A new recording
    // creates a fresh recorder in start.
    alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog,int id) {
        recordButton.startAnimation(heartAnimation);
        recorder.reset();
        recorder.release();
        recorder = null;
        dialog.cancel();
      }
    });

    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }

  /**
   * Shows the ad only if it has finished loading; otherwise nothing happens and the ad keeps
   * loading. It runs when an image has been picked.
   */
  public void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}


	/**
	 * Request code 1 is shared with the contact picker, so the caller must set pickingImage before
	 * calling this; the caller image's listener does so.
	 */
	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}
  /**
   * Offers two choices: record a voice clip in the popup, or pick an audio item from MediaStore,
   * whose URI is stored through onActivityResult.
   */
  public void showVoiceChoices(){
    final CharSequence[] choices = {"Record voice","Browse"};

    final AlertDialog.Builder builder = new AlertDialog.Builder(instance);
    builder.setTitle("Set Voice");




    builder.setItems(choices, new DialogInterface.OnClickListener () {
      public void onClick(DialogInterface dialog, int item) {

        switch (item) {
          case 0:
            System.out.println("onClick Like");
            showRecordVoiceDialog();
            break;

          case 1:
            Intent pickSongIntent = new Intent();

            pickSongIntent.setAction(Intent.ACTION_PICK);pickSongIntent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickSongIntent, pickSongRequest);
            // Setting the flag after launching still works, because the result is delivered later
            // on the main thread, after this click handler has returned.
            pickingSong   = true;
            System.out.println("onClick DisLike");
            break;

          case 2:

            System.out.println("onClick Profile");
            break;

          default:
            break;
        }
      }

    });
    builder.show();
  }
	/**
	 * Throws IOException if the recording path is empty or the file cannot be read. The player is
	 * prepared, stopped and released.
	 */
	public void testPlayback() throws IOException {
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(settings.recordingPath);
		mp.prepare();
		mp.stop();
		mp.release();
	}

  /**
   * If stop or release throws, nothing was recorded: the label, the saved path and the toast are
   * skipped and the recorder is left non-null.
   */
  public void stopRecording() {
    try {
      recorder.stop();
      recorder.release();

      recorder = null;
      voiceButton.setText("Faxkcall.3gp");
      voiceButton.setBackgroundResource(R.drawable.bluebutton);
    } catch (Exception e) {
      return;
    }
    // Writes the path that start put into settings.recordingPath to storage, so the stored path
    // points at the new recording.
    settings.setRecordingPath(settings.recordingPath,instance);
    Toast.makeText(getApplicationContext(), "Audio recorded successfully",
        Toast.LENGTH_LONG).show();

  }
	/**
	 * Results are routed by the picking* flags, not by request code: the image and contact pickers
	 * both use request code 1. A successful result clears its own flag, and a cancelled picker
	 * clears them all, so no flag is left over for the next picker's result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			pickingImage = pickingContact = pickingSong = pickingRingtone = false;
		}

		if (resultCode == RESULT_OK && pickingImage) {

			pickingImage = false;
			showInterstitial();
			// The picker returns the chosen image's content URI as the intent's data.
			Uri selectedImage = data.getData();
			loadCallerImage(selectedImage);

		}
    if (resultCode == RESULT_OK && pickingSong) {
      try {

        Log.d("result picked song: ", data.toString());
        Uri songUri = data.getData();

        managedQuery(songUri, null, null, null, null);
        settings.setVoiceUri(songUri.toString(),instance);
        // The flag is cleared only after the URI is stored; if anything above throws, the
        // exception is swallowed and pickingSong stays true.
        pickingSong = false;
         }
      catch (Exception e){

      }
    }
    if (resultCode == RESULT_OK && pickingRingtone) {
      try {


        // The ringtone picker returns its choice in this extra rather than in the intent's data.
        ringtoneUri = data
            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        Ringtone tone = RingtoneManager.getRingtone(this, ringtoneUri);

        // To get the name of the ringtone
        String title = tone.getTitle(this);
        settings.setRingtoneUri(ringtoneUri.toString(),instance)  ;
        // Titles longer than 8 characters are cut to their first 7, so "Morning Bell" (12) shows
        // as "Morning"; a title of exactly 8 characters is shown whole.
        if(title.length()>8){
        ringtoneButton.setText(title.substring(0, 7));
        }else{   ringtoneButton.setText(title);}
        ringtoneButton.setBackgroundResource(R.drawable.bluebutton);
        // If any step above throws, the exception is swallowed, later steps are skipped and
        // pickingRingtone stays true.
        pickingRingtone = false;

      }catch (Exception e){

      }
    }
		// for contact picker

		if (resultCode == RESULT_OK && pickingContact) {

			try {

				// getColumnIndexOrThrow throws if the returned row lacks the display name or
				// number column; the empty catch then leaves the fields and views unchanged.
				Cursor cursor = managedQuery(data.getData(), null, null, null,
						null);

				// On an empty cursor nothing changes and pickingContact stays set.
				if (cursor.moveToFirst()) {

					callerName = cursor
							.getString(cursor
									.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

					int phoneNumberFieldIndex = cursor
							.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
					callerNumber = cursor.getString(phoneNumberFieldIndex);
					System.out.println("");
					
					pickingContact = false;

          callerNameView.setText(callerName);
          callerNumberView.setText(callerNumber);
				}

			} catch (Exception e) {

			}
		}

	}

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    // Pixel size of the display, used later to bound image decoding and to size the record popup.
    DisplayMetrics metrics = getApplicationContext().getResources()
        .getDisplayMetrics();

    screenWidth = metrics.widthPixels;
    screenHeight = metrics.heightPixels;
     // instance has to be set before the CallPrefs calls below, which pass it as their context.
     instance = this;
		  setContentView(R.layout.fackcallma);


    // adConfig must exist before loadInterstitialAd reads the ad unit id from it.
    adConfig = new AdUnitProvider();
    loadInterstitialAd();

    // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setTitle("Customize Call");

    Display display = getWindowManager().getDefaultDisplay();
    int width = display.getWidth();
    int height = display.getHeight();
    
    System.out.println("width="+width+"hight="+height);
    
    if(height>=800){
  LinearLayout mainlay=(LinearLayout)findViewById(R.id.topds_area898);

  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(

      LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

  params.gravity = Gravity.BOTTOM | Gravity.CENTER;

}
    

        selectPhoneButton = (Button) findViewById(R.id.selectphone1);
    Button fiveSecButton = (Button) findViewById(R.id.fivesec);
    Button tenSecButton = (Button) findViewById(R.id.tensec);
    Button fifteenSecButton = (Button) findViewById(R.id.thrtysec);
		Button fortyFiveButton = (Button) findViewById(R.id.fortyfive);
		Button oneMinButton = (Button) findViewById(R.id.onemin);
		Button twoMinButton = (Button) findViewById(R.id.twomin);

    selectPhoneButton.setText("Select Phone");
		// The six markers show which fixed delay is selected; all start hidden and at most one is
		// shown again below.
		fiveSecondBox = (Button) findViewById(R.id.fivesecbox);
		tenSecondBox = (Button) findViewById(R.id.tensecboxnew);
		fifteenSecondBox = (Button) findViewById(R.id.thrtysecbox);
		fortyFiveSecondBox = (Button) findViewById(R.id.fortyfivebox);
		oneMinuteBox = (Button) findViewById(R.id.oneminbox);
		twoMinuteBox = (Button) findViewById(R.id.twominbox);
fiveSecondBox.setVisibility(View.INVISIBLE);
tenSecondBox.setVisibility(View.INVISIBLE);
fifteenSecondBox.setVisibility(View.INVISIBLE);
fortyFiveSecondBox.setVisibility(View.INVISIBLE);
oneMinuteBox.setVisibility(View.INVISIBLE);
twoMinuteBox.setVisibility(View.INVISIBLE);

    // callDelayMs is static, so it survives recreation of the activity. This restores which marker
    // is shown for the values that have a branch here.
    if(callDelayMs ==5000){
    	fiveSecondBox.setVisibility(View.VISIBLE);
      callDelayMs =5000;
    }else if(callDelayMs ==15000){
    	fifteenSecondBox.setVisibility(View.VISIBLE);
      callDelayMs =15000;

    }
		else if(callDelayMs ==45000){
    	fortyFiveSecondBox.setVisibility(View.VISIBLE);
      callDelayMs =45000;

    }
		else if(callDelayMs ==60000){
    	oneMinuteBox.setVisibility(View.VISIBLE);
      callDelayMs =60000;

    }




				calendar = Calendar.getInstance();

      // Captured again each time the custom-time picker opens; computeDelay measures from it.
      startHour = calendar.get(Calendar.HOUR_OF_DAY);
      startMinute = calendar.get(Calendar.MINUTE);

      // Every time the activity is created, the stored ringtone, image, voice URI and recording
      // path are cleared, and the stored call time is reset to 20 minutes (1,200,000 ms). Each
      // cached field is then reloaded from the value just written.
      settings = CallPrefs.getInstance();
      settings.setVibrate(settings.vibrate,instance);
      settings.savedVibrate   =settings.isVibrateEnabled(instance);
      settings.callerName   =settings.getCallerName(instance);
      settings.setRingtoneUri("",instance);
      settings.ringtoneUri   =settings.getRingtoneUri(instance);
      settings.setCallerImage("", instance);

      settings.callerImage   =settings.getCallerImage(instance);
      settings.setVoiceUri("",instance);

      settings.voiceUri   =settings.getVoiceUri(instance);
      settings.setCallDuration(defaultCallDurationMs,instance);

      settings.callDuration   =settings.getCallDuration(instance);
      settings.setRecordingPath("",instance);

      settings.recordingPath   =settings.getRecordingPath(instance);
    CallPrefs.saveScreenStyle(0, instance);

    // When the static CallPrefs.callEnabled flag is false, the stored preset index is set to -1
    // before the preset check below reads it.
    if (!CallPrefs.callEnabled)
      settings.setPresetIndex(-1, instance);

		callerNameView = (TextView) findViewById(R.id.setcallername);
		callerNumberView = (TextView) findViewById(R.id.setcallernumber);
    callerImageView = (ImageView) findViewById(R.id.setcallerimage);
		customTimeButton = (Button) findViewById(R.id.setcustamtime);
    voiceButton = (Button) findViewById(R.id.setvoice);
    ringtoneButton = (Button) findViewById(R.id.setringtone);
    contactImageView = (ImageView) findViewById(R.id.setcontectpic2);
      vibrationOffButton = (Button) findViewById(R.id.setvibrationoff);
      callTimeButton = (Button) findViewById(R.id.calltime);
    vibrationOnButton = (Button) findViewById(R.id.setvibration);
    // The on button starts hidden; the two vibration buttons swap visibility on each tap and
    // persist the new setting.
    vibrationOnButton.setVisibility(View.INVISIBLE);


    	// Any running FackCallServies is stopped on each creation; only the start button starts it
    	// again.
    	stopService(new Intent(MainActivityFackCallActivity.this,
    			FackCallServies.class));
    

    Button startButton = (Button) findViewById(R.id.start);

    // Name and number come from GalleryViewTestActivity.selectedIndex, but the image comes from
    // the stored preset index, so the two indexes are separate and must each fit their array.
    if (settings.isPresetSelected(instance)){
      MainActivityFackCallActivity.this.callerNameView.setText(callerNames[GalleryViewTestActivity.selectedIndex]);
      MainActivityFackCallActivity.this.callerNumberView.setText(callerNumbers[GalleryViewTestActivity.selectedIndex]);
      callerImageView.setImageResource(avatarIds[settings.getPresetIndex(instance)]);
    }
			// Checks run in order, name, then number, then delay, and the first that fails shows
			// its toast and stops. Example: a name but an empty number shows "please enter number"
			// even when no delay is set.
			startButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

          MainActivityFackCallActivity.this.callerName =MainActivityFackCallActivity.this.callerNameView.getText().toString();
          MainActivityFackCallActivity.this.callerNumber =MainActivityFackCallActivity.this.callerNumberView.getText().toString();
					if(callerName.equalsIgnoreCase("")){
            Toast.makeText(getApplicationContext(),
                "please enter name",

                Toast.LENGTH_SHORT).show();
          }else if(callerNumber.equalsIgnoreCase("")){
            Toast.makeText(getApplicationContext(),
                "please enter number",
                Toast.LENGTH_SHORT).show();
          }
					else if(MainActivityFackCallActivity.callDelayMs ==0){
            Toast.makeText(getApplicationContext(),
                "please enter time",
                Toast.LENGTH_SHORT).show();

          }
          else if ((callerName != null && MainActivityFackCallActivity.callDelayMs !=0 && callerNumber !=null)) {
            callerName = callerNameView.getText().toString();
            callerNumber = callerNumberView.getText()
                .toString();

            // callScheduled is set before the service is asked to start.
            MainActivityFackCallActivity.callScheduled = true;
            startService(new Intent(MainActivityFackCallActivity.this,
                FackCallServies.class));

            Toast.makeText(getApplicationContext(),
                "Setting Saved",

                Toast.LENGTH_SHORT).show();

            settings.setCallerName(callerName,instance);
            settings.setCallerNumber(callerNumber,instance);

            // Sends the user to the home screen and finishes this screen, leaving the scheduled
            // call to the service.
            Intent intent = new Intent(Intent.ACTION_MAIN);
                  intent.addCategory(Intent.CATEGORY_HOME);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(intent);

                  finish();
                }

				}
			});

    // Each fixed-delay button shows its own marker, hides the other five, sets callDelayMs and
    // returns the custom time button to its unset look with no text.
    fiveSecButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        fiveSecondBox.setVisibility(View.VISIBLE);
        tenSecondBox.setVisibility(View.INVISIBLE);
        fifteenSecondBox.setVisibility(View.INVISIBLE);
        fortyFiveSecondBox.setVisibility(View.INVISIBLE);
        oneMinuteBox.setVisibility(View.INVISIBLE);
        twoMinuteBox.setVisibility(View.INVISIBLE);
        callDelayMs = 5000;
        customTimeButton.setBackgroundResource(R.drawable.setcalltime);
        customTimeButton.setText("");



      }
    });

		tenSecButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        tenSecondBox.setVisibility(View.VISIBLE);
        fiveSecondBox.setVisibility(View.INVISIBLE);
        fifteenSecondBox.setVisibility(View.INVISIBLE);
				  fortyFiveSecondBox.setVisibility(View.INVISIBLE);
        oneMinuteBox.setVisibility(View.INVISIBLE);
        twoMinuteBox.setVisibility(View.INVISIBLE);
        // onCreate has no restore branch for 10000, so after recreation callDelayMs keeps 10000
        // but no marker is shown.
        callDelayMs = 10000;
        customTimeButton.setBackgroundResource(R.drawable.setcalltime);
        customTimeButton.setText("");

      }
    });
    fifteenSecButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        tenSecondBox.setVisibility(View.INVISIBLE);
        fiveSecondBox.setVisibility(View.INVISIBLE);
        fifteenSecondBox.setVisibility(View.VISIBLE);
        fortyFiveSecondBox.setVisibility(View.INVISIBLE);

        oneMinuteBox.setVisibility(View.INVISIBLE);
        twoMinuteBox.setVisibility(View.INVISIBLE);
        // Stores 15000 ms, matching the restore check in onCreate.
        callDelayMs = 15000;
        customTimeButton.setBackgroundResource(R.drawable.setcalltime);
        customTimeButton.setText("");

      }
    });

		fortyFiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tenSecondBox.setVisibility(View.INVISIBLE);
				fiveSecondBox.setVisibility(View.INVISIBLE);
				fifteenSecondBox.setVisibility(View.INVISIBLE);
				fortyFiveSecondBox.setVisibility(View.VISIBLE);
				oneMinuteBox.setVisibility(View.INVISIBLE);
				twoMinuteBox.setVisibility(View.INVISIBLE);
				callDelayMs = 45000;
				customTimeButton.setBackgroundResource(R.drawable.setcalltime);
				customTimeButton.setText("");

			}
		});

		oneMinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tenSecondBox.setVisibility(View.INVISIBLE);
				fiveSecondBox.setVisibility(View.INVISIBLE);
				fifteenSecondBox.setVisibility(View.INVISIBLE);
				fortyFiveSecondBox.setVisibility(View.INVISIBLE);
				oneMinuteBox.setVisibility(View.VISIBLE);
				twoMinuteBox.setVisibility(View.INVISIBLE);
				callDelayMs = 60000;
				customTimeButton.setBackgroundResource(R.drawable.setcalltime);
				customTimeButton.setText("");

			}
		});
		twoMinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tenSecondBox.setVisibility(View.INVISIBLE);
				fiveSecondBox.setVisibility(View.INVISIBLE);
				fifteenSecondBox.setVisibility(View.INVISIBLE);
				fortyFiveSecondBox.setVisibility(View.INVISIBLE);
				oneMinuteBox.setVisibility(View.INVISIBLE);
				twoMinuteBox.setVisibility(View.VISIBLE);
				// As with 10000, onCreate shows no marker for 120000 after recreation.
				callDelayMs = 120000;
				customTimeButton.setBackgroundResource(R.drawable.setcalltime);
				customTimeButton.setText("");

			}
		});

    vibrationOffButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        vibrationOffButton.setVisibility(View.INVISIBLE);
        vibrationOnButton.setVisibility(View.VISIBLE);

        // The field is updated first and then passed to setVibrate to be stored.
        settings.vibrate = true;
        settings.setVibrate(settings.vibrate,instance);

      }
    });

    vibrationOnButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        vibrationOffButton.setVisibility(View.VISIBLE);
        vibrationOnButton.setVisibility(View.INVISIBLE);

        settings.vibrate =false;
        settings.setVibrate(settings.vibrate,instance);
      }
    });

    // The picker lists ringtone and notification sounds and offers the default notification sound
    // as its default item. It uses request code 0, and the result is identified by
    // pickingRingtone.
    ringtoneButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
            RingtoneManager.TYPE_RINGTONE | RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        startActivityForResult(intent, 0);
        pickingRingtone = true;

      }
    });

		callTimeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showCallTimeDialog();
			}
		});

    callerImageView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        pickingImage = true;
        pickImage();
        
      }
    });

		// Opens AllScreenActivity without waiting for a result.
		selectPhoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivityFackCallActivity.this,
						AllScreenActivity.class);
				startActivity(i);

			}
		});
    // setType clears the Contacts.CONTENT_URI data given to the constructor, so the intent asks
    // for any item of the phone content type. Request code 1 is shared with pickImage, and the
    // result is identified by pickingContact.
    contactImageView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK,
            ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 1);
        pickingContact = true;

      }
    });
// Opens a 24-hour time picker at the current time. The chosen time becomes a delay through
// computeDelay, with seconds ignored. Example: opened at 14:00 and set to 13:59, the time wraps to
// the next day and gives 86,340,000 ms. The label then shows the time, and all fixed-delay markers
// are hidden.
customTimeButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        // The delay is measured from now, when the picker opens in 24-hour mode.
        startHour = hour;
        startMinute = minute;
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(MainActivityFackCallActivity.instance,

            new TimePickerDialog.OnTimeSetListener() {

              @Override
              public void onTimeSet(TimePicker view, int hourOfDay,
                                    int minute) {
                // The delay is measured from startHour/startMinute, which were captured when this
                // picker opened.
                computeDelay(startHour, startMinute, hourOfDay, minute);

                // Neither part is zero-padded, so 9:05 is shown as "9:5".
                String time = hourOfDay + ":" + minute;

                customTimeButton
                    .setBackgroundResource(R.drawable.bluebutton);
                customTimeButton.setText(time);
								  fiveSecondBox.setVisibility(View.INVISIBLE);
								  tenSecondBox.setVisibility(View.INVISIBLE);
								  fifteenSecondBox.setVisibility(View.INVISIBLE);
								  fortyFiveSecondBox.setVisibility(View.INVISIBLE);
								  oneMinuteBox.setVisibility(View.INVISIBLE);
								  twoMinuteBox.setVisibility(View.INVISIBLE);
							  }
						}, hour, minute, true);

				mTimePicker.setTitle("Select Time");
				mTimePicker.show();

			}
		});
    voiceButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        showVoiceChoices();

      }
    });

}












    /**
     * Builds the legacy managed dialog with id 1 from comment_layout; any other id yields null.
     * Its buttons are wired in onPrepareDialog.
     */
    @Override
		protected Dialog onCreateDialog(int id) {
			Dialog dialog;

			switch (id) {
			case 1:

				View layout = LayoutInflater.from(this).inflate(
						R.layout.comment_layout, null);
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				dlgBuilder.setTitle("Record voice");

				dlgBuilder.setView(layout);
				dialog = dlgBuilder.create();

				break;
			default:
				dialog = null;
			}

			return dialog;
		}

		/**
		 * The home (up) item finishes the activity; every item is still passed to the superclass.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();

				break;
			}
			return super.onOptionsItemSelected(item);
		}

		/**
		 * Runs each time dialog 1 is about to be shown and rewires its buttons. OK hides the
		 * notice, shows the record icon and starts recording. Cancel stops the recorder if
		 * recording is set, shows a success notice and closes the dialog.
		 */
		@Override
		protected void onPrepareDialog(int id, Dialog dialog) {
			switch (id) {
			case 1:
				final AlertDialog alertDialog = (AlertDialog) dialog;

				Button okButton = (Button) alertDialog
						.findViewById(R.id.btn_ok);
				Button cancelButton = (Button) alertDialog
						.findViewById(R.id.btn_cancel);
        notificationText= (TextView) alertDialog.findViewById(R.id.textnoti);
        recordIcon= (ImageView) alertDialog.findViewById(R.id.recordvoice);

        recordIcon.setVisibility(View.INVISIBLE);

			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					notificationText.setVisibility(View.INVISIBLE);
          recordIcon.setVisibility(View.VISIBLE);
          start(v);

				}
			});

        cancelButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            try {
              if (recording == true) {

                stopRecording();
                notificationText.setVisibility(View.VISIBLE);
                notificationText
                    .setText("Audio recorded successfully");
                // Sets the same label that a successful stopRecording already set.
                voiceButton.setText("Faxkcall.3gp");


              }
              alertDialog.dismiss();
            } catch (IllegalArgumentException e) {

              e.printStackTrace();
            } catch (SecurityException e) {

              e.printStackTrace();
            } catch (IllegalStateException e) {

              e.printStackTrace();
            }
          }
        });

				break;
			default:
				break;
			}
		}

  /**
   * Records from the microphone, AAC in a 3GP container, to a fixed file in external storage.
   * MediaRecorder requires this order: source, then output format, encoder and output file, then
   * prepare and start. The file's path is only held in settings.recordingPath here; stopRecording
   * writes it to storage.
   */
  public void start(View v) {
    try {
      // The path is assigned before the recorder is created, so even an attempt that fails
      // afterwards leaves this path in settings.recordingPath.
      settings.recordingPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Fakecallfile.3gp";
      recorder = new MediaRecorder();
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      recorder.setOutputFile(settings.recordingPath);
    } catch (Exception e) {

    }

    // If the first block threw before the recorder was fully configured, prepare fails here, the
    // failure is logged and nothing below runs.
    try {
      recorder.prepare();
      recorder.start();
    } catch (IllegalStateException e) {
      e.printStackTrace();
      return;
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }

    // The toast and both flags are set only once recording has started.
    Toast.makeText(getApplicationContext(), "Recording started", Toast.LENGTH_LONG).show();
    recordingStarted = true;
    recording = true;
  }
}
