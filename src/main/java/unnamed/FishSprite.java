/*
 * Animates one fish. setFishType picks its sprite strip and a start point on a screen edge,
 * setRotation and setLength build its step table, and move and paint run each tick. move takes a
 * step every second call; when a step would leave 0..300 by 0..320, it undoes the step and turns a
 * quarter. Call setRotation before setLength, because setLength rotates the steps by the current
 * rotation. After startCatch, getBounds returns null and paint shows a rising eat image and score.
 */
package unnamed;

import com.valroto.fisher.GameTables;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Swimming fish. Its x and y are drawn minus the background offset and kept within 0..300 and
 * 0..320.
 */
public final class FishSprite extends Mover {

	/** 图像资源路径 */
	private String imagePath = null;
	private int frameIndex = 0;
	private int frameTicks = 0;
	private int fishType = 0;
	private byte orientation = 0;
	private int moveIndex = 0;
	private int rotation = 0;
	/**
	 * Frame count of each sprite strip, indexed by fish type.
	 */
	private static byte[] frameCounts = new byte[] { 2, 2, 2, 2, 3, 2 };
	/**
	 * Zero while swimming. startCatch sets it to 1, move counts it up while it is below 20, and
	 * isDone is true from 6 on.
	 */
	private int catchTimer = 0;

	public FishSprite() {
		this.frameTicks = 0;
	}

	public final void setFishType(int type) {

		this.fishType = type;
		this.imagePath = ("/fish/f" + type + ".png");
		Image image = Draw.loadImage(this.imagePath);
		// frameHeight holds the frame height, and frameWidth holds the frame width as image width
		// divided by frame count. A 120 pixel, 2-frame strip gives 60.
		this.frameHeight = image.getHeight(); // 图像高度
		this.frameWidth = (image.getWidth() / frameCounts[this.fishType]); // 一个游动单元宽度

		// Each case places the fish just inside one screen edge, at a random position along that
		// edge.
		int edge = Draw.randomInt(0, 3);
		switch (edge) {
		case 0:
			this.x = 1;
			this.y = Draw.randomInt(0, 320);
			break;
		case 1:
			this.x = 299;
			this.y = Draw.randomInt(0, 320);
			break;
		case 2:
			this.x = Draw.randomInt(0, 300);
			this.y = 1;
			break;
		case 3:
			this.x = Draw.randomInt(0, 300);
			this.y = 319;
		}

		if (this.hitBox == null) {
			this.hitBox = new int[4];
		}

		// The hit box is two thirds of the frame size, so a 60 by 30 frame gives 40 by 20.
		this.hitBox[2] = ((this.frameWidth << 1) / 3);
		this.hitBox[3] = ((this.frameHeight << 1) / 3);
		this.catchTimer = 0;
		return;
	}

	public final void setLength(int length) {
		if (length < 5) {
			length = 5;
		}
		this.stepTick = 0;
		this.speed = length;
		// j is five sevenths of length, using integer division. With length 7, j is 5 and the six
		// steps are (7,0), (6,-4), (7,-5), (5,-5), (4,-6) and (2,-5).
		int j = 5 * length / 7;
		this.directions = new int[][] { { length, 0 },
				{ j + 1, -j + 1 }, { j + 2, -length + 2 }, { j, -j },
				{ j - 1, -j - 1 }, { 2, -length + 2 } };
		if (this.orientation == -1) {
			new Exception("please first setOrientation()");
		}
		if (this.orientation != -1) {
			int k;
			int[] step = new int[2];
			// Rotation k turns every step by k quarter turns: 1 maps (x,y) to (-y,x), 2 negates
			// both, and 3 maps it to (y,-x). step holds a copy of the pair so the first write
			// cannot change the second.
			switch (this.rotation) {
			case 0:
				break;
			case 1:
				for (k = 0; k < this.directions.length; k++) {
					step[0] = this.directions[k][0];
					step[1] = this.directions[k][1];
					this.directions[k][0] = (-step[1]);
					this.directions[k][1] = step[0];
				}
				break;
			case 2:
				for (k = 0; k < this.directions.length; k++) {
					this.directions[k][0] = (-this.directions[k][0]);
					this.directions[k][1] = (-this.directions[k][1]);
				}
				break;
			case 3:
				for (k = 0; k < this.directions.length; k++) {
					step[0] = this.directions[k][0];
					step[1] = this.directions[k][1];
					this.directions[k][0] = step[1];
					this.directions[k][1] = (-step[0]);
				}
				break;
			}
		}
	}

