import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A shot that moves by its speed each update and ends once the next step would leave the open
 * range between its bounds. The target says whose shot it is, and so its image and damage: ENEMY
 * is aimed at the player; GUN, LASER and ROCKET are the player's weapons.
 */
class Bullet extends ListItem {
    static final short GUN = 0;
    static final short ENEMY = 1;
    static final short LASER = 2;
    static final short ROCKET = 3;

    protected final GameScreen gameScreen;
    protected int posX;
    protected int posY;
    protected int speedX;
    protected int speedY;
    protected final int minX;
    protected final int maxX;
    protected final int minY;
    protected final int maxY;
    protected boolean alive = true;
    // A killed shot shows one frame of bulletExplosionImage.
    protected boolean exploding = false;
    protected int damage;
    // HomingMissile steers only when its target is further than this from its centre.
    protected int tolerance = 4;
    private final Image image;

    Bullet(GameScreen gameScreen, int x, int y, int minX, int maxX, int minY, int maxY, int speedX, int speedY, short target) {
        this.gameScreen = gameScreen;
        posX = x;
        posY = y;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.speedX = speedX;
        this.speedY = speedY;
        // A laser shot hits for 2; every other target hits for 1.
        damage = target == LASER ? 2 : 1;
        if (target == ENEMY) {
            image = gameScreen.bullet2Image;
        } else if (target == LASER) {
            image = gameScreen.laserBulletImage;
        } else if (target == ROCKET) {
            image = gameScreen.rocketImage;
        } else {
            image = gameScreen.bulletImage;
        }
    }

    void update() {
        if (alive) {
            // The bounds are exclusive, so a step that lands exactly on one ends the shot. The
            // shot keeps its last position inside the bounds.
            if (posX + speedX < maxX && posX + speedX > minX && posY + speedY < maxY && posY + speedY > minY) {
                posX += speedX;
                posY += speedY;
            } else {
                // Leaving the bounds does not set exploding, so it shows no explosion frame.
                alive = false;
            }
        }
    }

    void draw(Graphics graphics) {
        if (alive) {
            graphics.drawImage(image, posX, posY, Graphics.TOP | Graphics.LEFT);
        } else if (exploding) {
            graphics.drawImage(gameScreen.bulletExplosionImage, posX, posY, Graphics.TOP | Graphics.LEFT);
            // The explosion shows on one draw only; later draws show nothing.
            exploding = false;
        }
    }

    boolean isAlive() {
        return alive;
    }

    /**
     * Only a kill sets exploding, so only a hit shows bulletExplosionImage.
     */
    void kill() {
        alive = false;
        exploding = true;
    }

    int getX() {
        return posX;
    }

    int getY() {
        return posY;
    }

    int getWidth() {
        return image.getWidth();
    }

    int getHeight() {
        return image.getHeight();
    }

    int getCenterX() {
        // posX is the left edge because the shot is drawn TOP | LEFT.
        return posX + image.getWidth() / 2;
    }

    int getDamage() {
        return damage;
    }
}
