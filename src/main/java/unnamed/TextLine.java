/*
 * Draws one laid-out line. paint walks the shared item list from itemIndex, drawing the text
 * between consecutive item offsets in the current style and then applying each item, until it
 * meets an item past end. setStyle copies in the style at start, so later changes to the layout's
 * state leave the line unchanged. The owning layout supplies the text, the items, the space width
 * and, while a link is selected, that link's item index.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A laid out line: the text from start to end, in the style in force at start changed by the
 * items from itemIndex on that lie within the line.
 */
public final class TextLine {

   public int y;
   public int height;
   public int start;
   public int end;
   public int width;
   public int tabOffset;
   public byte direction;
   public int itemIndex;
   public StyleState style;
   private int viewWidth;
   public int indent;
   public int rightIndent;
   private int descent;

   public TextLine(int viewWidth, int indent, int rightIndent) {
      this.viewWidth = viewWidth;
      this.indent = indent;
      this.rightIndent = rightIndent;
   }

   public final void setDescent(int descent) {
      this.descent = descent;
   }

   public final void setStyle(StyleState style) {
      this.style = new StyleState();
      style.copyTo(this.style);
   }

   public final void setStart(int start) {
      this.start = start;
   }

   public final boolean isEmpty() {
      return this.width == 0;
   }

   public final void paint(TextLayout layout, Graphics g, int x, int y0, String text, Vector items) {
      this.paint(layout, g, x, y0, text, items, -1);
   }

   public final void paint(TextLayout layout, Graphics g, int x, int y0, String text, Vector items, int highlightIndex) {
      StyleState s = new StyleState();
      this.style.copyTo(s);
      // A line that begins inside the selected link starts out selected: its link flag is set and
      // the highlighted item lies at or before start.
      boolean selected = s.link && highlightIndex >= 0 && ((TextItem)items.elementAt(highlightIndex)).offset <= this.start;
      // Direction 2 lines are right-aligned against the right indent; other lines start at the
      // indent plus tabOffset.
      int left = this.direction == 2?x + this.viewWidth - this.rightIndent - this.width:x + this.indent + this.tabOffset;
      int px = left;
      int baseline = y0 + this.y + this.height - this.descent;
      int pos = this.start;
      int nItems = items.size();

      for(int i = this.itemIndex; ; ++i) {
         TextItem item = null;
         int next = this.end;
         if(i < nItems) {
            item = (TextItem)items.elementAt(i);
            // An item at exactly end still belongs to this line and is applied; later items start
            // the following lines.
            if(item.offset > this.end) {
               item = null;
            } else {
               next = item.offset;
            }
         }

         if(next > pos) {
            px += drawText(g, text, pos, next, px, baseline, s, selected);
            pos = next;
         }

         if(item == null) {
            return;
         }

         switch(item.getType()) {
         case 7:
            selected = i == highlightIndex;
            break;
         case 8:
            selected = false;
            break;
         case 9:
            px += s.getFont().getHeight();
            break;
         case 13:
         case 14:
            // Advances to the next multiple of spaceWidth past the pen: with spaceWidth 4, an
            // offset of 5 or 8 from left becomes 8 or 12.
            px = left + (px - left + layout.spaceWidth) / layout.spaceWidth * layout.spaceWidth;
         }

         s.apply(item);
      }
   }

   private static int drawText(Graphics g, String text, int start, int end, int x, int baseline, StyleState s, boolean selected) {
      Font font = s.getFont();
      int w = font.substringWidth(text, start, end - start);
      // Selected text is drawn white on a filled blue box; other link text is drawn blue.
      if(selected) {
         g.setColor(0x0000ff);
         g.fillRect(x, baseline - font.getBaselinePosition(), w, font.getHeight());
         g.setColor(0xffffff);
      } else if(s.link) {
         g.setColor(0x0000ff);
      } else {
         g.setColor(0x000000);
      }

      g.setFont(font);
      g.drawSubstring(text, start, end - start, x, baseline, Graphics.BASELINE | Graphics.LEFT);
      if((s.style & 8) != 0) {
         g.drawLine(x, baseline + 1, x + w - 1, baseline + 1);
      }

      if((s.style & 16) != 0) {
         int sy = baseline - font.getBaselinePosition() / 3;
         g.drawLine(x, sy, x + w - 1, sy);
      }

      return w;
   }
}
