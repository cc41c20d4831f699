/*
 * Runs the dictionary app: startApp loads the bundled dictionaries into a shared list once, and a
 * home list then lets the user pick one, which opens its search screen. Search screens are cached
 * per dictionary and reused, and current tracks the dictionary last shown, so the entry screen,
 * the about alert and showMore all act on it.
 */
package com.mobisys.dict.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.Dictionary;
import unnamed.DictionaryList;
import unnamed.EntryCanvas;
import unnamed.FontData;
import unnamed.OxfordFontData;
import unnamed.SearchCanvas;
import unnamed.Strings;

public final class MSDictMidlet extends MIDlet implements CommandListener {
	public DictionaryList dictionaries;
	public Dictionary current;
	private Hashtable searchCanvases = new Hashtable();
	private List homeList;
	private Command exitCommand;
	private EntryCanvas entryCanvas;

	protected final void startApp() {
		// startApp runs again when the app resumes from pause, and an existing list shows it has
		// already loaded, so nothing is reloaded or reset.
		if (dictionaries != null)
			return;
		dictionaries = new DictionaryList();
		try {
			dictionaries.addElement(new Dictionary(new OxfordFontData()));
			dictionaries.addElement(new Dictionary(new FontData("OxfordConcEngFr")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		showMainScreen(null, true);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}

	public final void showMainScreen(Dictionary d, boolean reset) {
		if (d == null) {
			// The list is built once, and its rows follow the list order, so a selected row index
			// is also an index into dictionaries.
			if (homeList == null) {
				homeList = new List("MSDict", List.IMPLICIT);
				for (int i = 0; i < dictionaries.count(); i++)
					homeList.append(((Dictionary) dictionaries.elementAt(i)).getFontData().name, null);
				exitCommand = new Command(Strings.get(1007), Command.EXIT, 10);
				homeList.addCommand(exitCommand);
				homeList.setCommandListener(this);
			}
			Display.getDisplay(this).setCurrent(homeList);
		} else {
			// reset passes an empty string, which clears the box and reruns the search; otherwise
			// null keeps the box's text as it was.
			showSearch(d, reset ? "" : null);
		}
	}

	/**
	 * Shows d's search screen; a text that is not null is typed into its search box and searched.
	 */
	public final void showSearch(Dictionary d, String text) {
		current = d;
		SearchCanvas canvas = (SearchCanvas) searchCanvases.get(d);
		if (canvas == null) {
			canvas = new SearchCanvas(this, d);
			searchCanvases.put(d, canvas);
		}
		if (text != null)
			canvas.searchBox.setText(text);
		Display.getDisplay(this).setCurrent(canvas);
	}

	public final void showMore() {
		SearchCanvas canvas = (SearchCanvas) searchCanvases.get(current);
		// Steps to the next dictionary and wraps round: with two dictionaries and current at 1, (1
		// + 1) % 2 gives 0, and the typed text goes along.
		int next = (dictionaries.indexOf(current) + 1) % dictionaries.count();
		showSearch((Dictionary) dictionaries.elementAt(next), canvas.searchBox.text);
	}

	public final void showEntry(byte[] entry) {
		if (entryCanvas == null)
			entryCanvas = new EntryCanvas(this);
		entryCanvas.setEntry(current, entry);
		Display.getDisplay(this).setCurrent(entryCanvas);
	}

	public final void showSpecialEntry() {
		String text = getAppProperty("MIDlet-Name") + " " + getAppProperty("MIDlet-Version") + "\n"
				+ getAppProperty("MIDlet-Vendor") + "\n" + current.getFontData().name;
		Alert alert = new Alert(getAppProperty("MIDlet-Name"), text, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(this).setCurrent(alert, (SearchCanvas) searchCanvases.get(current));
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == exitCommand) {
			notifyDestroyed();
		} else if (c == List.SELECT_COMMAND) {
			showMainScreen((Dictionary) dictionaries.elementAt(homeList.getSelectedIndex()), true);
		}
	}
}
