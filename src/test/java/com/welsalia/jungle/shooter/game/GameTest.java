/*
 * Drives MainActivity through a Robolectric activity controller, advancing the main looper in
 * small steps so deer timing, crossing and removal can be checked to within 10 ms. Each test
 * builds the activity with create and a mode and theme, may seed saved progress with save, and
 * then has play run the lifecycle to visible. It then reads score, level and lives back from the
 * views. The DeerView is taken as child 0 of the layout, newDeer adds a deer on demand and last
 * returns the newest child, so most counts are relative to a remembered child count. The private
 * soundPool and interstitial fields are read by reflection.
 */
package com.welsalia.jungle.shooter.game;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.welsalia.jungle.game.R;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity and its DeerView, as New_game and Level start them. The choreographer is paused so
 * that idle(ms) moves the deer, and lays the screen out, by that much time and no more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameTest {

	/**
	 * Every timed step in the tests goes through this shadow of the main looper, via idle.
	 */
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private SharedPreferences saved;
	private RelativeLayout layout;
	/**
	 * Set by play from child 0 of the layout, so newDeer, touch and played need play to have run
	 * first.
	 */
	private DeerView deer;

	// --- one test a job ---

	@Test
	public void gameScreenPutsTheDeerViewBeneathTheHudAndLoadsTheBanner() {
		start("easy", "theme1");
		assertTrue(layout.getChildAt(0) instanceof DeerView);
		assertEquals(layout, activity.findViewById(R.id.relativeLayout1).getParent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertNotNull(activity.findViewById(R.id.adView).getBackground());
	}

	@Test
	public void roundStartsFromSavedProgressWithThreeLivesAndTwoDeer() {
		create("easy", "theme1");
		save(12, 2);
		// The resume time is taken before play, so the deer timings below count from resume rather
		// than from the end of the idle(20) inside play.
		long resumed = SystemClock.uptimeMillis();
		play();
		assertEquals(3, lives());
		assertEquals("Score: 12", text(R.id.scoreTextView));
		assertEquals("Level: 2", text(R.id.levelTextView));
		assertEquals("High score: 0", text(R.id.highScoreTextView));

		int views = layout.getChildCount();
		// The test pins the first deer between 990 and 1090 ms after resume and the second by 2090
		// ms.
		idle(resumed + 990 - SystemClock.uptimeMillis());
		assertEquals(views, layout.getChildCount());
		idle(100);
		assertEquals(views + 1, layout.getChildCount());
		idle(1000);
		assertEquals(views + 2, layout.getChildCount());
	}

	@Test
	public void shootingADeerScoresShowsTheHitAndBringsANewDeer() throws Exception {
		start("easy", "theme1");
		ImageView spot = newDeer();
		int views = layout.getChildCount();
		// At level 1 a hit adds 3, so 0 becomes 3. The shot deer is removed and four effect images
		// plus one new deer are added, hence views + 4, with the effects starting at index views -
		// 1.
		spot.performClick();

		assertNull(spot.getParent());
		assertEquals("Score: 3", text(R.id.scoreTextView));
		assertEquals(80, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(played(R.raw.mos3));
		assertTrue(played(R.raw.dkl));
		assertEquals(views + 4, layout.getChildCount());
		ImageView newSpot = last();

		int[] effects = { R.drawable.cross, R.drawable.hunter, R.drawable.bullet, R.drawable.dead };
		ImageView[] shown = new ImageView[effects.length];
		for (int i = 0; i < effects.length; i++) {
			shown[i] = (ImageView) layout.getChildAt(views - 1 + i);
			assertEquals(effects[i], drawable(shown[i].getDrawable()));
		}
		// At 2200 ms the effects are gone but the new deer, crossing in 2500 ms on easy, is still
		// there; by 2800 ms it has escaped.
		idle(2200);
		for (ImageView effect : shown)
			assertNull(effect.getParent());
		assertNotNull(newSpot.getParent());
		idle(600);
		// the new deer got away; the shot one, whose run is over too, costs no life
		assertEquals(2, lives());
	}

	@Test
	public void touchBesideADeerPlaysTheMissSoundAndCostsThePlayerLevelPoints() throws Exception {
		create("easy", "theme1");
		save(2, 1);
		play();
		// At level 1 a miss takes 1 point, so the seeded 2 becomes 1.
		touch();
		assertEquals("Score: 1", text(R.id.scoreTextView));
		assertTrue(played(R.raw.miss));
	}

	@Test
	public void missedDeerCostLivesThenTheGameEndsWithPlayAgainAndMenu() throws Exception {
		create("hard", "theme1");
		save(5, 1);
		play();
		ImageView spot = newDeer();
		int views = layout.getChildCount();
		// On hard a deer crosses in 1000 ms, so idling 1200 ms lets the added deer escape and cost
		// one of the three lives.
		idle(1200);
		assertNull(spot.getParent());
		assertEquals(2, lives());
		// the first of the round's two deer has come, and a new one in place of the missed one
		assertEquals(views + 1, layout.getChildCount());

		// gameOver keeps idling while further deer escape until the dialog appears; the final
		// score 5 beats the stored 0 and becomes HIGH_SCORE.
		AlertDialog dialog = gameOver();
		assertEquals("Score: 5", shadowOf(dialog).getMessage().toString());
		assertEquals(5, saved.getInt("HIGH_SCORE", 0));
		assertEquals(0, lives());

		// The positive button starts a fresh round at 3 lives, score 0 and level 1; the negative
		// one below finishes and opens the menu with the high score as sc1.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, lives());
		assertEquals("Score: 0", text(R.id.scoreTextView));
		assertEquals("Level: 1", text(R.id.levelTextView));

		press(gameOver(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		Intent menu = shadowOf(activity).getNextStartedActivity();
		assertEquals(New_game.class.getName(), menu.getComponent().getClassName());
		assertEquals(5, menu.getIntExtra("sc1", 0));
	}

	@Test
	public void thirtiethDeerShotOpensLevelButTheTwentyNinthDoesNot() throws Exception {
		create("medium", "theme2");
		save(0, 1);
		play();
		newDeer();
		// Each hit's replacement deer ends up as the last child, so last() always clicks the
		// newest deer; 29 hits at 3 points each start nothing yet.
		for (int shot = 1; shot < 30; shot++)
			last().performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(3, lives());

		// The 30th hit brings 30 × 3 = 90, which Level receives with the finished level, the mode
		// and the theme, while saved progress is cleared.
		last().performClick();
		Intent level = shadowOf(activity).getNextStartedActivity();
		assertEquals(Level.class.getName(), level.getComponent().getClassName());
		assertEquals(90, level.getIntExtra("sco", 0));
		assertEquals(1, level.getIntExtra("lev", 0));
		assertEquals("medium", level.getStringExtra("mode"));
		assertEquals("theme2", level.getStringExtra("theme"));
		assertFalse(saved.contains("current score"));
		assertFalse(saved.contains("current level"));
		assertTrue(activity.isFinishing());
		assertEquals("LEVEL 2", ShadowToast.getTextOfLatestToast());
		assertEquals(4, lives());
		assertEquals("Level: 2", text(R.id.levelTextView));
	}

	@Test
	public void pausingSavesProgressAndClearsTheDeerAndResumingStartsFromIt() throws Exception {
		// On hard an escape costs a life, then a hit scores 3; pausing stores score and level and
		// leaves only the three base children, so every deer and effect is removed.
		start("hard", "theme1");
		newDeer();
		idle(1200);
		assertEquals(2, lives());
		last().performClick();
		controller.pause();
		assertEquals(3, saved.getInt("current score", 0));
		assertEquals(1, saved.getInt("current level", 0));
		assertEquals(3, layout.getChildCount());

		controller.resume();
		assertEquals(3, lives());
		assertEquals("Score: 3", text(R.id.scoreTextView));
	}

	@Test
	public void backClearsProgressResetsTheRoundAndShowsTheInterstitial() throws Exception {
		create("easy", "theme1");
		save(6, 2);
		play();
		// isLoaded turning false is the test's sign that the interstitial was shown, since show()
		// clears the flag set by loadAd.
		activity.onBackPressed();
		assertFalse(saved.contains("current score"));
		assertFalse(saved.contains("current level"));
		assertEquals("Score: 0", text(R.id.scoreTextView));
		assertTrue(activity.isFinishing());
		assertFalse(((InterstitialAd) field(activity, "interstitial")).isLoaded());
	}

	// --- the rules the jobs rest on ---

	@Test
	public void scoreRisesByThreeTimesLevelAndFallsByLevelNeverBelowZero() throws Exception {
		create("easy", "theme1");
		save(1, 2);
		play();
		// At level 2 a hit adds 6 (1 to 7) and each miss takes 2 (7 to 5, 3, 1), with the last
		// miss stopping at 0 instead of -1.
		newDeer().performClick();
		assertEquals("Score: 7", text(R.id.scoreTextView));
		for (String score : new String[] { "Score: 5", "Score: 3", "Score: 1", "Score: 0" }) {
			touch();
			assertEquals(score, text(R.id.scoreTextView));
		}
	}

	@Test
	public void highScoreIsKeptWhenTheLastMissDoesNotBeatIt() {
		create("easy", "theme1");
		saved.edit().putInt("HIGH_SCORE", 10).commit();
		// The first create only opens the preferences to store a high score of 10; this second,
		// fresh activity is the one that reads it.
		create("easy", "theme1");
		save(5, 1);
		play();
		gameOver();
		assertEquals(10, saved.getInt("HIGH_SCORE", 0));
		assertEquals("High score: 10", text(R.id.highScoreTextView));
	}

	@Test
	public void resumeBehindTheGameOverDialogStartsNoRound() {
		start("hard", "theme1");
		AlertDialog dialog = gameOver();
		// With the game-over dialog up, pause and resume bring back no lives or deer: after 3 s
		// only the three base views remain.
		controller.pause().resume();
		idle(3000);
		assertEquals(0, lives());
		assertEquals(3, layout.getChildCount());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void eachThemeGivesItsBackground() {
		String[] themes = { "theme1", "theme2", "theme3" };
		int[] backgrounds = { R.drawable.theme1l, R.drawable.theme2l, R.drawable.theme3l };
		for (int i = 0; i < themes.length; i++) {
			start("easy", themes[i]);
			assertEquals(backgrounds[i], drawable(layout.getBackground()));
		}
	}

	@Test
	public void eachModeSetsTheCrossingTimeAndDeerRun650PxTheWayTheyFace() throws Exception {
		String[] modes = { "easy", "medium", "hard" };
		int[] times = { 2500, 1500, 1000 };
		Set<Integer> faces = new HashSet<Integer>();
		// A single run need not show both facings, so the loop goes on past the three modes, up to
		// 30 runs, until both face drawables are seen. Each deer must still be there 100 ms before
		// its mode's time and gone 100 ms after, having moved 650 px right when facing anim and
		// left otherwise.
		for (int n = 0; n < 30 && (n < modes.length || faces.size() < 2); n++) {
			int mode = n % modes.length;
			start(modes[mode], "theme1");
			ImageView spot = newDeer();
			float x = spot.getX();
			idle(times[mode] - 100);
			assertNotNull(spot.getParent());
			idle(200);
			assertNull(spot.getParent());
			int face = drawable(spot.getBackground());
			faces.add(face);
			assertEquals(face == R.drawable.anim ? x + 650 : x - 650, spot.getX(), 0);
		}
		assertEquals(2, faces.size());
	}

	// --- helpers ---

	private void create(String mode, String theme) {
		// Set before the activity is built, so no frame runs outside idle.
		ShadowChoreographer.setPaused(true);
		controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("mode", mode).putExtra("theme", theme)).create();
		activity = controller.get();
		// Activity preferences are private to MainActivity, which is the store that save and the
		// HIGH_SCORE checks share with the game.
		saved = activity.getPreferences(Context.MODE_PRIVATE);
	}

	private void play() {
		// The 20 ms idle lets the layout and first frame happen before the layout and DeerView are
		// looked up.
		controller.start().postCreate(null).resume().visible();
		idle(20);
		layout = activity.findViewById(R.id.relativeLayout);
		deer = (DeerView) layout.getChildAt(0);
	}

	private void start(String mode, String theme) {
		create(mode, theme);
		play();
	}

	private void save(int score, int level) {
		saved.edit().putInt("current score", score).putInt("current level", level).commit();
	}

	private void idle(long ms) {
		// Steps are at most 10 ms with the last one shortened, so idle(25) runs 10, 10 and 5, and
		// timers fire near their due time instead of all at the end of one jump.
		for (long t = 0; t < ms; t += 10)
			looper.idleFor(Math.min(10, ms - t), MILLISECONDS);
	}

	private ImageView newDeer() throws InterruptedException {
		// The added deer ends up as the last child, which is why last() returns it.
		deer.addNewSpot();
		return last();
	}

	private ImageView last() {
		return (ImageView) layout.getChildAt(layout.getChildCount() - 1);
	}

	// one tap: the finger goes down, moves a little and lifts
	private void touch() {
		// The events go straight to the DeerView, so the tap is judged by the view's own touch
		// handling and not by any deer's click listener.
		deer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		deer.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 12, 401, 0));
		deer.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 12, 401, 0));
	}

	private AlertDialog gameOver() {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Waits in 100 ms steps, at most 300 of them (30 s of game time), for a dialog other than
		// the one already showing; if none appears it returns the old one.
		for (int t = 0; t < 300 && ShadowAlertDialog.getLatestAlertDialog() == before; t++)
			idle(100);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The idle lets work posted by the button run before the caller checks.
		idle(20);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int lives() {
		return ((LinearLayout) activity.findViewById(R.id.lifeLinearLayout)).getChildCount();
	}

	private static int drawable(Drawable drawable) {
		// Robolectric records the resource each drawable was made from, so drawables are compared
		// by resource id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private boolean played(int sound) throws ReflectiveOperationException {
		return shadowOf((SoundPool) field(deer, "soundPool")).wasResourcePlayed(sound);
	}

	static Object field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField only searches the owner's own class, not its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
