/*
 * Runs a deer-shooting round inside a host RelativeLayout. Deer views walk across it; a tap on a
 * deer scores points and plays a short hit sequence, a tap on this view itself costs points, and a
 * deer that finishes its walk costs a life. resetGame loads saved score and level, shows the lives
 * and posts the first two deer. After that, each touched or missed deer that leaves the game
 * running spawns one replacement through addNewSpot. Shared queues track the views and animators
 * on screen so cancelAnimations can stop and remove them all, which pause and the game-over path
 * both rely on.
 */
package com.welsalia.jungle.shooter.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalia.jungle.game.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressWarnings({ "unused", "deprecation" })
public class DeerView extends View 
{
	// Static and not final, so it is shared by all instances and overwritten by each constructor.
	// A mode other than easy, medium or hard keeps whatever value an earlier instance set, or 2500
	// if none did.
	private static int INITIAL_ANIMATION_DURATION = 2500;
	private static final int HIT_ANIMATION_DURATION = 200;
   private static final int DEAD_ANIMATION_DURATION = 2000;
   private static final int INITIAL_SPOTS = 2; 
   private static final int LIVES = 3; 
   private static final int MAX_LIVES = 4; 
   // A level-up happens on every 30th touched deer, counted by spotsTouched.
   private static final int NEW_LEVEL = 30; 
   
   // HIGH_SCORE is stored in preferences; the two progress keys are stored in progressPreferences.
   private static final String HIGH_SCORE = "HIGH_SCORE";
   private static final String CURRENT_SCORE = "current score";
   private static final String CURRENT_LEVEL = "current level";
	// Used both for the hunter and dead-deer image size and to keep a deer's start x at least 300
	// px from the right edge, even though a deer itself is laid out at 200 x 200.
	private static final int SPOT_DIAMETER = 300; 
	private static final int SPOT_DIAMETER1 = 60; 
	private static final int BLOOD_DIAMETER = 120; 
	private static final float SCALE_X = 0.99f; 
	private static final float BLOOD_SCALE_X = 0.9f; 
	private static final float BLOOD_SCALE_Y = 0.9f; 
	private static final float SCALE_Y = 0.99f; 
	private static final int SPOT_DELAY = 1000; 
	private static final Random random = new Random(); 
   private static final int MAX_STREAMS = 4; 
   private static final int SOUND_PRIORITY = 1; 
   private static final int SOUND_QUALITY = 100; 
   private static final int HIT_SOUND_ID = 1; 
   private static final int MISS_SOUND_ID = 2; 
   private static final int DISAPPEAR_SOUND_ID = 3; 

   // Deer currently walking that have been neither touched nor missed. Membership is what tells a
   // walk's end listener whether the deer escaped.
   private final Queue<ImageView> spots = new ConcurrentLinkedQueue<ImageView>();
   // animators holds the hit-effect animations (marker, hunter, bullet, dead deer); spotAnimators
   // holds the deer movement animations. cancelAnimations cancels both.
   private final Queue<Animator> animators = new ConcurrentLinkedQueue<Animator>();
   private final Queue<Animator> spotAnimators = new ConcurrentLinkedQueue<Animator>();
	   
   // Views created by a hit, each removed by its own end listener or by cancelAnimations.
   private final Queue<ImageView> blood = new ConcurrentLinkedQueue<ImageView>();
   private final Queue<ImageView> dead = new ConcurrentLinkedQueue<ImageView>();
   private final Queue<ImageView> hunter = new ConcurrentLinkedQueue<ImageView>();
   private final Queue<ImageView> bullet = new ConcurrentLinkedQueue<ImageView>();
   // Deer walk duration, copied from INITIAL_ANIMATION_DURATION by resetGame.
   private long animationTime;
   private long hitAnimationTime;
   private long deadAnimationTime;
   private int score; 
   private int level; 
   private int viewWidth;
   // Touched deer since the last resetGame; it drives the level-up check and is never saved.
   private int spotsTouched; 
   private boolean gameOver; 
   private boolean gamePaused; 
   // True while the game-over dialog is showing, so resume does not start a new round behind it.
   private boolean dialogDisplayed; 

   // screen position of the last hit deer
   int hitX;
   int hitY;

   private SoundPool soundPool; 
   private int volume; 

