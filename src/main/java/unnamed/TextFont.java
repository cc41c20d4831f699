/*
 * Wraps one plain proportional system font picked from a requested height and forwards measuring
 * to it; setHeight must be called first, as font stays null until then.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The system proportional font of a given height: small, medium or large.
 */
public class TextFont {

   public int height;
   private Font font;

   public final void setHeight(int h) {
      this.height = h;
      this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      // Compared with the medium font: a smaller height picks small, a larger one large, and an
      // equal one keeps medium.
      if(h < this.font.getHeight()) {
         this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      } else if(h > this.font.getHeight()) {
         this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
      }
   }

   public final int stringWidth(String s) {
      return this.font.stringWidth(s);
   }

   public final int substringWidth(String s, int offset, int len) {
      return this.font.substringWidth(s, offset, len);
   }

   public final int getBaselinePosition() {
      return this.font.getBaselinePosition();
   }
}
