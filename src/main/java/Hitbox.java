import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's base. It moves inside its bounds while a direction key is held and shoots upward
 * with its current weapon; hits cost strength, and at no strength a life goes and, while lives
 * remain, the base comes back at the start after a short while.
 */
class Hitbox {
    private static final int FULL_STRENGTH = 20;
    private static final int SPEED = 3;
    private static final int SHOT_SPEED = 6;
    // A held FIRE with autofire shoots every FIRE_DELAY updates, 5 shots a second at 25 FPS.
    private static final int FIRE_DELAY = 5;
    /**
     * From 20 strength, enemy shots at 2 each take ten hits to cost a life.
     */
    private static final int SHOT_COST = 2;
    /**
     * At 4 per update of contact, five updates of touching an invader cost a life.
     */
    private static final int CRASH_COST = 4;
    /**
     * 50 updates is two seconds at 25 FPS.
     */
    private static final int RESPAWN_DELAY = 50;

    private final GameScreen game;
    private final int minX;
    private final int minY;
    private final int maxX;
    private final int maxY;
    private Image image;
    private final int width;
    private final int height;
    private int posX;
    private int posY;
    private int lives;
    int strength = FULL_STRENGTH;
    private short weapon = Bullet.GUN;
    private boolean up, down, left, right;
    private boolean fireHeld = false;
    private boolean shotPending = false;
    private boolean autofire = false;
    private int reload = 0;
    private boolean destroyed = false;
    private int respawnTimer = 0;

    Hitbox(GameScreen game, int lives, int minX, int minY, int maxX, int maxY) {
        this.game = game;
        this.lives = lives;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        try {
            image = Image.createImage("/base2.png");
        } catch (IOException ex) {
            image = null;
        }
        // Size is read once and kept, even after release drops the image.
        width = image.getWidth();
        height = image.getHeight();
        reposition();
    }

    int getX() {
        return posX;
    }

    int getY() {
        return posY;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getLives() {
        return lives;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    /** Back to the bottom middle of the area. */
    void reposition() {
        // Centred across the area. For example, minX 0, maxX 176 and width 16 give posX 80.
        posX = (minX + maxX - width) / 2;
        // The bottom edge sits on maxY.
        posY = maxY - height;
    }

    void release() {
        image = null;
    }

    /**
     * FIRE reads the autofire setting as it is pressed: with it a held FIRE keeps shooting,
     * without it each press gives one shot.
     */
    void setAction(int gameAction, boolean pressed) {
        if (gameAction == Canvas.UP) {
            up = pressed;
        } else if (gameAction == Canvas.DOWN) {
            down = pressed;
        } else if (gameAction == Canvas.LEFT) {
            left = pressed;
        } else if (gameAction == Canvas.RIGHT) {
            right = pressed;
        } else if (gameAction == Canvas.FIRE) {
            // Only the press edge queues a shot, so repeated presses while held add nothing.
            // Autofire is fixed for the whole hold.
            if (pressed && !fireHeld) {
                autofire = Settings.isAutofireEnabled();
                shotPending = true;
            }
            fireHeld = pressed;
        }
    }

    void move() {
        if (destroyed) {
            // The timer runs only while lives remain, so with none left the base stays destroyed.
            // Pre-decrement makes a delay of 50 respawn on the 50th update.
            if (lives > 0 && --respawnTimer == 0) {
                destroyed = false;
                strength = FULL_STRENGTH;
                reposition();
            }
            // A destroyed base does not move, reload or shoot.
            return;
        }
        if (left) {
            // Clamped so the base stays within minX to maxX - width.
            posX = Math.max(minX, posX - SPEED);
        }
        if (right) {
            posX = Math.min(maxX - width, posX + SPEED);
        }
        if (up) {
            posY = Math.max(minY, posY - SPEED);
        }
        if (down) {
            posY = Math.min(maxY - height, posY + SPEED);
        }
        // Reload counts down on every update, firing or not.
        if (reload > 0) {
            reload--;
        }
        // A press during reload waits and fires once reload reaches 0. Shots are always at least
        // FIRE_DELAY updates apart.
        if (reload == 0 && (shotPending || (fireHeld && autofire))) {
            shotPending = false;
            reload = FIRE_DELAY;
            // The shot starts at the base's top edge, halfway across.
            int x = posX + width / 2;
            if (weapon == Bullet.ROCKET) {
                // HomingMissile takes the speeds before the bounds, unlike Bullet.
                game.addPlayerShot(new HomingMissile(game, x, posY, 0, -SHOT_SPEED, minX, maxX, minY, maxY, weapon));
            } else {
                game.addPlayerShot(new Bullet(game, x, posY, minX, maxX, minY, maxY, 0, -SHOT_SPEED, weapon));
            }
        }
    }

    /** Kinds 1 to 3 switch the weapon to gun, laser or rocket; 4 fills strength; 5 flashes. */
    void applyBonus(short kind) {
        if (kind == 1) {
            weapon = Bullet.GUN;
        } else if (kind == 2) {
            weapon = Bullet.LASER;
        } else if (kind == 3) {
            weapon = Bullet.ROCKET;
        } else if (kind == 4) {
            strength = FULL_STRENGTH;
        } else if (kind == 5) {
            game.startFlash();
        }
    }

    boolean collidesWith(FallingItem item) {
        // The item's height is taken from bonusBg1Image.
        return overlaps(item.getX(), item.getY(), item.getWidth(), game.bonusBg1Image.getHeight());
    }

    boolean collidesWith(Bullet shot) {
        return overlaps(shot.getX(), shot.getY(), shot.getWidth(), shot.getHeight());
    }

    /** An enemy shot hit the base; true when the hit counts. */
    boolean hitByShot() {
        return damage(SHOT_COST);
    }

    /** An invader touches the base, once each update of contact; true when it counts. */
    boolean hitByInvader() {
        return damage(CRASH_COST);
    }

    void draw(Graphics graphics) {
        if (!destroyed) {
            graphics.drawImage(image, posX, posY, Graphics.TOP | Graphics.LEFT);
        }
    }

    private boolean damage(int cost) {
        if (destroyed) {
            // A destroyed base takes no damage. False tells the caller the hit did not count.
            return false;
        }
        strength -= cost;
        if (strength <= 0) {
            // Strength stops at 0; damage beyond that is not carried over.
            strength = 0;
            lives--;
            destroyed = true;
            respawnTimer = RESPAWN_DELAY;
        }
        return true;
    }

    private boolean overlaps(int x, int y, int w, int h) {
        // Edges that only touch do not overlap. A destroyed base overlaps nothing.
        return !destroyed && x < posX + width && posX < x + w && y < posY + height && posY < y + h;
    }
}