   private Map<Integer, Integer> soundMap; 
    
	// A single shared instance, so one removeCallbacks call in cancelAnimations drops every
	// pending spawn posted by resetGame.
	private Runnable addSpotRunnable = new Runnable()
	      {      
	          public void run() 
	          {
				try {
					addNewSpot(); 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	          } 
	      }; 
    private TextView currentScoreTextView; 
    private TextView highScoreTextView; 
    private TextView levelTextView; 
    private LinearLayout livesLinearLayout; 
    private Resources resources; 
    private LayoutInflater layoutInflater; 
    private Handler spotHandler;
    private RelativeLayout scoreLayout; 
    private RelativeLayout relativeLayout; 
   private SharedPreferences progressPreferences;
    private SharedPreferences preferences; 
    private int highScore; 
    // mode must be non-null, since contentEquals is called on it; mode and theme are kept only to
    // pass on to the Level activity.
    public DeerView(Context context, SharedPreferences preferences, SharedPreferences progressPreferences, RelativeLayout relativeLayout, RelativeLayout scoreLayout, String mode, String theme)
    {
    	 super(context);
    	 this.mode=mode;
    	 this.theme=theme;
		if (mode.contentEquals("easy")) {
			INITIAL_ANIMATION_DURATION = 2500;
		}
		else if (mode.contentEquals("medium")) {
			INITIAL_ANIMATION_DURATION = 1500;
		}
		else if (mode.contentEquals("hard")) {
			INITIAL_ANIMATION_DURATION = 1000;
		}
		this.preferences = preferences; 
		this.progressPreferences = progressPreferences;
        // Defaults to 0 when no high score has been saved yet.
        highScore = preferences.getInt(HIGH_SCORE, 0);
        resources = context.getResources(); 
        System.gc();
        layoutInflater = (LayoutInflater) context.getSystemService(
           Context.LAYOUT_INFLATER_SERVICE); 
        // Assigned once here; the click handlers use it for an 80 ms buzz on each hit.
        vibe =(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

        this.relativeLayout = relativeLayout; 
        this.scoreLayout = scoreLayout; 
        livesLinearLayout = 
           (LinearLayout) scoreLayout.findViewById(R.id.lifeLinearLayout);
        highScoreTextView = 
           (TextView) scoreLayout.findViewById(R.id.highScoreTextView);
        currentScoreTextView = 
           (TextView) scoreLayout.findViewById(R.id.scoreTextView);
        levelTextView = (TextView) scoreLayout.findViewById(R.id.levelTextView);
        // The Handler binds to the looper of the thread running this constructor, so
        // addSpotRunnable runs on that thread.
        spotHandler = new Handler(); 
    } 
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
       // The only source of the width used by addNewSpot to pick a start x, so a size above 300 px
       // must arrive before the first deer spawns.
       viewWidth = w; 
    }
    // Saves score and level so the resetGame called from resume can restore them, then tears down
    // sound and everything on screen. It expects resume to have created the sound pool first.
    public void pause() throws Exception
    {
	   SharedPreferences.Editor preferencesEditor = progressPreferences.edit();
	   preferencesEditor.putInt(CURRENT_SCORE, score); 
	   preferencesEditor.putInt(CURRENT_LEVEL, level); 
	   preferencesEditor.commit(); 
	   
	   // Must be set before cancelAnimations: cancelling fires each onAnimationEnd, and the
	   // listeners skip missedSpot and their own removals only while paused. Without this, every
	   // cancelled deer would cost a life.
	   gamePaused = true; 
       // Every later play call is guarded by a null check, so sounds are silently skipped until
       // resume builds a new pool.
       soundPool.release(); 
       soundPool = null; 
       cancelAnimations();
    } 
    
    @SuppressLint("NewApi")
	private void cancelAnimations() throws Exception
    {
    	// Cancelling calls onAnimationEnd, which removes the animator from this same queue during
    	// the loop. ConcurrentLinkedQueue's weakly consistent iterator allows that, where a plain
    	// list iterator would throw ConcurrentModificationException.
    	for (Animator i : animators)
    		i.cancel(); 
    	for (Animator i : spotAnimators)
    		i.cancel(); 
    		
    	// Views are removed from the layout first and the queues are cleared afterwards, so any
    	// end callback that still runs later fails its contains check and does nothing.
    	for (ImageView view : spots)
    	{
    		relativeLayout.removeView(view);
    	} 
    	for (ImageView view : blood)
    	{
    		relativeLayout.removeView(view);
    	} 
    	for (ImageView view : hunter)
    	{
    		relativeLayout.removeView(view);
    	} 
    	for (ImageView view : bullet)
    	{
    		relativeLayout.removeView(view);
    	} 
    	for (ImageView view : dead)
    	{
    		relativeLayout.removeView(view);
    	} 
       // Drops spawns still pending from resetGame, so no deer appears after a pause or game over.
       spotHandler.removeCallbacks(addSpotRunnable); 
       animators.clear(); 
       spotAnimators.clear();
       spots.clear(); 
       dead.clear();
       hunter.clear();
       blood.clear();
       bullet.clear();
    } 
    // Rebuilds the sound pool released by pause. The reset is skipped while the game-over dialog
    // is up, leaving that dialog's buttons to start the next round.
    public void resume(Context context) 
    {
       gamePaused = false; 
       initializeSoundEffects(context); 
       if (!dialogDisplayed) 
          resetGame(); 
    } 

    // Only the lists are cleared here; the views are taken off the layout by cancelAnimations,
    // which runs on pause and on game over before any reset.
    public void resetGame()
    {
       spots.clear(); 
       animators.clear(); 
       livesLinearLayout.removeAllViews(); 
       animationTime = INITIAL_ANIMATION_DURATION;
       hitAnimationTime=HIT_ANIMATION_DURATION;
       deadAnimationTime=DEAD_ANIMATION_DURATION;
       spotsTouched = 0;
       // Restores progress saved by pause. When the keys are absent, as after the game-over
       // buttons remove them, the round starts at score 0 and level 1.
       score = progressPreferences.getInt(CURRENT_SCORE, 0);
       level = progressPreferences.getInt(CURRENT_LEVEL, 1);
        gameOver = false; 
       displayScores(); 

       for (int i = 0; i < LIVES; i++) 
          livesLinearLayout.addView(layoutInflater.inflate(
              R.layout.life, null)); 
 
       // The loop starts at 1, so the two deer appear after 1000 ms and 2000 ms rather than
       // immediately.
       for (int i = 1; i <= INITIAL_SPOTS; i++)
          spotHandler.postDelayed(addSpotRunnable, i * SPOT_DELAY);
    } 
    
    private void initializeSoundEffects(Context context) 
    {
    	 // Up to four sounds can overlap on the music stream. volume is read once here, so later
    	 // system volume changes are not picked up until the next resume.
    	 soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 
                 SOUND_QUALITY); 
         AudioManager audioManager = 
         (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
         volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 

         // Maps the game's sound ids to the sample ids returned by load, which loads
         // asynchronously.
         soundMap = new HashMap<Integer, Integer>(); 
         soundMap.put(HIT_SOUND_ID, soundPool.load(context, R.raw.mos3, 
            SOUND_PRIORITY)); 
         soundMap.put(MISS_SOUND_ID, soundPool.load(context, R.raw.miss, 
            SOUND_PRIORITY)); 
         soundMap.put(DISAPPEAR_SOUND_ID, soundPool.load(context, R.raw.dkl, 
                 SOUND_PRIORITY)); 
 } 
 
 
    // Each label is the string resource, a space and the value; for example, score 12 gives the
    // score string followed by " 12".
    private void displayScores() 
	{
	   highScoreTextView.setText(
	      resources.getString(R.string.high_score) + " " + highScore); 
	   currentScoreTextView.setText(
	      resources.getString(R.string.score) + " " + score); 
	   levelTextView.setText(
	      resources.getString(R.string.level) + " " + level); 
	} 
    
    String mode; 
    String theme; 
@SuppressLint("NewApi")
	public void addNewSpot() throws InterruptedException 
	{ 
     
      // nextInt needs a positive bound, so viewWidth must exceed 300. For a width of 1080, x falls
      // in 0..779.
      int x = random.nextInt(viewWidth - SPOT_DIAMETER);
      
      // The start y is 160 to 209, so deer walk along a narrow band near the top.
      int y = random.nextInt(50) + 160;
      // The end x for each direction is 650 px away. With x = 400, a rightward deer ends at 1050
      // and a leftward one at -250, fully left of a layout starting at 0.
      int x2 = x + 650;  
      int x2b=x-650;
	
      System.gc();
      
      final ImageView spot = 
         (ImageView) layoutInflater.inflate(R.layout.untouched, null);
        spot.setLayoutParams(
           new RelativeLayout.LayoutParams(200, 200)); 
          
        // All four hit views are inflated now, before any click, so the click handler can capture
        // them as finals. They differ only in the image and size set on a hit.
        final ImageView blood1 = 
                (ImageView) layoutInflater.inflate(R.layout.blood, null);
        final ImageView hunter1 = 
                (ImageView) layoutInflater.inflate(R.layout.blood, null);
        final ImageView dead1 = 
                (ImageView) layoutInflater.inflate(R.layout.blood, null);
        final ImageView bullet1 = 
                (ImageView) layoutInflater.inflate(R.layout.blood, null);
       
        // Added before the walk starts so that the end listener can find it and treat the deer as
        // missed.
        spots.add(spot); 
        // direction is 1 (rightward, to x2) or 2 (leftward, to x2b). It also picks the animation
        // drawable and the end offset in y (+25 or +10).
        int direction=random.nextInt(2)+1;
        if(direction==1){
        
	      // A looping frame animation plays while the deer walks and is stopped when it is hit.
	      spot.setBackgroundResource(R.drawable.anim);
		AnimationDrawable ani = (AnimationDrawable) spot.getBackground();
	  	 
		     ani.start();
		     
		     spot.setX(x);
		     spot.setY(y);
		     
		    
		     spot.setOnClickListener(new OnClickListener()
		      {
		         public void onClick(View v) 
		         { 
				final int xy[]=new int[2];
		        	 
		        	// The deer is mid-walk, so this reads its current top-left on screen. These
		        	// coordinates then place the marker and the dead deer.
		        	v.getLocationOnScreen(xy);
		             
			      hitX = xy[0];
			      hitY = xy[1]; 
			         blood1.setLayoutParams(
			            new RelativeLayout.LayoutParams(BLOOD_DIAMETER,BLOOD_DIAMETER));
			        System.gc();
			        blood1.setImageResource(R.drawable.cross); 
			        blood1.setX(hitX+20);
			        blood1.setY(hitY);
			        blood.add(blood1); 
			        relativeLayout.addView(blood1); 
			        if (soundPool != null) 
				          soundPool.play(HIT_SOUND_ID, volume, volume, 
				             SOUND_PRIORITY, 0, 1f); 
		    		// Position stays fixed and only the scale changes to 0.9. The marker lasts
		    		// hitAnimationTime (200 ms) and is then removed through removeBlood.
		    		blood1.animate()
						.x(hitX+20)
						.y(hitY)
						.scaleX(BLOOD_SCALE_X)
						.scaleY(BLOOD_SCALE_Y)
						.setDuration(hitAnimationTime)
					    .setListener(new AnimatorListenerAdapter() 
					      {
					         public void onAnimationStart(Animator animation) 
					         { 
					        	 animators.add(animation); 
					         } 
					         
					         public void onAnimationEnd(Animator animation)
					         {
					        	 animators.remove(animation); 
					       
					            if (!gamePaused && blood.contains(blood1)) 
					               removeBlood(blood1); 
					         } 
					      } 
					   ); 
			        // The hunter and bullet use fixed pixel positions that do not depend on where
			        // the deer was hit.
			        hunter1.setLayoutParams(
				            new RelativeLayout.LayoutParams(SPOT_DIAMETER,SPOT_DIAMETER));
				        System.gc();
				        hunter1.setImageResource(R.drawable.hunter);
				        hunter1.setX(700);
				        hunter1.setY(200);
				        hunter.add(hunter1);
				        relativeLayout.addView(hunter1); 
				      
			
			        // The hunter shows for hitAnimationTime + 1500 = 1700 ms, the bullet for 700 ms
			        // and the dead deer for deadAnimationTime (2000 ms). Each removes itself at the
			        // end unless paused or already cleared.
			        hunter1.animate()
						.x(710)
						.y(295)
						.scaleX(SCALE_X)
						.scaleY(SCALE_Y)
						.setDuration(hitAnimationTime+1500)
					    .setListener(new AnimatorListenerAdapter() 
					      {
					         public void onAnimationStart(Animator animation) 
					         { 
					        	 animators.add(animation); 
					         } 
					         
					         public void onAnimationEnd(Animator animation)
					         {
					        	 animators.remove(animation); 
					        	
					         
					            if (!gamePaused && hunter.contains(hunter1)) 
					            {
					            	
					            	hunter.remove(hunter1);
					            	
					            	
					            	relativeLayout.removeView(hunter1);
					            	
					            }
					         } 
					      } 
					   ); 
			       
				        
			        // A 45 px bullet moves from (705, 310) to (690, 390).
			        bullet1.setLayoutParams(
					            new RelativeLayout.LayoutParams(45,45));
					        System.gc();
					        bullet1.setImageResource(R.drawable.bullet);
					        bullet1.setX(705);
					        bullet1.setY(310);
					        bullet.add(bullet1); 
					        relativeLayout.addView(bullet1); 
					      
					      
					        bullet1.animate()
								.x(690)
								.y(390)
								.scaleX(SCALE_X)
								.scaleY(SCALE_Y)
								.setDuration(hitAnimationTime+500)
							    .setListener(new AnimatorListenerAdapter() 
							      {
							         public void onAnimationStart(Animator animation) 
							         { 
							        	 animators.add(animation); 
							         } 
							         
							         public void onAnimationEnd(Animator animation)
							         {
							        	 animators.remove(animation); 
							        	
							         
							            if (!gamePaused && bullet.contains(bullet1)) 
							            {
							            	
							            	bullet.remove(bullet1);
							            	
							            	
							            	relativeLayout.removeView(bullet1);
							            	
							            }
							         } 
							      } 
							   ); 
				        
		             // The dead deer appears 20 px below the hit point and holds still for the
		             // whole animation, which serves only as a timer before removal.
		             dead1.setLayoutParams(
				            new RelativeLayout.LayoutParams(SPOT_DIAMETER,SPOT_DIAMETER));
				        System.gc();
				        dead1.setImageResource(R.drawable.dead);
				        dead1.setX(hitX);
				        dead1.setY(hitY+20);
				        dead.add(dead1);
				        relativeLayout.addView(dead1); 
				        if (soundPool != null) 
					          soundPool.play(DISAPPEAR_SOUND_ID, volume, volume, 
						             SOUND_PRIORITY, 0, 1f); 
	
						    
						        dead1.animate()
									.x(hitX)
									.y(hitY+20)
									.scaleX(SCALE_X)
									.scaleY(SCALE_Y)
									.setDuration(deadAnimationTime)
								    .setListener(new AnimatorListenerAdapter() 
								      {
								         public void onAnimationStart(Animator animation) 
								         { 
								        	 animators.add(animation); 
								         } 
								         
								         public void onAnimationEnd(Animator animation)
								         {
								        	 animators.remove(animation); 
								        	
								         
								            if (!gamePaused && dead.contains(dead1)) 
								            {
								            	
								            	dead.remove(dead1);
								            	
								            	
								            	relativeLayout.removeView(dead1);
								            	
								            }
								         } 
								      } 
								   ); 
						        
		      vibe.vibrate(80);
			try {
				
			      // touchedSpot removes the deer from spots, so when its walk animation later
			      // ends, the listener's contains check fails and no life is lost.
			      ani.stop();
				touchedSpot(spot);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} 
	}
		   ); 
   relativeLayout.addView(spot); 
   // Walks 650 px right and 25 px down over animationTime, shrinking slightly to 0.99 scale.
   spot.animate()
		.x(x2)
		.y(y+25)
		.scaleX(SCALE_X)
		.scaleY(SCALE_Y)
		.setDuration(animationTime) 
	    .setListener(new AnimatorListenerAdapter() 
	      {
	         public void onAnimationStart(Animator animation) 
	         { 
	        	 spotAnimators.add(animation); 
	         } 
	         
	         public void onAnimationEnd(Animator animation)
	         {
	        	 spotAnimators.remove(animation); 
	        	
	         
	            // Still being in spots at the end means the deer was never touched, so it counts
	            // as a miss; while paused, the end comes from cancellation and is ignored.
	            if (!gamePaused && spots.contains(spot)) 
	         
	            	try {
						missedSpot(spot);
					} catch (Exception e) {
						e.printStackTrace();
					} 
	         }
	      } 
	   ); 
	        
    	 }else if(direction==2){
    		 // This is the mirror case: a different frame animation and a walk 650 px left, with
    		 // the same hit sequence.
    		 spot.setBackgroundResource(R.drawable.animat);
     		AnimationDrawable animation = (AnimationDrawable) spot.getBackground();
     	  	 
     		animation.start();
		      System.gc();
			     spot.setX(x);
			     spot.setY(y);
			     
			    
			     spot.setOnClickListener(new OnClickListener()
			      {
			         public void onClick(View v) 
			         { 
				final int xy[]=new int[2];
		        	 
		        	v.getLocationOnScreen(xy);
		             
			      hitX = xy[0];
			      hitY = xy[1]; 
			         blood1.setLayoutParams(
			            new RelativeLayout.LayoutParams(BLOOD_DIAMETER,BLOOD_DIAMETER));
			        System.gc();
			        blood1.setImageResource(R.drawable.cross); 
			        blood1.setX(hitX+20);
			        blood1.setY(hitY);
			        blood.add(blood1); 
			        relativeLayout.addView(blood1); 
			        if (soundPool != null) 
						          soundPool.play(HIT_SOUND_ID, volume, volume, 
							             SOUND_PRIORITY, 0, 1f); 
					    		blood1.animate()
									.x(hitX+20)
									.y(hitY)
									.scaleX(BLOOD_SCALE_X)
									.scaleY(BLOOD_SCALE_Y)
									.setDuration(hitAnimationTime)
								    .setListener(new AnimatorListenerAdapter() 
								      {
								         public void onAnimationStart(Animator animation) 
								         { 
								        	 animators.add(animation); 
								         } 
								         
								         public void onAnimationEnd(Animator animation)
								         {
								        	 animators.remove(animation); 
								       
								            if (!gamePaused && blood.contains(blood1)) 
								               removeBlood(blood1); 
								         } 
								      } 
								   ); 
						        
						        
						        hunter1.setLayoutParams(
							            new RelativeLayout.LayoutParams(SPOT_DIAMETER,SPOT_DIAMETER));
							        System.gc();
							        hunter1.setImageResource(R.drawable.hunter);
							        hunter1.setX(700);
							        hunter1.setY(200);
							        hunter.add(hunter1);
							        relativeLayout.addView(hunter1); 
							      
						
							        hunter1.animate()
										.x(710)
										.y(295)
										.scaleX(SCALE_X)
										.scaleY(SCALE_Y)
										.setDuration(hitAnimationTime+1500)
									    .setListener(new AnimatorListenerAdapter() 
									      {
									         public void onAnimationStart(Animator animation) 
									         { 
									        	 animators.add(animation); 
									         } 
									         
									         public void onAnimationEnd(Animator animation)
									         {
									        	 animators.remove(animation); 
									        	
									         
									            if (!gamePaused && hunter.contains(hunter1)) 
									            {
									            	
									            	hunter.remove(hunter1);
									            	
									            	
									            	relativeLayout.removeView(hunter1);
									            	
									            }
									         } 
									      } 
									   ); 
							       
								        
								        bullet1.setLayoutParams(
									            new RelativeLayout.LayoutParams(45,45));
									        System.gc();
									        bullet1.setImageResource(R.drawable.bullet);
									        bullet1.setX(705);
									        bullet1.setY(310);
									        bullet.add(bullet1); 
									        relativeLayout.addView(bullet1); 
									      
									      
									        bullet1.animate()
												.x(690)
												.y(390)
												.scaleX(SCALE_X)
												.scaleY(SCALE_Y)
												.setDuration(hitAnimationTime+500)
											    .setListener(new AnimatorListenerAdapter() 
											      {
											         public void onAnimationStart(Animator animation) 
											         { 
											        	 animators.add(animation); 
											         } 
											         
											         public void onAnimationEnd(Animator animation)
											         {
											        	 animators.remove(animation); 
											        	
											         
											            if (!gamePaused && bullet.contains(bullet1)) 
											            {
											            	
											            	bullet.remove(bullet1);
											            	
											            	
											            	relativeLayout.removeView(bullet1);
											            	
											            }
											         } 
											      } 
											   ); 
							        
					             dead1.setLayoutParams(
							            new RelativeLayout.LayoutParams(SPOT_DIAMETER,SPOT_DIAMETER));
							        System.gc();
							        dead1.setImageResource(R.drawable.dead);
							        dead1.setX(hitX);
							        dead1.setY(hitY+20);
							        dead.add(dead1);
							        relativeLayout.addView(dead1); 
							        
							        if (soundPool != null) 
								          soundPool.play(DISAPPEAR_SOUND_ID, volume, volume, 
									             SOUND_PRIORITY, 0, 1f); 
							        
							        dead1.animate()
										.x(hitX)
										.y(hitY+20)
										.scaleX(SCALE_X)
										.scaleY(SCALE_Y)
										.setDuration(deadAnimationTime)
									    .setListener(new AnimatorListenerAdapter() 
									      {
									         public void onAnimationStart(Animator animation) 
									         { 
									        	 animators.add(animation); 
									         } 
									         
									         public void onAnimationEnd(Animator animation)
									         {
									        	 animators.remove(animation); 
									        	
									         
									            if (!gamePaused && dead.contains(dead1)) 
									            {
									            	
									            	dead.remove(dead1);
									            	
									            	
									            	relativeLayout.removeView(dead1);
									            	
									            }
									         } 
									      } 
									   ); 
							        
		      vibe.vibrate(80);
			try {
				
			      animation.stop();
				touchedSpot(spot);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} 
	}
		   ); 
			relativeLayout.addView(spot); 
			// Walks 650 px left and 10 px down over animationTime.
			spot.animate()
				.x(x2b)
				.y(y+10)
				.scaleX(SCALE_X)
				.scaleY(SCALE_Y)
				.setDuration(animationTime) 
				.setListener(new AnimatorListenerAdapter() 
			      {
			         public void onAnimationStart(Animator animation) 
			         { 
			        	 spotAnimators.add(animation); 
			         } 
			         
			         public void onAnimationEnd(Animator animation)
			         {
			        	 spotAnimators.remove(animation); 
			        	
			         
			            if (!gamePaused && spots.contains(spot)) 
			         
			            	try {
								missedSpot(spot);
							} catch (Exception e) {
								e.printStackTrace();
							} 
			         }
			      } 
			   ); 
    	 }
       
   } 
  
 	// Removes one hit marker from both the tracking queue and the layout; the marker's end
 	// listener calls it after checking that the marker is still tracked.
 	public void removeBlood(ImageView blood)
 	{
        this.blood.remove(blood);
        relativeLayout.removeView(blood);
   }
 	
    // Receives touches that land on this view rather than on a deer. Each tap costs level points,
    // floored at 0.
    public boolean onTouchEvent(MotionEvent event)
	{
        // only the finger going down counts; the moves and lift of the same tap cost nothing
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
            return true;
        if (soundPool != null)
            soundPool.play(MISS_SOUND_ID, volume, volume, SOUND_PRIORITY, 0, 1f);
        // For example, at level 2, a score of 5 drops to 3, while a score of 1 would become -1 and
        // is clamped to 0 on the next line.
        score -= level; 
        score = Math.max(score, 0); 
        displayScores(); 
 
        return true; 
     } 

   // called when the user touches an untouched spot
   private void touchedSpot(ImageView spot) throws InterruptedException 
   {
      // Removal from spots is what stops the walk listener from also counting a miss for this
      // deer.
      relativeLayout.removeView(spot); 
   
      spots.remove(spot); 
     
      spotsTouched++; 
      
      // Hits are worth three times the level; at level 2, a hit adds 6.
      score += 3 * level; 
      
      if (soundPool != null)
    	  
          soundPool.play(DISAPPEAR_SOUND_ID, volume, volume, SOUND_PRIORITY, 0, 1f);
      
     
      // Fires on the 30th, 60th and later touches since the last resetGame.
      if (spotsTouched % NEW_LEVEL == 0) {
    	   Context c = getContext();
    	   // The Level activity receives the score and the level before it is incremented, plus
    	   // mode and theme.
    	   Intent i=new Intent(c,Level.class);
    	   i.putExtra("sco", score);
            i.putExtra("lev", level);
            i.putExtra("mode",mode);
            i.putExtra("theme", theme);
            // Clears saved progress so a later resetGame does not restore the pre-level values.
            progressPreferences.edit().remove(CURRENT_SCORE).commit(); 
    	  	progressPreferences.edit().remove(CURRENT_LEVEL).commit();
    	  			
            c.startActivity(i);
            ((MainActivity) getContext()).finish();
         // Execution continues after MainActivity is asked to finish: the level still increments,
         // the toast shows and a life may be added.
         level++; 
         Toast.makeText(getContext(), 
            "LEVEL " + level, Toast.LENGTH_SHORT).show(); 
        
         // One life is regained per level-up, up to four icons.
         if (livesLinearLayout.getChildCount() < MAX_LIVES)
         {
            ImageView life = (ImageView) layoutInflater.inflate(
               R.layout.life, null); 
            livesLinearLayout.addView(life); 
         } 
         
      } 
      
      
      displayScores(); 
      // Spawns the replacement for the touched deer so the number walking stays the same.
      if (!gameOver) 
         addNewSpot(); 
   } 
   
   // Called when a deer finishes its walk untouched. It is also reached from cancelled walks while
   // the game is over, in which case it only removes the view.
   public void missedSpot(ImageView spot) throws Exception 
   {
      spots.remove(spot); 
     relativeLayout.removeView(spot);  
   
      if (!gameOver) 
      {
         // The game ends on the miss that finds no icons left. With three lives, misses one to
         // three each remove an icon and the fourth ends the game.
         if (livesLinearLayout.getChildCount() == 0) 
         {
            gameOver = true; 
          
          // The high score goes to preferences, while in-game progress lives in progressPreferences.
          if (score > highScore) 
            {
               SharedPreferences.Editor preferencesEditor = 
                  preferences.edit(); 
        	   preferencesEditor.putInt(HIGH_SCORE, score); 
               preferencesEditor.commit(); 
               highScore = score; 
            } 
            
            // gameOver is already true, so the cancelled walks that re-enter missedSpot only
            // remove their deer.
            cancelAnimations();
            AlertDialog.Builder dialogBuilder =
               new AlertDialog.Builder(getContext());
            
            dialogBuilder.setTitle(R.string.game_over);
            // Not cancelable, so only the two buttons close the dialog and clear dialogDisplayed.
            dialogBuilder.setCancelable(false);
                    
            dialogBuilder.setMessage(
               resources.getString(R.string.score) + " " + score); 
            dialogBuilder.setPositiveButton(R.string.reset_game,
               new DialogInterface.OnClickListener()
               {
                  public void onClick(DialogInterface dialog, int which)
                  {
                     displayScores(); 
                     dialogDisplayed = false;
                     // Saved progress is removed before resetGame reads it, so the new round
                     // starts at score 0 and level 1.
                     progressPreferences.edit().remove(CURRENT_SCORE).commit(); 
                 	  	progressPreferences.edit().remove(CURRENT_LEVEL).commit();
                    
                     resetGame(); 
                  } 
               } 
            ); 
           
         // Resets, finishes MainActivity and opens New_game with the high score;
         // FLAG_ACTIVITY_CLEAR_TOP brings back an existing New_game instance in the task, if any,
         // instead of stacking another.
         dialogBuilder.setNegativeButton("menu",
                    new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
                              dialogDisplayed=false;
						     progressPreferences.edit().remove(CURRENT_SCORE).commit(); 
                    	  	progressPreferences.edit().remove(CURRENT_LEVEL).commit();
                       
                        resetGame(); 
                        
    		             Context c = getContext();
    		             ((MainActivity) getContext()).finish();
    		    	   Intent i=new Intent(c,New_game.class);
    		    	   i.putExtra("sc1",highScore);
    		    	   
    		    	   i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
    		            c.startActivity(i);
						}
					}
            		);
            // Set before show, so a resume while the dialog is open skips resetGame.
            dialogDisplayed = true;
            dialogBuilder.show(); 
         } 
         else // remove a life
         { 
            // Removes the last life icon and spawns a replacement deer, keeping the count walking
            // unchanged.
            livesLinearLayout.removeViewAt(
               livesLinearLayout.getChildCount() - 1); 
            addNewSpot(); 
         } 
      } 
   }  
// Assigned in the constructor and used by both direction branches of addNewSpot.
final Vibrator vibe ;

}
