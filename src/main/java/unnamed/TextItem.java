package unnamed;

/**
 * A mark in the laid out text: a style change, a paragraph, a link or a gap.
 */
public abstract class TextItem {

   /**
    * The text offset where the mark takes effect.
    */
   public int offset;

   public TextItem(int offset) {
      this.offset = offset;
   }

   public abstract byte getType();
}
