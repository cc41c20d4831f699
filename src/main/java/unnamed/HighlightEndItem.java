/*
 * Ends a link; type 8 clears StyleState's link flag and the line's selection.
 */
package unnamed;

public final class HighlightEndItem extends TextItem {

   public HighlightEndItem(int pos) {
      super(pos);
   }

   public final byte getType() {
      return 8;
   }
}
