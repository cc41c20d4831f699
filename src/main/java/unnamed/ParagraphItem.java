package unnamed;

/**
 * Starts a paragraph: its left, right and first-line indents
 * and direction (1 left to right, 2 right to left).
 */
public final class ParagraphItem extends TextItem {

   public int indent;
   public int rightIndent;
   public int firstLineIndent;
   /**
    * Text runs left to right unless a dir tag sets 2.
    */
   public byte direction = 1;

   public ParagraphItem(int pos) {
      super(pos);
   }

   public final byte getType() {
      return 5;
   }
}
