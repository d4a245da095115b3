package unnamed;

/**
 * 移动控制器
 * 
 */
public abstract class Mover {

	public static final int[][] stepTable;
	protected int posX;
	protected int posY;
	protected int speed;
	protected int speedCap;
	protected int range;
	byte mode;
	protected int[] values;
	protected int[][] directions;
	protected int dirIndex;
	protected int dirCount;

	static {
		stepTable = (new int[][] { new int[] { 3, 0 }, new int[] { 6, 0 },
				new int[] { 12, 0 }, new int[] { -1, 50 }, new int[] { -1, 80 },
				new int[] { -1, 100 } });
	}

	public Mover() {
		this.posX = 0;
		this.posY = 0;
		this.speed = 0;
		// Default cap and range; subclasses may change them.
		this.speedCap = 100;
		this.range = 200;
		this.mode = 0;
		// Eight directions, clockwise from up (negative y). The diagonals use 7, since 7²+7² = 98
		// ≈ 10².
		this.directions = (new int[][] { new int[] { 0, -10 }, new int[] { 7, -7 },
				new int[] { 10, 0 }, new int[] { 7, 7 },
				new int[] { 0, 10 }, new int[] { -7, 7 },
				new int[] { -10, 0 }, new int[] { -7, -7 } });
		this.dirIndex = 0;
		this.dirCount = 0;
	}

	public final void setPosX(int x) {
		this.posX = x;
	}
}
