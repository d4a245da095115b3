/*
 * Abstract base that holds the position, speed, facing and frame size of a moving object.
 * directionIndex selects one of eight step vectors in directions. stepTable is a static table of
 * pairs shared by every mover.
 */
package unnamed;

/**
 * 移动控制器
 * 
 */
public abstract class Mover {

	public static final int[][] stepTable;
	protected int directionIndex;
	protected int stepTick;
	protected int speed;
	protected int x;
	protected int y;
	byte transform;
	protected int[] hitBox;
	protected int[][] directions;
	protected int frameWidth;
	protected int frameHeight;

	static {
		stepTable = (new int[][] { new int[] { 3, 0 }, new int[] { 6, 0 },
				new int[] { 12, 0 }, new int[] { -1, 50 }, new int[] { -1, 80 },
				new int[] { -1, 100 } });
	}

	public Mover() {
		this.directionIndex = 0;
		this.stepTick = 0;
		this.speed = 0;
		// Default position; subclasses may change it.
		this.x = 100;
		this.y = 200;
		this.transform = 0;
		// Eight steps clockwise from up, where y is negative; the diagonals use 7, so every step
		// is about 10 px long.
		this.directions = (new int[][] { new int[] { 0, -10 }, new int[] { 7, -7 },
				new int[] { 10, 0 }, new int[] { 7, 7 },
				new int[] { 0, 10 }, new int[] { -7, 7 },
				new int[] { -10, 0 }, new int[] { -7, -7 } });
		this.frameWidth = 0;
		this.frameHeight = 0;
	}

	public final void setDirectionIndex(int index) {
		// Callers must pass 0 to 7 to address directions.
		this.directionIndex = index;
	}
}
