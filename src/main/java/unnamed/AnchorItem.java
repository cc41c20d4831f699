/*
 * Marks an anchor at a text offset and reports type code 3.
 */
package unnamed;

public final class AnchorItem extends TextItem {

   public AnchorItem(int pos, int index) {
      super(pos);
   }

   public final byte getType() {
      return 3;
   }
}
