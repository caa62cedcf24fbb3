/*
 * Runs one game session of a vertical scroller. The constructor loads the sprite images, lays out
 * a row of invaders plus one turret, and builds a scrolling tile background. start() launches a
 * thread whose run loop calls updateGame and then repaints, about 25 times a second. updateGame
 * moves the player and four linked lists (player shots, enemy shots, bombs and falling bonuses)
 * and resolves hits against the sprites vector. Painting goes through paintGame to drawWorld,
 * which also drives the stage intro and the flash damage. Frame counters held in fields pace
 * everything, so all timing is counted in frames, not milliseconds.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the same object holds the game state and is the body of its frame thread;
 * its monitor also serves for the frame wait in run().
 */
class GameScreen implements Runnable
{
	/**
	 * Shared bold small font for the score, pause text, stage intro and game-over lines; the stage
	 * 1 intro box is also measured with it.
	 */
	private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	private final DefenderMIDlet midlet;
	private final Strings strings;
	private final Canvas canvas;
	private final int areaWidth;
	private final int areaHeight;
	protected final int viewWidth;
	protected final int viewHeight;
	/**
	 * Holds the invaders, followed by one Turret as the last element; several loops rely on that
	 * order and treat index size()-1 as the turret.
	 */
	public Vector sprites;
	public Hitbox player; // player
	public Image enemy1Image;
	public Image enemy2Image;
	public Image bomber1Image;
	public Image bomber2Image;
	public Image chopperImage;
	public Image rotor1Image;
	public Image rotor2Image;
	public Image rotor3Image;
	public Image enemy3Image;
	public Image bulletImage;
	public Image bullet2Image;
	public Image rocketImage;
	public Image rocket2Image;
	public Image laserBulletImage;
	public Image bulletExplosionImage;
	public Image explosion2Image;
	public Image explosion3Image;
	public Image explosion4Image;
	public Image bonusBg1Image;
	public Image bonusBg2Image;
	public Image bonusGunImage;
	public Image bonusLaserImage;
	public Image bonusRocketImage;
	public Image bonusMedkitImage;
	public Image bonusPulseImage;
	public Image bossesImage;
	private Image strengthImage;
	private Image emptyStrengthImage;
	private Image baseImage;
	private Random random;
	/**
	 * Current stage, 0 before the first intro; stages 1 to 5 have names, and reaching 6 ends the
	 * game as won.
	 */
	public int stage = 0;
	private DoublyLinkedList playerShots;
	private DoublyLinkedList bombs;
	private DoublyLinkedList bonuses;
	private DoublyLinkedList enemyShots;
	private final ResourceLoader soundPlayer;
	private int frameCount = 0;
	private long lastFrameTime = 0;
	private int ticks = 0;
	/**
	 * The run loop continues only while this field still refers to the running thread, so stop()
	 * or a new start() ends an old loop.
	 */
	private volatile Thread thread = null;
	private boolean started = false;
	private volatile boolean paused = false;
	/**
	 * Set both on victory and when lives reach zero; paintGame tells the two apart by the
	 * remaining lives.
	 */
	private boolean gameWon = false;
	/**
	 * Frames since the game ended; it counts up to 750 (about 30s at 25 FPS) before stop() is
	 * called.
	 */
	private int endTimer = 0;
	private int score = 0;
	/**
	 * Frames since the last weapon bonus was dropped; updateGame resets it once it passes 400.
	 */
	public int weaponBonusTimer = 0;
	private int powerBonusTimer = 0;
	/**
	 * Set to 170 + stage * 10 frames when an intro finishes; a new intro can only begin while it
	 * is 0.
	 */
	public int waveDelay = 0;
	private boolean introRunning = false;
	private int introTimer = 0;
	/**
	 * Stage whose end has already reset the turret; comparing it with stage lets updateStageIntro
	 * spend one pass on the turret before advancing.
	 */
	private short lastStage = 0;
	/**
	 * Top y of the background image; it grows by 1 per update and is wrapped by drawBackground.
	 */
	public int scrollY = 0;
	private Image scrollImage;
	private int scrollWidth;
	private int scrollHeight;
	public boolean soundEnabled;
	public boolean vibrateEnabled;
	public boolean musicEnabled;
	/**
	 * Counts down by one per update from 5; while it is positive, drawFlash sweeps bars across the
	 * screen.
	 */
	private int flashTimer = 0;
	private int invulnerableTimer = 187; // ~7.48s at 25 FPS

