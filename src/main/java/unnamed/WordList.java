/*
 * Shows a scrolling window of dictionary words in the search canvas, one row per position from
 * first, with the selected position drawn inverted. setContents jumps to a search result.
 * handleGameAction moves the selection up or down and scrolls the window to keep it in view, and
 * it throws NoSuchEntryException at either end or when nothing is selected.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WordList {
	private WordListModel model;
	private SearchCanvas canvas;
	private int x;
	private int y;
	private int width;
	private int height;
	private int first = 0;		// position of the top row
	private int selected = -1;	// position of the selected word, -1 when none

	public WordList(WordListModel model, SearchCanvas canvas) {
		this.model = model;
		this.canvas = canvas;
	}

	public final void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	private int getRowHeight() {
		return Font.getDefaultFont().getHeight() + 2;
	}

	private int getRows() {
		int rows = height / getRowHeight();
		// There is at least one row, even if the box is shorter than a row.
		return rows > 0 ? rows : 1;
	}

	public final void setContents(int[] entries, int count) {
		// An empty result hides the list; otherwise the first match becomes both the top row and
		// the selection.
		if (count == 0) {
			selected = -1;
		} else {
			first = entries[0];
			selected = entries[0];
		}
	}

	public final void paint(Graphics g) {
		if (selected < 0)
			return;
		int rh = getRowHeight();
		int rows = getRows();
		int size = model.getSize();
		g.setFont(Font.getDefaultFont());
		for (int i = 0; i < rows && first + i < size; i++) {
			int pos = first + i;
			int top = y + i * rh;
			if (pos == selected) {
				g.setColor(0x000000);
				g.fillRect(x, top, width, rh);
				g.setColor(0xffffff);
			} else {
				g.setColor(0x000000);
			}
			g.drawString(model.getText(pos), x + 3, top + 1, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void handleGameAction(int ga) throws NoSuchEntryException {
		if (selected < 0)
			throw new NoSuchEntryException();
		if (ga == Canvas.UP) {
			if (selected == 0)
				throw new NoSuchEntryException();
			selected--;
			if (selected < first)
				first = selected;
		} else if (ga == Canvas.DOWN) {
			if (selected + 1 >= model.getSize())
				throw new NoSuchEntryException();
			selected++;
			// Scrolls so the selection becomes the bottom row: with 5 rows and first 10, a
			// selection moving to 15 gives first 11.
			if (selected >= first + getRows())
				first = selected - getRows() + 1;
		}
		canvas.repaint();
	}

	public final String getSelectedText() throws NoSuchEntryException {
		if (selected < 0)
			throw new NoSuchEntryException();
		return model.getText(selected);
	}

	public final int getSelectedCategory() {
		return model.getCategory(selected);
	}

	public final int getSelectedIndex() {
		return model.getIndex(selected);
	}
}
