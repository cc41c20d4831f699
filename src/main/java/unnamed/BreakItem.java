/*
 * Marks a forced line break at a text offset, type code 10.
 */
package unnamed;

public final class BreakItem extends TextItem {

   public BreakItem(int pos) {
      super(pos);
   }

   public final byte getType() {
      return 10;
   }
}
