package com.symera.cardiobeat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the splash layout, then opens MainActivity after timetoStart milliseconds.
 */
public class SplashScreenActivity extends Activity {
	/**
	 * Duration of wait
	 **/
	public static final int timetoStart = 3000;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.splash_scren);
	/* Timer task to start the main activity
	* and close this Splash-Screen after some seconds.*/
	TimerTask task = new TimerTask() {
		  @Override
		  public void run() {
		       /* Create an Intent that will start the main activity. */
		       Intent mainIntent = new Intent().setClass(
		               SplashScreenActivity.this, MainActivity.class);
		       // run() executes on the Timer thread, not the UI thread; startActivity and finish
		       // are called from there.
		       startActivity(mainIntent);
		       finish();
		  }
	};

	 // The timer is not cancelled if the splash is left early, so MainActivity still opens after
	 // 3000 ms.
	 Timer timer = new Timer();
	 timer.schedule(task, timetoStart);
	}

}