	/**
	 * The view and area sizes come from the canvas, so it must already have its size; the strength
	 * bar height plus 2 pixels is reserved below the play area.
	 */
	GameScreen(DefenderMIDlet midlet, Strings strings, ResourceLoader soundPlayer, Canvas canvas)
	{
		this.midlet = midlet;
		this.strings = strings;
		this.canvas = canvas;
		this.soundPlayer = soundPlayer;

		sprites = new Vector();
		random = new Random();
		playerShots = new DoublyLinkedList();
		bombs = new DoublyLinkedList();
		bonuses = new DoublyLinkedList();
		enemyShots = new DoublyLinkedList();
		soundEnabled = Settings.isSoundEnabled();
		vibrateEnabled = Settings.isVibrateEnabled();
		musicEnabled = Settings.isMusicEnabled();
		
		try
		{
			this.enemy1Image = Image.createImage("/enemy1.png");
			this.enemy2Image = Image.createImage("/enemy2.png");
			this.bomber1Image = Image.createImage("/bomber1.png");
			this.bomber2Image = Image.createImage("/bomber2.png");
			this.chopperImage = Image.createImage("/chopper3.png");
			this.rotor1Image = Image.createImage("/wieken1.png");
			this.rotor2Image = Image.createImage("/wieken2.png");
			this.rotor3Image = Image.createImage("/wieken3.png");
			this.enemy3Image = Image.createImage("/enemy3.png");			
			this.bulletImage = Image.createImage("/bullit.png");
			this.bullet2Image = Image.createImage("/bullit2.png");
			this.rocketImage = Image.createImage("/rocket1.png");
			this.rocket2Image = Image.createImage("/rocket2.png");
			this.laserBulletImage = Image.createImage("/bullitlaser.png");
			this.bulletExplosionImage = Image.createImage("/bulexpl.png");
			this.explosion2Image = Image.createImage("/expl2.png");
			this.explosion3Image = Image.createImage("/expl3.png");
			this.explosion4Image = Image.createImage("/expl4.png");
			this.bonusBg1Image = Image.createImage("/bonusbg1.png");
			this.bonusBg2Image = Image.createImage("/bonusbg2.png");
			this.bonusGunImage = Image.createImage("/bongun.png");
			this.bonusLaserImage = Image.createImage("/bonlaser.png");
			this.bonusRocketImage = Image.createImage("/bonrocket.png");
			this.bonusMedkitImage = Image.createImage("/bonmedkit.png");
			this.bonusPulseImage = Image.createImage("/bonpulse.png");
			this.bossesImage = Image.createImage("/bosses.gif");
			this.strengthImage = Image.createImage("/strength.png");
			this.emptyStrengthImage = Image.createImage("/emptystr.png");
			this.baseImage = Image.createImage("/base2scale.png");
		}
		catch (IOException ex)
		{
			enemy1Image = null;
			enemy2Image = null;
			bomber1Image = null;
			bomber2Image = null;
			chopperImage = null;
			rotor1Image = null;
			rotor2Image = null;
			rotor3Image = null;
			enemy3Image = null;			
			bulletImage = null;
			bullet2Image = null;
			rocketImage = null;
			rocket2Image = null;
			laserBulletImage = null;
			bulletExplosionImage = null;
			explosion2Image = null;
			explosion3Image = null;
			explosion4Image = null;
			bonusBg1Image = null;
			bonusBg2Image = null;
			bonusGunImage = null;
			bonusLaserImage = null;
			bonusRocketImage = null;
			bonusMedkitImage = null;
			bonusPulseImage = null;
			bossesImage = null;
			strengthImage = null;
			emptyStrengthImage = null;
			baseImage = null;
		}
		
		// Clamps the view to at most 208x208; for example, a 240x320 canvas gives a 208x208 view.
		this.viewWidth = (canvas.getWidth() < 208 ? canvas.getWidth() : 208);
		this.viewHeight = (canvas.getHeight() < 208 ? canvas.getHeight() : 208);
		areaWidth = viewWidth;
		areaHeight = viewHeight - (strengthImage.getHeight() + 2);

		int columns = 7;
		int columnWidth;
		int rowSpacing;
		// On a wide area fewer columns fit, so columns scales by height/width; for example, an
		// area of 208x150 gives 7*150/208 = 5 columns.
		if (areaHeight < areaWidth) {
			columns = columns * areaHeight / areaWidth;
		}

		columnWidth = areaWidth / columns;

		int minSize = 10;
		int padding = 70;
		// Each block takes 70% of its column, and the remaining space is split to centre it; for
		// example, a 176-wide area with 7 columns gives columnWidth 25, blockWidth 17, spaceWidth
		// 8 and xstart 4.
		int blockWidth = padding * columnWidth / 100;
		int spaceWidth = columnWidth - blockWidth;
		int xstart = spaceWidth / 2;
		// When reduced columns would make blocks narrower than 10 pixels, blocks are fixed at 10
		// and columns becomes as many as fit, starting from x = 0 while columnWidth keeps its
		// earlier value.
		if ((columns < 7) && (blockWidth < minSize)) {
			blockWidth = minSize;
			columns = areaWidth / blockWidth;
			xstart = 0;
		}

		// rowSpacing divides the area height by three or four block heights; for example, an area
		// 190 high with blockWidth 17 and 7 columns gives 190/68 = 2.
		if (columns < 7) {
			rowSpacing = areaHeight / (3 * blockWidth);
		}
		else {
			rowSpacing = areaHeight / (4 * blockWidth);
		}

		// A spacing that rounds down to 0 is raised to 1 so no invader gets a zero spacing.
		if (rowSpacing == 0) {
			rowSpacing = 1;
		}

		for (int i = 0; i < columns; i++) {
			Invader invader = new Invader(this, xstart + i * columnWidth, 0, 0, this.areaWidth, 0, this.areaHeight, 0, rowSpacing);
			invader.randomizeType();
			sprites.addElement(invader);
		}

		// The turret starts 60 pixels above the top and 30 left of centre, is limited to the top
		// quarter of the area, and is added last so it is the final sprite.
		Turret turret = new Turret(this, this.areaWidth / 2 - 30, -60, 0, this.areaWidth, 0, this.areaHeight / 4, 2, 2);
		sprites.addElement(turret);

		player = new Hitbox(this, 4, 0, 0, this.areaWidth, this.areaHeight);

		// initial=true picks the first band of the tile sheet whatever the stage is.
		buildBackground(true);
	}

