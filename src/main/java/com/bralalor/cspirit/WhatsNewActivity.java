/*
 * Shows a portrait "what's new" screen with the demo notes and the installed version name, then
 * moves on to RaceUIActivity. It moves on either when the screen is tapped or when a handler
 * message posted 20 seconds after creation arrives, whichever comes first. Both paths call next,
 * which uses doneNext so only the first call starts the race screen and finishes this activity.
 */
package com.bralalor.cspirit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

public class WhatsNewActivity extends Activity {
	private static final long DISPLAYTIME = 20000L;
	private static final int STOPDISPLAY = 0;
	/**
	 * Set by the first call to next. The delayed message still fires after a tap has already
	 * navigated away, and this flag makes that second call do nothing.
	 */
	private boolean doneNext = false;

	// Activity creation
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.whatsnew);
		displayWhatsNew();
		displayVersionName();
		// Stop display after timeout
		Message msg = new Message();
		msg.what = STOPDISPLAY;
		// The message reaches splashHandler after DISPLAYTIME milliseconds (20 s), and its
		// handleMessage then calls next.
		splashHandler.sendMessageDelayed(msg, DISPLAYTIME);

		View splash = findViewById(R.id.whatsnew);
		splash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});

	}

	// Handler that leaves the screen once the display timeout is reached
	private final transient Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPDISPLAY:
				next();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void displayVersionName()
	{	String verName ="";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the package lookup throws, verName stays empty and the version label is shown
			// blank.
			verName = "ver : " + packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		TextView tv = findViewById(R.id.ver_name);
		tv.setText(verName);
	}
	private void displayWhatsNew()
	{
		String whatsnew = "";
		whatsnew = whatsnew + getString(R.string.strWhatsNewDemo);

		TextView tv = findViewById(R.id.whatsnewtext);
		tv.setText(whatsnew);

		TextView tvi = findViewById(R.id.whatsnewimportanttext);
		tvi.setText(getString(R.string.strWhatsNewDemoImportant));
	} 

	private void next(){

		if (!doneNext){
			doneNext = true;
			Intent intent = new Intent(WhatsNewActivity.this, RaceUIActivity.class);
			startActivity(intent);
			finish();}
	}
}
