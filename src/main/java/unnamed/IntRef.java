/*
 * A boxed int whose value field can be changed in place.
 */
package unnamed;

public final class IntRef {

   public int value;

   public IntRef(int value) {
      this.value = value;
   }
}