	/**
	 * Renders a full-width image tall enough to scroll by tiling one 64-pixel band of tiles.gif;
	 * offset shifts the sheet up under a clip so only the chosen band is copied.
	 */
	private void buildBackground(boolean initial)
	{
        // Drops the old image and hints a collection before the new one is allocated, so both are
        // not needed at once.
        scrollImage = null;
        System.gc();
		
		Image tile = null;
		try
		{
			tile = Image.createImage("/tiles.gif");
		}
		catch (IOException ex)
		{
			tile = null;
		}
		
		int tileW = tile.getWidth();
        int offset = 0;
		int tileX = 0;
		int tileY = 0;	
        if (initial) 
		{
            offset = 0; 
            tileY = 64;      
        } 
		else
		{
	        // For later stages the band follows stage % 5: remainders 2, 3 and 4 use offsets 64,
	        // 128 and 192, and every other remainder reaches the final else and uses 256, as
	        // stages 5 and 6 both do.
	        if (stage % 5 == 1)
			{
    	        tileX = 0; 
        	    tileY = 64;    
            }
	        if (stage % 5 == 2)
			{
    	        offset = 64; 
        	    tileY = 64;
            }
        	else if (stage % 5 == 3)
			{
	            offset = 128; 
    	        tileY = 64;    
        	}
        	else if (stage % 5 == 4)
			{
        		offset = 192; 
    	        tileY = 64;    
        	}
	        else
			{
    	       	offset = 256; 
	            tileY = 64;    
	        }		
		}
	
		// One row more than fits in the view; for example, viewHeight 208 gives 208/64+1 = 4 rows
		// and an image 256 high.
		int heightTiles = viewHeight / tileY + 1;
		//create empty image 
		Image lowerImage = Image.createImage(viewWidth, heightTiles * tileY);
		// fill it with the tile row
		Graphics graphics = lowerImage.getGraphics();
		for (int x = 0; x < viewWidth; x += tileW)
		{
			for (int y = 0; y < viewHeight; y += tileY)
			{	
				// The clip limits each draw to one tile cell, so only the band at offset shows
				// through.
				graphics.setClip(x, y, tileW, tileY);
                graphics.drawImage(tile, x, y - offset, Graphics.LEFT | Graphics.TOP);
	        }
		}

		graphics.setClip(0, 0, viewWidth, viewHeight);

		tile = null;
	
		scrollImage = lowerImage;
		lowerImage = null;
	
		scrollWidth = scrollImage.getWidth();
		scrollHeight = scrollImage.getHeight();
	
		// Starts with the image's bottom edge on the view's bottom; for example, 208 - 256 = -48.
		scrollY = viewHeight - scrollHeight;
	}
	
	/**
	 * Starts the five-frame flash sweep; drawFlash applies its damage on the frame where the timer
	 * is 2.
	 */
	public void startFlash()
	{
		flashTimer = 5;
	}	

	/**
	 * Nulls the images, sprites, lists and player, so nothing else may use this object afterward;
	 * in particular, the frame thread must no longer be running updateGame or painting.
	 */
	public void dispose()
	{
		enemy1Image = null;
		enemy2Image = null;
		bomber1Image = null;
		bomber2Image = null;
		chopperImage = null;
		rotor1Image = null;
		rotor2Image = null;
		rotor3Image = null;		
		enemy3Image = null;
		bulletImage = null;		
		bullet2Image = null;
		rocketImage = null;	
		rocket2Image = null;
		laserBulletImage = null;
		scrollImage = null;
		bossesImage = null;
		bulletExplosionImage = null;
		explosion2Image = null;
		explosion3Image = null;
		explosion4Image = null;
		bonusBg1Image = null;
		bonusBg2Image = null;
		bonusGunImage = null;
		bonusLaserImage = null;
		bonusRocketImage = null;
		bonusMedkitImage = null;
		bonusPulseImage = null;
		strengthImage = null;
		emptyStrengthImage = null;
		baseImage = null;

		// Every sprite, the turret included, is released through the Invader type.
		for (int i = 0; i < sprites.size(); i++)
		{
			((Invader)sprites.elementAt(i)).release();
		}
		sprites = null;
		random = null;

		// The next element is read before the current one is removed, so the walk continues from a
		// node still in the list.
		Bullet shot = (Bullet)playerShots.getFirst();
		while (shot != null)
		{
			Bullet tofree = shot;
			shot = (Bullet)playerShots.getNext(shot);
			playerShots.remove(tofree);
		}
		playerShots = null;

		Bomb bomb = (Bomb)bombs.getFirst();
		while (bomb != null)
		{
			Bomb tofree = bomb;
			bomb = (Bomb)bombs.getNext(bomb);
			bombs.remove(tofree);
		}
		bombs = null;

		FallingItem bonus = (FallingItem)bonuses.getFirst();
		while (bonus != null)
		{
			FallingItem tofree = bonus;
			bonus = (FallingItem)bonuses.getNext(bonus);
			bonuses.remove(tofree);
		}
		bonuses = null;

		clearEnemyShots();
		enemyShots = null;
		player.release();
		player = null;
	}

