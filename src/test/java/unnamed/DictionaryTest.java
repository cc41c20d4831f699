/*
 * Checks searching and article reading in the first loaded dictionary.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DictionaryTest {
	private Dictionary frEng() throws Exception {
		return (Dictionary) Phone.start().dictionaries.elementAt(0);
	}

	@Test
	public void searchFindsPrefixesExactWordsAndNothingPastTheEnd() throws Exception {
		Dictionary d = frEng();
		SearchResult r = d.search("", false);
		// An empty key is not above any key, so the search starts at position 0 and returns all 16
		// words, under the limit of 20; '|' sorts after lower-case letters, so "|About" comes
		// last.
		assertEquals(16, r.count);
		assertEquals("ami", d.getWord(r.entries[0]));
		assertEquals("|About", d.getWord(r.entries[15]));

		r = d.search("CH", false);
		assertEquals("chat", d.getWord(r.entries[0]));
		assertEquals("chien", d.getWord(r.entries[1]));
		// "|b" is above every key, so the search starts past the end.
		assertEquals(0, d.search("|b", false).count);

		r = d.search("Radio", true);
		assertEquals(2, r.count);
		assertEquals(0, d.getCategory(r.entries[0]));
		assertEquals(1, d.getCategory(r.entries[1]));
		assertEquals(0, d.search("radi", true).count);
	}

	@Test
	public void anEntryIsReadAsItsUtf8BytesAndAMissingOneThrows() throws Exception {
		Dictionary d = frEng();
		int pos = d.search("maïs", true).entries[0];
		byte[] entry = d.readEntry(d.getEntry(d.getCategory(pos), d.getIndex(pos)));
		assertEquals("<b>maïs</b> <i>nm</i><p>maize, corn (<i>US</i>); du <a pain>pain de maïs</a>: cornbread",
				new String(entry, "UTF-8"));

		pos = d.search("radio", true).entries[1];
		// The second "radio" is index 2 of category 1, so index 3 does not exist.
		assertEquals(2, d.getIndex(pos));
		try {
			d.getEntry(1, 3);
			fail("category 1 has three entries");
		} catch (NoSuchEntryException e) {
		}
	}
}
