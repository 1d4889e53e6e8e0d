/*
 * Shows the score and the next level number passed in by the caller, and offers two buttons: one
 * returns to MainActivity and the other opens New_game. An interstitial ad is requested as the
 * screen is created and is shown on back press only if it has loaded by then.
 */
package com.welsalia.jungle.shooter.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsalia.jungle.game.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Level extends Activity {
	
	TextView textview;
	TextView textview1;
	Button b, b1;
	
	private InterstitialAd interstitial;
	SharedPreferences preferences;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate( Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.lev); 
		 
		 interstitial = new InterstitialAd(this);
		 
		    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		    
		    AdRequest adRequest = new AdRequest.Builder().build();
		    
		    interstitial.loadAd(adRequest);
		    
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		 
		 Intent intent = getIntent();
		 // A missing "sco" or "lev" extra falls back to 0, so with no level passed the screen
		 // shows level 1.
		 final int score = intent.getIntExtra("sco", 0);
		 final int level = intent.getIntExtra("lev", 0);
		 final String mode = intent.getExtras().getString("mode", "");
		 final String theme = intent.getExtras().getString("theme");
		 
		 b = (Button) findViewById(R.id.reset);
		 b1 = (Button) findViewById(R.id.men1);
		 
		 textview = (TextView) findViewById(R.id.textView1);
		 textview1 = (TextView) findViewById(R.id.textView2);
		 textview.setText(Integer.toString(score));
		 // The stored level is zero-based, so "lev" 2 is displayed as 3.
		 textview1.setText(Integer.toString(level+1));
		  preferences = getPreferences(MODE_PRIVATE);

		 
		 b.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View arg0) {
				 Intent i = new Intent(Level.this, MainActivity.class);
				 // With CLEAR_TOP, a MainActivity already in the task is reused and the activities
				 // above it are closed, rather than a second game screen being stacked.
				 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 // MainActivity reads "mode" and "theme" from its extras in onCreate and picks its
				 // background from the theme, so both must be forwarded here.
				 i.putExtra("mode", mode);
				 i.putExtra("theme", theme);
				 finish();
					startActivity(i);
		 }});
		 
		 b1.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View arg0) {
				 Intent i = new Intent(Level.this, New_game.class);
				 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 finish();
					startActivity(i);
		 }});

	}
	 @Override
	    public void onBackPressed() {
	        // The default handling finishes this screen first; the ad is then shown only if
	        // loading has completed, otherwise nothing extra happens.
	        super.onBackPressed();
	        
	        if( interstitial.isLoaded())
	    	{
	    		Log.i( "loaded", "loaded");
	    		interstitial.show();
	    	}
	       
	    }
	
	

}
