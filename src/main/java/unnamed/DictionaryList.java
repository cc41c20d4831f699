/*
 * A Vector of Dictionary objects; count is another name for size.
 */
package unnamed;

import java.util.Vector;

public final class DictionaryList extends Vector {
	public final int count() {
		return size();
	}
}
