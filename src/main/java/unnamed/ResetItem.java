/*
 * Reset mark, type 2; StyleState.apply clears all style bits on it.
 */
package unnamed;

public final class ResetItem extends TextItem {

   public ResetItem(int pos) {
      super(pos);
   }

   public final byte getType() {
      return 2;
   }
}
