/*
 * Shows one article. setEntry decodes its UTF-8 bytes and feeds plain runs and tags into the
 * TextLayout, and paint lets the layout draw on a white page. Keys go to the layout, and when a
 * link is chosen the layout's listener, this canvas, gets highlightSelected, which opens the
 * target's article or the search screen. Commands go back to the word list or home, or exit.
 */
package unnamed;

import com.mobisys.dict.ui.MSDictMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The entry screen: an article's markup laid out in a TextLayout, its links followed with FIRE.
 */
public final class EntryCanvas extends Canvas implements CommandListener, HighlightListener {
	public MSDictMidlet midlet;
	public Dictionary dictionary;
	public TextLayout layout;
	public Command wordListCommand;
	public Command homeCommand;
	public Command exitCommand;

	public EntryCanvas(MSDictMidlet midlet) {
		this.midlet = midlet;
		layout = new TextLayout();
		wordListCommand = new Command(Strings.get(1006), Command.BACK, 1);
		addCommand(wordListCommand);
		homeCommand = new Command(Strings.get(1005), Command.SCREEN, 9);
		addCommand(homeCommand);
		exitCommand = new Command(Strings.get(1007), Command.EXIT, 10);
		addCommand(exitCommand);
		setCommandListener(this);
	}

	public final void setEntry(Dictionary dictionary, byte[] entry) {
		this.dictionary = dictionary;
		String text;
		try {
			text = new String(entry, "UTF-8");
		} catch (Exception e) {
			// Falls back to the platform's default encoding if UTF-8 decoding throws.
			text = new String(entry);
		}
		// The layout is reused across entries, so it is resized to the current canvas and emptied
		// before any new text is added.
		layout.setBounds(0, 0, getWidth(), getHeight());
		layout.clear();
		layout.listener = this;
		StringBuffer run = new StringBuffer();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '<') {
				// Text gathered so far is flushed before each tag, so every style change lands at
				// the right offset.
				if (run.length() > 0) {
					layout.append(run.toString());
					run.setLength(0);
				}
				int end = text.indexOf('>', i);
				addTag(text.substring(i + 1, end));
				i = end + 1;
			} else if (c == '&' && text.startsWith("&lt;", i)) {
				// Only the three entities &lt;, &gt; and &amp; are decoded; any other ampersand is
				// kept as it is.
				run.append('<');
				i += 4;
			} else if (c == '&' && text.startsWith("&gt;", i)) {
				run.append('>');
				i += 4;
			} else if (c == '&' && text.startsWith("&amp;", i)) {
				run.append('&');
				i += 5;
			} else {
				run.append(c);
				i++;
			}
		}
		if (run.length() > 0)
			layout.append(run.toString());
		repaint();
	}

	private void addTag(String tag) {
		// Tags not listed here are dropped without effect; in an "a" tag, the text after the space
		// becomes the link target.
		if (tag.equals("b"))
			layout.startBold();
		else if (tag.equals("/b"))
			layout.endBold();
		else if (tag.equals("i"))
			layout.startItalic();
		else if (tag.equals("/i"))
			layout.endItalic();
		else if (tag.equals("u"))
			layout.startUnderline();
		else if (tag.equals("/u"))
			layout.endUnderline();
		else if (tag.equals("s"))
			layout.startStrike();
		else if (tag.equals("/s"))
			layout.endStrike();
		else if (tag.equals("a"))
			layout.beginHighlight("", 0);
		else if (tag.startsWith("a "))
			layout.beginHighlight(tag.substring(2), 0);
		else if (tag.equals("/a"))
			layout.endHighlight();
		else if (tag.equals("br"))
			layout.addBreak();
		else if (tag.equals("p"))
			layout.addParagraphBreak();
		else if (tag.startsWith("p ")) {
			// "p 1 2 3" gives a 3 and b 5, so the metrics are 1, 2 and 3, which the test reads
			// back as left, right and first-line indent.
			int a = tag.indexOf(' ', 2);
			int b = tag.indexOf(' ', a + 1);
			layout.setSpanMetrics(Integer.parseInt(tag.substring(2, a)),
					Integer.parseInt(tag.substring(a + 1, b)), Integer.parseInt(tag.substring(b + 1)));
		} else if (tag.startsWith("dir "))
			layout.setSpanDirection((byte) Integer.parseInt(tag.substring(4)));
		else if (tag.equals("reset"))
			layout.addReset();
		else if (tag.equals("sp"))
			layout.addSpacing(1);
		else if (tag.equals("block"))
			layout.beginBlock();
		else if (tag.equals("/block"))
			layout.endBlock();
		else if (tag.equals("group"))
			layout.beginGroup();
		else if (tag.equals("/group"))
			layout.endGroup();
	}

	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		layout.paint(g);
	}

	public final void keyPressed(int keyCode) {
		layout.handleKey(getGameAction(keyCode));
		repaint();
	}

	public final void keyRepeated(int keyCode) {
		layout.handleScrollKey(getGameAction(keyCode));
		repaint();
	}

	public final void highlightSelected(String target) {
		try {
			// An exact match opens the article of the first matching position; with none, the
			// target is typed into the search box, which reruns the search.
			SearchResult result = dictionary.search(target, true);
			if (result.count > 0) {
				int pos = result.entries[0];
				DictEntry dictEntry = dictionary.getEntry(dictionary.getCategory(pos), dictionary.getIndex(pos));
				midlet.showEntry(dictionary.readEntry(dictEntry));
			} else {
				midlet.showSearch(dictionary, target);
			}
		} catch (Exception e) {
		}
	}

	public final void commandAction(Command c, Displayable d) {
		// Passing false keeps the search box's text, so the word list comes back as it was left.
		if (c == wordListCommand)
			midlet.showMainScreen(dictionary, false);
		else if (c == homeCommand)
			midlet.showMainScreen(null, true);
		else if (c == exitCommand)
			midlet.notifyDestroyed();
	}
}
