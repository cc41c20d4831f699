package unnamed;

/**
 * Where an article's bytes lie in the dictionary's data.
 */
public final class DictEntry {
	/**
	 * The offset is in bytes into Dictionary's data, just past the line's second tab.
	 */
	public int offset;
	public int length;

	public DictEntry(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}
}