	/**
	 * Empties the enemy shot list with the same read-next-then-remove walk; it is used at a stage
	 * change, when the flash fires and on dispose.
	 */
	void clearEnemyShots()
	{
		Bullet shot = (Bullet)enemyShots.getFirst();
		while (shot != null)
		{
			Bullet tofree = shot;
			shot = (Bullet)enemyShots.getNext(shot);
			enemyShots.remove(tofree);
		}
	}

	boolean isGameWon()
	{
		return this.gameWon;
	}

	/**
	 * Clearing the sign bit with << 1 >>> 1 makes the value non-negative, so the remainder lies in
	 * 0..range-1; a range of 0 or less is treated as 1 and always yields 0.
	 */
	private int randomInt(int range)
	{
		if (range <= 0)	range = 1;

		return (random.nextInt() << 1 >>> 1) % range;
	}

	/**
	 * True only when every sprite, the turret included, is respawning; an empty vector also counts
	 * as cleared.
	 */
	private boolean allEnemiesDestroyed()
	{
		for (int i = 0; i < sprites.size(); i++)
		{
			if (!(((Invader)sprites.elementAt(i)).isRespawning())) return false;
		}

		return true;
	}

	/**
	 * Called once per painted frame from drawWorld; it detects a cleared wave, advances the stage
	 * and plays a 160-frame intro drawn over the world.
	 */
	private void updateStageIntro(Graphics graphics)
	{
		// The first pass after a clear only resets the turret's respawn timer and records the
		// stage, and a later pass that is still cleared advances stage; at the start stage and
		// lastStage are both 0, so the first call goes straight to stage 1.
		if (!introRunning && waveDelay == 0 && allEnemiesDestroyed())
		{
			if (lastStage != stage)
			{
				// Relies on the turret being the last sprite.
				Turret turret = (Turret)sprites.elementAt(sprites.size() - 1);
				turret.respawnTimer = 0;
				lastStage = (short)stage;

			}
			else
			{
				stage++;
				
				// clear enemy shots after the last stage
				if (stage == 6)
				{
					clearEnemyShots();
				}
				
				introRunning = true;
				introTimer = 160; // ~6.4s at 25 FPS
			}
		}

		if (introRunning)
		{
			// The timer is decremented before the checks, so 121 is reached on the 39th frame;
			// text shows from 119 down to 41, the background is swapped at 40 and the intro ends
			// at 0.
			introTimer--;
			
			if (introTimer == 121)
			{
				// delete enemy shots						
				clearEnemyShots();
				
				if (soundPlayer.isAvailable())
				{			
					if (soundEnabled)	soundPlayer.playDamageSound();
				}

				// Game wonnen na laatste golf
				if (stage == 6)
				{
					gameWon = true;
					endTimer = 0;
				}
			}
			
			if (introTimer < 120 && introTimer > 40)
			{
				// The player is repositioned once in mid-intro, and only after a stage has been
				// completed.
				if (introTimer == 110 && stage > 1) // reposition the player after a completed stage
				{
					player.reposition();
				}
				
				int y = viewHeight / 2;
				int x = viewWidth / 2;
				int alignment = Graphics.HCENTER | Graphics.TOP;

              	String stageText = "";
            	if (stage == 1) stageText = "FORREST STAGE";
           		if (stage == 2) stageText = "WATER STAGE";
           		if (stage == 3) stageText = "ROAD STAGE";
           		if (stage == 4) stageText = "DESERT STAGE";
       			if (stage == 5) stageText = "MARS STAGE";

				graphics.setColor(0x000000);

				// For later stages the whole view is blanked; for stage 1 only a box behind the
				// text is filled, sized from the stage name's width and two line heights plus a
				// 5-pixel margin.
				if (stage > 1)
				{
					graphics.fillRect(0, 0, viewWidth, viewHeight);
				}
				else
				{
					int rectWidth = smallFont.stringWidth(stageText);
					int rectHeight = smallFont.getHeight() * 2 + 2;
					graphics.fillRect(x - rectWidth / 2 - 5, y - 5, rectWidth + 10, rectHeight + 10);
				}

				graphics.setColor(0xffffff);
				if (stage > 1) graphics.drawString("OUTSTANDING !", x, y - 2 * smallFont.getHeight(), alignment);				
				graphics.drawString("PREPARE FOR :", x, y, alignment);
				graphics.drawString(stageText, x, y + smallFont.getHeight() + 2, alignment);				
			}

            // The new background is built while the screen is still blanked, and never for stage
            // 1, which keeps the image built by the constructor.
            if (introTimer == 40 && stage != 1)
            {
               buildBackground(false);
            }

			if (introTimer == 0)
			{
				introRunning = false;
				// For example, stage 2 gives 190 frames before a further clear can start another
				// intro.
				waveDelay = 170 + stage * 10;
			}
		}
	}

