/*
 * Gap mark, type 9; TextLine.paint advances the pen by the font height.
 */
package unnamed;

public final class SpacingItem extends TextItem {

   public SpacingItem(int pos, int spacing) {
      super(pos);
   }

   public final byte getType() {
      return 9;
   }
}
