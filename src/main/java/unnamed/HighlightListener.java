/*
 * Implemented by EntryCanvas to follow the target of a chosen link.
 */
package unnamed;

public interface HighlightListener {

   void highlightSelected(String target);
}
