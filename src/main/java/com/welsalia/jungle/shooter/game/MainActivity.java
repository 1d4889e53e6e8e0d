/*
 * Hosts the game screen. It reads "mode" and "theme" from the launching intent, sets the
 * background from the theme, then builds a DeerView over the main and score layouts. Pause and
 * resume are forwarded to that view. A banner and an interstitial ad are loaded on creation. Back
 * clears the saved progress, resets the game and shows the interstitial if it is ready before the
 * screen closes.
 */
package com.welsalia.jungle.shooter.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.welsalia.jungle.game.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {

	private DeerView view;

	SharedPreferences progressPreferences;
	
	private InterstitialAd interstitial;


	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent i = getIntent();

		String mode = i.getExtras().getString("mode", "");
		String theme = i.getExtras().getString("theme");

		

		setContentView(R.layout.main);
		
		// admob interstitial ad
		 interstitial = new InterstitialAd(this);
		 
		    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		    
		    AdRequest adRequest = new AdRequest.Builder().build();
		    
		    interstitial.loadAd(adRequest);

		progressPreferences = getPreferences(MODE_PRIVATE);

	
		RelativeLayout main_layout = (RelativeLayout) findViewById(R.id.relativeLayout);
		
		// A theme other than the three matched here leaves the layout's own background in place.
		if( theme.contentEquals("theme1"))
		{
		main_layout.setBackgroundResource(R.drawable.theme1l);
		}
		
		else if( theme.contentEquals("theme2"))
		{
			main_layout.setBackgroundResource(R.drawable.theme2l);
		}
		
		else if( theme.contentEquals("theme3"))
		{
			main_layout.setBackgroundResource(R.drawable.theme3l);
		}

		RelativeLayout score_layout = (RelativeLayout) findViewById(R.id.relativeLayout1);

		// Both preference arguments refer to the same activity-private file, because
		// getPreferences always returns the file named after this activity.
		view = new DeerView(this, getPreferences(MODE_PRIVATE), progressPreferences,
				main_layout, score_layout, mode, theme);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Index 0 places the game view behind the layout's other children, so the score layout and
		// the ad stay drawn on top.
		main_layout.addView(view, 0);
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest mAd = new AdRequest.Builder().build();
		mAdView.loadAd(mAd);

	}

	@Override
	public void onPause() {
		super.onPause();
		// An exception thrown while pausing the view is printed rather than rethrown, so the pause
		// still completes.
		try {
			System.gc();
			view.pause();

		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		System.gc();
		view.resume(this);
	}
	
	

	@Override
	public void onBackPressed() {
		
		// Removing these keys means the next game starts fresh instead of resuming. Each commit
		// writes to disk before returning.
		progressPreferences.edit().remove("current score").commit();
		progressPreferences.edit().remove("current level").commit();
        view.resetGame();
        
        if( interstitial.isLoaded())
    	{
    		Log.i( "loaded", "loaded");
    		interstitial.show();
    	}
	
        // The default back handling is called last, so cleanup and the ad run before the activity
        // finishes.
        super.onBackPressed();
        
       
    }
	

}
