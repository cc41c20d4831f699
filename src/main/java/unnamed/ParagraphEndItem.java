/*
 * Ends a paragraph at a text offset and reports type code 6.
 */
package unnamed;

public final class ParagraphEndItem extends TextItem {

   public ParagraphEndItem(int pos) {
      super(pos);
   }

   public final byte getType() {
      return 6;
   }
}
