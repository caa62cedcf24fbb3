import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An explosion centred on a point: it shows explosion2Image, explosion3Image and explosion4Image
 * for two updates each, then ends. It damages nothing.
 */
class Bomb extends ListItem {
    private static final int FRAMES_PER_IMAGE = 2;

    private final GameScreen game;
    private final int centerX;
    private final int centerY;
    private int frame = 0;

    Bomb(GameScreen game, int x, int y) {
        this.game = game;
        centerX = x;
        centerY = y;
    }

    void update() {
        frame++;
    }

    boolean isAlive() {
        // The explosion lasts six updates: frames 0 to 5 draw, and the sixth update makes frame 3
        // * 2 = 6, which ends it.
        return frame < 3 * FRAMES_PER_IMAGE;
    }

    void draw(Graphics graphics) {
        Image image;
        // Frames 0 and 1 show the first image, 2 and 3 the second, and 4 onward the last.
        if (frame < FRAMES_PER_IMAGE) {
            image = game.explosion2Image;
        } else if (frame < 2 * FRAMES_PER_IMAGE) {
            image = game.explosion3Image;
        } else {
            image = game.explosion4Image;
        }
        // Drawn centred on the point, unlike Bullet, which draws from its top-left corner.
        graphics.drawImage(image, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
    }
}
