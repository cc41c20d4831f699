/*
 * Opens a group; TextLine.paint snaps to a space-width stop on type 14.
 */
package unnamed;

public final class GroupStartItem extends TextItem {

   public GroupStartItem(int pos) {
      super(pos);
   }

   public final byte getType() {
      return 14;
   }
}