	/**
	 * One frame of game logic: timers, end-of-game handling, bonus drops, movement of the player
	 * and every list, then collisions; all lists are moved before hits are tested, so hits use
	 * this frame's positions.
	 */
	private void updateGame()
	{  
		weaponBonusTimer++;
		powerBonusTimer++;
        // The background scrolls one pixel per frame; drawBackground wraps the value.
        scrollY += 1;
		if (flashTimer > 0) 
			flashTimer--;

		// After the game ends, the bonus timers are held at 0 and endTimer runs to 750, with an
		// explosion sound at frame 25, before stop() ends the loop; losing the last life enters
		// this same path on the next frame.
		if (gameWon)
		{
			weaponBonusTimer = 0;
			powerBonusTimer = 0;
								
			if (endTimer < 750)
			{
				endTimer++;
						
				if (soundPlayer.isAvailable() && endTimer == 25)
				{					
					if (soundEnabled)	soundPlayer.playExplosionSound(false);
				}
			}
			else
			{
				stop();
			}
		}
		else if (player.getLives() == 0)
		{
			gameWon = true;
			endTimer = 0;
		}
		
		if (invulnerableTimer > 0)
			invulnerableTimer--;

		// A weapon bonus (kind 1 to 3) drops every 401 frames at an x from 0 to areaWidth-31; a
		// power bonus (kind 4 or 5) drops every 528 frames.
		if (weaponBonusTimer > 400)
		{
            FallingItem bonus = new FallingItem(this, (short)(randomInt(3) + 1), randomInt(areaWidth - 30), 0, 0, areaHeight);
            addBonus(bonus);
			weaponBonusTimer = 0;
		}
		if (powerBonusTimer > 527)
		{
            FallingItem bonus = new FallingItem(this, (short)(randomInt(2) + 4), randomInt(areaWidth - 30), 0, 0, areaHeight);
			addBonus(bonus);
			powerBonusTimer = 0;
		}

		player.move();

		// Each shot is updated and then unlinked if dead, with the next node read before the
		// removal.
		Bullet shot = (Bullet)playerShots.getFirst();
		while (shot != null)
		{
			shot.update();

			Bullet deleteshot = shot;
			shot = (Bullet)playerShots.getNext(shot);
			if (!deleteshot.isAlive()) playerShots.remove(deleteshot);
		}

		// Beweeg vijandelijke schoten
		Bullet enemyShot = (Bullet)enemyShots.getFirst();
		while (enemyShot != null)
		{
			enemyShot.update();

			Bullet deleteEnemyShot = enemyShot;
			enemyShot = (Bullet)enemyShots.getNext(enemyShot);
			if (!deleteEnemyShot.isAlive()) enemyShots.remove(deleteEnemyShot);
		}

		Bomb bomb = (Bomb)bombs.getFirst();
		while (bomb != null)
		{
			bomb.update();

			Bomb deleteBomb = bomb;
			bomb = (Bomb)bombs.getNext(bomb);
			if (!deleteBomb.isAlive()) bombs.remove(deleteBomb);
		}

		FallingItem bonus = (FallingItem)bonuses.getFirst();
		while (bonus != null)
		{
			// A collected bonus is killed and applied before its own update, so it is unlinked in
			// this same pass.
			if (player.collidesWith(bonus))
			{
				bonus.kill();
				player.applyBonus(bonus.getKind());
			}
			
			bonus.update();
			
			FallingItem deleteBonus = bonus;
			bonus = (FallingItem)bonuses.getNext(bonus);
			if (!deleteBonus.isAlive()) bonuses.remove(deleteBonus);			
		}

		// Controleer of vijandelijke schoten ze raken
		enemyShot = (Bullet)enemyShots.getFirst();
		while (enemyShot != null)
		{
			// The shot is killed on contact even when the player is destroyed or hitByShot refuses
			// the hit; only an accepted hit plays a sound, vibrates and spawns a Bomb at the
			// player's centre.
			if (player.collidesWith(enemyShot))
			{			
				if (!player.isDestroyed() && player.hitByShot())
				{
					if (soundEnabled)	soundPlayer.playHitSound();
					
					if (vibrateEnabled)
					{
						// Vibrate
						soundPlayer.vibrate();
					}
							
					Bomb bomb2 = new Bomb(this, player.getX() + player.getWidth() / 2, player.getY() + player.getHeight() / 2);
					addBomb(bomb2);

				}

				enemyShot.kill();
			}
			enemyShot = (Bullet)enemyShots.getNext(enemyShot);
		}
		
		// Controleer of vijanden geraakt worden door schoten
		for (int i = 0; i < sprites.size(); i++)
		{
			// isLast marks the final sprite, the turret, which gets its own hit sound and
			// explosion sound variant.
			boolean isLast = false;
			boolean isFound = false;
			if (i == sprites.size() - 1)
				isLast = true;

			Invader invader = (Invader)sprites.elementAt(i);
			invader.update();

			shot = (Bullet)playerShots.getFirst();
			
			while (shot != null)
			{
				// Dead shots are skipped, so a shot killed by one sprite cannot hit a later one in
				// the same frame; it is unlinked on the next update.
				if (shot.isAlive())
				{
					if (invader.hitBy(shot))
					{
						if (isLast && !isFound)
						{
							isFound = true;
							
							if (soundEnabled)	soundPlayer.playStartSound();
						}

						// Defeat scores level * 5; for example, level 3 gives 15.
						if (invader.checkDefeated())
						{
							score += invader.getLevel() * 5;
							
							if (soundEnabled)
							{
								// Speel explosiegeluid
								if (isLast)
								{
									soundPlayer.playShootSound(2);		
								}
								else
								{
									soundPlayer.playShootSound(1);
								}
							}
						}
						shot.kill();
					}
				}
				shot = (Bullet)playerShots.getNext(shot);
			}

			if (invader.overlaps(player)) 
			{
				if (!player.isDestroyed() && player.hitByInvader())
				{					
					if (soundEnabled)	soundPlayer.playHitSound();
					
					if (vibrateEnabled)
					{
						// Vibrate
						soundPlayer.vibrate();
					}		
				}
				// While the player is not destroyed, touching adds 10 damage to the sprite each
				// frame, and the sprite explodes once its damage exceeds its level, scoring level
				// * 5 as well.
				if (!player.isDestroyed())
				{
                    invader.damage += 10;
                    if(invader.damage > invader.level)
                    {
					   score += invader.getLevel() * 5;
                       invader.explode();
                    }
				}
			}
		}
	}

