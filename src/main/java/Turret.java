/*
 * Boss enemy built on Invader. It stays idle until its respawn timer is zero; then it bounces
 * between its bounds, scrolls the view and fires paired shots aimed at the player on a cooldown
 * that depends on the stage. When destroyed it drops four bombs, clears its damage, raises its
 * level with the stage and parks above the screen at its home x with a very large respawn timer.
 */
import javax.microedition.lcdui.Graphics;

class Turret extends Invader {
    private int counter = 0;

    Turret(GameScreen game, int x, int y, int minX, int maxX, int minY, int limitY, int speedX, int speedY) {
        super(game, x, y, minX, maxX, minY, limitY, speedX, speedY);
        level = 100;
        respawnTimer = 99999999;
        // With stage 2 this gives (500 - 100) / 40 = 10 updates before the first volley; the floor
        // of 7 applies only to later volleys.
        cooldown = (500 - game.stage * 50) / 40;
        width = 60;
        height = 40;
    }

    private int nextRandom(int bound) {
        if (bound <= 0) {
            bound = 1;
        }
        // Shifting left and then unsigned right drops the sign bit, so the result lies in 0 to
        // bound - 1; a bound of zero or below is treated as 1 and returns 0.
        return (rng.nextInt() << 1 >>> 1) % bound;
    }

    public int getSpriteWidth() {
        return 60;
    }

    void explode() {
        respawnTimer = 99999999;
        // The four bombs form a diamond around the centre: 10 above, 10 below, and at x offsets 20
        // and 40, which are 10 each side of the centre for the 60-wide turret.
        Bomb bomb = new Bomb(game, posX + width / 2, posY + height / 2 - 10);
        game.addBomb(bomb);
        Bomb bomb1 = new Bomb(game, posX + 20, posY + height / 2);
        game.addBomb(bomb1);
        Bomb bomb2 = new Bomb(game, posX + 40, posY + height / 2);
        game.addBomb(bomb2);
        Bomb bomb3 = new Bomb(game, posX + width / 2, posY + height / 2 + 10);
        game.addBomb(bomb3);
        damage = 0;
        level = 100 + game.stage * 20;
        posY = -60;
        posX = homeX;
    }

    public void paint(Graphics graphics) {
        if (respawnTimer == 0) {
            int clipStart = 0;
            int clipEnd = 66;
            // The sprite sheet holds one boss per stage, cycling every four stages.
            switch (game.stage % 4) {
                case 0:
                    clipStart = 199;
                    clipEnd = 268;
                    break;
                case 1:
                    clipStart = 0;
                    clipEnd = 66;
                    break;
                case 2:
                    clipStart = 68;
                    clipEnd = 128;
                    break;
                case 3:
                    clipStart = 130;
                    clipEnd = 197;
                    break;
                default:
                    break;
            }
            // The clip is the chosen frame's width by 51 pixels, and the sheet is drawn shifted
            // left by clipStart so that frame lands at posX. Stage 2 gives a width of 128 - 68 =
            // 60.
            graphics.setClip(posX, posY, clipEnd - clipStart, 51);
            int anchor = Graphics.TOP | Graphics.LEFT;
            graphics.drawImage(game.bossesImage, posX - clipStart, posY, anchor);
            // The full-view clip is restored so later drawing is not confined to the boss frame.
            graphics.setClip(0, 0, game.viewWidth, game.viewHeight);
        }
    }

    public void update() {
        if (respawnTimer == 0) {
            // Each active update scrolls the view by one.
            game.scrollY--;
            // At or below limitY the vertical direction flips and the step goes back up; above
            // homeY it is forced downward, so a turret parked above homeY descends into range.
            if (posY >= limitY) {
                speedY = -speedY;
                posY += speedY;
            } else if (posY < homeY) {
                if (speedY < 0) {
                    speedY = -speedY;
                }
                posY += speedY;
            } else {
                posY += speedY;
            }
            // The right edge, posX + width, is tested against maxX, while the left edge is tested
            // directly against minX.
            if (posX + width >= maxX) {
                speedX = -speedX;
                posX += speedX;
            } else if (posX <= minX) {
                speedX = -speedX;
                posX += speedX;
            } else {
                posX += speedX;
            }
            if (cooldown > 0) {
                cooldown--;
            } else if (cooldown == 0) {
                // Fire two shots aimed at the player's centre.
                int dx = game.player.getX() + game.player.getWidth() / 2 - posX - width / 2;
                int dy = game.player.getY() + game.player.getHeight() / 2 - posY - height / 2;
                // Dividing the distance by three sets the step size: dx 30 and dy 40 give 50 / 3 =
                // 16, so the velocity is (1, 2). Below three pixels the result is 0, and it is
                // clamped to 1 to avoid dividing by zero.
                int dist = (int) sqrt(dx * dx + dy * dy) / 3;
                if (dist == 0) {
                    dist = 1;
                }
                // The two shots start 15 pixels either side of centre at the bottom edge, share
                // one velocity, and are bounded horizontally by minX and maxX and vertically from
                // homeY to the view height.
                Bullet bullet = new Bullet(game, posX + width / 2 - 15, posY + height, minX, maxX, homeY, game.viewHeight, dx / dist, dy / dist, Bullet.ENEMY);
                game.addEnemyShot(bullet);
                Bullet bullet1 = new Bullet(game, posX + width / 2 + 15, posY + height, minX, maxX, homeY, game.viewHeight, dx / dist, dy / dist, Bullet.ENEMY);
                game.addEnemyShot(bullet1);
                int newCooldown = 500 - game.stage * 50;
                cooldown = newCooldown / 40;
                // At stage 5, 250 / 40 = 6, which is raised to 7, so volleys never come closer
                // than 7 updates apart.
                if (cooldown < 7) {
                    cooldown = 7;
                }
            }
        }
    }
}
