/*
 * Boots the emulator once for the whole class, then checks four engine helpers against fixed
 * inputs: how key codes turn into bit masks and match a scene's key mask, when two boxes
 * intersect, how many pixels a drawn HUD number covers, and how far a text block scrolls.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valroto.fisher.Emulator;
import com.valroto.fisher.GameMidlet;

/** Rules the game's jobs rest on: key masks, collision boxes, the HUD numbers, text scrolling. */
public class EngineRulesTest {

	@BeforeClass
	public static void boot() throws Exception {
		Emulator.boot();
	}

	@Test
	public void keysBecomeMasksThatTheSceneMatches() {
		Launcher canvas = GameMidlet.getCanvas();
		// Digit key 5 gives bit 5, the soft keys -6 and -7 give bits 15 and 16, and the UP and
		// FIRE game actions give bits 10 and 14.
		assertEquals(1 << 5, canvas.toMask(Canvas.KEY_NUM5));
		assertEquals(1 << 15, canvas.toMask(-6));
		assertEquals(1 << 16, canvas.toMask(-7));
		assertEquals(1 << 10, canvas.toMask(canvas.getKeyCode(Canvas.UP)));
		assertEquals(1 << 14, canvas.toMask(canvas.getKeyCode(Canvas.FIRE)));
		// 1028 is (1<<10)|(1<<2), so key 2 matches it and key 4 does not.
		assertTrue(Draw.keyMatches(canvas.toMask(Canvas.KEY_NUM2), 1028));
		assertFalse(Draw.keyMatches(canvas.toMask(Canvas.KEY_NUM4), 1028));
	}

	@Test
	public void boxesIntersectOnlyWhenTheyOverlapAndBothExist() {
		int[] a = { 0, 0, 10, 10 };
		assertTrue(Draw.intersects(a, new int[] { 5, 5, 10, 10 }));
		// Boxes that only share an edge do not count as intersecting, and a null box on either
		// side never intersects.
		assertFalse("touching edges", Draw.intersects(a, new int[] { 10, 0, 10, 10 }));
		assertFalse(Draw.intersects(a, null));
		assertFalse(Draw.intersects(null, a));
	}

	@Test
	public void numbersShowTheMarkerGlyphOnlyForNegativeValues() {
		// The glyph strip is all white and the screen starts black, so every drawn glyph pixel
		// reads 0xffffff.
		Image glyphs = Image.createImage(110, 1);
		Graphics gg = glyphs.getGraphics();
		gg.setColor(0xffffff);
		gg.fillRect(0, 0, 110, 1);
		Image screen = Image.createImage(40, 1);
		int[] row = new int[40];
		Draw.fillScreen(screen.getGraphics(), 0);
		Draw.drawNumber(screen.getGraphics(), glyphs, true, 42, 0, 0, Graphics.TOP | Graphics.LEFT);
		screen.getRGB(row, 0, 40, 0, 0, 40, 1);
		assertEquals(0xffffff, row[19] & 0xffffff);
		assertEquals(0, row[20] & 0xffffff);
		// The screen is not cleared before this draw. The pixels up to 19 are already white, so
		// only pixel 29 being lit shows the ten extra pixels the marker glyph adds for a negative
		// value.
		Draw.drawNumber(screen.getGraphics(), glyphs, true, -42, 0, 0, Graphics.TOP | Graphics.LEFT);
		screen.getRGB(row, 0, 40, 0, 0, 40, 1);
		assertEquals(0xffffff, row[29] & 0xffffff);
	}

	@Test
	public void textBlockScrollsOneLineWithinItsText() {
		TextBlock box = new TextBlock();
		// The text has five lines and the box is two lines high. The top line can therefore move
		// from the first line to the fourth, one line for each scroll.
		box.setText("1\n2\n3\n4\n5", Device.getInstance().getFont(), 0, 0, 100,
				Device.getInstance().getFont().getHeight() * 2, 0);
		assertFalse(box.canScrollUp());
		box.scrollUp();
		assertFalse(box.canScrollUp());
		box.scrollDown();
		box.scrollDown();
		box.scrollDown();
		assertTrue(box.canScrollUp());
		assertFalse("the last page is reached", box.canScrollDown());
	}
}
