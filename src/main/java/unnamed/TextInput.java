/*
 * Edits the search box text from key presses, with phone-style multi-tap: repeated presses of one
 * digit key within a second cycle that key's characters in the last position. Each change notifies
 * the listener, which reruns the search. onTimer blinks the cursor and commits a multi-tap letter
 * once a second has passed without a press.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The search box: typed characters and multi-tap on the digit keys.
 */
public final class TextInput {
	/**
	 * Indexed by digit; each key cycles through its letters and then the digit itself, so key 7
	 * gives p, q, r, s and then 7.
	 */
	private static final String[] keyChars = { " 0", ".,-'1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
	private static final int MULTITAP_DELAY = 1000;

	public String text = "";
	public TextInputListener listener;
	private SearchCanvas canvas;
	private int x;
	private int y;
	private int width;
	private int height;
	private int pendingKey = -1;	// digit key whose letter is still pending
	private int pendingIndex;
	private long pendingTime;
	private boolean cursorVisible = true;

	public TextInput(SearchCanvas canvas) {
		this.canvas = canvas;
		new Timer().schedule(new ScreenUpdateTask(this), 500, 500);
	}

	public final int getPreferredHeight() {
		return Font.getDefaultFont().getHeight() + 4;
	}

	public final void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	public final void paint(Graphics g) {
		Font font = Font.getDefaultFont();
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.setColor(0x000000);
		g.drawRect(x, y, width - 1, height - 1);
		g.clipRect(x + 1, y + 1, width - 2, height - 2);
		g.setFont(font);
		int tw = font.stringWidth(text);
		int tx = x + 3;
		// Text wider than the box less 8 px is shifted left, so its end and the cursor stay in
		// view: a box 100 px wide with text 120 px wide gives tx = x + 3 - 28.
		if (tw > width - 8)
			tx -= tw - (width - 8);
		g.drawString(text, tx, y + 2, Graphics.TOP | Graphics.LEFT);
		if (cursorVisible)
			g.drawLine(tx + tw + 1, y + 2, tx + tw + 1, y + height - 3);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public final synchronized void setText(String s) {
		finishInput();
		text = s;
		changed();
	}

	public final synchronized void keyPressed(int keyCode) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			String chars = keyChars[keyCode - Canvas.KEY_NUM0];
			long now = System.currentTimeMillis();
			// The same key within 1000 ms replaces the last character with the next one in the
			// cycle, wrapping with %, so a fifth quick press of 2 gives a again.
			if (keyCode == pendingKey && now - pendingTime < MULTITAP_DELAY) {
				pendingIndex = (pendingIndex + 1) % chars.length();
				text = text.substring(0, text.length() - 1) + chars.charAt(pendingIndex);
			} else {
				// A different key, or a late press, first commits the pending letter and then
				// appends the key's first character.
				finishInput();
				pendingKey = keyCode;
				pendingIndex = 0;
				text = text + chars.charAt(0);
			}
			pendingTime = now;
			changed();
		} else if (keyCode == -8) {
			onBackCommand();
		} else if (keyCode >= 32) {
			finishInput();
			text = text + (char) keyCode;
			changed();
		}
	}

	public final void keyRepeated(int keyCode) {
		if (keyCode == -8)
			onBackCommand();
	}

	public final synchronized void finishInput() {
		pendingKey = -1;
	}

	public final synchronized void onBackCommand() {
		finishInput();
		if (text.length() > 0) {
			text = text.substring(0, text.length() - 1);
			changed();
		}
	}

	public final synchronized void onTimer() {
		if (pendingKey >= 0 && System.currentTimeMillis() - pendingTime >= MULTITAP_DELAY)
			finishInput();
		cursorVisible = !cursorVisible;
		canvas.repaint();
	}

	private void changed() {
		if (listener != null)
			listener.textChanged();
	}
}
