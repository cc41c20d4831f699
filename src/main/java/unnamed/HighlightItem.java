package unnamed;

/**
 * Starts a link; an empty target stands for the link's own text.
 */
public final class HighlightItem extends TextItem {

   public String target;

   public HighlightItem(int pos, String target, int fileNum) {
      super(pos);
      this.target = target;
   }

   public final void setTarget(String target) {
      this.target = target;
   }

   /**
    * Type 7: StyleState sets link, and TextLine may draw the link selected.
    */
   public final byte getType() {
      return 7;
   }
}
