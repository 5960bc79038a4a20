/*
 * Runs a side-scrolling runner game on a full-screen MIDP canvas: paint draws each frame and,
 * during active play, also advances the game, moving the player, a fruit, one obstacle, a wave of
 * three hurdles and a bonus, testing collisions and updating the score. The constructor loads
 * scaled images, cuts sprites from them, resets positions and then schedules a RefreshTask holding
 * this canvas every 50 ms, so images must exist before sprites and sprites before reset. The flags
 * playing, paused, showingReady, gameOver and showingResult, plus the static currentState, decide
 * what paint draws and what the key and pointer handlers do, and those handlers in turn flip the
 * flags and the menu cursor. When currentState is stateOver, GameMode draws the screen, and keys
 * and taps in states this class does not handle go to GameMode. Scores live in static fields and
 * are stored through RecordStore.
 */
package evberio;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Background;
import unnamed.Bonus;
import unnamed.Hurdle;
import unnamed.SoundPlayer;

/**
 * Sprite positions and flags are instance fields, while score, highScore, playing, currentState
 * and hudOffset are static, so every instance shares them and other classes can read the public
 * ones.
 */
public final class RunnerCanvas extends Canvas
{
    /**
     * Created in the constructor to run a RefreshTask on a fixed 50 ms period.
     */
    private Timer timer;

    /**
     * Menu cursor: 0 is the exit line under the top banner, 1 is the game itself and optionCount +
     * 1 is the line above the bottom banner; drawHud highlights 0 and optionCount + 1, and select
     * on either of them calls exitGame.
     */
    private int selectedIndex = 1;
    private  int optionCount = 1;
    /**
     * Bounds the cursor wraps between; with both wrapEnabled entries true they become 0 and
     * optionCount + 1, so with optionCount 1 the cursor cycles through 0, 1 and 2.
     */
    private  int minIndex;
    private int maxIndex;
    /**
     * Entry 0 lets the cursor reach the top exit line and entry 1 the bottom line; clearing one
     * makes the wrap range start at 1 or end at optionCount.
     */
    private static boolean[] wrapEnabled = {true, true};

    public int screenHeight = ScreenSize.HEIGHT;
    public int screenWidth = ScreenSize.WIDTH;

private boolean orientationOk = true;
       /**
        * Gates the per-frame update in paint together with paused, gameOver, showingReady and
        * showingResult; cleared while the ready text shows and set when it ends.
        */
       public  static boolean playing=true;
        public static int statePlaying = 1;
        private static int stateOther = 2;
        public static int stateOver = 3;
        /**
         * Only statePlaying and stateOver lead to drawing in paint; stateOver hands drawing to
         * GameMode, and keyPressed forwards keys to GameMode in every state but statePlaying.
         */
        public static  int currentState = statePlaying;
        
	private KrishTheCitySaver midlet;
	private Background background;
	private SoundPlayer soundPlayer;
	private Bonus bonus;
	/**
	 * Fixed at 3 in the constructor; it sizes the hurdles array and bounds every loop over it.
	 */
	private int hurdleCount;
	private Hurdle[] hurdles;
	private int hurdleY;
	/**
	 * hurdleTimer paces placement within a wave, nextHurdle is the index of the next hurdle to
	 * place, and hurdleSpawning stays true until the index has passed the last hurdle.
	 */
	private int hurdleTimer;
	private int nextHurdle;
	private boolean hurdleSpawning;
        private GameMode mode ;
	/**
	 * Shared by the ready delay, the run animation, fruit and obstacle spawning and the game-over
	 * delay; it wraps to 0 at 10000 and moves three times per update frame, twice in paint and
	 * once in updateFruit.
	 */
	private int frameCounter;
	private Random random;
	/**
	 * onGround with neither other flag means running, jumping drives the upward jump, and flying
	 * shows frames 8 and 9 at a raised position.
	 */
	private boolean jumping;
	private boolean flying;
	private boolean onGround;
        private int topBarHeight;
	/**
	 * Starts at 0 and only grows by 20 for a fruit or 50 for a hurdle, so it stays a multiple of
	 * 10.
	 */
	private static double score;
        private static double highScore=0;
        /**
         * Separate from frameCounter; paces hurdle waves, hurdle animation and bonus movement,
         * moving once per update frame in updateHurdles and wrapping to 0 at 10000.
         */
        private int tick;
        
        private int fruitY;
        
        private int obstacleY;
        
        /**
         * Vertical inset of the top and bottom banners: 35 px on screens up to 320 px high, 50 px
         * on taller ones; also the y of the score text.
         */
        private static int hudOffset = 0;
        
        /**
         * paint reads these overlays: showingReady for the start delay, paused for the resume
         * button, gameOver for the game-over image and showingResult for the score screen.
         */
        private boolean gameOver;
	private boolean paused;
	private boolean showingReady;
	private boolean showingResult;
       
