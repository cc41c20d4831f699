/*
 * Closes a block at a text offset and reports type code 11.
 */
package unnamed;

public final class BlockEndItem extends TextItem {

   public BlockEndItem(int pos) {
      super(pos);
   }

   public final byte getType() {
      return 11;
   }
}
