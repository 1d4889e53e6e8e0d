/*
 * Walks the real start-up path, building each activity from the intent the one before started. The
 * splash's intent builds the menu, pressing easy builds the game, and 60 s of looper time let the
 * game play out untouched. The text of each screen is printed by a depth-first walk of its view
 * tree, then the game-over dialog's title and message. Nothing is asserted, so the test fails only
 * on an exception.
 */
package com.welsalia.jungle.shooter.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.welsalia.jungle.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game as its host would: the launcher activity, then each activity it asks for.
 * Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class Launch {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		print("splash", splash.findViewById(android.R.id.content));
		// Real time passes before the idle, the same wait SplashTest relies on for the splash to
		// start the menu.
		Thread.sleep(1700);
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = shadowOf(splash).getNextStartedActivity();
		Activity menu = Robolectric.buildActivity(New_game.class, intent).setup().get();
		print("menu", menu.findViewById(android.R.id.content));
		menu.findViewById(R.id.easy).performClick();

		intent = shadowOf(menu).getNextStartedActivity();
		Activity game = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// With no taps, deer keep escaping until the lives run out, so a game-over dialog is
		// expected by the time it is read below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		print("game", game.findViewById(R.id.relativeLayout1));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("game over: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
	}

	private static void print(String screen, View view) {
		if (view instanceof TextView)
			System.out.println(screen + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(screen, ((ViewGroup) view).getChildAt(i));
	}
}