	public final void paint(Graphics g) {

		if (this.frameIndex < 100) {
			this.frameIndex += 1;
		} else {
			this.frameIndex = 0;
		}

		// While caught, the eat image rises by catchTimer squared and the score by twice that, so
		// timer 3 lifts them 9 and 18 pixels.
		if (this.catchTimer > 0) {
			this.frameIndex = ((1 + this.frameIndex)
					% frameCounts[this.fishType]);
			Image eatImage = Draw.loadImage("/chi.png");
			Draw.drawImage(g, eatImage,
					this.x - Background.offsetX, this.y
							- Background.offsetY - this.catchTimer
							* this.catchTimer, Graphics.HCENTER | Graphics.VCENTER);

			Image numberImage = Draw.loadImage("/addnum.png");
			int[] digits = GameTables.toDigitArray(stepTable[fishType][0]);

			Draw.drawNumbers(g, numberImage, true, digits,
					this.x - Background.offsetX, this.y
							- Background.offsetY - this.catchTimer * 2
							* this.catchTimer, Graphics.HCENTER | Graphics.VCENTER);

			return;
		}

		this.frameTicks += 1;
		if (this.frameTicks == 2) {
			this.frameTicks = 0;
			this.frameIndex = ((1 + this.frameIndex)
					% frameCounts[this.fishType]);
		}

		Image image = Draw.loadImage(this.imagePath);
		// The frame is frameIndex halved, modulo the frame count. With 2 frames, index 3 gives
		// frame 1, so the source x is frameWidth.
		int i = this.frameIndex / 2 % frameCounts[this.fishType]
				* this.frameWidth;

		Draw.drawRegion(g, image, i, 0, this.frameWidth,
				this.frameHeight, this.orientation, this.x
						- Background.offsetX, this.y - Background.offsetY, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final void setRotation(int rotation) {
		this.rotation = rotation;
		// Rotations 0 and 2 set orientation 2, and rotations 1 and 3 set 0. move then resets
		// orientation from each step's x sign. The random moveIndex picks one of the six step
		// rows.
		switch (this.rotation) {
		case 0:
			this.orientation = 2;
			break;
		case 1:
			this.orientation = 0;
			break;
		case 2:
			this.orientation = 2;
			break;
		case 3:
			this.orientation = 0;
			break;
		}
		this.moveIndex = Draw.randomInt(0, 5);
	}

	public final void move() {
		// While the timer is between 1 and 19, move only counts it up and the fish stays in place.
		if ((this.catchTimer > 0) & (this.catchTimer < 20)) {
			this.catchTimer += 1;
			return;
		}

		// stepTick alternates between 0 and 1, and a step is taken only when it was 1, so the fish
		// steps on every second call.
		int i = this.stepTick;
		this.stepTick = (i + 1);
		if (i == 1) {
			this.stepTick = 0;
			this.x += this.directions[this.moveIndex][0];
			this.y += this.directions[this.moveIndex][1];
			if (this.directions[this.moveIndex][0] <= 0) {
				this.orientation = 2;
			} else {
				this.orientation = 0;
			}
			// An out-of-range step is undone, then the fish turns a quarter and rebuilds its steps
			// at the same speed.
			if ((this.x < 0) || (this.x > 300)
					|| (this.y < 0) || (this.y > 320)) {
				this.x -= this.directions[this.moveIndex][0];
				this.y -= this.directions[this.moveIndex][1];
				setRotation((1 + this.rotation) % 4);
				setLength(this.speed);
			}
		}
	}

	/**
	 * Returns null while caught, so a caught fish has no hit box. hitBox[0] and hitBox[1] are the
	 * centre minus half the box size.
	 */
	public final int[] getBounds() {
		if (this.catchTimer != 0) {
			return null;
		}
		this.hitBox[0] = (this.x - Background.offsetX - this.hitBox[2] / 2);
		this.hitBox[1] = (this.y - Background.offsetY - this.hitBox[3] / 2);
		return this.hitBox;
	}

	public final boolean isDone() {
		// catchTimer reaches 6 after five move calls following startCatch.
		if (this.catchTimer >= 6) {
			return true;
		}

		return false;
	}

	public final void startCatch() {
		this.catchTimer = 1;
	}

	public final int getFishType() {
		return this.fishType;
	}
}
