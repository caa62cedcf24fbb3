/*
 * Bonus pickup that falls three pixels per update inside the exclusive bounds minY and maxY, and
 * dies once the next step would leave them. It draws a blinking background with an icon chosen by
 * kind. All images come from the GameScreen, and the first background's width serves as the item's
 * width.
 */
import javax.microedition.lcdui.Graphics;

class FallingItem extends ListItem {
    private final GameScreen game;
    private int posX;
    private int posY;
    private int width;
    private int initialWidth;
    private int minY;
    private int maxY;
    private short speed;
    private int frame;
    private boolean alive;
    private short kind;

    FallingItem(GameScreen game, short kind, int x, int y, int minY, int maxY) {
        this.game = game;
        posX = x;
        posY = y;
        frame = 0;
        alive = true;
        // The GameScreen's bonus images must already be loaded when an item is built, since the
        // width is read from one of them here.
        width = game.bonusBg1Image.getWidth();
        initialWidth = width;
        speed = 3;
        this.minY = minY;
        this.maxY = maxY;
        this.kind = kind;
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    public int getWidth() {
        return width;
    }

    public int getInitialWidth() {
        return initialWidth;
    }

    public short getKind() {
        return kind;
    }

    public void kill() {
        alive = false;
    }

    public void update() {
        // The frame keeps advancing after death, so a dead item that is still drawn keeps
        // blinking.
        frame++;
        if (alive) {
            // Both bounds are exclusive. With posY 100, speed 3 and maxY 103, 103 < 103 fails, so
            // the item dies without moving.
            if (posY + speed < maxY && posY + speed > minY) {
                posY += speed;
            } else {
                alive = false;
            }
        }
    }

    boolean isAlive() {
        return alive;
    }

    public void draw(Graphics graphics) {
        int anchor = Graphics.TOP | Graphics.LEFT;
        // Blinks: frames above 10 reset the cycle and draw nothing.
        if (frame > 10) {
            frame = 0;
        } else {
            // If update and draw alternate, frames 0 to 5 show the second background, 6 to 10 the
            // first, and 11 is blank and restarts the cycle.
            if (frame > 5) {
                graphics.drawImage(game.bonusBg1Image, posX, posY, anchor);
            } else {
                graphics.drawImage(game.bonusBg2Image, posX, posY, anchor);
            }
            // Kinds 1 to 5 each add one icon at its own offset; any other kind shows only the
            // background.
            if (kind == 1) {
                graphics.drawImage(game.bonusGunImage, posX + 4, posY + 2, anchor);
            }
            if (kind == 2) {
                graphics.drawImage(game.bonusLaserImage, posX + 4, posY + 2, anchor);
            }
            if (kind == 3) {
                graphics.drawImage(game.bonusRocketImage, posX + 5, posY + 2, anchor);
            }
            if (kind == 4) {
                graphics.drawImage(game.bonusMedkitImage, posX + 2, posY + 2, anchor);
            }
            if (kind == 5) {
                graphics.drawImage(game.bonusPulseImage, posX + 2, posY + 4, anchor);
            }
        }
    }
}
