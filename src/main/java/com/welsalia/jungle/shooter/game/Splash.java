/*
 * Shows a portrait splash, then a background thread launches New_game after a delay. The splash
 * finishes itself as soon as it is paused. On destroy it interrupts the timer.
 */
package com.welsalia.jungle.shooter.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.welsalia.jungle.game.R;

public class Splash extends Activity {
	
	Button b;
	Thread timer;
	
	@Override
	protected void onCreate( Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 
		 setContentView(R.layout.spl);
		 
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 
		 // New_game is opened with value 1 after the 1.5 s sleep, unless leaving the splash
		 // interrupts it first.
		 timer = new Thread(){
		    	@Override
		    	public void run(){
		    		try{
		    			sleep(1500);
		    		}catch(InterruptedException e){
		    			e.printStackTrace();
		    			return;
		    		}
		    		Intent i = new Intent(Splash.this, New_game.class);
		    		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		i.putExtra("value", 1);
		    		startActivity(i);
		    	}
		    };
		    
		    timer.start();
}
	@Override
	protected void onPause() {
		super.onPause();
		// New_game starting on top also pauses this screen, so the splash finishes then and back
		// from New_game does not return to it.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.interrupt();
	}

}
