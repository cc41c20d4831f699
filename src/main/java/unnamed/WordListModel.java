/*
 * Passes word-list positions straight to the dictionary, so a position indexes its sorted word
 * arrays and the size equals the dictionary's word count.
 */
package unnamed;

/**
 * The word list's way into the dictionary's words.
 */
public final class WordListModel {
	private Dictionary dictionary;

	public WordListModel(Dictionary dictionary) {
		this.dictionary = dictionary;
	}
	public final int getSize() {
		return dictionary.getWordCount();
	}
	public final String getText(int pos) {
		return dictionary.getWord(pos);
	}
	public final int getCategory(int pos) {
		return dictionary.getCategory(pos);
	}
	public final int getIndex(int pos) {
		return dictionary.getIndex(pos);
	}
}
