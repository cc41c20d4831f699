/*
 * Closes a group at a text offset and reports type code 12.
 */
package unnamed;

public final class GroupEndItem extends TextItem {

   public GroupEndItem(int pos) {
      super(pos);
   }

   public final byte getType() {
      return 12;
   }
}