	public static Image readyImage;
	private static Image pauseImage;
	private static Image gameOverImage;
        private static Image resultImage;
	private Sprite soundButton;
	private Sprite resumeButton;
	private Sprite readyText;
	/**
	 * One sprite reused for the ground obstacle, with three frames cut from hurdleImage and picked
	 * at random each time it appears.
	 */
	private Sprite obstacle;
	private Sprite fruit;
	/**
	 * Runner strip with 10 frames: 0 to 6 run, 7 jump, 8 and 9 fly.
	 */
	private Sprite player;
        private Image hurdleImage;
        private Image fruitImage;
	private Image soundImage;
	private Image runnerImage;
        private Font scoreFont;
     /**
      * Order matters: GameMode, Background, the hurdles and Bonus must exist before loadImages
      * calls their load methods, images must be loaded before createSprites cuts them, and sprites
      * must exist before reset positions them.
      */
     RunnerCanvas(KrishTheCitySaver midlet)
     {
         // Replaced just below by a system font chosen by screen height.
         this.scoreFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	this.hurdleCount = 3;
	this.hurdles = new Hurdle[hurdleCount];
        this.setFullScreenMode(true);
	this.midlet = midlet;            
          if(screenHeight <= 320)
        {
            hudOffset = 35;
        }
        else
        {
            hudOffset = 50;
        }
          // Screens 240 px high or less get the small bold font for the result-screen numbers,
          // taller screens the large one.
          if(screenHeight <= 240)
          scoreFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
      else
          scoreFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
    mode = new GameMode(this.midlet);
        background = new Background(this);
	for(int k = 0; k < hurdleCount; k++)
	{
            hurdles[k] = new Hurdle(this);
	}
	bonus = new Bonus(this);
        soundPlayer = new SoundPlayer();
        // With both wrapEnabled entries true, minIndex is 0 and maxIndex is optionCount + 1, which
        // is 2.
        if (wrapEnabled[0])
        {
            minIndex = 0;
        }
        else
        {
            minIndex = 1;
        }

        if (wrapEnabled[1])
        {
            maxIndex = optionCount + 1;
        }
        else
        {
            maxIndex = optionCount;
        }
        loadImages();
        createSprites();
        reset();

      // The timer field is still null at this point in a new instance, so the task is scheduled:
      // first run after 100 ms, then every 50 ms.
      if (timer == null) 
      {
            timer = new Timer();
            timer.schedule(new RefreshTask(this), 100, 50);
      }
    }
     
	/**
	 * Returns to the ready state with score 0: the ready text shows, play is stopped, and the
	 * player and all moving objects are hidden and parked; paint ends the ready delay later. It
	 * needs createSprites to have run, as it positions those sprites.
	 */
	public final void reset()
	{
                selectedIndex = 1;
                showingReady = true;
                playing = false;
                showingResult = false;
		gameOver = false;
                jumping = false;
		flying = false;
		onGround = false;
		score = 0;
              // Kept for pointerReleased, which uses it for the height of the top exit region and
              // of the bottom banner region.
              topBarHeight = Links.topImage.getHeight();
        random=new Random();
	background.reset();
	    // Starts the ready delay at 1; paint ends it on the 36th paint, once the counter passes
	    // 35.
	    this.frameCounter = 1;
            ImageUtil.toggleButton.setPosition(0, 0);
            ImageUtil.toggleButton.setFrame(1);
            resumeButton.setPosition(screenWidth/2 - resumeButton.getWidth()/2,screenHeight/2 - resumeButton.getHeight()/2);
            readyText.setPosition(screenWidth/2 - readyText.getWidth()/2, (30 * screenHeight) / 240);
		tick = 0;
                // Right edge at 238/240 of the width, just below the top banner with a gap of a
                // 25th of the screen height.
                soundButton.setPosition((238 * screenWidth /240) - soundButton.getWidth(), 
                Links.topImage.getHeight() + (screenHeight/25));
		soundButton.setFrame(0);
        // Run position at 16/320 of the width and 140/240 of the height, e.g. (16, 140) on a 320
        // by 240 screen; jumps and flights return to this same point.
        player.setPosition((16*screenWidth)/320, (140 * screenHeight) / 240);
		player.setFrame(0);
		player.setVisible(false);
        
        // Hidden obstacle and fruit wait at x = screenWidth, just past the right edge, and scroll
        // in from there once shown; the obstacle sits at 190/240 of the height and the fruit at
        // 100/240.
        obstacleY = (190 * screenHeight) / 240;
		obstacle.setPosition(screenWidth, obstacleY);
		obstacle.setFrame(0);
		obstacle.setVisible(false);
        
        fruitY = (100 * screenHeight) / 240;
		fruit.setPosition(screenWidth, fruitY);
		fruit.setFrame(0);
		fruit.setVisible(false);
     
        for(int k = 0; k < hurdleCount; k++)
		{
            hurdles[k].getSprite().setVisible(false);
		}
	bonus.getSprite().setVisible(false);
	}

