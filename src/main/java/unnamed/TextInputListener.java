package unnamed;

/**
 * Runs the search when the text of the search box changes.
 */
public final class TextInputListener {
	private SearchCanvas canvas;

	public TextInputListener(SearchCanvas canvas) {
		this.canvas = canvas;
	}
	/**
	 * The search runs before the repaint, so the list shows the new results.
	 */
	public final void textChanged() {
		canvas.doSearch();
		canvas.repaint();
	}
}
