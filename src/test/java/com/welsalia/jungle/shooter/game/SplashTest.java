/*
 * Checks the splash screen's timed hand-off. It asks for portrait, and after a real 1700 ms wait
 * and a looper idle it starts New_game with value 1. Pausing then finishes it. A splash left
 * before the wait ends starts nothing.
 */
package com.welsalia.jungle.shooter.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void splashOpensTheMenuAfterItsPauseAndFinishesWhenPaused() throws Exception {
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
		Splash splash = controller.get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());

		// The sleep is wall-clock time before the idle, so any start the splash has pending is due
		// by then.
		Thread.sleep(1700);
		shadowOf(Looper.getMainLooper()).idle();
		Intent menu = shadowOf(splash).getNextStartedActivity();
		assertEquals(New_game.class.getName(), menu.getComponent().getClassName());
		assertEquals(1, menu.getIntExtra("value", 0));

		controller.pause();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashLeftBeforeItsPauseEndsOpensNothing() throws Exception {
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
		// Taking the splash to destroyed before the same wait and idle must leave no recorded
		// start.
		controller.pause().stop().destroy();

		Thread.sleep(1700);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
