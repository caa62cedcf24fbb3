/*
 * Player rocket that moves by its vertical speed each frame while steering sideways toward the
 * nearest live sprite above it. update picks a target through findNearestTarget every frame, and
 * the missile dies instead of moving whenever a step would leave its bounds. draw alternates two
 * rocket images by frame parity and shows the explosion image for one frame.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class HomingMissile extends Bullet
{
	private int frameCount = 0;
	/**
	 * Shared by all missiles for steering jitter.
	 */
	private static final Random random = new Random();

	HomingMissile(GameScreen gameScreen, int x, int y, int speedx, int speedy, int minx, int maxx, int miny, int maxy, short target)
	{
		// Here the speed arguments come before the bounds, but in the superclass call they come
		// after them.
		super(gameScreen, x, y, minx, maxx, miny, maxy, speedx, speedy, target);
		damage = 4;
	}

	private static int randomInt(int range)
	{
		if (range <= 0)	range = 1;

		return (random.nextInt() << 1 >>> 1) % range;
	}

	void draw(Graphics graphics)
	{
		if (alive)
		{
			int anchor = Graphics.TOP | Graphics.LEFT;
			if (frameCount % 2 == 0)
			{
				graphics.drawImage(gameScreen.rocketImage, posX, posY, anchor);
			}
			else
			{
				graphics.drawImage(gameScreen.rocket2Image, posX, posY, anchor);
			}
		}
		else if (exploding)
		{
			graphics.drawImage(gameScreen.bulletExplosionImage, posX, posY, Graphics.TOP | Graphics.LEFT);
			exploding = false;
		}
	}

	/**
	 * Returns the centre x of the closest non-respawning sprite whose y is above the missile, or
	 * -1 if there is none; distances of 400000 or more are never chosen.
	 */
	int findNearestTarget()
	{
		int targetx = -1;
		long mindist = 400000;
		for (int i = 0; i < gameScreen.sprites.size(); i++)
		{
			Invader invader = (Invader)gameScreen.sprites.elementAt(i);
			if (invader.isRespawning())
			{
				continue;
			}
			int tx = invader.getX();
			int ty = invader.getY();
			long dist = invader.sqrt((tx - posX) * (tx - posX) + (ty - posY) * (ty - posY));
			if (dist < mindist && ty < posY)
			{
				targetx = tx + invader.getSpriteWidth() / 2;
				mindist = dist;
			}
		}
		return targetx;
	}

	void update()
	{
		int diffx = 0, targetX = 0;

		frameCount++;

		if (alive)
		{
			targetX = findNearestTarget();
			if (targetX == -1)
			{
				// no target: drift sideways at random
				posX += randomInt(3) - 1;
			}
			else if (targetX > getCenterX() + tolerance)
			{
				// Steers by tolerance-4 to tolerance pixels, so for example tolerance 5 gives 1 to
				// 5; within tolerance, diffx stays 0.
				diffx = tolerance - 2 + randomInt(5) - 2;
			}
			else if (targetX < getCenterX() - tolerance)
			{
				diffx = -tolerance + 2 - randomInt(5) + 2;
			}

			// A step that would reach or cross a bound kills the missile rather than clamping it.
			if (posX + diffx < maxX && posX + diffx > minX)
			{
				posX += diffx;
			}
			else
			{
				alive = false;
			}

			if (posY + speedY < maxY && posY + speedY > minY)
			{
				posY += speedY;
			}
			else
			{
				alive = false;
			}
		}
	}
}
