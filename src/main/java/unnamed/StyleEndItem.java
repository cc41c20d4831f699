/*
 * Type 4: StyleState.apply clears this item's style bits from the state.
 */
package unnamed;

public final class StyleEndItem extends TextItem {

   public byte style;

   public StyleEndItem(int pos, byte style) {
      super(pos);
      this.style = style;
   }

   public final byte getType() {
      return 4;
   }
}
