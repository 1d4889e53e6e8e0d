/*
 * Checks the menu through to the game screen. The sc1 extra appears as the high score, and a
 * difficulty button starts MainActivity with its mode and the checked theme. The started intent,
 * fed to MainActivity, yields that theme's background.
 */
package com.welsalia.jungle.shooter.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.welsalia.jungle.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class New_gameTest {

	@Test
	public void menuShowsTheHighScoreAndStartsTheGameInTheChosenThemeAndMode() {
		New_game menu = Robolectric.buildActivity(New_game.class,
				new Intent().putExtra("sc1", 42)).setup().get();
		assertEquals("High score: 42",
				((TextView) menu.findViewById(R.id.highScoreTextView)).getText().toString());

		menu.findViewById(R.id.medium).performClick();
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals("medium", game.getStringExtra("mode"));
		// No theme was picked, so theme1 is the layout's default choice.
		assertEquals("theme1", game.getStringExtra("theme"));

		// Clicking the radio button checks it, and the listener reads the group only on the next
		// press, so hard is sent with theme3.
		menu.findViewById(R.id.theme3).performClick();
		menu.findViewById(R.id.hard).performClick();
		game = shadowOf(menu).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("hard", game.getStringExtra("mode"));
		assertEquals("theme3", game.getStringExtra("theme"));

		// The intent goes straight to MainActivity to prove the theme tag is one it turns into a
		// background.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
		assertEquals(R.drawable.theme3l,
				shadowOf(main.findViewById(R.id.relativeLayout).getBackground()).getCreatedFromResId());
	}
}
