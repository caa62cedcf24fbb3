/*
 * Runs one enemy slot of the game. Each frame, update either counts down a hidden respawn delay or
 * fires aimed shots on a cooldown and moves the enemy according to its type, and paint draws the
 * matching sprite only while the respawn timer is zero. setType sets sprite size, hit points
 * (level), sideways speed and firing cooldown for types 1 to 6, and randomizeType picks a type
 * from a range that widens with the GameScreen stage. Leaving the bottom or side bounds, a chopper
 * climbing back above homeY, or explode after enough damage all send the enemy home with a new
 * delay and a new type. It reads and lowers GameScreen's shared waveDelay and hands new shots and
 * bombs to the game.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class Invader {
    protected Random rng;
    protected final GameScreen game;
    /**
     * Horizontal bounds: types 1, 2 and 4 turn back 4 pixels inside minX and 10 pixels inside
     * maxX, and reaching either bound sends the enemy to respawn.
     */
    protected final int minX;
    protected final int maxX;
    /**
     * Row that every respawn resets posY to; a chopper that climbs above it also respawns.
     */
    protected final int homeY;
    /**
     * Bottom row; reaching it sends any type except the chopper back to respawn.
     */
    protected final int limitY;
    /**
     * Line the chopper (type 5) descends to before it hovers, one third of limitY, e.g. 60 for a
     * limitY of 180.
     */
    private final int midY;
    protected int posX;
    protected final int homeX;
    protected int posY;
    protected int width;
    protected int height;
    /**
     * Pixels moved per frame, sideways (the sign gives the direction) and downward.
     */
    protected int speedX;
    protected int speedY;
    private final int spawnOffset;
    /**
     * Extra downward pixel per frame, 0 or 1, re-rolled by rollJitter and kept at 0 once level is
     * 4 or more.
     */
    private int jitter = 0;
    /**
     * Behaviour and sprite selector, 1 to 6, set through setType.
     */
    private int type = 1;
    /**
     * Frames until the next aimed shot; -1 means the type never fires, since update only counts
     * down positive values and fires at exactly 0.
     */
    protected int cooldown = -1;
    /**
     * Counted up by update and wrapped by paint to drive the chopper rotor frames.
     */
    private long frameCounter = 0L;
    /**
     * Hover countdown of the chopper once it is below midY; it fires at 42, 25 and 7 and climbs
     * from 0.
     */
    private int fallTimer;
    /**
     * Frames the enemy stays hidden and inert; 0 means it is active, drawn and hittable.
     */
    protected int respawnTimer;
    /**
     * Damage taken since the last respawn, compared with level by checkDefeated.
     */
    protected int damage = 0;
    /**
     * Hit points minus one: checkDefeated destroys the enemy once damage exceeds it.
     */
    protected int level = 0;

    /**
     * Starts the enemy hidden for (0..2999 + 500) / 40 frames, between 12 and 87; setType is not
     * called here, so type stays 1 with the enemy1 size until setType or randomizeType runs.
     */
    Invader(GameScreen game, int x, int y, int minX, int maxX, int homeY, int limitY, int speedX, int speedY) {
        this.game = game;
        this.minX = minX;
        this.maxX = maxX;
        this.homeY = homeY;
        this.limitY = limitY;
        this.midY = limitY / 3;
        this.posX = x;
        this.homeX = x;
        this.posY = y;
        this.speedX = speedX;
        this.speedY = speedY;
        this.width = game.enemy1Image.getWidth();
        this.height = game.enemy1Image.getHeight();
        this.rng = new Random();
        this.damage = 0;
        this.spawnOffset = -this.nextRandom(speedY);
        // Adds 0 to 6 to the starting level, which here only decides whether rollJitter gives a
        // jitter; setType overwrites level for each type.
        this.level += this.nextRandom(7);
        this.rollJitter();
        this.fallTimer = 50;
        this.respawnTimer = (this.nextRandom(3000) + 500) / 40;
    }

    /**
     * After this, any path through nextRandom throws NullPointerException, so call it only once
     * the enemy is no longer updated or retyped.
     */
    public void release() {
        this.rng = null;
    }

    /**
     * Recomputes size, level, speedX and cooldown from the new type and game.stage; dividing by 40
     * turns each value into the frame count that update counts down.
     */
    public void setType(int value) {
        this.type = value;
        switch(this.type) {
            case 1:
                this.level = 3;
                this.width = this.game.enemy1Image.getWidth();
                this.height = this.game.enemy1Image.getHeight();
                // Example at stage 5: value is 350 to 1349, giving 8 to 33 frames, and any result
                // under 20 is raised to 20.
                value = this.nextRandom(1000) + 500 - this.game.stage * 30;
                this.cooldown = value / 40;
                if (this.cooldown < 20) {
                    this.cooldown = 20;
                }

                // 0 to 2 pixels per frame; a speed of 0 keeps the enemy moving straight down.
                this.speedX = this.nextRandom(3);
                this.rollJitter();
                break;
            case 2:
                this.level = 2;
                this.speedX = this.nextRandom(2);
                this.width = this.game.enemy2Image.getWidth();
                this.height = this.game.enemy2Image.getHeight();
                this.cooldown = -1;
                this.rollJitter();
                break;
            case 3:
                this.width = this.game.bomber1Image.getWidth();
                // If the bomber would not fit left of maxX, the type falls back to 1 or 2 with
                // equal chance, and that call resets type and the other fields again.
                this.speedX = 0;
                if (this.posX + this.width < this.maxX) {
                    this.level = 6;
                    this.width = this.game.bomber1Image.getWidth();
                    this.height = this.game.bomber1Image.getHeight();
                    // Example at stage 2: (1000 - 100) / 40 = 22 frames; from stage 14 on the
                    // result is 7 or less and ends up at 7.
                    value = 1000 - this.game.stage * 50;
                    this.cooldown = value / 40;
                    if (this.cooldown < 7) {
                        this.cooldown = 7;
                    }

                    this.rollJitter();
                } else if (this.nextRandom(2) == 1) {
                    this.setType(1);
                } else {
                    this.setType(2);
                }
                break;
            case 4:
                this.width = this.game.bomber1Image.getWidth();
                this.speedX = this.nextRandom(2);
                if (this.posX + this.width < this.maxX) {
                    this.level = 7;
                    this.width = this.game.bomber2Image.getWidth();
                    this.height = this.game.bomber2Image.getHeight();
                    // Example at stage 4: (900 - 200) / 40 = 17 frames.
                    value = 900 - this.game.stage * 50;
                    this.cooldown = value / 40;
                    if (this.cooldown < 7) {
                        this.cooldown = 7;
                    }

                    this.rollJitter();
                } else if (this.nextRandom(2) == 1) {
                    this.setType(1);
                } else {
                    this.setType(2);
                }
                break;
            case 5:
                this.speedX = 0;
                this.level = 3;
                this.width = this.game.chopperImage.getWidth();
                this.height = this.game.chopperImage.getHeight();
                // Restarts the hover countdown so each chopper pass hovers for the same 50 frames.
                this.fallTimer = 50;
                this.cooldown = -1;
                this.rollJitter();
                break;
            case 6:
                // Follows the player sideways at 2 pixels per frame and keeps the previous jitter,
                // since rollJitter is not called.
                this.speedX = 2;
                this.level = 3;
                this.width = this.game.enemy3Image.getWidth();
                this.height = this.game.enemy3Image.getHeight();
                this.cooldown = -1;
        }

    }

    /**
     * Called for types 1 to 5: levels below 4 (types 1, 2 and 5) get a random extra 0 or 1 pixel
     * of fall per frame, and bombers (levels 6 and 7) get none.
     */
    private void rollJitter() {
        if (this.level < 4) {
            this.jitter = this.nextRandom(2);
        } else {
            this.jitter = 0;
        }

    }

    public boolean isRespawning() {
        return this.respawnTimer > 0;
    }

    // Integer square root by subtracting successive odd numbers
    public long sqrt(long value) {
        // Since 1 + 3 + ... + (2k - 1) = k squared, the loop counts how many odd numbers fit: for
        // 10 it subtracts 1, 3 and 5, leaves 1, which is less than 7, and returns 3.
        long root = 0L;
        long odd = 1L;
        while (value >= odd) {
            value -= odd;
            odd += 2L;
            root += 1L;
        }

        return root;
    }

    /**
     * Runs one frame: a hidden enemy only counts down its respawn delay, while an active one
     * handles its shot cooldown, then moves by type and may send itself back to respawn.
     */
    public void update() {
        ++this.frameCounter;
        if (this.respawnTimer > 0) {
            // The countdown pauses while the shared game.waveDelay is not positive or the game is
            // won, so enemies stay hidden.
            if (this.game.waveDelay > 0 && !this.game.isGameWon()) {
                --this.respawnTimer;
            }

            // Each enemy that finishes its delay lowers the shared waveDelay by one.
            if (this.respawnTimer == 0) {
                --this.game.waveDelay;
            }
        } else {
            int value;
            if (this.cooldown > 0) {
                --this.cooldown;
            } else if (this.cooldown == 0) {
                // Aimed from this enemy's centre at the player's centre.
                int dx = this.game.player.getX() + this.game.player.getWidth() / 2 - this.posX - this.width / 2;
                int dy = this.game.player.getY() + this.game.player.getHeight() / 2 - this.posY - this.height / 2;
                // Dividing the distance by 3 makes dx / dist and dy / dist a step of about 3
                // pixels per frame: dx 30 and dy 40 give distance 50, dist 16 and a velocity of
                // (1, 2) after integer division. The floor of 1 prevents division by zero within 3
                // pixels.
                int dist = (int)this.sqrt(dx * dx + dy * dy) / 3;
                if (dist == 0) {
                    dist = 1;
                }

                // The shot starts at the bottom centre of the sprite.
                Bullet shot = new Bullet(this.game, this.posX + this.width / 2, this.posY + this.height, this.minX, this.maxX, this.homeY, this.limitY, dx / dist, dy / dist, Bullet.ENEMY);
                this.game.addEnemyShot(shot);
                // The reload rule repeats setType's: type 1 uses the randomized rule, type 4 the
                // fixed 900-ms rule and every other firing type the 1000-ms rule, with a floor of 7
                // frames.
                if (this.type == 1) {
                    value = this.nextRandom(1000) + 500 - this.game.stage * 30;
                    this.cooldown = value / 40;
                    if (this.cooldown < 20) {
                        this.cooldown = 20;
                    }
                } else {
                    // Only types 3 and 4 reach this branch, because types 2, 5 and 6 keep cooldown
                    // at -1.
                    value = (this.type == 4 ? 900 : 1000) - this.game.stage * 50;
                    this.cooldown = value / 40;
                    if (this.cooldown < 7) {
                        this.cooldown = 7;
                    }
                }
            }

            // The chopper falls by speedY until it is below midY, then hovers while fallTimer
            // counts down, and climbs once the timer reaches 0.
            if (this.type == 5) {
                value = this.speedY;
                // It first passes midY by at most speedY, so the first climb step brings it back
                // to or above midY, where fallTimer stops changing and stays 0; value then stays
                // -speedY each frame until the chopper rises above homeY.
                if (this.posY > this.midY) {
                    value = 0;
                    --this.fallTimer;
                }

                // Three aimed shots during the hover, built the same way as the cooldown shot.
                if (this.fallTimer == 7 || this.fallTimer == 25 || this.fallTimer == 42) {
                    int dx = this.game.player.getX() + this.game.player.getWidth() / 2 - this.posX - this.width / 2;
                    int dy = this.game.player.getY() + this.game.player.getHeight() / 2 - this.posY - this.height / 2;
                    int dist = (int)this.sqrt(dx * dx + dy * dy) / 3;
                    if (dist == 0) {
                        dist = 1;
                    }

                    Bullet shot = new Bullet(this.game, this.posX + this.width / 2, this.posY + this.height, this.minX, this.maxX, this.homeY, this.limitY, dx / dist, dy / dist, Bullet.ENEMY);
                    this.game.addEnemyShot(shot);
                }

                if (this.fallTimer == 0) {
                    value = -this.speedY;
                }

                // Climbing above homeY ends the pass with a new delay, the home row and a new
                // type; posX is kept.
                if (this.posY < this.homeY) {
                    // The delay bound shrinks by 300 per stage. At stage 3 the delay is 1 to 52
                    // frames, and from stage 10 the bound is 0 or less, so nextRandom returns 0
                    // and the floor of 40 gives a one-frame delay.
                    int delay = this.nextRandom(3000 - this.game.stage * 300);
                    if (delay < 40) {
                        delay = 40;
                    }

                    this.respawnTimer = delay / 40;
                    this.posY = this.homeY;
                    this.randomizeType();
                } else {
                    this.posY += value;
                }
            } else {
                value = 0;
                // Types 1, 2 and 4 bounce between minX + 4 and maxX - 10, type 3 keeps its column,
                // and type 5 is handled above.
                if (this.type == 1 || this.type == 2 || this.type == 4) {
                    if (this.speedX > 0) {
                        if (this.posX > this.maxX - 10) {
                            this.speedX = -this.speedX;
                        }
                    } else if (this.posX < this.minX + 4) {
                        this.speedX = -this.speedX;
                    }

                    this.posX += this.speedX;
                }

                // Type 6 steps right by speedX when the player's x is more than 10 pixels to its
                // right, steps left when the player's right edge minus 5 is left of posX, and
                // otherwise holds still.
                if (this.type == 6) {
                    if (this.game.player.getX() - 10 > this.posX) {
                        value = this.speedX;
                    } else if (this.game.player.getX() + this.game.player.getWidth() - 5 < this.posX) {
                        value = -this.speedX;
                    }

                    this.posX += value;
                }

                // Reaching limitY recycles the enemy with the same delay rule as the chopper and
                // also returns it to homeX.
                if (this.posY >= this.limitY) {
                    value = this.nextRandom(3000 - this.game.stage * 300);
                    if (value < 40) {
                        value = 40;
                    }

                    this.respawnTimer = value / 40;
                    this.posY = this.homeY;
                    this.posX = this.homeX;
                    this.randomizeType();
                } else {
                    this.posY += this.speedY + this.jitter;
                }

                // Also catches tracking type 6, whose sideways steps have no bounce limit.
                if (this.posX >= this.maxX || this.posX <= this.minX) {
                    value = this.nextRandom(3000 - this.game.stage * 300);
                    if (value < 40) {
                        value = 40;
                    }

                    this.respawnTimer = value / 40;
                    this.posY = this.homeY;
                    this.posX = this.homeX;
                    this.randomizeType();
                }
            }

        }
    }

    /**
     * Draws nothing while the enemy is respawning; each sprite is placed by its top-left corner.
     */
    public void paint(Graphics g) {
        if (this.respawnTimer == 0) {
            int anchor = Graphics.TOP | Graphics.LEFT;
            switch(this.type) {
                case 1:
                    g.drawImage(this.game.enemy1Image, this.posX, this.posY, anchor);
                    break;
                case 2:
                    g.drawImage(this.game.enemy2Image, this.posX, this.posY, anchor);
                    break;
                case 3:
                    g.drawImage(this.game.bomber1Image, this.posX, this.posY, anchor);
                    break;
                case 4:
                    g.drawImage(this.game.bomber2Image, this.posX, this.posY, anchor);
                    break;
                case 5:
                    g.drawImage(this.game.chopperImage, this.posX, this.posY, anchor);
                    // The rotor is centred 6 pixels right of and 18 pixels below the chopper's
                    // corner.
                    anchor = Graphics.HCENTER | Graphics.VCENTER;
                    // paint wraps the counter that update advances, giving a six-frame cycle in
                    // which rotor images 1, 2 and 3 show on counts 1, 3 and 5 and nothing shows on
                    // the others.
                    if (this.frameCounter > 5L) {
                        this.frameCounter = 0L;
                    }

                    if (this.frameCounter == 1L) {
                        g.drawImage(this.game.rotor1Image, this.posX + 6, this.posY + 18, anchor);
                    } else if (this.frameCounter == 3L) {
                        g.drawImage(this.game.rotor2Image, this.posX + 6, this.posY + 18, anchor);
                    } else if (this.frameCounter == 5L) {
                        g.drawImage(this.game.rotor3Image, this.posX + 6, this.posY + 18, anchor);
                    }
                    break;
                case 6:
                    g.drawImage(this.game.enemy3Image, this.posX, this.posY, anchor);
            }
        }

    }

    /**
     * Hit points: one more than level, because checkDefeated needs damage above level.
     */
    int getLevel() {
        return this.level + 1;
    }

    /**
     * Inactive enemies ignore bullets. On a hit, the bullet's damage is added here, and
     * checkDefeated decides destruction separately.
     */
    boolean hitBy(Bullet bullet) {
        if (this.respawnTimer == 0) {
            if (overlapsBox(this.posX, this.posY, this.width, this.height, bullet.getX(), bullet.getY(), bullet.getWidth(), bullet.getHeight())) {
                this.damage += bullet.getDamage();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Both boxes shrink by 2 pixels on every side before the test, so sprites must overlap beyond
     * their edges to count as touching.
     */
    boolean overlaps(Hitbox other) {
        if (this.respawnTimer == 0) {
            return overlapsBox(this.posX + 2, this.posY + 2, this.width - 4, this.height - 4, other.getX() + 2, other.getY() + 2, other.getWidth() - 4, other.getHeight() - 4);
        } else {
            return false;
        }
    }

    /**
     * Example: a type 1 enemy has level 3, so it goes down once damage reaches 4.
     */
    boolean checkDefeated() {
        if (this.damage > this.level) {
            this.explode();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The choice is 0 to stage + 1, so one new type unlocks per stage. Stage 1 picks types 1, 2 or
     * 6, stage 2 adds 5, stage 3 adds 4 and stage 4 adds 3; from stage 5, any choice of 6 or more
     * picks a type from 1 to 6 uniformly.
     */
    public void randomizeType() {
        int choice = this.nextRandom(3 + this.game.stage - 1);
        if (choice == 0) {
            this.setType(1);
        } else if (choice == 1) {
            this.setType(2);
        } else if (choice == 2) {
            this.setType(6);
        } else if (choice == 3) {
            this.setType(5);
        } else if (choice == 4) {
            this.setType(4);
        } else if (choice == 5) {
            this.setType(3);
        } else {
            this.setType(this.nextRandom(6) + 1);
        }

    }

    /**
     * Schedules a respawn, drops a Bomb at the sprite centre 4 pixels low, clears damage, and
     * resets the enemy to its home position with a new type.
     */
    void explode() {
        int delay = this.nextRandom(3000 - this.game.stage * 300);
        if (delay < 40) {
            delay = 40;
        }

        this.respawnTimer = delay / 40;
        Bomb bomb = new Bomb(this.game, this.posX + this.width / 2, this.posY + this.height / 2 + 4);
        this.game.addBomb(bomb);
        this.damage = 0;
        this.posY = this.homeY;
        this.posX = this.homeX;
        this.randomizeType();
    }

    private static boolean overlapsBox(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return overlapsRange(x1, w1, x2, w2) && overlapsRange(y1, h1, y2, h2);
    }

    private static boolean overlapsRange(int start1, int length1, int start2, int length2) {
        // Whichever range starts first must reach the other's start, with ends inclusive, so a
        // range from 0 of length 10 and one starting at 10 count as overlapping.
        return start1 <= start2 ? start1 + length1 >= start2 : start1 <= start2 + length2;
    }

    /**
     * Shifting left then unsigned right clears the sign bit, so the modulo gives 0 to bound - 1; a
     * bound of 0 or less is treated as 1 and yields 0.
     */
    private int nextRandom(int bound) {
        if (bound <= 0) {
            bound = 1;
        }

        return (this.rng.nextInt() << 1 >>> 1) % bound;
    }

    public int getX() {
        return this.posX;
    }

    public int getY() {
        return this.posY;
    }

    /**
     * Reads the width from the type's image rather than the width field; type 6 and any other
     * value give 0.
     */
    public int getSpriteWidth() {
        int result = 0;
        switch(this.type) {
            case 1:
                result = this.game.enemy1Image.getWidth();
                break;
            case 2:
                result = this.game.enemy2Image.getWidth();
                break;
            case 3:
                result = this.game.bomber1Image.getWidth();
                break;
            case 4:
                result = this.game.bomber2Image.getWidth();
                break;
            case 5:
                result = this.game.chopperImage.getWidth();
                break;
            case 6:
        }

        return result;
    }
}
