/*
 * Full-screen portrait activity that runs a GameView for one race. It reads a GameData Parcelable
 * from the launching intent's "gameData" extra. It sends that object back as "gamedatareturn" with
 * RESULT_OK on quit from the pause dialog, on pause and on destroy. Back clears mRunning and shows
 * the pause dialog, and the dialog's Resume sets mRunning again.
 */
package com.bralalor.cspirit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class GameActivity extends Activity {
	
	public  GameData		 gameData;	
	Dialog 					 pauseDialog;
	public  Boolean	         mRunning      = true;
	public 	GameView 		 gameView 	   = null;


	private PauseDialog.OnQuitListener mPauseListenerQuit = new PauseDialog.OnQuitListener() {
		@Override
		public void onQuit() {
			pauseDialog.dismiss();
			Intent returnIntent = new Intent();
			returnIntent.putExtra("gamedatareturn", gameData);
			setResult(RESULT_OK,returnIntent);
			GameActivity.this.finish();
		}
	};

	private PauseDialog.OnResumeListener mPauseListenerResume = new PauseDialog.OnResumeListener() {
		@Override
		public void onResume() {
			System.gc();
			pauseDialog.dismiss();
			mRunning = true;	
		}
	};	
	
	@Override
	public void onBackPressed() {
		mRunning = false;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pauseDialog.show();	
				WindowManager.LayoutParams WMLP = pauseDialog.getWindow().getAttributes();
				// The dialog is sized from the view after it is shown. A 1080 x 1920 view gives
				// 1920*4/9 = 853 in height and 1080*5/6 = 900 in width.
				WMLP.height = gameView.getHeight() * 4/9;
				WMLP.width = gameView.getWidth() * 5/6;
				pauseDialog.getWindow().setAttributes(WMLP);
			}
		});
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// onPause runs on the UI thread, so runOnUiThread shows the dialog at once and the next
		// line dismisses it. What remains is mRunning set to false before the result is set and
		// the activity finishes.
		onBackPressed();
		pauseDialog.dismiss();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("gamedatareturn", gameData);
		setResult(RESULT_OK,returnIntent);
		GameActivity.this.finish(); 
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    return null;
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
    	this.gameView = null;
    	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
		Intent intent = getIntent();
		
		// The launching intent must carry extras with a GameData under "gameData". Otherwise
		// getExtras() or the cast fails here.
		gameData = (GameData)intent.getExtras().get("gameData");
		
		gameView = new GameView(this);
		setContentView(gameView);
	
		// Must exist before any back press or pause, since onBackPressed and both listeners use
		// pauseDialog directly.
		pauseDialog = new PauseDialog(this, mPauseListenerQuit, mPauseListenerResume, android.R.style.Theme_Translucent);

	}
	


	@Override
	protected void onDestroy() {
		
		Intent returnIntent = new Intent();
		returnIntent.putExtra("gamedatareturn", gameData);
		setResult(RESULT_OK,returnIntent);
		super.onDestroy();
		
		GameActivity.this.finish();
	}
}
