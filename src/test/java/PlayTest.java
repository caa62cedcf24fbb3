/*
 * Plays the game through the `Phone` helper and checks what results. `Phone.start` runs once for
 * the class. Each game test then builds a fresh `GameScreen` with `Phone.newGame`, holds or
 * presses `Canvas` keys, advances frames with `Phone.tick`, and inspects base position, strength,
 * lives, stage, damage, recorded screen text and the lines the sound stubs print. `Settings` and
 * `System.out` are static state shared across tests, so the tests that change them set them back
 * in `finally` blocks. The last test exercises `DoublyLinkedList` alone, with no game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    /**
     * Runs once before the first test of the class, so the setup in `Phone.start` is shared by all
     * tests instead of being repeated per test.
     */
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    /**
     * Reads the private `playerShots` list through `Phone.field` and casts its first item to
     * `Bullet`; the result depends on which shot is at the head of that list.
     */
    private static Bullet firstShot(GameScreen game) throws Exception {
        return (Bullet) ((DoublyLinkedList) Phone.field(game, "playerShots")).getFirst();
    }

    /**
     * Walks from `getFirst` through `getNext` until `null`, so an empty list counts 0.
     */
    private static int count(DoublyLinkedList list) {
        int n = 0;
        for (ListItem item = list.getFirst(); item != null; item = list.getNext(item)) {
            n++;
        }
        return n;
    }

    @Test
    public void job04_baseMovesShootsAndScoresAndInvadersShootBack() throws Exception {
        GameScreen game = Phone.newGame();
        Hitbox player = game.player;
        int x = player.getX();
        Phone.hold(Canvas.RIGHT, true);
        Phone.tick(game, 5);
        Phone.hold(Canvas.RIGHT, false);
        // Holding RIGHT for 5 ticks must move the base 15 pixels, which is 3 per tick.
        assertEquals(x + 15, player.getX());

        // The invader sits one pixel right of the base's x, so shots fired straight up over 40
        // held ticks reach it; the score text must no longer read 00000.
        Invader invader = Phone.invader(game, 2, player.getX() + 1, 60);
        Phone.hold(Canvas.FIRE, true);
        Phone.Recorder screen = Phone.tick(game, 40);
        Phone.hold(Canvas.FIRE, false);
        assertTrue(invader.isRespawning());
        assertFalse(screen.shows("00000"));

        // An invader just above a base that stands still hits it with its aimed shot.
        invader = Phone.invader(game, 1, player.getX(), player.getY() - 34);
        // Zeroing the cooldown makes the invader fire without waiting, so 15 ticks are enough for
        // its shot to reach the base 34 pixels below.
        invader.cooldown = 0;
        Phone.tick(game, 15);
        assertEquals(18, player.strength);
    }

    @Test
    public void job05_bonusesAreCollectedOnContact() throws Exception {
        GameScreen game = Phone.newGame();
        Hitbox player = game.player;
        // Each pass resets strength to 6, places an invader and a motionless enemy shot, drops a
        // bonus 10 pixels above the base, lets it land for 6 ticks, then presses fire once. Kind 3
        // must give a homing missile; kinds 2 and 1 give the laser-sized or plain-sized bullet;
        // kind 4 refills strength to 20; kind 5 destroys the invader and empties the enemy shots.
        short[] kinds = {2, 3, 1, 4, 5};
        for (int i = 0; i < kinds.length; i++) {
            player.strength = 6;
            Invader invader = Phone.invader(game, 2, 20, 20);
            // The 0..176 and 0..200 arguments are the same area the base is clamped to in
            // `baseStaysInsideTheAreaAndAutofireDecidesHeldFire`; both speeds are 0, so this shot
            // stays at (20, 100).
            game.addEnemyShot(new Bullet(game, 20, 100, 0, 176, 0, 200, 0, 0, Bullet.ENEMY));
            game.addBonus(new FallingItem(game, kinds[i], player.getX(), player.getY() - 10, 0, 200));
            Phone.tick(game, 6);
            Phone.press(Canvas.FIRE);
            Phone.tick(game, 1);
            Bullet shot = firstShot(game);
            if (kinds[i] == 3) {
                assertTrue(shot instanceof HomingMissile);
            } else if (kinds[i] < 3) {
                assertFalse(shot instanceof HomingMissile);
                assertEquals((kinds[i] == 1 ? game.bulletImage : game.laserBulletImage).getWidth(), shot.getWidth());
            } else if (kinds[i] == 4) {
                assertEquals(20, player.strength);
            } else {
                assertTrue(invader.isRespawning());
                assertEquals(0, count((DoublyLinkedList) Phone.field(game, "enemyShots")));
            }
        }
    }

    @Test
    public void job06_bossesEndStagesUntilTheGameIsWon() throws Exception {
        GameScreen game = Phone.newGame();
        // 170 ticks pass before the turret is taken from the end of `sprites`; the same object is
        // reused for every stage.
        Phone.tick(game, 170);
        Turret turret = (Turret) game.sprites.lastElement();
        for (int stage = 1; stage <= 5; stage++) {
            // Zero wave delay plus a cleared wave makes the next tick bring the turret back, which
            // the following `assertFalse` checks.
            game.waveDelay = 0;
            Phone.clearWave(game);
            Phone.tick(game, 1);
            assertFalse(turret.isRespawning());
            turret.posY = 10;
            // Damage equal to the turret's level leaves it one hit from destruction, and the gun
            // shot placed 20 pixels into it must deliver that hit within 60 ticks.
            turret.damage = turret.level;
            game.addPlayerShot(new Bullet(game, turret.getX() + 20, 30, 0, 176, 0, 200, 0, 0, Bullet.GUN));
            // The background object is captured before the kill so that, 110 ticks after the stage
            // message, it can be checked as replaced.
            Object background = Phone.field(game, "scrollImage");
            Phone.Recorder screen = Phone.tick(game, 60);
            assertTrue(turret.isRespawning());
            assertEquals(stage + 1, game.stage);
            // After the fifth boss no stage message or background change is checked; the loop ends
            // with stage 6 and the game won.
            if (stage < 5) {
                assertTrue(screen.shows("OUTSTANDING !\nPREPARE FOR :"));
                Phone.tick(game, 110);
                assertNotSame(background, Phone.field(game, "scrollImage"));
            }
        }
        assertTrue(game.isGameWon());
        assertTrue(Phone.tick(game, 1).shows("Congratulations"));
    }

    @Test
    public void job07_lastLifeLostIsGameOver() throws Exception {
        GameScreen game = Phone.newGame();
        Phone.loseAllLives(game);
        Phone.Recorder screen = Phone.tick(game, 1);
        // With every life gone, one tick shows the final score and the no-lives text; the quit
        // prompt follows within 100 more ticks.
        assertTrue(screen.shows("Game Over\nScore: 0\nNo More Lives"));
        screen = Phone.tick(game, 100);
        assertTrue(screen.shows("Use softkey to quit"));
    }

    @Test
    public void job18_soundsFollowTheSoundSettingAndPriorities() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each `println` reach the buffer at once. The original stream is put back
        // in `finally`, so a failed assertion cannot leave later tests writing into the buffer.
        System.setOut(new PrintStream(printed, true));
        try {
            NokiaSoundManager sound = new NokiaSoundManager();
            sound.unmute();
            sound.playShootSound(1);
            sound.playStartSound();
            sound.playHitSound();
            sound.vibrate();
            // Three sound calls yield only two tune lines. The stub `Sound` counts as playing for
            // 20 ms per byte, so the 15-byte tune blocks for 300 ms. The expected text therefore
            // pins which calls the priority rules let through. The last line is the 300 ms
            // vibration at 100.
            assertEquals("Sound: tune of 15 bytes, played 1 time(s)\nSound: tune of 19 bytes, played 1 time(s)\n"
                    + "DeviceControl: vibrate at 100 for 300 ms\n", printed.toString());

            // With sound off, the tick that follows shooting an invader down must print nothing at
            // all; the second game then checks the same tick does print once sound is back on.
            Settings.setSoundEnabled(false);
            GameScreen game = Phone.newGame();
            Phone.shootDown(game);
            printed.reset();
            Phone.tick(game, 1);
            assertEquals("", printed.toString());

            Settings.setSoundEnabled(true);
            game = Phone.newGame();
            Phone.shootDown(game);
            printed.reset();
            Phone.tick(game, 1);
            assertTrue(printed.toString().startsWith("Sound: "));
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void baseStaysInsideTheAreaAndAutofireDecidesHeldFire() throws Exception {
        GameScreen game = Phone.newGame();
        Hitbox player = game.player;
        DoublyLinkedList shots = (DoublyLinkedList) Phone.field(game, "playerShots");
        // The wave is cleared so the 200 ticks of movement depend only on the held keys.
        Phone.clearWave(game);
        Phone.hold(Canvas.LEFT, true);
        Phone.hold(Canvas.UP, true);
        Phone.tick(game, 100);
        assertEquals(0, player.getX());
        assertEquals(0, player.getY());
        Phone.hold(Canvas.LEFT, false);
        Phone.hold(Canvas.UP, false);
        Phone.hold(Canvas.RIGHT, true);
        Phone.hold(Canvas.DOWN, true);
        Phone.tick(game, 100);
        // The far edges stop the base at 176 minus its width and 200 minus its height, so it stays
        // wholly inside the area.
        assertEquals(176 - player.getWidth(), player.getX());
        assertEquals(200 - player.getHeight(), player.getY());

        Phone.hold(Canvas.FIRE, true);
        Phone.tick(game, 20);
        Phone.hold(Canvas.FIRE, false);
        // With autofire on, 20 held ticks leave 4 shots alive; 40 further ticks let every one
        // leave the area.
        assertEquals(4, count(shots));
        Phone.tick(game, 40);
        assertEquals(0, count(shots));
        Settings.setAutofireEnabled(false);
        try {
            Phone.hold(Canvas.FIRE, true);
            Phone.tick(game, 20);
            Phone.hold(Canvas.FIRE, false);
            // With autofire off, holding fire for 20 ticks fires only once; a fresh press adds the
            // second shot.
            assertEquals(1, count(shots));
            Phone.press(Canvas.FIRE);
            Phone.tick(game, 5);
            assertEquals(2, count(shots));
        } finally {
            Settings.setAutofireEnabled(true);
        }
    }

    @Test
    public void hitsCostStrengthThenALifeAndTheBaseComesBack() throws Exception {
        GameScreen game = Phone.newGame();
        Hitbox player = game.player;
        int startX = player.getX();
        // Touching an invader costs 4 strength (16 remains) and sends the invader to respawn.
        Invader invader = Phone.invader(game, 2, startX, player.getY());
        Phone.tick(game, 1);
        assertEquals(16, player.strength);
        assertTrue(invader.isRespawning());

        // Moving left first makes the final check show that respawn puts the base back at its
        // start x.
        Phone.hold(Canvas.LEFT, true);
        Phone.tick(game, 10);
        Phone.hold(Canvas.LEFT, false);
        // With strength 2, one enemy shot inside the base destroys it and costs a life, leaving 3.
        // While destroyed, the base neither collides nor draws.
        player.strength = 2;
        Bullet shot = new Bullet(game, player.getX() + 4, player.getY() + 4, 0, 176, 0, 200, 0, 0, Bullet.ENEMY);
        game.addEnemyShot(shot);
        Phone.tick(game, 1);
        assertEquals(3, player.getLives());
        assertTrue(player.isDestroyed());
        assertFalse(player.collidesWith(shot));
        Phone.Recorder screen = new Phone.Recorder();
        player.draw(screen);
        assertTrue(screen.images.isEmpty());
        Phone.tick(game, 50);
        assertFalse(player.isDestroyed());
        assertEquals(20, player.strength);
        assertEquals(startX, player.getX());
    }

    @Test
    public void shotsEndAtTheirBoundsOrShowOneExplosionFrameWhenKilled() throws Exception {
        GameScreen game = Phone.newGame();
        // Moving up by 6 from y 5 takes the shot past the top bound 0, so one update ends it and
        // it draws nothing.
        Bullet shot = new Bullet(game, 10, 5, 0, 176, 0, 200, 0, -6, Bullet.GUN);
        shot.update();
        assertFalse(shot.isAlive());
        Phone.Recorder screen = new Phone.Recorder();
        shot.draw(screen);
        assertTrue(screen.images.isEmpty());

        shot = new Bullet(game, 10, 50, 0, 176, 0, 200, 0, -6, Bullet.GUN);
        shot.update();
        assertEquals(44, shot.getY());
        // After `kill`, two draws record a single image: the explosion frame is shown once.
        shot.kill();
        shot.draw(screen);
        shot.draw(screen);
        assertEquals(1, screen.images.size());
        assertTrue(screen.images.elementAt(0) == game.bulletExplosionImage);

        Invader invader = Phone.invader(game, 1, 100, 100);
        // A laser hit adds 2 damage and a gun hit 1, so damage goes 0, 2, 3.
        invader.hitBy(new Bullet(game, 100, 100, 0, 176, 0, 200, 0, -6, Bullet.LASER));
        assertEquals(2, invader.damage);
        invader.hitBy(new Bullet(game, 100, 100, 0, 176, 0, 200, 0, -6, Bullet.GUN));
        assertEquals(3, invader.damage);
    }

    @Test
    public void missileSteersToTheInvaderAbove() throws Exception {
        GameScreen game = Phone.newGame();
        Phone.invader(game, 2, 150, 20);
        // Vertical speed is -2, so 20 updates take y from 150 to 110. The invader at x 150 pulls x
        // from 40 to beyond 60.
        HomingMissile missile = new HomingMissile(game, 40, 150, 0, -2, 0, 176, 0, 200, Bullet.ROCKET);
        for (int i = 0; i < 20; i++) {
            missile.update();
        }
        assertEquals(110, missile.getY());
        assertTrue(missile.getX() > 60);
    }

    @Test
    public void listRefusesALinkedItemAndSurvivesRemovalDuringAWalk() {
        DoublyLinkedList list = new DoublyLinkedList();
        ListItem first = new ListItem();
        ListItem middle = new ListItem();
        ListItem last = new ListItem();
        // `addFirst` prepends, so three calls in reverse order give first, middle, last.
        list.addFirst(last);
        list.addFirst(middle);
        list.addFirst(first);
        try {
            list.addFirst(middle);
            fail();
        } catch (IllegalArgumentException expected) {
            // already in the list
        }
        // `next` is read before `remove`, because a removed item can no longer be passed to
        // `getNext`, as the last check shows.
        for (ListItem item = list.getFirst(); item != null; ) {
            ListItem next = list.getNext(item);
            if (item != last) {
                list.remove(item);
            }
            item = next;
        }
        assertTrue(list.getFirst() == last);
        assertTrue(list.getNext(last) == null);
        // A removed item can be linked again; prepending `middle` puts it ahead of `last`.
        list.addFirst(middle);
        assertTrue(list.getNext(middle) == last);
        try {
            list.getNext(first);
            fail();
        } catch (IllegalArgumentException expected) {
            // removed items are in no list
        }
    }
}
