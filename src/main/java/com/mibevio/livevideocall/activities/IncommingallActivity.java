package com.mibevio.livevideocall.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.livevideocall.R;
import com.mibevio.livevideocall.utils.FackCallServies;
import com.mibevio.livevideocall.utils.CallPrefs;
import com.fima.glowpadview.GlowPadView;

/**
 * Incoming-call screen. The layout comes from the stored screen style (0 to 4, anything else uses
 * the default layout). The GlowPadView.OnTriggerListener callbacks matter only in style 4, the
 * only style that registers them.
 */
public class IncommingallActivity extends AppCompatActivity implements GlowPadView.OnTriggerListener{
	/**
	 * Set in onCreate. The timer, the animation thread and ReciveCallActivity's image decoding all
	 * go through it, so it must be assigned before any of them run.
	 */
	static IncommingallActivity instance;
	/**
	 * Static so ReciveCallActivity can show the same decoded caller photo. Every decode overwrites
	 * it.
	 */
	public static Bitmap callerBitmap;
	private GlowPadView glowPadView;
	/**
	 * The animation thread loops for as long as this stays true. onDestroy sets it false.
	 */
	public boolean animating = true;
	/**
	 * Set by answer and decline. Once true, timer ticks cancel the vibrator instead of buzzing
	 * again.
	 */
	boolean callAnswered=false;

	TextView nameView, numberView;
	ImageView callerImage;
	MediaPlayer ringtonePlayer;

	private Integer[] callerImageIds = {
			R.drawable.g1,
			R.drawable.g2,
			R.drawable.g3,
			R.drawable.g4,
			R.drawable.g5
	};

	/** Object instance variables */
	CallPrefs settings;
	Vibrator vibrator;

	/**
	 * 1,200,000 ms is 20 minutes at 1000 ms per tick, about 1200 ticks. Each call cancels the
	 * previous timer and starts a new one. Answer and decline call this again after setting
	 * callAnswered, so the later timer only cancels vibration and then finishes. onDestroy
	 * cancels the last one.
	 */
	private CountDownTimer stopTimer;
	private void startTimeoutTimer(){
		if (stopTimer != null){
			stopTimer.cancel();
		}
		// Finishes the activity after 20 minutes, in case user doesn't press Skip/Cancel
		stopTimer = new CountDownTimer(1200000,1000) {

			public void onTick(long millisUntilFinished) {
				// repeat vibrating until the call is answered
				if (!callAnswered && settings.isVibrateEnabled(instance)){
					// A 500 ms buzz in each 1 s tick gives an on/off ringing rhythm.
					vibrator.vibrate(500);
				} else {
					vibrator.cancel();
				}
			}

			public void onFinish() {
				finish();
			}
		}.start();

	}

