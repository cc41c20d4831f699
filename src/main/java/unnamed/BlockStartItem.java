/*
 * Opens a block; TextLine.paint snaps the pen to a space-width stop on type 13.
 */
package unnamed;

public final class BlockStartItem extends TextItem {

   public BlockStartItem(int pos) {
      super(pos);
   }

   public final byte getType() {
      return 13;
   }
}
