/*
 * Type 1: StyleState.apply sets this item's style bits in the state.
 */
package unnamed;

public final class StyleStartItem extends TextItem {

   public byte style;

   public StyleStartItem(int pos, byte style) {
      super(pos);
      this.style = style;
   }

   public final byte getType() {
      return 1;
   }
}
