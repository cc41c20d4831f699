/*
 * Reads a whole dictionary resource into memory and indexes it. Each line becomes a word and a
 * lower-cased search key, plus either a (category, index) pair naming its article's bytes or -1
 * for a standalone entry. search binary-searches the keys, and getEntry and readEntry then turn a
 * position's pair into article bytes copied from the shared data array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * A dictionary read from the resource "/" + name + ".dic": one line a word,
 * word TAB category TAB article, sorted by the lower-cased word.
 */
public final class Dictionary {
	private FontData fontData;
	private byte[] data;
	private String[] words;
	private String[] keys;
	private int[] categories;
	private int[] indexes;
	private Vector articles;

	public Dictionary(FontData f) throws Exception {
		fontData = f;
		InputStream in = getClass().getResourceAsStream("/" + f.name + ".dic");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		// Copies the stream in 1 KB chunks until read returns -1 at the end.
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		data = out.toByteArray();
		load();
	}

	private void load() throws Exception {
		Vector lines = new Vector();
		int start = 0;
		// Running i up to data.length inclusive treats the end of the data as a last newline, so a
		// final line without one is kept; empty lines are dropped.
		for (int i = 0; i <= data.length; i++) {
			if (i == data.length || data[i] == '\n') {
				if (i > start)
					lines.addElement(new int[] { start, i });
				start = i + 1;
			}
		}
		int count = lines.size();
		words = new String[count];
		keys = new String[count];
		categories = new int[count];
		indexes = new int[count];
		articles = new Vector();
		for (int k = 0; k < count; k++) {
			int[] line = (int[]) lines.elementAt(k);
			int tab1 = indexOf(line[0], line[1]);
			if (tab1 < 0) {
				// a special entry stands alone on its line
				words[k] = new String(data, line[0], line[1] - line[0], "UTF-8");
				categories[k] = -1;
				indexes[k] = -1;
			} else {
				int tab2 = indexOf(tab1 + 1, line[1]);
				words[k] = new String(data, line[0], tab1 - line[0], "UTF-8");
				// For example the line chat TAB 0 TAB article gives tab1 4, tab2 6 and category 0,
				// and the article starts at tab2 + 1.
				int category = Integer.parseInt(new String(data, tab1 + 1, tab2 - tab1 - 1, "UTF-8"));
				// Categories may come in any order; lower ones not yet seen get empty sections, so
				// that elementAt(category) works.
				while (articles.size() <= category)
					articles.addElement(new Vector());
				Vector section = (Vector) articles.elementAt(category);
				categories[k] = category;
				// The index is the entry's position within its category, counted in file order.
				indexes[k] = section.size();
				section.addElement(new DictEntry(tab2 + 1, line[1] - tab2 - 1));
			}
			keys[k] = words[k].toLowerCase();
		}
	}

	private int indexOf(int from, int to) {
		for (int i = from; i < to; i++)
			if (data[i] == '\t')
				return i;
		return -1;
	}

	public final FontData getFontData() {
		return fontData;
	}

	public final int getWordCount() {
		return words.length;
	}

	public final String getWord(int pos) {
		return words[pos];
	}

	public final int getCategory(int pos) {
		return categories[pos];
	}

	public final int getIndex(int pos) {
		return indexes[pos];
	}

	public final SearchResult search(String text, boolean exact) {
		String key = text.toLowerCase();
		int l = 0;
		int h = keys.length;
		// Lower-bound search: l ends at the first key not below the lower-cased text, so "ch"
		// lands on "chat", and l ends at keys.length if every key is smaller.
		while (l < h) {
			int mid = (l + h) / 2;
			if (keys[mid].compareTo(key) < 0)
				l = mid + 1;
			else
				h = mid;
		}
		// At most 20 positions are returned: a prefix search takes consecutive keys from l on,
		// while an exact one stops at the first key that differs.
		int[] entries = new int[20];
		int count = 0;
		while (l < keys.length && count < entries.length
				&& (!exact || keys[l].equals(key)))
			entries[count++] = l++;
		return new SearchResult(entries, count);
	}

	public final DictEntry getEntry(int category, int index) throws NoSuchEntryException {
		if (category < 0 || category >= articles.size())
			throw new NoSuchEntryException();
		Vector section = (Vector) articles.elementAt(category);
		if (index < 0 || index >= section.size())
			throw new NoSuchEntryException();
		return (DictEntry) section.elementAt(index);
	}

	public final byte[] readEntry(DictEntry e) {
		byte[] entry = new byte[e.length];
		System.arraycopy(data, e.offset, entry, 0, e.length);
		return entry;
	}
}
