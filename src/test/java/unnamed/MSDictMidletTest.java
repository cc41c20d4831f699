/*
 * Starts the MIDlet headless, checks that the home list names exactly two dictionaries, and checks
 * that choosing the first opens its search screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class MSDictMidletTest {
	@Test
	public void startShowsTheHomeListAndChoosingADictionaryOpensItsSearchScreen() throws Exception {
		Phone.start();
		List home = (List) Phone.waitFor(List.class);
		assertEquals(2, home.size());
		assertEquals("OxfordConcFrEng", home.getString(0));
		assertEquals("OxfordConcEngFr", home.getString(1));

		SearchCanvas search = Phone.open(0);
		// With the query still empty, the first headword, "ami", is selected.
		assertEquals("", search.searchBox.text);
		assertEquals("ami", search.wordList.getSelectedText());
	}
}