	/**
	 * Draws the running game; after the game ends it draws the world plus either a victory text
	 * box, when lives remain, or a centred game-over message.
	 */
	public void paintGame(Graphics g)
	{
		if (gameWon)
		{
			drawWorld(g);
			if (player.getLives() > 0)
			{
				Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
				g.setFont(font);
				int fh = font.getHeight();
				int midx = viewWidth / 2;
				int cy = 20;
				int anchor = Graphics.HCENTER | Graphics.TOP;
				g.setColor(0x000000);
				// The box coordinates are fixed pixel values and are not derived from the view
				// size.
				g.drawRect(3, 3, 169, 201);
				g.setColor(0xffff00);
				g.drawRect(4, 4, 167, 199);
				g.setColor(0x4f6492);
				g.fillRect(5, 5, 166, 198);

				g.setColor(0xffffff);
				g.drawString("Congratulations", midx, cy, anchor);
				cy += 20;
				g.drawString("You saved the world", midx, cy, anchor);
				cy += fh;
				g.drawString("by destroying all enemies", midx, cy, anchor);
				cy += fh * 2;
				g.drawString("When we need your help", midx, cy, anchor);
				cy += fh;
				g.drawString("in the future, you", midx, cy, anchor);
				cy += fh;
				g.drawString("will be drafted for", midx, cy, anchor);
				cy += fh;
				g.drawString("another great adventure", midx, cy, anchor);
				cy += fh * 2;
				g.drawString("Hopefully, We will meet again.", midx, cy, anchor);				
				g.drawString("Use softkey to quit", 15, viewHeight - 25 - fh, Graphics.TOP | Graphics.LEFT);
				g.setFont(smallFont);
			}
			else
			{
				int color = 0xffffff;
				String line1 = "Game Over";
				String line2 = "Score: " + score;
				String line3 = null;
				// For the first 100 end frames (4s) the third line explains the loss; after that
				// it shows the quit hint.
				if (endTimer < 100)
				{
					line3 = "No More Lives";
				}
				else
				{
					line3 = strings.getString(Strings.USE_SOFTKEY_TO_QUIT);
				}

				drawCenteredLines(g, color, line1, line2, line3);
			}
		}
		else
		{
			drawWorld(g);
		}
	}

	/**
	 * Draws the strength bar at the bottom left, covered from its right end by empty segments, and
	 * the spare lives as icons at the bottom right.
	 */
	private void drawHud(Graphics graphics)
	{
		// energy
		int corner = Graphics.BOTTOM | Graphics.LEFT;
		graphics.drawImage(strengthImage, 1, viewHeight - 1, corner);
	
		// Empty energy part
		int count = 10 - player.strength / 2;
		int w = strengthImage.getWidth();

        for (short i = 1; i < count + 1; i++)
        {
           graphics.drawImage(emptyStrengthImage, w + 1 - i * (w / 10), viewHeight - 1, corner);
        }

        int livesCorner = Graphics.BOTTOM | Graphics.RIGHT;
           
        //lives
        for (short i = 0; i < player.getLives() - 1; i++)
        {
            graphics.drawImage(baseImage, viewWidth - 2 - (baseImage.getWidth() + 2) * i, viewHeight - 2, livesCorner | Graphics.BOTTOM);
        }
	}
	
