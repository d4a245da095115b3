/*
 * Draws a scrolling map and moves the camera to follow a player. The camera position lives in the
 * static offsetX and offsetY, so every instance and any other code reading them share one camera.
 * setFrame must run before paintBackground, so that mapPath names one of two map images.
 * followTarget moves the offsets toward the player by at most 10 px across or 15 px down per call,
 * then clamps them to a 300 by 320 area minus the screen size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 背景(地图)
 * 
 */
public final class Background {

	/**
	 * Screen size is read once when the class loads and is used only by the clamps in
	 * followTarget.
	 */
	private static int screenWidth;
	private static int screenHeight;
	public static int offsetX;
	public static int offsetY;
	private String mapPath;
	private int mapWidth;
	private int marginLeft;
	private int marginRight;
	private int marginTop;
	private int marginBottom;
	private int frame;
	private Player target;

	static {
		screenWidth = Device.getInstance().getWidth();
		screenHeight = Device.getInstance().getHeight();
		offsetX = 0;
		offsetY = 0;
	}

	public Background(Player player) {
		this.mapPath = "";
		this.mapWidth = Device.getInstance().getWidth();
		this.marginLeft = 150;
		this.marginRight = 150;
		this.marginTop = 160;
		this.marginBottom = 160;
		this.frame = 0;
		this.target = null;
		this.target = player;
		// Every new Background sends the shared camera back to the top-left corner.
		offsetX = 0;
		offsetY = 0;
	}

	public final void setFrame(int f) {
		this.frame = f;
		// Only the parity of the frame matters: frame 3 gives /map/bj1.png and frame 4 gives
		// /map/bj0.png.
		this.mapPath = new StringBuffer("/map/bj").append(this.frame % 2).append(".png")
				.toString();
	}

	public final void paintBackground(Graphics g) {
		Image mapImage = Draw.loadImage(mapPath);
		// The offsets wrap by the image size, so an offset of 250 with a 100-px image draws the
		// first tile at -50.
		int x1 = offsetX % mapImage.getWidth();
		int y1 = offsetY % mapImage.getHeight();
		Draw.drawImage(g, mapImage, -x1, -y1, 0);
		// Tiles repeat across one row only, out to mapWidth; vertically the image is drawn once,
		// shifted by -y1.
		for (int x2 = -x1 + mapImage.getWidth(); x2 < this.mapWidth; x2 += mapImage
				.getWidth()) {
			Draw.drawImage(g, mapImage, x2, -y1, 0);
		}
	}

	public final void followTarget() {
		int xDiff;
		// With marginLeft and marginRight both 150, the two checks pull the player to 150 px from
		// the left edge: player x 200 with offset 0 gives a step of 50, capped to 10.
		if (target.getX() - offsetX > marginLeft) {
			xDiff = target.getX() - offsetX - marginLeft;
			if (xDiff != 0) {
				if (xDiff > 10) {
					xDiff = 10;
				}
				offsetX += xDiff;
			}
		}
		if (target.getX() - offsetX < marginRight) {
			xDiff = marginRight - target.getX() + offsetX;
			if (xDiff != 0) {
				if (xDiff > 10) {
					xDiff = 10;
				}
				offsetX -= xDiff;
			}
		}
		// Vertical uses else-if and a 15-px cap, and holds the player 160 px below the top edge.
		if (target.getY() - offsetY > marginBottom) {
			xDiff = target.getY() - offsetY - marginBottom;
			if (xDiff != 0) {
				if (xDiff > 15) {
					xDiff = 15;
				}
				offsetY += xDiff;
			}
		} else if (target.getY() - offsetY < marginTop) {
			xDiff = marginTop - target.getY() + offsetY;
			if (xDiff != 0) {
				if (xDiff > 15) {
					xDiff = 15;
				}
				offsetY -= xDiff;
			}
		}

		// The clamps run after the moves, so they always override them.
		if (offsetX < 0) {
			offsetX = 0;
		}
		if (offsetX > 300 - screenWidth) {
			offsetX = 300 - screenWidth;
		}
		if (offsetY < 0) {
			offsetY = 0;
		}
		if (offsetY > 320 - screenHeight) {
			offsetY = 320 - screenHeight;
		}
	}
}