	//Function for glow pad animation
	private void startGlowPadAnimation(){
		//Start the glow pad animation thread
		Thread myThread = null;
		// Runnable thread object to create the animation
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				// One glow pad animation step every 400 ms while the flag is set.
				while (animating) {
					{
						try {
							Thread.sleep(400);
							// View calls must run on the UI thread, so the step is posted there
							// from this background thread.
							instance.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									glowPadView.ping();
								}
							});

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}};

		myThread = new Thread(runnable);
		myThread.start();
	}

	/** This method then takes the string and returns a Bitmap */
	public Bitmap decodeBase64Bitmap(String incomingImageBase64String){
		Bitmap retVal = null;
		try{
			// Decode base64 string to image bytes, then to Bitmap
			byte[] imageAsBytes = Base64.decode(incomingImageBase64String, Base64.DEFAULT);
			// BitmapFactory returns null for bytes that are not an image, so callerBitmap can
			// become null here. If Base64.decode throws, callerBitmap keeps its previous value and
			// the method returns null.
			callerBitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0,imageAsBytes.length);
			retVal = callerBitmap;
		} catch (Exception e) {
			retVal = null;
		}
		return retVal;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = CallPrefs.getInstance();
		// Must be set before the getScreenStyle calls below, which pass it as the context.
		instance = this;
		//Set the layout theme
		if (settings.getScreenStyle(instance)==0){
			setContentView(R.layout.screen_one_incoming);
		}else if (settings.getScreenStyle(instance)==1){
			setContentView(R.layout.screen_two_incomingcall);
		}else if (settings.getScreenStyle(instance)==2){
			setContentView(R.layout.screen_three_incoming);
		}else if (settings.getScreenStyle(instance)==3){
			setContentView(R.layout.screeen_four_incomingcall);
		}
		else if (settings.getScreenStyle(instance)==4){
			// Only style 4 has the glow pad, so its listener and animation are set up only here.
			// onTrigger() depends on this.
			setContentView(R.layout.screen_five_incomingcall);
			glowPadView = (GlowPadView)findViewById(R.id.glow_pad_view);
			glowPadView.setOnTriggerListener(this);
			startGlowPadAnimation();
		}
		else {
			setContentView(R.layout.incomingall);
		}

		// The first tick is handled by the main looper after onCreate returns, by which time
		// vibrator has been assigned below.
		startTimeoutTimer();

		//Give the name view and number view IDs
		nameView = (TextView)findViewById(R.id.callername);
		numberView = (TextView) findViewById(R.id.textView3);

		//Give the caller image view an ID
		callerImage = (ImageView) findViewById(R.id.callerimageincoming);

		/** Get the Vibrator service for buzzing phone when a call comes in */
		vibrator = (Vibrator) instance.getSystemService(Context.VIBRATOR_SERVICE);

		//If vibrate is on in the settings
		if (settings.isVibrateEnabled(instance)){
			vibrator.vibrate(500);
		}

		//If there is no ringtone selected then use default
		if (settings.getRingtoneUri(instance).equalsIgnoreCase("")){
			// An empty stored ringtone means the system default ringtone URI is played.
			ringtonePlayer = MediaPlayer.create(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		} else {

			ringtonePlayer = MediaPlayer.create(getApplicationContext(),Uri.parse(settings.getRingtoneUri(instance)));
		}
		//Play the ringtone. MediaPlayer.create gives null for a ringtone that can't be played,
		// such as a deleted file; the screen then shows with no ringtone.
		if (ringtonePlayer != null){
			ringtonePlayer.start();
		}

		/** Retrieve the info entered for the caller indentity */
		String callname = settings.getCallerName(instance);
		String callnumber = settings.getCallerNumber(instance);

		/** Set the information obtained from user to the screen */
		nameView.setText(" " + callname);
		numberView.setText(callnumber);

		// An empty stored image string means no custom photo. In that case a built-in image is
		// used only when a preset is selected, and its index must be 0–4 to fit
		// callerImageIds.
		if (settings.getCallerImage(instance).equalsIgnoreCase("")){
			if (settings.isPresetSelected(instance)){
				if (settings.getScreenStyle(instance)==1){
					// Style 1 shows the picture as the view background rather than its image
					// content.
					callerImage.setBackgroundResource(callerImageIds[settings.getPresetIndex(instance)]);

				}else if (settings.getScreenStyle(instance)==4){
					// Style 4 shows the picture as the background of the enclosing LinearLayout.
					LinearLayout imagelayout = (LinearLayout) findViewById(R.id.callerimageview);
					imagelayout.setBackgroundResource(callerImageIds[settings.getPresetIndex(instance)]);
				}
				else {
					callerImage.setImageResource(callerImageIds[settings.getPresetIndex(instance)]);
				}

			} else {
				// Style 0 hides the image view entirely when there is no picture.
				if (settings.getScreenStyle(instance)==0){
					callerImage.setVisibility(View.GONE);
				}else {
					if (settings.getScreenStyle(instance)==1){
						callerImage.setBackground(getResources().getDrawable(R.drawable.note4_picture_unknown));
					}else if (settings.getScreenStyle(instance)==4){
						LinearLayout imagelayout = (LinearLayout) findViewById(R.id.callerimageview);
						Drawable draw = getResources().getDrawable(R.drawable.picture_unknown40);
						imagelayout.setBackground(draw);
					}
					else {
						callerImage.setBackground(getResources().getDrawable(R.drawable.htc_one_head_photo));
					}
				}
			}
		} else {
			// The return value is ignored. The result is read back through the static
			// callerBitmap.
			decodeBase64Bitmap(settings.getCallerImage(instance));
			if (settings.getScreenStyle(instance)==1){
				// Style 1 puts the bitmap in the background. If building or setting the drawable
				// throws, the bitmap is set as image content instead.
				try {
					Drawable draw = new BitmapDrawable(getResources(), callerBitmap);
					callerImage.setBackground(draw);
				} catch (Exception e) {
					// fall back to a plain image
					callerImage.setImageBitmap(callerBitmap);
				}
			}else {
				callerImage.setImageBitmap(callerBitmap);
			}
			// In style 4 the bitmap goes both into callerImage (branch above) and onto the layout
			// background.
			if (settings.getScreenStyle(instance)==4){
				LinearLayout imagelayout = (LinearLayout) findViewById(R.id.callerimageview);
				Drawable draw = new BitmapDrawable(getResources(), callerBitmap);
				imagelayout.setBackground(draw);

			}

		}

		//Give the answer button an ID, and create an onClick
		ImageView answerButton = (ImageView) findViewById(R.id.answer);

		//Listen for clicks on answer button
		answerButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// The answer button ends the screen without opening ReciveCallActivity. It stops
				// the ring, vibration and FackCallServies, then finishes.
				if (ringtonePlayer != null){
					ringtonePlayer.stop();
				}
				callAnswered=true;
				startTimeoutTimer();
				/** Call is answered, so turn off vibrator */
				vibrator.cancel();
				stopService(new Intent(IncommingallActivity.this,FackCallServies.class));
				IncommingallActivity.this.finish();

			}
		});

		//Give the decline button and ID and then create an onClick
		ImageView declineButton = (ImageView) findViewById(R.id.decline);

		//Listen for clicks on decline button
		declineButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The decline button is the path that opens ReciveCallActivity, in a new task,
				// after stopping the ring and service.
				stopService(new Intent(IncommingallActivity.this,FackCallServies.class));
				if (ringtonePlayer != null){
					ringtonePlayer.stop();
				}
				callAnswered=true;
				startTimeoutTimer();

				Intent intent= new Intent(IncommingallActivity.this,ReciveCallActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				vibrator.cancel();
				finish();

			}
		});
	}

	/**
	 * However the screen closes (answer, decline, back), the glow pad thread, the timeout timer and
	 * the ringtone end with it.
	 */
	@Override
	protected void onDestroy() {
		animating = false;
		stopTimer.cancel();
		if (ringtonePlayer != null){
			ringtonePlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public void onGrabbed(View v, int handle) {
	}

	@Override
	public void onReleased(View v, int handle) {
	}

	@Override
	public void onTrigger(View v, int target) {
		// glowPadView.getResourceIdForTarget(target) yields the drawable id of the chosen target.
		// The camera target acts like the answer button, the google target like the decline
		// button, and other targets do nothing.
		switch (glowPadView.getResourceIdForTarget(target)){
			case R.drawable.ic_item_camera:
				if (ringtonePlayer != null){
					ringtonePlayer.stop();
				}
				callAnswered=true;
				startTimeoutTimer();

				vibrator.cancel();
				stopService(new Intent(IncommingallActivity.this,FackCallServies.class));
				finish();
				break;
			case R.drawable.ic_item_google:
				stopService(new Intent(IncommingallActivity.this,FackCallServies.class));
				if (ringtonePlayer != null){
					ringtonePlayer.stop();
				}
				callAnswered=true;
				startTimeoutTimer();

				Intent intent= new Intent(IncommingallActivity.this,ReciveCallActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				vibrator.cancel();
				finish();
			default:
				return;
		}
	}

	@Override
	public void onGrabbedStateChange(View v, int state) {

	}

	@Override
	public void onFinishFinalAnimation() {
	}

}