	/**
	 * Draws the tall image at scrollY and, once its top has moved into view, a second copy
	 * directly above it; passing viewHeight wraps scrollY back by scrollHeight, so for example
	 * with a height of 256 and a view of 208, a scrollY of 208 becomes -48.
	 */
	private void drawBackground(Graphics graphics)
	{				
	    //background
	    if (scrollY >= viewHeight)
		{
			graphics.drawImage(scrollImage, 0, scrollY - scrollHeight , Graphics.LEFT | Graphics.TOP);
			scrollY -= scrollHeight;
		}
		else if (scrollY >= 0)
		{
			graphics.drawImage(scrollImage, 0, scrollY - scrollHeight , Graphics.LEFT | Graphics.TOP);
		}

		graphics.drawImage(scrollImage, 0, scrollY , Graphics.LEFT | Graphics.TOP);
	}
	
	/**
	 * Draws five columns of white-over-blue bars on the row (flashTimer - 1) * viewHeight/5, so
	 * the bars climb to the top as the timer counts down from 5; columns 1 and 3 sit 8 pixels
	 * higher until the last frame.
	 */
	private void drawFlash(Graphics graphics)
	{
		int bgh = viewHeight / 5;
		int bgw = viewWidth / 5;
							
		graphics.setColor(0xffffff);
		graphics.fillRect(0, (flashTimer - 1) * bgh, bgw, 2);
		if (flashTimer == 1)	graphics.fillRect(bgw, (flashTimer - 1) * bgh, bgw, 2);
		else	graphics.fillRect(bgw, (flashTimer - 1) * bgh - 8, bgw, 2);
		graphics.fillRect(bgw * 2, (flashTimer - 1) * bgh , bgw, 2);			
		if (flashTimer == 1)	graphics.fillRect(bgw * 3, (flashTimer - 1) * bgh, bgw, 2);
		else	graphics.fillRect(bgw * 3, (flashTimer - 1) * bgh - 8, bgw, 2);
		graphics.fillRect(bgw * 4, (flashTimer - 1) * bgh, bgw, 2);
							
		graphics.setColor(0x2d92f0);
		graphics.fillRect(0, (flashTimer - 1) * bgh + 2, bgw, 4);
		if (flashTimer == 1)	graphics.fillRect(bgw, (flashTimer - 1) * bgh + 2, bgw, 4);
		else	graphics.fillRect(bgw, (flashTimer - 1) * bgh - 6, bgw, 4);
		graphics.fillRect(bgw * 2, (flashTimer - 1) * bgh + 2, bgw, 4);			
		if (flashTimer == 1)	graphics.fillRect(bgw * 3, (flashTimer - 1) * bgh + 2, bgw, 4);
		else	graphics.fillRect(bgw * 3, (flashTimer - 1) * bgh - 6, bgw, 4);
		graphics.fillRect(bgw * 4, (flashTimer - 1) * bgh + 2, bgw, 4);
										
		// The flash deals damage only once, when flashTimer is 2 and the game is not paused. It
		// clears enemy shots and adds 5 damage to every invader that is not respawning.
		if (flashTimer == 2 && !paused)
		{
			// delete enemy shots						
			clearEnemyShots();
						
			// damage
			for (int i = 0; i < sprites.size(); i++)
			{
				boolean isLast = false;
			
				if (i == sprites.size() - 1)
					isLast = true;

				Invader invader = (Invader)sprites.elementAt(i);
				if (invader.isRespawning()) 
					continue;
							
				// A flash adds 5 damage, half of what one frame of contact with the player adds.
				invader.damage += 5;
							
				if (invader.checkDefeated())
				{
					score += invader.getLevel() * 5;
					
					if (soundEnabled)
					{
						// explosion sound
						if (isLast) 	soundPlayer.playShootSound(2);		
						else	soundPlayer.playShootSound(1);
					}
				}
			}
		}	
	}

