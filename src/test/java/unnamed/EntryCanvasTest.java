/*
 * Drives the entry screen through a started app. Articles are opened by typing a word into the
 * first dictionary's search screen and pressing FIRE, then checked by their layout items and by
 * the pixels they paint.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class EntryCanvasTest {
	private EntryCanvas open(String word) throws Exception {
		SearchCanvas c = Phone.open(0);
		for (int i = 0; i < word.length(); i++)
			c.keyPressed(word.charAt(i));
		Phone.press(c, Canvas.FIRE, 1);
		return (EntryCanvas) Phone.waitFor(EntryCanvas.class);
	}

	private static void press(EntryCanvas e, int gameAction) {
		e.keyPressed(e.getKeyCode(gameAction));
		e.serviceRepaints();
	}

	/** The screen as painted into an image twice as wide as the canvas. */
	private static int[] screen(EntryCanvas e) {
		e.serviceRepaints();	// the emulator's own paint lays out too
		// Painting into an image twice the canvas width reveals any ink drawn past the canvas's
		// right edge.
		int w = 2 * e.getWidth();
		int h = e.getHeight();
		Image image = Image.createImage(w, h);
		e.paint(image.getGraphics());
		return pixels(image);
	}

	private static int[] pixels(Image image) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		return rgb;
	}

	@Test
	public void theMarkupMakesItsItemsAndWrapsWithinTheWidth() throws Exception {
		EntryCanvas e = open("ami");
		String markup = "<b>b</b><i>i</i><u>u</u><s>s</s> <a>x</a> <a y>z</a><br>&lt;&gt;&amp;<p><p 1 2 3>"
				+ "<dir 2>r<reset><sp><block>k</block><group>g</group>";
		e.setEntry(e.dictionary, markup.getBytes("UTF-8"));
		e.serviceRepaints();
		StringBuffer types = new StringBuffer();
		for (int i = 0; i < e.layout.items.size(); i++)
			types.append(((TextItem) e.layout.items.elementAt(i)).getType()).append(' ');
		// Each style tag gives a start (1) and an end (4), and each link gives 7 and 8. Paragraph
		// items 5 and 6 enclose the text, and "p" closes one paragraph and opens the next. The "p
		// 1 2 3" and "dir 2" tags add no items but set fields of that second paragraph, item 15.
		assertEquals("5 1 4 1 4 1 4 1 4 7 8 7 8 10 6 5 2 9 13 11 14 12 6 ", types.toString());
		// Tags leave no text, and the three entities decode to single characters.
		assertEquals("bius x z<>&rkg", e.layout.text);
		// Item 11 is the second link's start, carrying the text after "a ".
		assertEquals("y", ((HighlightItem) e.layout.items.elementAt(11)).target);
		ParagraphItem p = (ParagraphItem) e.layout.items.elementAt(15);
		assertEquals("1 2 3 2", p.indent + " " + p.rightIndent + " " + p.firstLineIndent + " " + p.direction);

		StringBuffer words = new StringBuffer();
		for (int i = 0; i < 30; i++)
			words.append("word").append(i).append(' ');
		e.setEntry(e.dictionary, words.toString().getBytes("UTF-8"));
		int[] rgb = screen(e);
		int w = 2 * e.getWidth();
		int inkRows = 0;
		for (int y = 0; y < e.getHeight(); y++) {
			boolean ink = false;
			for (int x = 0; x < w; x++) {
				if ((rgb[y * w + x] & 0xffffff) != 0xffffff) {
					assertTrue("ink past the width at " + x, x < e.getWidth());
					ink = true;
				}
			}
			if (ink)
				inkRows++;
		}
		// More ink rows than three lines' height shows the thirty words wrapped onto several
		// lines, while the width check above keeps them inside the canvas.
		assertTrue(inkRows > 3 * Font.getDefaultFont().getHeight());
	}

	@Test
	public void upAndDownScrollALineWithoutLinksAndLeftAndRightAPage() throws Exception {
		EntryCanvas e = open("ami");
		StringBuffer lines = new StringBuffer();
		for (int i = 0; i < 40; i++)
			lines.append("line ").append(i).append("<br>");
		e.setEntry(e.dictionary, lines.toString().getBytes("UTF-8"));
		int[] top = screen(e);
		// The article has no links, so DOWN must change the picture by scrolling.
		press(e, Canvas.DOWN);
		int[] second = screen(e);
		assertFalse(Arrays.equals(top, second));
		press(e, Canvas.RIGHT);
		int[] page = screen(e);
		assertFalse(Arrays.equals(second, page));
		press(e, Canvas.LEFT);
		press(e, Canvas.UP);
		// RIGHT then LEFT, and DOWN then UP, cancel out and bring back the first screen.
		assertTrue(Arrays.equals(top, screen(e)));
	}

	@Test
	public void linksAreSelectedInTurnAndFollowedToTheirEntryOrTheSearch() throws Exception {
		EntryCanvas e = open("ami");
		press(e, Canvas.DOWN);
		// In this article the first DOWN selects a link rather than scrolling.
		assertTrue(e.layout.highlighting);
		press(e, Canvas.DOWN);
		press(e, Canvas.FIRE);
		// FIRE on the second link finds an exact match and shows the "chien" article.
		assertTrue(e.layout.text.startsWith("chien"));

		e.commandAction(e.wordListCommand, e);
		SearchCanvas c = (SearchCanvas) Phone.waitFor(SearchCanvas.class);
		// Going back keeps the typed word in the search box.
		assertEquals("ami", c.searchBox.text);

		e = open("ami");
		press(e, Canvas.DOWN);
		press(e, Canvas.DOWN);
		press(e, Canvas.UP);
		press(e, Canvas.FIRE);
		c = (SearchCanvas) Phone.waitFor(SearchCanvas.class);
		// The first link's target has no exact match, so it is typed into the search box, and the
		// list selects the first word above it.
		assertEquals("famille", c.searchBox.text);
		assertEquals("livre", c.wordList.getSelectedText());
	}

	/** The layout painted into an image of the canvas's size. */
	private static int[] screen(TextLayout layout, int w, int h) {
		Image image = Image.createImage(w, h);
		layout.paint(image.getGraphics());
		return pixels(image);
	}

	@Test
	public void textAppendedAfterALayoutIsLaidOutAsIfAllWereThereAtOnce() throws Exception {
		EntryCanvas e = open("ami");
		int w = e.getWidth();
		int h = e.getHeight();
		StringBuffer words = new StringBuffer();
		for (int i = 0; i < 12; i++)
			words.append("word").append(i).append(' ');
		TextLayout once = new TextLayout();
		once.setBounds(0, 0, w, h);
		once.startBold();
		once.append(words.toString());
		once.addParagraphBreak();
		once.append("more");
		TextLayout twice = new TextLayout();
		twice.setBounds(0, 0, w, h);
		twice.startBold();
		twice.append(words.toString());
		// Painting lays out the first text, so the later append must extend the existing layout
		// and match the layout done in one go.
		screen(twice, w, h);
		twice.append("more");
		assertTrue(Arrays.equals(screen(once, w, h), screen(twice, w, h)));
	}

	@Test
	public void anEmptyArticleTakesThePageKeys() throws Exception {
		EntryCanvas e = open("ami");
		e.setEntry(e.dictionary, new byte[0]);
		screen(e);
		press(e, Canvas.LEFT);
		press(e, Canvas.RIGHT);	// neither throws
	}
}
