package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.mobisys.dict.ui.MSDictMidlet;

/**
 * Starts the real MIDlet headless in MicroEmulator and drives it as a user does.
 */
final class Phone {
	static MSDictMidlet start() throws Exception {
		// The emulator is launched only when no MSDictMidlet is running, so tests in one JVM share
		// it until one exits it.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof MSDictMidlet))
			Headless.main(new String[] { "--usesystemclassloader", "com.mobisys.dict.ui.MSDictMidlet" });
		// Polls with no timeout until the MIDlet is current and has shown a screen.
		while (!(MIDletBridge.getCurrentMIDlet() instanceof MSDictMidlet) || current() == null)
			Thread.sleep(20);
		MSDictMidlet midlet = (MSDictMidlet) MIDletBridge.getCurrentMIDlet();
		// Returns to the home list so each test starts from the same screen, whatever the last
		// test left.
		midlet.showMainScreen(null, true);
		return midlet;
	}

	static Displayable current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/** Waits until a screen of that type is shown (setCurrent is asynchronous). */
	static Displayable waitFor(Class type) throws Exception {
		// Gives up after 100 polls, about 2 s, and returns whatever is current. The caller's cast
		// or assertion then fails instead of hanging.
		for (int i = 0; i < 100 && !type.isInstance(current()); i++)
			Thread.sleep(20);
		return current();
	}

	/** Starts the MIDlet and chooses dictionary i on the home list. */
	static SearchCanvas open(int i) throws Exception {
		MSDictMidlet midlet = start();
		List home = (List) waitFor(List.class);
		home.setSelectedIndex(i, true);
		midlet.commandAction(List.SELECT_COMMAND, home);
		return (SearchCanvas) waitFor(SearchCanvas.class);
	}

	static void press(SearchCanvas c, int gameAction, int times) {
		for (int i = 0; i < times; i++)
			c.keyPressed(c.getKeyCode(gameAction));
	}
}