	/**
	 * Paint order sets the layering: background, flash, HUD, sprites, bombs, bonuses, shots, pause
	 * text, score, player, and finally the intro overlay, which covers everything else.
	 */
	private void drawWorld(Graphics graphics)
	{
		// Counts painted frames; this is separate from the update counters.
		frameCount++;

		drawBackground(graphics);

		if (flashTimer > 0)
		{
			drawFlash(graphics);
		}

		drawHud(graphics);

		graphics.setColor(0xFFff00);
		for (int i = 0; i < sprites.size(); i++)
		{
			Invader invader = (Invader)sprites.elementAt(i);
			invader.paint(graphics);
		}

		Bomb bomb = (Bomb)bombs.getFirst();
		while (bomb != null)
		{
			bomb.draw(graphics);
			bomb = (Bomb)bombs.getNext(bomb);
		}

		FallingItem bonus = (FallingItem)bonuses.getFirst();
		while (bonus != null)
		{
			bonus.draw(graphics);
			bonus = (FallingItem)bonuses.getNext(bonus);
		}

		Bullet shot = (Bullet)playerShots.getFirst();
		while (shot != null)
		{
			shot.draw(graphics);
			shot = (Bullet)playerShots.getNext(shot);
		}

		// Teken vijandelijke schoten
		Bullet enemyShot = (Bullet)enemyShots.getFirst();
		while (enemyShot != null)
		{
			enemyShot.draw(graphics);
			enemyShot = (Bullet)enemyShots.getNext(enemyShot);
		}

		graphics.setFont(smallFont);
		if (paused)
		{
			String pauseText = strings.getString(Strings.PRESS_KEY_TO_RESUME);			
			graphics.setColor(0xffff00);
			graphics.drawString(pauseText, areaWidth / 2, areaHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
		}
	
		graphics.setColor(0xffffff);
		int anchor = Graphics.TOP | Graphics.RIGHT;
		StringBuffer text = new StringBuffer("");
		// Pads the score to five digits, so 345 becomes 00345; 10000 and above print unchanged,
		// and a negative score gets no padding.
		if (score > 9999)
		{
			text.append("");
		}
		else if (score > 999)
		{
			text.append("0");
		}
		else if (score > 99)
		{
			text.append("00");
		}
        else if (score > 9)
        {
            text.append("000");
        }
		else if (score >= 0)
		{
			text.append("0000");
		}
		
		text.append(score);
		graphics.drawString(text.toString(), viewWidth - 2, 2, anchor);
		text = null;
		
		player.draw(graphics);

		// Tekst toevoegen naar beginscherm onderweg naar volgende level
		if (!gameWon && !paused) updateStageIntro(graphics);
	}

	/**
	 * cy centres a block of four line heights in the play area, so the two or three lines drawn
	 * sit above the middle; line3 may be null.
	 */
	private void drawCenteredLines(Graphics graphics, int color, String line1, String line2, String line3)
	{
		graphics.setColor(color);
		graphics.setFont(smallFont);

		int lh = smallFont.getHeight();
		int cy = (areaHeight - lh * 4) / 2;
		int midx = areaWidth / 2;
		int anchor = Graphics.HCENTER | Graphics.TOP;
		graphics.drawString(line1, midx, cy, anchor);
		cy += lh;
		graphics.drawString(line2, midx, cy, anchor);
		if (line3 != null)
		{
			cy += lh;
			graphics.drawString(line3, midx, cy, anchor);
		}
	}

	/**
	 * New items go to the front of their list, so they come first in the next update and draw
	 * walks.
	 */
	void addPlayerShot(Bullet shot)
	{
		playerShots.addFirst(shot);
	}

	void addEnemyShot(Bullet shot)
	{
		enemyShots.addFirst(shot);
	}

	void addBomb(Bomb bomb)
	{
		bombs.addFirst(bomb);
	}

	void addBonus(FallingItem bonus)
	{
		bonuses.addFirst(bonus);
	}

	/**
	 * Pauses a game that is still running, which stops its sounds, before passing the won flag and
	 * score to the midlet; gameWon is also true after all lives are lost.
	 */
	void endGame()
	{
		if (!paused && !gameWon)
		{
			pause();
		}
		midlet.showResult(gameWon, score);
	}

	/**
	 * Any key resumes a paused, visible game, and the same key is still passed to the player as a
	 * game action.
	 */
	public void keyPressed(int keyCode)
	{
		if (paused && canvas.isShown())
		{
			resume();
		}

		player.setAction(canvas.getGameAction(keyCode), true);
	}

	public void keyReleased(int keyCode)
	{
		player.setAction(canvas.getGameAction(keyCode), false);
	}

	/**
	 * Frame loop: it updates only while unpaused and shown, repaints while shown, then waits out
	 * the rest of a 40 ms frame.
	 */
	public void run()
	{
		Thread currentThread = Thread.currentThread();

		try
		{
			lastFrameTime = System.currentTimeMillis();
			while (currentThread == thread)
			{
				long frameStart = System.currentTimeMillis();

				if (!paused)
				{
					if (canvas.isShown())
					{
						// started prevents an automatic pause before the canvas has ever been
						// shown.
						if (!started) started = true;

						updateGame();
					}
					else if (started)
					{
						// Hiding the canvas after play has begun pauses the game, which also stops
						// sounds.
						pause();
					}
				}

				if (canvas.isShown())
				{
					canvas.repaint(0, 0, viewWidth, viewHeight);
					// serviceRepaints blocks until the paint completes, so the measured frame time
					// includes drawing.
					canvas.serviceRepaints();
				}

				long delta = System.currentTimeMillis() - frameStart;
				if (delta < 40) // 40ms = 25 FPS
				{
					synchronized (this)
					{
						// A timed wait on this object's monitor serves as the frame sleep; an
						// InterruptedException leaves the loop through the outer catch.
						wait(40 - delta); 
					}
				}
				else
				{
					Thread.yield();
				}
			}
		}
		catch (InterruptedException ie) { }
	}

	/**
	 * Each call makes a new thread; an earlier thread sees the field change and leaves its loop.
	 */
	public synchronized void start()
	{
		thread = new Thread(this);
		thread.start();
		soundPlayer.unmute();
	}

	/**
	 * Clearing thread lets run() exit after its current frame; this method does not wait for that
	 * to happen.
	 */
	public synchronized void stop()
	{
		thread = null;
		soundPlayer.stopAll();
	}

	/**
	 * The flag is set under the monitor, but sounds are stopped outside it.
	 */
	public void pause()
	{
		synchronized (this)
		{
			paused = true;
		}
		soundPlayer.stopAll();
	}

	public void resume()
	{
		synchronized (this)
		{
			paused = false;
		}
		soundPlayer.unmute();
	}

	public Canvas getCanvas()
	{
		return canvas;
	}
}
