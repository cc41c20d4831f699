/*
 * Drives the first dictionary's search screen with key presses and commands, and checks the search
 * box text and the selected list entry. Phone.open shows the home list again before each test, so
 * no test depends on another's screen. Multi-tap typing depends on timing: a letter stays open
 * until a different key arrives or a timeout passes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.mobisys.dict.ui.MSDictMidlet;

public class SearchCanvasTest {
	@Test
	public void typingAndMultiTapMoveTheList() throws Exception {
		SearchCanvas c = Phone.open(0);
		c.keyPressed('P');
		assertEquals("pain", c.wordList.getSelectedText());
		// Key code -8 empties the query, and the list returns to its first entry.
		c.keyPressed(-8);
		assertEquals("", c.searchBox.text);
		assertEquals("ami", c.wordList.getSelectedText());

		// Three presses of the 2 key cycle to its third letter.
		c.keyPressed(Canvas.KEY_NUM2);
		c.keyPressed(Canvas.KEY_NUM2);
		c.keyPressed(Canvas.KEY_NUM2);
		assertEquals("c", c.searchBox.text);
		c.keyPressed(Canvas.KEY_NUM4);	// another key commits the "c"
		c.keyPressed(Canvas.KEY_NUM4);
		assertEquals("ch", c.searchBox.text);
		assertEquals("chat", c.wordList.getSelectedText());
		c.keyPressed(Canvas.KEY_NUM3);
		c.keyPressed(Canvas.KEY_NUM3);
		assertEquals("che", c.searchBox.text);
		assertEquals("chien", c.wordList.getSelectedText());

		// The sleep outlasts the multi-tap timeout, so the next 3 press starts a new letter, "d",
		// instead of cycling the open one.
		Thread.sleep(1600);	// the second passes: the "e" is committed
		c.keyPressed(Canvas.KEY_NUM3);
		assertEquals("ched", c.searchBox.text);
		// backCommand is private, so reflection fetches it; firing it deletes one character.
		Field clear = SearchCanvas.class.getDeclaredField("backCommand");
		clear.setAccessible(true);
		c.commandAction((Command) clear.get(c), c);
		assertEquals("che", c.searchBox.text);
	}

	@Test
	public void browsingGoesPastTheSearchAndStopsAtBothEnds() throws Exception {
		SearchCanvas c = Phone.open(0);
		// UP on the first entry stays there.
		Phone.press(c, Canvas.UP, 1);
		assertEquals("ami", c.wordList.getSelectedText());
		// Twenty DOWN presses halt on the last entry and keep this screen current.
		Phone.press(c, Canvas.DOWN, 20);
		assertEquals("|About", c.wordList.getSelectedText());
		assertSame(c, Phone.current());

		c.keyPressed('p');
		// UP moves above the "p" match, so browsing is not limited to matching entries.
		Phone.press(c, Canvas.UP, 2);
		assertEquals("maïs", c.wordList.getSelectedText());
	}

	@Test
	public void aPhoneThatNamesNoPlatformStillGetsTheSearchScreen() throws Exception {
		SearchCanvas c = Phone.open(0);
		// The property is restored in finally so that later tests in this JVM see it unchanged.
		String platform = System.getProperty("microedition.platform");
		System.clearProperty("microedition.platform");
		try {
			// A fresh instance is built so that its constructor runs while the property is
			// cleared.
			SearchCanvas other = new SearchCanvas(c.midlet, c.dictionary);
			assertEquals(Command.SCREEN, other.lookupCommand.getCommandType());
		} finally {
			if (platform != null)
				System.setProperty("microedition.platform", platform);
		}
	}

	@Test
	public void theCommandsReachTheirScreens() throws Exception {
		SearchCanvas c = Phone.open(0);
		c.keyPressed('c');
		Phone.press(c, Canvas.FIRE, 1);
		assertTrue(Phone.waitFor(EntryCanvas.class) instanceof EntryCanvas);

		c.keyPressed(-8);
		c.keyPressed('|');
		// With "|" typed, lookupCommand shows an Alert.
		c.commandAction(c.lookupCommand, c);
		assertTrue(Phone.waitFor(Alert.class) instanceof Alert);

		// moreCommand opens a new SearchCanvas that keeps the query and selection.
		c.commandAction(c.moreCommand, c);
		SearchCanvas other = (SearchCanvas) Phone.waitFor(SearchCanvas.class);
		assertTrue(other != c);
		assertEquals("|", other.searchBox.text);
		assertEquals("|About", other.wordList.getSelectedText());

		other.commandAction(other.wordListCommand, other);
		assertEquals("", other.searchBox.text);
		assertEquals("am", other.wordList.getSelectedText());

		other.commandAction(other.homeCommand, other);
		assertTrue(Phone.waitFor(List.class) instanceof List);
		other.commandAction(other.exitCommand, other);
		// Exit takes effect later, so this polls for up to about two seconds.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof MSDictMidlet; i++)
			Thread.sleep(20);
		assertTrue(!(MIDletBridge.getCurrentMIDlet() instanceof MSDictMidlet));
	}
}
