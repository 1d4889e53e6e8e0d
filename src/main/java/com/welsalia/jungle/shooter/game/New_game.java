/*
 * The menu's three difficulty buttons share one click listener, so any of them starts the same
 * game screen. The mode comes from the pressed view's tag. The theme comes from the radio group as
 * it stands at the moment of the press.
 */
package com.welsalia.jungle.shooter.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welsalia.jungle.game.R;

/**
 * Menu: shows the high score handed in as sc1, and starts MainActivity with the chosen theme and
 * the mode of the pressed button.
 */
public class New_game extends Activity {

	TextView textview;
	RadioGroup themes;
	Button b, b1, b2;

	@Override
	protected void onCreate( Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.new_game);

		 textview = (TextView) findViewById(R.id.highScoreTextView);
		 // getIntExtra falls back to 0, so opening the menu without an sc1 extra shows a high
		 // score of 0.
		 textview.setText(getResources().getString(R.string.high_score) + " "
				 + getIntent().getIntExtra("sc1", 0));

		 themes = (RadioGroup) findViewById(R.id.themes);
		 b = (Button) findViewById(R.id.easy);
		 b1 = (Button) findViewById(R.id.medium);
		 b2 = (Button) findViewById(R.id.hard);

		 // A single listener serves b, b1 and b2; the mode sent is whatever tag the layout gives
		 // the pressed button, not which field holds it.
		 View.OnClickListener start = new View.OnClickListener() {

			 @Override
			 public void onClick(View v) {
				 Intent i = new Intent(New_game.this, MainActivity.class);
				 i.putExtra("mode", (String) v.getTag());
				 // The checked radio button is looked up again on every press, so a theme changed
				 // after an earlier start applies to the next one; with no theme chosen the
				 // layout's checked default gives theme1, as New_gameTest expects.
				 i.putExtra("theme", (String) findViewById(themes.getCheckedRadioButtonId()).getTag());
				 startActivity(i);
		 }};

		 b.setOnClickListener(start);
		 b1.setOnClickListener(start);
		 b2.setOnClickListener(start);
	}

}