    /**
     * Reads the stored best from RecordStore, using 0 when nothing is stored and keeping the old
     * in-memory value if parsing fails, then stores score when it is at least that best or the
     * best is 0. As it runs every update frame, the stored value follows score once score catches
     * up, written as a double string such as 120.0.
     */
    static private void saveHighScore()
    {
        String str =
                RecordStore.read("Prince_" + "HighScore");
        if (str.length() == 0)
        {
            highScore = 0;
        }
        else
        {
            try
            {
                highScore = Double.parseDouble(str);
            }
            catch (NumberFormatException e)
            {
                System.out.println("setscore " + " " + e);
            }
        }
        if((highScore <= (score)) || (highScore == 0))
        {
            highScore = (score);
            RecordStore.write("Prince_" + "HighScore", (highScore) + "");
        }
    }
    /**
     * When the size differs, paint shows the notice and clears playing, and keyPressed and
     * pointerReleased ignore input until the expected size returns.
     */
    protected final void sizeChanged(int w, int h)
    {
        // if correct screen dimension then allow to change app screen orientation
        if ((w == ScreenSize.WIDTH) && (h == ScreenSize.HEIGHT))
        {
            orientationOk = true;
        }
        // screen orientation changed to different type of screen for which it is not intended,
        // show message
        else
        {
            orientationOk = false;
        }
    }
    /**
     * The game advances only inside this method, so it moves once per repaint. In the playing
     * state the order is scene sprites, overlays, score text, the update block, game-over
     * handling, the result screen, then banners and buttons on top.
     */
    protected final void paint(Graphics g)
    {
        // shows a message when the screen orientation is changed
        if (orientationOk == false)
        {
            playing = false;

            int width = getWidth();
            int height = getHeight();
            g.setColor(25, 25, 25);
            g.fillRect(0, 0, width, height);
            g.setColor(255, 255, 255);
            g.drawString("screen orientation change", width / 2, 55, Graphics.TOP | Graphics.HCENTER);
            g.drawString("is not supported", width / 2, 75, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Please switch back to", width / 2, 95, Graphics.TOP | Graphics.HCENTER);
            g.drawString("previous screen orientation", width / 2, 115, Graphics.TOP | Graphics.HCENTER);
        }
        else
        {
                g.setColor(25, 25, 25);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(255,255,255);
             if (currentState == statePlaying) 
             { 
                background.draw(g);
		fruit.paint(g);
        obstacle.paint(g);
		player.paint(g);
		soundButton.paint(g);
		for(int k = 0; k < hurdleCount; k++)
		{
			hurdles[k].draw(g);
		}
		if(bonus.getSprite().isVisible())
		{
			bonus.draw(g);
		}
		if(paused)
		{
			soundPlayer.pause(1);
			resumeButton.paint(g);
		}
        
        if(showingReady)
		{
			readyText.paint(g);
			ImageUtil.toggleButton.setVisible(false);
			// frameCounter starts at 1 from reset, so the ready text shows on 35 paints and the
			// 36th clears it, starts play and reveals the player, leaving the counter at 1.
			if(frameCounter > 35)
			{
				showingReady = false;
                playing=true;
				ImageUtil.toggleButton.setVisible(true);
				player.setVisible(true);
				frameCounter = 0;
			}
			frameCounter++;
		}
            if(!showingReady)
		{
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
                    g.setColor(255,0,0);
            g.drawString("SCORE: "+(int)score+"",screenWidth/2,hudOffset,Graphics.TOP|Graphics.HCENTER);
		}
		
            // Update block, run only during active play: animation, counter steps, collisions,
            // fruit and hurdle movement, flying checks, obstacle spawn and movement, then the high
            // score save.
            if(playing && !gameOver && !paused && !showingReady && !showingResult)
                {
                    if(soundButton.getFrame() == 0)
			{
				soundPlayer.play(1);
			}
                    background.scroll();
            // running animation, flying animation or jump movement of the player
            if(onGround && !flying && !jumping) 
            {
			// Frames 0 to 5 advance on even counter values and frame 6 snaps back to 0, so the run
			// loops through 7 frames.
			if(player.getFrame() >= 0 && player.getFrame() < 6)
                {
				if(frameCounter % 2 == 0)
                {
					player.nextFrame();
				}
			}
			else if(player.getFrame() == 6)
            {
				player.setFrame(0);
			}
		}
            else if(flying && !onGround)
        {
			// Flying switches between frames 8 and 9 on every update.
			if(player.getFrame() == 8)
                {
				player.nextFrame();
			}
            else if(player.getFrame() == 9)
            {
				player.prevFrame();
			}
		}
            else if(jumping)
            {
			// The jump moves the sprite up by screenHeight/50 per frame until it is above 90/240
			// of the height, then snaps back to the run position. At 240 px that is 4 px steps
			// from y=140 to 88, 13 moves; frame 7 is set throughout since the start is below
			// 160/240.
			if(player.getY() <= (160 * screenHeight) / 240)
                {
				player.setFrame(7);
			}
            if(player.getY() >= (90 * screenHeight) / 240)
                {
                    player.move(0, -screenHeight/50);
		}
            else
            {
				player.setPosition((16*screenWidth)/320, (140 * screenHeight) / 240);
				jumping = false;
			}
		}
            if(frameCounter >= 10000)
            {
			frameCounter = 0;
		}
        else 
        {
			frameCounter++;
		}
            // reset leaves onGround false with frame 0, so the player counts as grounded from the
            // first update.
            if (player.getFrame() == 0 && !flying) 
            {
			onGround = true;
            }
                    checkCollisions();
                    updateFruit();
                    updateHurdles();
        // every 50 points the player switches to the flying animation
        if(score %50 == 0  && !flying && onGround && score != 0) 
        {
			// Scores are multiples of 10, so reaching e.g. 100 starts a flight at width/6 and
			// 120/240 of the height; a hurdle taking it to 150 keeps flying, while a fruit taking
			// it to 120 makes the next branch land the player.
			flying = true;
			jumping = false;
			onGround = false;
			player.setFrame(8);
			player.setPosition(screenWidth /6, (120 * screenHeight) / 240);
		}
    else if(!onGround && score%50 != 0 && !jumping) 
    {
			onGround = true;
			flying = false;
			player.setFrame(0);
			player.setPosition((16*screenWidth)/320, (140 * screenHeight) / 240);
		}
    else if(player.getFrame() == 7 && !jumping)
    {
			// A finished jump restores the run position but leaves frame 7, so this branch resets
			// the frame and flags.
			onGround = true;
			flying = false;
			player.setFrame(0);
			player.setPosition((16*screenWidth)/320, (140 * screenHeight) / 240);
		}
        // Both obstacle and fruit wait at screenWidth when hidden, so the distance test lets the
        // obstacle appear only while the fruit is on screen at least 70/320 of the width left of
        // the right edge, that is at x 250 or less on a 320 px wide screen, and only on a counter
        // multiple of 120.
        if(frameCounter%120 == 0) 
        {
			if(Math.abs(fruit.getX() - obstacle.getX()) >= (70 * screenWidth)/320 && !obstacle.isVisible())
            {	
				// Chooses one of the 3 obstacle frames, 0 to 2.
				obstacle.setFrame(random.nextInt(3));
				obstacle.setVisible(true);
               }
           }
           if(obstacle.isVisible()) 
           {
			// Scrolls a 40th of the width per update, 8 px at 320 wide, and is parked again once
			// fully past the left edge.
			obstacle.move(-screenWidth/40, 0);
			if(obstacle.getX() + obstacle.getWidth() <= 0)
            {
				obstacle.setVisible(false);
				obstacle.setPosition(screenWidth, obstacleY);
			}
		}
            if(frameCounter >= 10000) {
			frameCounter = 0;
		}
           else
        {
			frameCounter++;
		}
                // Runs on every update frame; see saveHighScore.
                saveHighScore();
                // Keeps the pause toggle on frame 1, its running look, while play continues.
                ImageUtil.toggleButton.setFrame(1);			        
        }
            // On frames where frameCounter is not a multiple of 60 the game-over image is drawn
            // and the counter moves on; on a multiple the counter is left as it is, so the next
            // paint decides again on the same value.
            if(gameOver) 
            {
            soundPlayer.pause(1);
		if(frameCounter % 60 == 0) 
                {
			// A score above highScore is written under the MAXscore key, a different key from
			// saveHighScore's, and highScore is raised, so the next paint takes the else branch:
			// stateOver when GameMode.activeScreen is not null, otherwise the result screen.
			if(score > highScore) 
                        {	
				highScore = score;
				RecordStore.write("MAXscore", "" + highScore );
			} else
            {
             if (GameMode.activeScreen!=null) 
               {
                  playing = false;
                  currentState = stateOver;
            	  } else {
                        frameCounter = 0;
                        playing = false;
                        showingResult = true;
                              }
			}
		} else {
				g.drawImage(gameOverImage, (screenWidth/2) - (gameOverImage.getWidth()/2), ((screenHeight/2) - (gameOverImage.getHeight()/2)), 0);
			frameCounter++;
		}
	}
            // Draws the result image, then the best and the last score at 70/240 and 140/240 of
            // the height, both centred at 200/320 of the width and printed as doubles.
            if(showingResult) 
            {
            soundPlayer.pause(1);
		g.setColor( 0, 0, 0 );
		background.draw(g);
				
		g.drawImage(resultImage, 0, 0, 0);
		g.setFont(scoreFont);
		g.drawString(""+highScore,(200*screenWidth)/320,(70*screenHeight)/240,Graphics.TOP|Graphics.HCENTER);
        g.drawString(""+score,(200*screenWidth)/320,(140*screenHeight)/240,Graphics.TOP|Graphics.HCENTER);
	}   
            // Banners, the back image and, except on the result screen, the pause toggle come last
            // so they are drawn over everything else.
            drawHud(g);
            g.drawImage(ImageUtil.backImage, screenWidth - ImageUtil.backImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
                if(!showingResult)
                    ImageUtil.toggleButton.paint(g);
                return;
            }
            else if(currentState == stateOver)
            {
                mode.draw(g);
            }
    }
    }
	/**
	 * Moves frameCounter once more, shows a hidden fruit on multiples of 150 and scrolls a visible
	 * one left by 6/320 of the width per update, 6 px at 320 wide, parking it at screenWidth once
	 * fully off the left edge. Any exception is printed and the rest of the step skipped.
	 */
	private void updateFruit()
	{
		try {
		if(frameCounter >= 10000) 
		{
			frameCounter = 0;
		}
        else 
        {
			frameCounter++;
		}
        if(frameCounter % 150 == 0 && !fruit.isVisible()) 
        {
			fruit.setFrame(0);
			fruit.setVisible(true);
		}
        if(fruit.isVisible()) 
        {
			fruit.move(-(6 * screenWidth)/320, 0);
			if(fruit.getX() + fruit.getWidth() <= 0)
            {
				fruit.setVisible(false);
				fruit.setPosition(screenWidth, fruitY);
			}
		}
	}
        catch (Exception h) {
    System.out.println("in " +
    "AIOfFruit():    "+h);
        }
    }
	/**
	 * A wave starts every 350 ticks, tick 0 included, so the first wave begins on the first
	 * update; one hidden hurdle is then placed at the right edge every screenHeight/40 updates
	 * until the index passes the last hurdle.
	 */
	private void updateHurdles()
	{		
            if(tick % 350 == 0) 
            {
			hurdleY = (130 * screenHeight) / 240;
			hurdleSpawning = true;
		}
		if(hurdleSpawning) 
            {
			// At 240 px high the interval is 6: hurdles 0, 1 and 2 go out at hurdleTimer 0, 6 and
			// 12, and at 18 the index wraps and the wave ends. The wrap comes before the placement
			// test, so that same call also places hurdle 0 again if it is hidden, which leaves
			// nextHurdle at 1.
			if(hurdleTimer % (screenHeight / 40) == 0) 
                            {
				if(nextHurdle >= hurdleCount) 
                                {
					nextHurdle = 0;
					hurdleTimer = 0;
					hurdleSpawning = false;
					
				}			
				// A hurdle still on screen is not placed again and nextHurdle does not move, so
				// the wave waits until that hurdle is hidden.
				if(!hurdles[nextHurdle].getSprite().isVisible())				
                                {
					hurdles[nextHurdle].setActive(true);
					hurdles[nextHurdle].setPosition(screenWidth, hurdleY);
					nextHurdle++;
				}
			}
			hurdleTimer++;
		}
		for(int k = 0; k < hurdleCount; k++) 
            {
			if(hurdles[k].getSprite().isVisible())				
                        {
				// Moves a 60th of the width per update while x is positive; at x of 0 or less it
				// is switched inactive.
				if(hurdles[k].getSprite().getX() > 0)
                                {
					hurdles[k].move(-(screenWidth/60), 0);
				}
                    else
                                {
					hurdles[k].setActive(false);
				}
			}
		}
		// Visible hurdles animate on every second tick, and an active bonus moves on every fifth.
		if(tick % 2 == 0)
                {
			for(int i = 0; i <hurdleCount; i++)
                            {
				if(hurdles[i].getSprite().isVisible())
                                {
					hurdles[i].animate();
				}
			}
		}
		if(tick % 5 == 0) 
                {
			if(bonus.isActive())
                        {
				bonus.move();
			}
		}
		// The wrap lands on 0, a multiple of 350, so a new wave starts on the next update.
		if(tick >= 10000) 
                {
			tick = 0;
		} else 
                {
			tick++;
		}
		
	}
	/**
	 * Pixel-level tests of the player against the fruit, the obstacle and each visible hurdle: a
	 * fruit adds 20 and is parked, an obstacle hit ends the game, and a hurdle hit adds 50, parks
	 * that hurdle and, when no bonus is active, shows the bonus with its centre on the hurdle's
	 * top-left corner.
	 */
	private void checkCollisions()
	{
		if(fruit.isVisible())
            {
			if(fruit.collidesWith(player, true)) 
                        {
				fruit.setVisible(false);
				fruit.setPosition(screenWidth, fruitY);
				score += 20;
			}
		}
        if(obstacle.isVisible()) 
            {
			// Obstacle hits are tested only once it is left of 98/320 of the width, and never
			// while the player shows frame 7, the jump frame.
			if(obstacle.getX() < (98 * screenWidth)/320 & player.getFrame() != 7)
            {
				if (obstacle.collidesWith(player, true)) 
                                {
					obstacle.setVisible(false);
					gameOver = true;
					obstacle.setPosition(screenWidth, obstacleY);
				}
			}
		}
		for(int k = 0; k < hurdleCount; k++)
                {
			if(hurdles[k].getSprite().isVisible()) 
                        {
				if(hurdles[k].getSprite().collidesWith(player, true)) 
                                {
					int bonusX = hurdles[k].getSprite().getX();
					int bonusY = hurdles[k].getSprite().getY();					
					hurdles[k].getSprite().setVisible(false);
					hurdles[k].getSprite().setPosition(screenWidth, hurdleY);
					if(!bonus.isActive())
                                        {
						bonus.setActive(true);
						bonus.getSprite().setVisible(true);
						bonus.getSprite().defineReferencePixel(bonus.getSprite().getWidth() / 2, bonus.getSprite().getHeight() / 2);
						bonus.getSprite().setRefPixelPosition(bonusX, bonusY);
					}
					score += 50;
				}
			}
		}
	}
	/**
	 * Strip images are scaled to the frame count times a truncated frame width, so createSprites
	 * can split them into whole frames: at 240 px wide a runner frame is 61 px (240 * 0.25625 =
	 * 61.5, truncated) and the strip 610 px. An IOException stops the remaining image loads and is
	 * printed, but the mode, background, hurdle and bonus loading below still runs.
	 */
	private void loadImages()
	{
		try
		{
			resultImage = ImageUtil.scale(Image.createImage("/res/items/score/exit.png"), screenWidth, screenHeight);
                        gameOverImage = ImageUtil.scale(Image.createImage("/res/items/score/gameover.png"), (int)(screenWidth*0.4875), (int)(screenHeight*0.14583333333333334));
		pauseImage = ImageUtil.scale(Image.createImage("/res/items/score/pause.png"), (int)(screenWidth*0.4875), (int)(screenHeight*0.14583333333333334));
		readyImage = ImageUtil.scale(Image.createImage("/res/items/score/ready.png"), screenWidth, screenHeight);
                soundImage = ImageUtil.scale(Image.createImage("/res/items/score/sound.png"), 2*(int)(screenWidth*0.096875), (int)(screenHeight*0.125));
		hurdleImage = ImageUtil.scale(Image.createImage("/res/items/object/hurdles.png"), 3*(int)(screenWidth*0.125), (int)(screenHeight*0.16666666666666663));
		fruitImage = ImageUtil.scale(Image.createImage("/res/items/object/fruit.png"), (int)(screenWidth*0.078125), (int)(screenHeight*0.16666666666666663));
		runnerImage = ImageUtil.scale(Image.createImage("/res/items/player/runner.png"), 10*(int)(screenWidth*0.25625), (int)(screenHeight*0.3333333333333333));
                }
		catch(IOException ex)
		{
			System.out.println("Exception loadImage--MyGameCanvas "+ex);
		}
                mode.resize(screenWidth, screenHeight);
		background.load();
		
		for(int k = 0; k < hurdleCount; k++)
		{
			hurdles[k].load();
		}
		
		bonus.load();
    }
    /**
     * Cuts the strips with the same frame counts used when scaling: 10 runner frames, 3 obstacle
     * frames, and 2 each for the sound button and the pause toggle; the fruit, resume and ready
     * sprites are single images.
     */
    private void createSprites()
	{
		player = new Sprite(runnerImage, runnerImage.getWidth() / 10, runnerImage.getHeight());
		obstacle = new Sprite(hurdleImage, hurdleImage.getWidth() / 3, hurdleImage.getHeight());
		fruit = new Sprite(fruitImage, fruitImage.getWidth(), fruitImage.getHeight());
		for(int k = 0; k < hurdleCount; k++)
		{
			hurdles[k].createSprite();
		}
		bonus.createSprite();
		resumeButton = new Sprite(pauseImage);
		readyText = new Sprite(readyImage);
        soundButton = new Sprite(soundImage, soundImage.getWidth() / 2, soundImage.getHeight());
		ImageUtil.toggleButton = new Sprite(ImageUtil.toggleImage, ImageUtil.toggleImage.getWidth() / 2, ImageUtil.toggleImage.getHeight());
	}

        /**
         * Draws the cursor highlight, the bottom banner only during the ready text or result
         * screen, and the top banner with its bottom edge at hudOffset; any exception is printed
         * rather than passed on.
         */
        private void drawHud(Graphics graphics) 
    {
        try {
    // highlight line under the top banner
    if(selectedIndex == 0) 
    {
            graphics.setColor(0, 255, 0);
            graphics.fillRect(0, hudOffset, screenWidth, 2);
    }

    // highlight line above the bottom banner
    if(selectedIndex == optionCount+1) 
    {
            graphics.setColor(0, 255, 0);
            graphics.fillRect(0, screenHeight-2-hudOffset, screenWidth, 2);
    }

    if(showingReady || showingResult) 
    {
            graphics.drawImage(Links.bottomImage, this.screenWidth / 2, this.screenHeight-hudOffset, Graphics.TOP | Graphics.HCENTER);
    }

                 graphics.drawImage(Links.topImage,this.screenWidth / 2, hudOffset, Graphics.BOTTOM | Graphics.HCENTER);
    } 
catch (Exception e)
	{
            System.out.println("Exception drawAdd with GameCanvas : " + e);
	}
   }
        private void pauseSound()
	{
			soundPlayer.pause(1);
	}

	/**
	 * Sprite.nextFrame wraps, so the two-frame button swaps between frame 0, sound on, and frame
	 * 1, sound off, and playback follows the new frame.
	 */
	private void toggleSound()
	{
		soundButton.nextFrame();
		if(soundButton.getFrame() == 1)
		{
			this.pauseSound();
		}
		else
		{
			soundPlayer.play(1);
		}
	}
	
	// pauses or resumes the game
	private void togglePause()
	{
		// Toggle frame 1 means running and 0 paused; resuming restarts sound only if the sound
		// button is on frame 0, and puts the cursor back on the game.
		if(ImageUtil.toggleButton.getFrame() == 1)
		{	
                    ImageUtil.toggleButton.setFrame(0);
			this.pauseSound();
                        paused = true;
                        playing = false;
                        
		}
		else if(ImageUtil.toggleButton.getFrame() == 0)
		{
			ImageUtil.toggleButton.setFrame(1);
			if(soundButton.getFrame() == 0)
			{
				soundPlayer.play(1);
			}
			paused = false;
			playing = true;
                        selectedIndex = 1;
		}
	}
        
        /**
         * Ignored while orientationOk is false. In statePlaying it handles the cursor, select,
         * soft keys, jump and sound keys; in other states the key goes to GameMode, and a repaint
         * follows either way.
         */
        protected final void keyPressed(int key)
        {
            if(orientationOk)
            {
                if (currentState == statePlaying)
            {
        switch(key)
        {
            case -1: //up
            {
                if(!paused)
                {
                    paused = true;
                }
                // Up and down always leave the game paused. playing is set only when landing on
                // optionCount, but the update in paint also needs paused false, which only select,
                // the resume button or the left soft key clear.
                selectedIndex--;
                if(selectedIndex != optionCount)
                {
                    playing=false;
                }
                if(selectedIndex == optionCount)
                {
                    playing=true;
                }
                
                // Wraps below minIndex to maxIndex: with bounds 0 and 2, 1 goes to 0 and 0 goes to
                // 2.
                if(selectedIndex < minIndex)
                {
                    selectedIndex = maxIndex;
                }
                
                if(selectedIndex == 1)
                {
                    if(!paused)
                    {
                        paused = true;
                    }
                }
            }
            break;
            case -2: //down
            {
                if(!paused)
                {
                    paused = true;
                }
                selectedIndex++;
                if(selectedIndex != optionCount)
                {
                    playing=false;
                }
                if(selectedIndex == optionCount)
                {
                    playing=true;
                }
                
                // Wraps past maxIndex to minIndex: 1 goes to 2 and 2 goes to 0.
                if(selectedIndex > maxIndex)
                {
                    selectedIndex = minIndex;
                }
                
                if(selectedIndex == 1)
                {
                    if(!paused && !showingReady)
                    {
                        paused = true;
                    }
                }
            }
            break;
            case -5: // select
            {
                // Select on the top or bottom line exits; on the game line it resumes play and
                // sets sound to match the sound button.
                if(selectedIndex == 0)
                {
                    exitGame();
                    break;
                }
                if(selectedIndex == optionCount + 1)
                {
                    exitGame();
                    break;
                }
                if(paused)
                {
                    paused = false;
                }
                selectedIndex = 1;
                playing = true;
                if(soundButton.getFrame() == 1)
                {
                    soundPlayer.pause(1);
                    break;
                }
                soundPlayer.play(1);
            }
            break;
            case -6 :  // left soft key
                togglePause();
            break;
            case -7 :  // right soft key
		// While playing, keyReleased also acts on this key, stopping play and showing the level
		// screen again.
		this.midlet.showLevelScreen();
		pauseSound();
            break;
            // A jump cannot start while flying.
            case Canvas.KEY_NUM5:
            case 103:
            if(!flying) 
            {
            jumping = true;
		}
            break;
            case Canvas.KEY_STAR:
            case 117:
                toggleSound();
                break;
            default:
                break;
        }
            }
                else
	        {
                    mode.handleKey(key);
	        }
            repaint();
            
            }
    }

    /**
     * Ignored while orientationOk is false; in statePlaying or stateOther taps are tested against
     * screen regions, otherwise they go to GameMode, and a repaint follows.
     */
    protected final void pointerReleased(int x,int y)
{
    if (orientationOk == true)
    {

        if (currentState == statePlaying || currentState == stateOther)
        {
        // Branches are tested in order: sound button (only while playing), pause toggle in the
        // top-left, rest of the top bar (exit), bottom bar during the ready text or anywhere on
        // the result screen, then the play area starts a jump. The resume-button test below is
        // separate, so one tap can trigger both.
        if((x >= soundButton.getX()) && (x <= screenWidth) && (y >= soundButton.getY()) && (y <= soundButton.getY() + soundButton.getHeight()) && playing)
            {
                // The sound region runs from the button's left edge to the right edge of the
                // screen.
                this.toggleSound();
            } else if((x > ImageUtil.toggleButton.getX()) && (x < ImageUtil.toggleButton.getX() + ImageUtil.toggleButton.getWidth()) && (y <=ImageUtil.toggleButton.getHeight()))
            {
				togglePause();					
            }
            else if( y < topBarHeight && x > (ImageUtil.toggleButton.getX()+ImageUtil.toggleButton.getWidth()))
        {
            selectedIndex=0;
            exitGame();
        } 
            else if((y >= screenHeight - topBarHeight && showingReady) || (showingResult))
            {
                // Moves the cursor to the bottom line, pauses, and asks the midlet to open
                // Links.moreUrl; a failed request is printed.
                selectedIndex = optionCount + 1;
                this.paused = true;
                ImageUtil.toggleButton.setFrame(0);
                pauseSound();
                try {
midlet.platformRequest(Links.moreUrl);
                }
            catch(Exception e)
            {
                System.out.println("Exception "+e);
            }
            }
            else if((y > topBarHeight + (screenHeight/6)) && (y < screenHeight - hudOffset) && !flying && !showingReady && !paused) 			
		    {
				// Jump taps must land between a sixth of the screen height below the top bar and
				// hudOffset above the bottom edge.
				jumping = true;
		    }
            // Tested on every tap, paused or not; a hit inside the centred resume button sets
            // sound to match the sound button.
            if((x > resumeButton.getX()) && ( x < resumeButton.getX() + resumeButton.getWidth()) && (y > resumeButton.getY()) && (y < resumeButton.getY() + resumeButton.getHeight())) 
            {
                if(paused)
                {
                    paused = false;
                    playing=true;
                    selectedIndex=1;
                }
                if(soundButton.getFrame() == 1)
			    {
				this.pauseSound();
			    }
                else
                {
                	soundPlayer.play(1);
                }
            }
        }
        else
        {
            mode.handlePointer(x, y);
        }
        repaint();
    }
}

    /**
     * Acts only while playing and orientationOk: releasing the right soft key stops play and shows
     * the level screen, while the listed keys and all others have no effect.
     */
    protected final void keyReleased(int keyCode)
    {

        if (orientationOk == true)
        {
            if (playing)
            {
                switch (keyCode)
                {
                    case -7:
                        playing = false;
                        this.midlet.showLevelScreen();
                        break;

                    case -1:
                        {
                            return;
                        }
                    case -2:
                        {
                            return;
                        }
                    case Canvas.KEY_NUM2: //up
                        {
                            return;
                        }

                    case Canvas.KEY_NUM8:
                        {
                            return; //down
                        }
                    case Canvas.KEY_NUM4:
                        {
                            return; //left
                        }
                    case Canvas.KEY_NUM6:
                        {
                            return; //right
                        }
                    case 102: // do nothing
                    case 104:
                    case 116:
                    case 98:
                        {
                            return;
                        }
                }
            }
        }
    }

    /**
     * Sound pauses whenever the canvas is hidden; the play flags are left as they are.
     */
    protected final void hideNotify()  
    {
            pauseSound();
    }
    /**
     * Taps on the back image in the top-right corner, where paint draws it, open the level screen
     * on press; this runs whatever the orientation or state.
     */
    protected final void pointerPressed(int x, int y)
    {
        if(x >= (screenWidth - ImageUtil.backImage.getWidth()) && (y < ImageUtil.backImage.getHeight()))
        {
            midlet.showLevelScreen();
            pauseSound();
            return;
        }
        
    }
protected final void pointerDragged(int x, int y)
    {
    }
   /**
    * Pauses the game and sound, puts the pause toggle on its paused frame and asks the midlet to
    * open Links.exitUrl; any exception from the request is discarded.
    */
   private void exitGame()
    {
        paused = true;
            ImageUtil.toggleButton.setFrame(0);
            pauseSound();
        try {
        midlet.platformRequest(Links.exitUrl);       
        				} catch(Exception e) {}   
    }
   

}
