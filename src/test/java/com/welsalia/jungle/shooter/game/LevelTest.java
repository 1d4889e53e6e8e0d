/*
 * Checks the Level screen built from the four extras MainActivity hands on. It shows the score and
 * the next level, lev + 1. Its replay button starts MainActivity with the same mode and theme and
 * finishes, and its menu button starts New_game. Back on a fresh instance finishes it and leaves
 * the interstitial unloaded.
 */
package com.welsalia.jungle.shooter.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.welsalia.jungle.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

	@Test
	public void levelShowsScoreAndNextLevelThenReplaysOrGoesToTheMenu() throws Exception {
		Intent intent = new Intent().putExtra("sco", 90).putExtra("lev", 1)
				.putExtra("mode", "hard").putExtra("theme", "theme2");
		Level level = Robolectric.buildActivity(Level.class, intent).setup().get();
		assertEquals("90", ((TextView) level.findViewById(R.id.textView1)).getText().toString());
		assertEquals("2", ((TextView) level.findViewById(R.id.textView2)).getText().toString());

		level.findViewById(R.id.reset).performClick();
		Intent game = shadowOf(level).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("hard", game.getStringExtra("mode"));
		assertEquals("theme2", game.getStringExtra("theme"));
		assertTrue(level.isFinishing());

		level.findViewById(R.id.men1).performClick();
		assertEquals(New_game.class.getName(),
				shadowOf(level).getNextStartedActivity().getComponent().getClassName());

		// A new instance is built because the first is already finishing after replay.
		level = Robolectric.buildActivity(Level.class, intent).setup().get();
		level.onBackPressed();
		assertTrue(level.isFinishing());
		// field is GameTest's reflection helper; an unloaded ad after back means show() cleared
		// it.
		assertFalse(((InterstitialAd) GameTest.field(level, "interstitial")).isLoaded());
	}
}
