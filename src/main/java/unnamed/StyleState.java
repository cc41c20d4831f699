/*
 * Tracks style bits and the link flag while a line's items are walked: apply folds one item into
 * the state, copyTo snapshots it, and getFont turns it into a medium system font.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The style in force at an offset: bits 1 bold, 2 italic, 8 underline, 16 strike, and whether
 * the text is a link.
 */
public final class StyleState {

   public int offset;
   public boolean standardSize = true;
   public int style;
   public boolean link;

   public final void reset() {
      this.style = 0;
      this.link = false;
   }

   public final void copyTo(StyleState other) {
      other.offset = this.offset;
      other.standardSize = this.standardSize;
      other.style = this.style;
      other.link = this.link;
   }

   public final void apply(TextItem item) {
      // Only types 1, 2, 4, 7 and 8 change the state; any other item type leaves it as it is.
      switch(item.getType()) {
      case 1:
         this.style |= ((StyleStartItem)item).style;
         break;
      case 2:
         this.style = 0;
         break;
      case 4:
         this.style &= ~((StyleEndItem)item).style;
         break;
      case 7:
         this.link = true;
         break;
      case 8:
         this.link = false;
      }
   }

   public final Font getFont() {
      // Bits 1 and 2 equal Font.STYLE_BOLD and STYLE_ITALIC, so masking passes them on, while
      // underline and strike are drawn as lines.
      return Font.getFont(Font.FACE_PROPORTIONAL, this.style & (Font.STYLE_BOLD | Font.STYLE_ITALIC), Font.SIZE_MEDIUM);
   }

   public final int getSize() {
      return 0;
   }

   public final boolean isCustom() {
      return false;
   }
}
