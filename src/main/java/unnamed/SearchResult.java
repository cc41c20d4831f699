/*
 * Word positions from Dictionary.search; only the first count slots of entries are filled.
 */
package unnamed;

public final class SearchResult {
	public int[] entries;
	public int count;

	public SearchResult(int[] entries, int count) {
		this.entries = entries;
		this.count = count;
	}
}
