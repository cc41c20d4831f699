/*
 * Builds a styled, wrappable text view for a MIDP canvas. Callers append plain text and add marker
 * items (style changes, paragraphs, breaks, tabs, anchors, highlights), each stamped with the
 * character offset where it applies. paint() then wraps the text into TextLine rows that fit the
 * view width and draws the rows visible from lineIndex. Items go into items in offset order, with
 * one style change and one paragraph item held back so that adjacent changes at the same offset
 * merge. Layout is lazy: builder calls clear laidOut and layoutLines runs on the next paint,
 * resuming from the last line it stored. Key handling scrolls by line or page or steps between
 * highlight ranges that are on screen, and FIRE reports the selected range to the listener.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One instance holds both the built document (text, items) and its view state (lines, lineIndex,
 * highlight cursor); clear() resets the document and setBounds the geometry.
 */
public final class TextLayout {
   
   /**
    * Concatenation of every appended string, null until the first append; item offsets and line
    * start/end values index into it.
    */
   public String text;
   /**
    * Marker items in the order added; since position only grows, offsets never decrease, which the
    * binary search in findIndexAt depends on.
    */
   public Vector items;
   /**
    * Wrapped rows produced by layoutLines, top to bottom with increasing y.
    */
   private Vector lines;
   /**
    * Length of text so far, and so the offset stamped on each new item.
    */
   private int position = 0;
   /**
    * Most recent style start or end, kept out of items until text is appended or a different kind
    * of style change arrives, so repeated starts (or ends) at one offset merge into one item.
    */
   private TextItem pendingItem;
   /**
    * Paragraph item being configured by setSpanDirection and setSpanMetrics; flushPending moves it
    * into items when the next content arrives.
    */
   private ParagraphItem pendingSpan;
   /**
    * False whenever items changed since the last layout; paint checks it, and prevLine, nextLine,
    * pageUp and pageDown do nothing while it is false.
    */
   private boolean laidOut;
   /**
    * Two roles: while building, true between beginHighlight and endHighlight; after layout, true
    * while key navigation has a highlight range selected.
    */
   public boolean highlighting;
   /**
    * While building, the position where the open highlight began; during navigation, the offset of
    * the selected highlight start item.
    */
   private int highlightStart;
   /**
    * Index in items of the selected highlight start item.
    */
   private int highlightIndex;
   /**
    * Range of line indices passed the highlight index when painted, set by updateHighlightRange.
    */
   private int highlightFirst;
   private int highlightLast;
   /**
    * Text offset the navigation has reached; the next highlight search starts from here.
    */
   private int cursorPos;
   /**
    * 0 after scrollForward, 1 after scrollBackward; decides whether cursorPos or the view edge
    * starts the next search.
    */
   private byte lastDirection;
   /**
    * View rectangle from setBounds: viewWidth is the wrap width, viewHeight limits which lines are
    * drawn or counted as visible.
    */
   private int viewX;
   private int viewY;
   private int viewWidth;
   private int viewHeight;
   /**
    * True while a paragraph item is in items without a following paragraph end item.
    */
   private boolean spanOpen;
   /**
    * Keep beginBlock/endBlock and beginGroup/endGroup from adding repeated markers; flushPending
    * clears both when it opens a new paragraph.
    */
   private boolean inBlock;
   private boolean inGroup;
   /**
    * Index of the line drawn at the top of the view.
    */
   private int lineIndex;
   public HighlightListener listener;
   /**
    * Cached heights for the three standard MIDP sizes, handed out by fontForSize.
    */
   private TextFont smallFont;
   private TextFont mediumFont;
   private TextFont largeFont;
   /**
    * Characters after which a line may wrap; the non-breaking space is in the list, so it is a
    * wrap point too.
    */
   private static final char[] whitespaceChars = {' ', '\n', '\t', '\u00a0'};
   /**
    * Tab stop spacing in pixels, used by the tab handling in layoutLines.
    */
   public int spaceWidth;

   /**
    * Starts with no text, empty item and line lists and no open paragraph; the first content call
    * opens one through flushPending.
    */
   public TextLayout() {
      this.text = null;
      this.pendingItem = null;
      this.lines = new Vector();
      this.items = new Vector();
      this.laidOut = false;
      this.spanOpen = false;
      this.lineIndex = 0;
      this.highlighting = false;
      this.highlightStart = 0;
      this.highlightIndex = 0;
      this.highlightFirst = 0;
      this.highlightLast = 0;
      this.lastDirection = 0;
      this.listener = null;
      this.inBlock = false;
      this.inGroup = false;
      this.initFonts();
      this.initSpaceWidth();
   }

   /**
    * Stores only the line height of each system font size in its TextFont; layout sizes lines from
    * these heights when a style uses a standard size.
    */
   private void initFonts() {
      this.smallFont = new TextFont();
      this.mediumFont = new TextFont();
      this.largeFont = new TextFont();
      Font small = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      int sh = small.getHeight();
      this.smallFont.setHeight(sh);
      Font medium = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      int mh = medium.getHeight();
      this.mediumFont.setHeight(mh);
      Font large = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
      int lh = large.getHeight();
      this.largeFont.setHeight(lh);
   }

   private void initSpaceWidth() {
      this.spaceWidth = 5;
      Font medium = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      // The measured width of four M's in the medium proportional font replaces the initial 5; a
      // tab moves the line to the next multiple of this value.
      this.spaceWidth = medium.stringWidth("MMMM");
   }

   /**
    * Maps a MIDP size constant to the cached TextFont; any other value falls back to the medium
    * one.
    */
   public final TextFont fontForSize(int size) {
      switch(size) {
      case Font.SIZE_MEDIUM:
         return this.mediumFont;
      case Font.SIZE_SMALL:
         return this.smallFont;
      case Font.SIZE_LARGE:
         return this.largeFont;
      default:
         return this.mediumFont;
      }
   }

   /**
    * Makes a new SizedFont on each call, carrying the height of the plain proportional system font
    * at that size; layoutLines calls it for every text run whose style does not use a standard
    * size.
    */
   public static TextFont createFont(int size) {
      SizedFont font = new SizedFont();
      Font systemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, size);
      int height = systemFont.getHeight();
      font.setHeight(height);
      return font;
   }

   /**
    * Resets the document and the layout together; unlike setBounds it also empties lines, so the
    * next layout starts from the first item. View bounds and the listener are kept.
    */
   public final void clear() {
      this.position = 0;
      this.text = null;
      this.pendingItem = null;
      this.lines.removeAllElements();
      this.items.removeAllElements();
      this.laidOut = false;
      this.lineIndex = 0;
      this.highlighting = false;
   }

   /**
    * Order matters: flushPending first opens a paragraph if needed, so the paragraph item lands
    * before the held style item at this offset; then the held style item is committed, since text
    * now follows it.
    */
   public final void append(String s) {
      this.laidOut = false;
      this.flushPending();
      if(this.pendingItem != null) {
         this.items.addElement(this.pendingItem);
         this.pendingItem = null;
      }

      // position advances by the appended length, so items added next mark the end of this text;
      // e.g. after "ab" and then "cd" it is 4.
      this.text = this.text != null?this.text + s:s;
      this.position += s.length();
   }

   /**
    * A held start item (type 1) absorbs the new bits and is replaced, e.g. startBold then
    * startItalic at one offset gives a single start item with style 3; a held end item is
    * committed first.
    */
   private void addStyleStart(byte style) {
      this.laidOut = false;
      this.flushPending();
      if(this.pendingItem != null) {
         if(this.pendingItem.getType() != 1) {
            this.items.addElement(this.pendingItem);
         } else {
            StyleStartItem sr = (StyleStartItem)this.pendingItem;
            style = (byte)(sr.style | style);
         }
      }

      this.pendingItem = new StyleStartItem(this.position, style);
   }

   /**
    * Mirror of addStyleStart for end items (type 4): consecutive ends at one offset merge into one
    * item carrying the union of their bits.
    */
   private void addStyleEnd(byte style) {
      this.laidOut = false;
      this.flushPending();
      if(this.pendingItem != null) {
         if(this.pendingItem.getType() != 4) {
            this.items.addElement(this.pendingItem);
         } else {
            StyleEndItem er = (StyleEndItem)this.pendingItem;
            style |= er.style;
         }
      }

      this.pendingItem = new StyleEndItem(this.position, style);
   }

   public final void startBold() {
      this.addStyleStart((byte)1);
   }

   public final void endBold() {
      this.addStyleEnd((byte)1);
   }

   public final void startItalic() {
      this.addStyleStart((byte)2);
   }

   public final void endItalic() {
      this.addStyleEnd((byte)2);
   }

   /**
    * Like addStyleStart with bit 8, except a merged start drops bit 16, so underline and strike
    * never start together; a held start of 16|1 becomes 8|1.
    */
   public final void startUnderline() {
      this.laidOut = false;
      this.flushPending();
      byte style = 8;
      if(this.pendingItem != null) {
         if(this.pendingItem.getType() != 1) {
            this.items.addElement(this.pendingItem);
         } else {
            StyleStartItem sr = (StyleStartItem)this.pendingItem;
            style = (byte)(8 | sr.style);
            style = (byte)(style & ~16);
         }
      }

      this.pendingItem = new StyleStartItem(this.position, style);
   }

   public final void endUnderline() {
      this.addStyleEnd((byte)8);
   }

   /**
    * Same as startUnderline with the bits swapped: merging keeps bit 16 and drops bit 8.
    */
   public final void startStrike() {
      this.laidOut = false;
      this.flushPending();
      byte style = 16;
      if(this.pendingItem != null) {
         if(this.pendingItem.getType() != 1) {
            this.items.addElement(this.pendingItem);
         } else {
            StyleStartItem sr = (StyleStartItem)this.pendingItem;
            style = (byte)(16 | sr.style);
            style = (byte)(style & ~8);
         }
      }

      this.pendingItem = new StyleStartItem(this.position, style);
   }

   public final void endStrike() {
      this.addStyleEnd((byte)16);
   }

   /**
    * The new paragraph item is stamped with the current position.
    */
   private void createPendingSpan() {
      this.pendingSpan = new ParagraphItem(this.position);
   }

   /**
    * Guarantees an open paragraph before any content item: if none is open it adds the configured
    * pendingSpan, or a fresh one, at this point. Opening a paragraph also re-arms beginBlock and
    * beginGroup.
    */
   private void flushPending() {
      if(!this.spanOpen) {
         this.laidOut = false;
         if(this.pendingSpan == null) {
            this.createPendingSpan();
         }

         this.items.addElement(this.pendingSpan);
         this.spanOpen = true;
         this.pendingSpan = null;
         this.inBlock = false;
         this.inGroup = false;
      }
   }

   /**
    * A direction change always applies to a new paragraph: if nothing is pending, the open
    * paragraph is closed with an end item and a pending one is created, so a following
    * setSpanMetrics before more content edits the same pending item.
    */
   public final void setSpanDirection(byte direction) {
      if(this.pendingSpan == null) {
         if(this.spanOpen) {
            ParagraphEndItem se = new ParagraphEndItem(this.position);
            this.items.addElement(se);
            this.spanOpen = false;
         }

         this.createPendingSpan();
      }

      this.pendingSpan.direction = direction;
   }

   /**
    * Follows the same rule as setSpanDirection; layoutLines reads the values as left inset, right
    * inset and the extra inset of a paragraph's first line.
    */
   public final void setSpanMetrics(int indent, int rightIndent, int firstLineIndent) {
      if(this.pendingSpan == null) {
         if(this.spanOpen) {
            ParagraphEndItem se = new ParagraphEndItem(this.position);
            this.items.addElement(se);
            this.spanOpen = false;
         }

         this.createPendingSpan();
      }

      this.pendingSpan.indent = indent;
      this.pendingSpan.rightIndent = rightIndent;
      this.pendingSpan.firstLineIndent = firstLineIndent;
   }

   /**
    * Opens a paragraph first if none is open, so a break with no content before it still yields a
    * start and end pair.
    */
   public final void addParagraphBreak() {
      this.laidOut = false;
      this.flushPending();
      ParagraphEndItem se = new ParagraphEndItem(this.position);
      this.items.addElement(se);
      this.spanOpen = false;
   }

   /**
    * Empties the item list and scrolls back to the top line.
    */
   private void clearItems() {
      this.items.removeAllElements();
      this.laidOut = false;
      this.lineIndex = 0;
   }

   private static boolean isWhitespace(char c) {
      for(int i = 0; i < whitespaceChars.length; ++i) {
         if(c == whitespaceChars[i]) {
            return true;
         }
      }

      return false;
   }

   /**
    * Discards all items, so content added before this call is lost; bounds are set before the
    * build calls.
    */
   public final void setBounds(int x, int y, int width, int height) {
      this.viewX = x;
      this.viewY = y;
      this.viewWidth = width;
      this.viewHeight = height;
      this.clearItems();
   }

   // Like findWrapEndFont, but cuts inside a word when no whitespace break fits.
   private static int findFitEndFont(String text, int maxWidth, Font font, IntRef result) {
      // Returns how many leading characters go on a line of maxWidth and stores their width in
      // result. Candidate breaks sit just after each whitespace character, which stays on the
      // line: with 10-px glyphs and maxWidth 35, "ab cd" measures "ab " at 30 (fits, bestEnd 3),
      // then the whole string at 50 (too wide), so 3 is returned.
      int len = text.length();
      int i = 0;
      int bestEnd = 0;
      if(result != null) {
         result.value = 0;
      }

      do {
         if(i >= len || isWhitespace(text.charAt(i))) {
            int endWidth = i == len?font.stringWidth(text):font.substringWidth(text, 0, i + 1);
            if(maxWidth < endWidth) {
               int fitEnd;
               if(bestEnd != 0) {
                  fitEnd = bestEnd;
               } else {
                  fitEnd = 0;
                  // No whitespace break fits: step back one character at a time until a prefix
                  // fits; if even one character is too wide the result stays 0 and layoutLines
                  // raises it to 1.
                  do {
                     --i;
                     endWidth = font.substringWidth(text, 0, i + 1);
                     if(endWidth <= maxWidth) {
                        fitEnd = i;
                        if(result != null) {
                           result.value = endWidth;
                        }
                        break;
                     }
                  } while(i > 0);
               }

               return fitEnd;
            }

            // At the end of the text i is not advanced past len, so bestEnd equals len and the
            // check below returns it.
            if(i < len) {
               ++i;
            }

            bestEnd = i;
            if(result != null) {
               result.value = endWidth;
            }

            if(i >= len) {
               return bestEnd;
            }
         } else {
            ++i;
         }
      } while(true);
   }

   /**
    * Same algorithm as findFitEndFont, measured with a TextFont; layoutLines uses it when the
    * style asks for a custom font size.
    */
   private static int findFitEndBi(String text, int maxWidth, TextFont fc, IntRef result) {
      int len = text.length();
      int i = 0;
      int bestEnd = 0;
      if(result != null) {
         result.value = 0;
      }

      do {
         if(i >= len || isWhitespace(text.charAt(i))) {
            int endWidth = i == len?fc.stringWidth(text):fc.substringWidth(text, 0, i + 1);
            if(maxWidth < endWidth) {
               int fitEnd;
               if(bestEnd != 0) {
                  fitEnd = bestEnd;
               } else {
                  fitEnd = 0;
                  do {
                     --i;
                     endWidth = fc.substringWidth(text, 0, i + 1);
                     if(endWidth <= maxWidth) {
                        fitEnd = i;
                        if(result != null) {
                           result.value = endWidth;
                        }
                        break;
                     }
                  } while(i > 0);
               }

               return fitEnd;
            }

            if(i < len) {
               ++i;
            }

            bestEnd = i;
            if(result != null) {
               result.value = endWidth;
            }

            if(i >= len) {
               return bestEnd;
            }
         } else {
            ++i;
         }
      } while(true);
   }

   /**
    * Breaks only after whitespace, never inside a word: it returns 0 when the first word is too
    * wide, which makes layoutLines start a new line. If the whole text fits it returns
    * text.length() with that width in result.
    */
   private static int findWrapEndFont(String text, int maxWidth, Font font, IntRef result) {
      int len = text.length();
      int i = 0;
      int bestEnd = 0;
      if(result != null) {
         result.value = 0;
      }

      do {
         if(i >= len || isWhitespace(text.charAt(i))) {
            // At the end the whole string is measured, so a trailing word with no whitespace after
            // it is kept only when everything fits.
            if(i == len) {
               int textWidth = font.stringWidth(text);
               if(result != null && textWidth <= maxWidth) {
                  result.value = textWidth;
               }

               if(textWidth > maxWidth) {
                  return bestEnd;
               }

               return len;
            }

            int endWidth = font.substringWidth(text, 0, i + 1);
            if(maxWidth < endWidth) {
               return bestEnd;
            }

            ++i;
            bestEnd = i;
            if(result != null) {
               result.value = endWidth;
            }

            if(i >= len) {
               return bestEnd;
            }
         } else {
            ++i;
         }
      } while(true);
   }

   /**
    * Same algorithm as findWrapEndFont, measured with a TextFont for custom sizes.
    */
   private static int findWrapEndBi(String text, int maxWidth, TextFont fc, IntRef result) {
      int len = text.length();
      int i = 0;
      int bestEnd = 0;
      if(result != null) {
         result.value = 0;
      }

      do {
         if(i >= len || isWhitespace(text.charAt(i))) {
            if(i == len) {
               int textWidth = fc.stringWidth(text);
               if(result != null && textWidth <= maxWidth) {
                  result.value = textWidth;
               }

               if(textWidth > maxWidth) {
                  return bestEnd;
               }

               return len;
            }

            int endWidth = fc.substringWidth(text, 0, i + 1);
            if(maxWidth < endWidth) {
               return bestEnd;
            }

            ++i;
            bestEnd = i;
            if(result != null) {
               result.value = endWidth;
            }

            if(i >= len) {
               return bestEnd;
            }
         } else {
            ++i;
         }
      } while(true);
   }

   /**
    * Anchor, reset, spacing, break, block and group items go straight into items, not through
    * pendingItem, so they can land before a held style item that carries the same offset.
    */
   public final void addAnchor(int index) {
      this.laidOut = false;
      this.flushPending();
      AnchorItem an = new AnchorItem(this.position, index);
      this.items.addElement(an);
   }

   public final void addReset() {
      this.laidOut = false;
      this.flushPending();
      ResetItem re = new ResetItem(this.position);
      this.items.addElement(re);
   }

   public final void addSpacing(int spacing) {
      this.laidOut = false;
      this.flushPending();
      SpacingItem sp = new SpacingItem(this.position, spacing);
      this.items.addElement(sp);
   }

   /**
    * Highlights never nest: an open one is ended first. One still open when layout runs is ended
    * by layoutLines.
    */
   public final void beginHighlight(String target, int fileNum) {
      if(this.highlighting) {
         this.endHighlight();
      }

      this.laidOut = false;
      this.flushPending();
      HighlightItem sh = new HighlightItem(this.position, target, fileNum);
      this.items.addElement(sh);
      this.highlighting = true;
      this.highlightStart = this.position;
   }

   public final void endHighlight() {
      this.laidOut = false;
      this.flushPending();
      // Without an open highlight nothing is added, though flushPending may still have opened a
      // paragraph.
      if(this.highlighting) {
         this.highlighting = false;
         if(this.position == this.highlightStart) {
            // An empty highlight is dropped again.
            for(int i = this.items.size() - 1; i >= 0; --i) {
               TextItem item = (TextItem)this.items.elementAt(i);
               if(item.getType() == 7) {
                  this.items.removeElementAt(i);
                  break;
               }
            }

         } else {
            // highlightStart only matters while a highlight is open, so it is cleared once the
            // range is closed with an end item.
            this.highlightStart = 0;
            HighlightEndItem eh = new HighlightEndItem(this.position);
            this.items.addElement(eh);
         }
      }
   }

   public final void addBreak() {
      this.laidOut = false;
      this.flushPending();
      BreakItem br = new BreakItem(this.position);
      this.items.addElement(br);
   }

   /**
    * At most one block start per open paragraph: inBlock suppresses repeats until endBlock or a
    * new paragraph clears it.
    */
   public final void beginBlock() {
      this.laidOut = false;
      this.flushPending();
      if(!this.inBlock) {
         BlockStartItem bl = new BlockStartItem(this.position);
         this.items.addElement(bl);
         this.inBlock = true;
      }
   }

   public final void endBlock() {
      this.laidOut = false;
      this.flushPending();
      if(this.inBlock) {
         BlockEndItem eb = new BlockEndItem(this.position);
         this.items.addElement(eb);
         this.inBlock = false;
      }
   }

   /**
    * Same rule as beginBlock, tracked by inGroup.
    */
   public final void beginGroup() {
      this.laidOut = false;
      this.flushPending();
      if(!this.inGroup) {
         GroupStartItem bg = new GroupStartItem(this.position);
         this.items.addElement(bg);
         this.inGroup = true;
      }
   }

   public final void endGroup() {
      this.laidOut = false;
      this.flushPending();
      if(this.inGroup) {
         GroupEndItem eg = new GroupEndItem(this.position);
         this.items.addElement(eg);
         this.inGroup = false;
      }
   }

   /**
    * Scrolls up one line and stops at the top; no effect before the first layout.
    */
   private void prevLine() {
      if(this.laidOut) {
         if(this.lineIndex > 0) {
            --this.lineIndex;
         }
      }
   }

   /**
    * Scrolls down one line only if some line from the top line onward ends within 5 px of the view
    * bottom, i.e. more content lies below; the 5 px matches the top margin paint leaves. With
    * viewHeight 100 and 20-px lines, the fifth line's bottom at 100 reaches 95, so the view
    * advances.
    */
   private void nextLine() {
      if(this.laidOut) {
         int s = this.lines.size() - 1;
         if(this.lineIndex <= s) {
            TextLine firstLineLayout = (TextLine)this.lines.elementAt(this.lineIndex);
            int nl = this.lines.size();
            int start = firstLineLayout.y;
            boolean advance = false;

            for(int i = this.lineIndex; i < nl; ++i) {
               TextLine lineLayout = (TextLine)this.lines.elementAt(i);
               int offset = lineLayout.y + lineLayout.height - start;
               if(offset >= this.viewHeight - 5) {
                  advance = true;
                  break;
               }
            }

            if(advance) {
               ++this.lineIndex;
            }

         }
      }
   }

   private void pageUp() {
      if(this.laidOut) {
         if(this.lineIndex >= 0 && this.lineIndex < this.lines.size()) {
            TextLine firstLineLayout = (TextLine)this.lines.elementAt(this.lineIndex);
            int start = firstLineLayout.y;
            boolean relocated = false;

            for(int i = this.lineIndex; i >= 0; --i) {
               TextLine lineLayout = (TextLine)this.lines.elementAt(i);
               int offset = start - lineLayout.y;
               if(offset > this.viewHeight - 5) {
                  relocated = true;
                  break;
               }

               this.lineIndex = i;
            }

            if(!relocated) {
               this.lineIndex = 0;
            }

         }
      }
   }

   /**
    * Moves the top to the last line whose y lies within viewHeight - 5 below the current top; with
    * viewHeight 100 and 20-px lines that is 4 lines down.
    */
   private void pageDown() {
      if(this.laidOut) {
         int s = this.lines.size() - 1;
         if(this.lineIndex <= s) {
            TextLine firstLineLayout = (TextLine)this.lines.elementAt(this.lineIndex);
            int nl = this.lines.size();
            int start = firstLineLayout.y;

            for(int i = this.lineIndex; i < nl; ++i) {
               TextLine lineLayout = (TextLine)this.lines.elementAt(i);
               int offset = lineLayout.y - start;
               if(offset > this.viewHeight - 5) {
                  break;
               }

               this.lineIndex = i;
            }

         }
      }
   }

   /**
    * Binary search over items by offset. On an exact match it walks back to the first item with
    * that offset, since several items often share one. Otherwise it returns the last probed index:
    * offsets 0, 5, 10 and pos 7 give index 1. An empty list gives 0.
    */
   private int findIndexAt(int pos) {
      if(this.items.size() <= 0) {
         return 0;
      } else {
         int l = 0;
         int h = this.items.size() - 1;
         int half;
         int mid;

         do {
            half = (h - l) / 2;
            mid = l + half;
            TextItem item1 = (TextItem)this.items.elementAt(mid);
            if(item1.offset < pos) {
               l = mid;
            } else {
               if(item1.offset <= pos) {
                  int res = mid;

                  for(int i = mid; i >= 0; --i) {
                     TextItem item2 = (TextItem)this.items.elementAt(i);
                     if(item2.offset != pos) {
                        break;
                     }

                     res = i;
                  }

                  return res;
               }

               h = mid;
            }
         } while(half > 0);

         return mid;
      }
   }

   /**
    * Binary search for the line whose start..end range contains pos, end included. When two
    * candidates remain it takes the higher one unless that line starts after pos; an empty line
    * list gives 0.
    */
   private int findLineAt(int pos) {
      if(this.lines.size() <= 0) {
         return 0;
      } else {
         int l = 0;
         int h = this.lines.size() - 1;
         TextLine line = null;
         int half;
         int mid;

         do {
            if(h - l <= 1) {
               line = (TextLine)this.lines.elementAt(h);
               return line.start > pos?l:h;
            }

            half = (h - l + 1) / 2;
            mid = l + half;
            line = (TextLine)this.lines.elementAt(mid);
            if(line.start > pos) {
               h = mid;
            } else {
               if(line.end >= pos) {
                  return mid;
               }

               l = mid;
            }
         } while(half > 0);

         return mid;
      }
   }

   /**
    * Looks from item index onward for a highlight start (type 7) past cursorPos but not past the
    * end of the last fully visible line, so navigation only selects highlights on screen. Any
    * selection is cleared first; a match sets highlightIndex and highlightStart.
    */
   private void seekForward(int index) {
      this.highlighting = false;
      this.highlightStart = 0;
      int nItems = this.items.size();
      if(index < nItems) {
         if(index < 0) {
            index = 0;
         }

         // Before layout the limit is the last item's offset, so any later highlight start
         // qualifies.
         TextItem lastItem = (TextItem)this.items.lastElement();
         int maxpos = lastItem.offset;
         int nl = this.lines.size();
         if(this.laidOut && nl > 0) {
            TextLine startLine = (TextLine)this.lines.elementAt(this.lineIndex);
            int start = startLine.y;
            int visibleEnd = maxpos;

            for(int i = this.lineIndex; i < nl; ++i) {
               TextLine line = (TextLine)this.lines.elementAt(i);
               int offset = line.y + line.height - start;
               if(offset > this.viewHeight) {
                  break;
               }

               visibleEnd = line.end;
            }

            maxpos = visibleEnd;
         }

         for(int i = index; i < nItems; ++i) {
            TextItem item = (TextItem)this.items.elementAt(i);
            if(item.offset > maxpos) {
               break;
            }

            if(item.getType() == 7 && this.cursorPos < item.offset) {
               this.highlighting = true;
               this.highlightStart = item.offset;
               this.highlightIndex = i;
               break;
            }
         }

      }
   }

   /**
    * Mirror of seekForward: scans down from index for a highlight start before cursorPos but not
    * before the top line's start. An index of 0 finds nothing, since the scan is skipped.
    */
   private void seekBackward(int index) {
      this.highlighting = false;
      this.highlightStart = 0;
      if(index < this.items.size()) {
         if(index > 0) {
            int minpos = 0;
            int nl = this.lines.size();
            if(this.laidOut && nl > 0) {
               TextLine startLine = (TextLine)this.lines.elementAt(this.lineIndex);
               minpos = startLine.start;
            }

            for(int i = index; i >= 0; --i) {
               TextItem item = (TextItem)this.items.elementAt(i);
               if(item.offset < minpos) {
                  break;
               }

               if(item.getType() == 7 && this.cursorPos > item.offset) {
                  this.highlighting = true;
                  this.highlightStart = item.offset;
                  this.highlightIndex = i;
                  break;
               }
            }

         }
      }
   }

   /**
    * Offset where the last line whose bottom fits in the view ends; 0 before layout or when no
    * line fits.
    */
   private int visibleEndOffset() {
      int nl = this.lines.size();
      if(this.laidOut && nl > 0) {
         TextLine startLine = (TextLine)this.lines.elementAt(this.lineIndex);
         int start = startLine.y;
         int maxpos = 0;

         for(int i = this.lineIndex; i < nl; ++i) {
            TextLine line = (TextLine)this.lines.elementAt(i);
            int offset = line.y + line.height - start;
            if(offset > this.viewHeight) {
               break;
            }

            maxpos = line.end;
         }

         return maxpos;
      } else {
         return 0;
      }
   }

   /**
    * Start offset of the top line, or 0 before layout.
    */
   private int firstLineOffset() {
      int nl = this.lines.size();
      if(this.laidOut && nl > 0) {
         TextLine startLine = (TextLine)this.lines.elementAt(this.lineIndex);
         return startLine.start;
      } else {
         return 0;
      }
   }

   /**
    * Maps the selected highlight to line indices and scrolls so it shows. The range runs from
    * highlightStart to the offset of the first type-8 item from highlightIndex onward; with none
    * it is empty at highlightStart.
    */
   private boolean updateHighlightRange() {
      if(!this.highlighting) {
         return false;
      } else {
         int firstLine = this.findLineAt(this.highlightStart);
         int lastLine;
         int end = this.highlightStart;
         int nItems = this.items.size();

         for(int i = this.highlightIndex; i < nItems; ++i) {
            TextItem nextItem = (TextItem)this.items.elementAt(i);
            if(nextItem.getType() == 8) {
               end = nextItem.offset;
               break;
            }
         }

         lastLine = this.findLineAt(end);
         if(lastLine < firstLine) {
            this.highlighting = false;
            return false;
         } else {
            int nl = this.lines.size();
            int maxline = nl - 1;
            TextLine startLine = (TextLine)this.lines.elementAt(this.lineIndex);
            int start = startLine.y;

            for(int i = this.lineIndex; i < nl; ++i) {
               TextLine line = (TextLine)this.lines.elementAt(i);
               if(i == lastLine && line.start == end && lastLine > firstLine) {
                  --lastLine;
               }

               // maxline becomes the first line whose top is at or below the view height, or the
               // last line if none is.
               int offset = line.y - start;
               if(offset >= this.viewHeight) {
                  maxline = i;
                  break;
               }
            }

            if(lastLine >= this.lineIndex) {
               if(firstLine > maxline) {
                  this.lineIndex += lastLine - maxline;
                  if(firstLine < this.lineIndex) {
                     this.lineIndex = firstLine;
                  }
               }
            } else {
               this.lineIndex = firstLine;
            }

            this.highlightFirst = firstLine;
            this.highlightLast = lastLine;
            // The cursor moves to the range start, so the next search continues from this
            // highlight.
            this.cursorPos = this.highlightStart;
            return true;
         }
      }
   }

   /**
    * Sets the target of the most recent highlight only while it is still open: walking back, an
    * end item (type 8) met first stops the search without a change.
    */
   public final void setHighlightText(String text) {
      if(this.items.size() > 0) {
         int i = this.items.size() - 1;
         boolean found = false;

         // Walk back to the most recent highlight start or end.
         do {
            TextItem item1 = (TextItem)this.items.elementAt(i);
            switch(item1.getType()) {
            case 7:
               ((HighlightItem)item1).setTarget(text);
               found = true;
               break;
            case 8:
               found = true;
            }

            --i;
         } while(!found && i >= 0);

      }
   }

   private void layoutLines() {
      if(!this.laidOut) {
         // An open highlight and an open paragraph are closed first so both have end items; this
         // adds items, so it must come before nItems is read.
         if(this.highlighting) {
            this.endHighlight();
         }

         if(this.spanOpen) {
            this.addParagraphBreak();
         }

         if(this.items.size() <= 0) {
            this.laidOut = true;
         } else {
            this.laidOut = true;
            StyleState style = new StyleState();
            int indent = 0;
            int rightIndent = 0;
            int firstLineIndent = 0;
            byte direction = 1;
            TextLine line = null;
            int lineWidth = this.viewWidth;
            // pos is the text offset laid out so far, ypos the y of the next new line, and xpos
            // the offset later lines of the paragraph start at, set by type-14 tabs.
            int pos = 0;
            int xpos = 0;
            int ypos = 0;
            int nItems = this.items.size();
            // True when the next line is the first of a paragraph, so firstLineIndent applies to
            // it.
            boolean isFirstParagraph = true;
            IntRef sw = new IntRef(0);
            int first = 0;
            // Resume after the last complete line; the final one is laid out again from the item that began it.
            if(this.lines.size() > 0) {
               TextLine last = (TextLine)this.lines.lastElement();
               this.lines.removeElementAt(this.lines.size() - 1);
               first = last.itemIndex;
               pos = last.start;
               // The style in effect when that line began is restored, so its text is measured
               // with the same font as before.
               last.style.copyTo(style);
               style.offset = pos;
               ypos = last.y;
               xpos = last.tabOffset;
               direction = last.direction;
               indent = last.indent;
               rightIndent = last.rightIndent;
               isFirstParagraph = false;
            }

            // Set from the style for each text run and reused for the descent of every line made
            // within that run.
            TextFont customFont = null;

            for(int j = first; j < nItems; ++j) {
               boolean hasText = false;
               TextItem item = (TextItem)this.items.elementAt(j);
               switch(item.getType()) {
               // A paragraph item resets the style and the tab offset and takes the paragraph's
               // indents and direction; a line left open is ended at this offset.
               case 5:
                  indent = ((ParagraphItem)item).indent;
                  rightIndent = ((ParagraphItem)item).rightIndent;
                  firstLineIndent = ((ParagraphItem)item).firstLineIndent;
                  direction = ((ParagraphItem)item).direction;
                  xpos = 0;
                  style.reset();
                  style.offset = item.offset;
                  if(line != null) {
                     line.end = item.offset;
                     this.lines.addElement(line);
                     line = null;
                  }
                  break;
               // Ends the current line; with no line open, an empty line of the current font
               // height is made so the break still takes vertical space. The next line gets the
               // first-line indent. Text before the item is handled in the hasText block below.
               case 6:
                  if(pos < item.offset) {
                     hasText = true;
                     break;
                  }

                  if(line != null) {
                     line.end = item.offset;
                  } else {
                     int offset = indent;
                     if(isFirstParagraph) {
                        offset = indent + firstLineIndent;
                     }

                     line = new TextLine(this.viewWidth, offset, rightIndent);
                     Font font = style.getFont();
                     int fh = font.getHeight();
                     line.setDescent(fh - font.getBaselinePosition());
                     line.height = fh;
                     line.tabOffset = xpos;
                     line.y = ypos;
                     ypos += line.height;
                     line.setStyle(style);
                     line.setStart(item.offset);
                     line.end = item.offset;
                     line.direction = direction;
                     line.width = 0;
                     line.itemIndex = j;
                  }

                  this.lines.addElement(line);
                  line = null;
                  isFirstParagraph = true;
                  break;
               // Reserves a width equal to the current font height on the line, raising the line
               // to that height; if it would pass the available width the line is closed and a new
               // one starts with it.
               case 9:
                  if(pos < item.offset) {
                     hasText = true;
                     break;
                  }

                  if(line != null) {
                     int endw = lineWidth - indent - rightIndent;
                     if(isFirstParagraph) {
                        endw -= firstLineIndent;
                     }

                     Font font = style.getFont();
                     int fh = font.getHeight();
                     if(line.height < fh) {
                        ypos += fh - line.height;
                        line.height = fh;
                     }

                     int nw = line.width + fh;
                     if(nw > endw) {
                        line.end = item.offset;
                        this.lines.addElement(line);
                        line = null;
                     } else {
                        line.width = nw;
                     }
                  }

                  if(line == null) {
                     int offset = indent;
                     if(isFirstParagraph) {
                        offset = indent + firstLineIndent;
                     }

                     line = new TextLine(this.viewWidth, offset, rightIndent);
                     Font font = style.getFont();
                     int fh = font.getHeight();
                     line.setDescent(fh - font.getBaselinePosition());
                     line.height = fh;
                     line.tabOffset = xpos;
                     line.y = ypos;
                     ypos += line.height;
                     line.setStyle(style);
                     line.setStart(item.offset);
                     line.end = item.offset;
                     line.direction = direction;
                     line.width = fh;
                     line.itemIndex = j;
                  }
                  break;
               // Ends the current line without making an empty one, so several such items at one
               // offset add no blank lines.
               case 10:
                  if(pos < item.offset) {
                     hasText = true;
                     break;
                  }

                  if(line != null) {
                     line.end = item.offset;
                     this.lines.addElement(line);
                     line = null;
                  }
                  break;
               // Tab items with no text before them: both move the line width to the next multiple
               // of spaceWidth, capped at the available width; type 14 also sets xpos so the
               // paragraph's wrapped lines start at that stop.
               case 13:
               case 14:
                  if(pos == item.offset) {
                     if(line != null) {
                        int endw = lineWidth - indent - rightIndent;
                        if(isFirstParagraph) {
                           endw -= firstLineIndent;
                        }

                        // Advance to the next tab stop.
                        int nw = line.width + this.spaceWidth;
                        // e.g. spaceWidth 40 and width 50: (50 + 40) / 40 = 2, so the width
                        // becomes 80; a width already on a stop, such as 80, moves on to 120.
                        int spl = nw / this.spaceWidth;
                        nw = spl * this.spaceWidth;
                        // A stop that had to be capped does not set xpos.
                        if(nw > endw) {
                           nw = endw;
                        } else if(item.getType() == 14) {
                           xpos = nw;
                        }

                        line.width = nw;
                     } else {
                        int offset = indent;
                        if(isFirstParagraph) {
                           offset = indent + firstLineIndent;
                        }

                        line = new TextLine(this.viewWidth, offset, rightIndent);
                        Font font = style.getFont();
                        int fh = font.getHeight();
                        line.setDescent(fh - font.getBaselinePosition());
                        line.height = fh;
                        line.tabOffset = xpos;
                        line.y = ypos;
                        ypos += line.height;
                        line.setStyle(style);
                        line.setStart(item.offset);
                        line.end = item.offset;
                        line.direction = direction;
                        line.width = this.spaceWidth;
                        line.itemIndex = j;
                        if(item.getType() == 14) {
                           xpos = this.spaceWidth;
                        }
                     }
                     break;
                  }

                  hasText = true;
                  break;
               // Every other item type is passed to style.apply when no text precedes it;
               // otherwise the text is laid out first and the item applied afterwards.
               default:
                  if(pos == item.offset) {
                     style.apply(item);
                  } else {
                     hasText = true;
                  }
                  break;
               }

               if(hasText) {
                  // Lay out the text between pos and this item.
                  int endw = lineWidth - indent - rightIndent - xpos;
                  if(isFirstParagraph) {
                     endw -= firstLineIndent;
                  }

                  Font wordFont = style.getFont();
                  int nw;
                  // nw is the run's line height: the system font height, or for a custom size the
                  // height of the cached or newly built TextFont.
                  if(!style.isCustom()) {
                     nw = wordFont.getHeight();
                  } else {
                     customFont = style.standardSize ? this.fontForSize(style.getSize()) : createFont(style.getSize());
                     nw = customFont.height;
                  }

                  // A run continuing an open line loses the width the line already holds and
                  // raises the line, and ypos, if this font is taller.
                  if(line != null) {
                     endw -= line.tabOffset + line.width - xpos;
                     if(line.height < nw) {
                        ypos += nw - line.height;
                        line.height = nw;
                     }
                  } else {
                     if(isFirstParagraph) {
                        line = new TextLine(this.viewWidth, indent + firstLineIndent, rightIndent);
                        isFirstParagraph = false;
                     } else {
                        line = new TextLine(this.viewWidth, indent, rightIndent);
                     }

                     line.itemIndex = j;
                     line.height = nw;
                     line.direction = direction;
                     line.tabOffset = xpos;
                     line.y = ypos;
                     ypos += line.height;
                     line.setStyle(style);
                     line.setStart(pos);
                  }

                  if(!style.isCustom()) {
                     line.setDescent(nw - wordFont.getBaselinePosition());
                  } else {
                     line.setDescent(nw - customFont.getBaselinePosition());
                  }

                  int usedWidth;
                  do {
                     String word = this.text.substring(pos, item.offset);
                     sw.value = 0;
                     int len;
                     // An empty line must take something: findFit may cut inside a word, and 0 is
                     // raised to 1 so the loop always advances. A line with content breaks only at
                     // whitespace; a 0 there leaves pos unchanged and moves the word to a new
                     // line.
                     if(line.isEmpty()) {
                        if(!style.isCustom()) {
                           len = findFitEndFont(word, endw, wordFont, sw);
                        } else {
                           len = findFitEndBi(word, endw, customFont, sw);
                        }

                        if(len == 0) {
                           len = 1;
                        }
                     } else if(!style.isCustom()) {
                        len = findWrapEndFont(word, endw, wordFont, sw);
                     } else {
                        len = findWrapEndBi(word, endw, customFont, sw);
                     }

                     usedWidth = line.width + sw.value;
                     line.width = usedWidth;
                     pos += len;
                     line.end = pos;
                     // The run is used up; the line stays open for what follows.
                     if(pos == item.offset) {
                        break;
                     }

                     // Text remains: the full line is stored and a fresh one starts at pos with
                     // the plain indent, since only a paragraph's first line is shifted.
                     this.lines.addElement(line);
                     endw = lineWidth - indent - rightIndent - xpos;
                     isFirstParagraph = false;
                     line = new TextLine(this.viewWidth, indent, rightIndent);
                     if(!style.isCustom()) {
                        line.setDescent(nw - wordFont.getBaselinePosition());
                     } else {
                        line.setDescent(nw - customFont.getBaselinePosition());
                     }

                     line.itemIndex = j;
                     line.height = nw;
                     line.tabOffset = xpos;
                     line.y = ypos;
                     ypos += line.height;
                     line.setStyle(style);
                     line.setStart(pos);
                     line.direction = direction;
                  } while(pos <= item.offset);

                  // After the text, the item itself is handled as in the switch above, now with
                  // the text already on the line.
                  if(item.getType() == 6) {
                     if(line != null) {
                        this.lines.addElement(line);
                        line = null;
                     }

                     isFirstParagraph = true;
                  } else if(item.getType() == 10) {
                     if(line != null) {
                        this.lines.addElement(line);
                        line = null;
                     }
                  } else if(item.getType() == 9) {
                     if(line != null) {
                        // endw - sw.value is the room left after the last measured piece; if the
                        // reserved width does not fit there, the line ends and a new one holds it.
                        if(endw - sw.value < nw) {
                           line.end = item.offset;
                           this.lines.addElement(line);
                           line = null;
                        } else {
                           line.width += nw;
                        }
                     }

                     if(line == null) {
                        line = new TextLine(this.viewWidth, indent, rightIndent);
                        if(!style.isCustom()) {
                           line.setDescent(nw - wordFont.getBaselinePosition());
                        } else {
                           line.setDescent(nw - customFont.getBaselinePosition());
                        }

                        line.height = nw;
                        line.tabOffset = xpos;
                        line.y = ypos;
                        ypos += line.height;
                        line.setStyle(style);
                        line.setStart(item.offset);
                        line.end = item.offset;
                        line.direction = direction;
                        line.width = nw;
                        line.itemIndex = j;
                     }
                  } else if(item.getType() != 13 && item.getType() != 14) {
                     // Style items take effect only after the text before them is laid out, so
                     // that text keeps the previous style.
                     style.apply(item);
                  } else if(line != null) {
                     // Same tab stop rule as above, computed from the width the line reached with
                     // this run; a stop past the available width fills the line and ends it.
                     int spl = (usedWidth + this.spaceWidth) / this.spaceWidth;
                     int tabWidth = spl * this.spaceWidth;
                     if(tabWidth > endw) {
                        line.width = endw;
                        line.end = item.offset;
                        this.lines.addElement(line);
                        line = null;
                     } else {
                        line.width = tabWidth;
                        if(item.getType() == 14) {
                           xpos = tabWidth;
                        }
                     }
                  }
               }
            }

            // Each layout clears the navigation selection and cursor, so highlight stepping starts
            // again from the view edges.
            this.highlighting = false;
            this.highlightStart = 0;
            this.cursorPos = 0;
            this.lastDirection = 0;
         }
      }
   }

   public final void paint(Graphics g) {
      if(!this.laidOut) {
         this.layoutLines();
      }

      int numLines = this.lines.size();
      if(numLines > 0) {
         g.setColor(0xffffff);
         g.fillRect(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
         TextLine firstLine = (TextLine)this.lines.elementAt(this.lineIndex);
         int start = firstLine.y;
         int y0 = this.viewY + 5 - start;
         if(!this.highlighting) {
            for(int i = this.lineIndex; i < numLines; ++i) {
               TextLine line = (TextLine)this.lines.elementAt(i);
               int offset = line.y - start;
               if(offset >= this.viewHeight - 5) {
                  break;
               }

               line.paint(this, g, this.viewX, y0, this.text, this.items);
            }

         } else {
            for(int i = this.lineIndex; i < numLines; ++i) {
               TextLine lineLayout = (TextLine)this.lines.elementAt(i);
               int offset = lineLayout.y - start;
               if(offset >= this.viewHeight - 5) {
                  break;
               }

               // Lines inside the selected range get highlightIndex as an extra argument.
               if(i >= this.highlightFirst && i <= this.highlightLast) {
                  lineLayout.paint(this, g, this.viewX, y0, this.text, this.items, this.highlightIndex);
               } else {
                  lineLayout.paint(this, g, this.viewX, y0, this.text, this.items);
               }
            }

         }
      }
   }

   /**
    * With a selection, steps to a highlight start before it; otherwise searches back from the end
    * of the visible text, or from cursorPos if the last move was backward and the cursor is above
    * that end. If nothing is found the view moves up a line and the cursor goes to the top line's
    * start; a match scrolls into view.
    */
   private void scrollBackward() {
      int index = 0;
      if(this.highlighting && (this.lastDirection == 0 || this.cursorPos >= this.highlightStart)) {
         if(this.highlightIndex == 0) {
            this.highlighting = false;
         } else {
            index = this.highlightIndex - 1;
            this.seekBackward(index);
         }
      } else {
         int end = this.visibleEndOffset();
         if(this.lastDirection == 1 && this.cursorPos < end) {
            end = this.cursorPos;
         }

         index = this.findIndexAt(end);
         this.seekBackward(index);
      }

      this.lastDirection = 1;
      if(!this.highlighting) {
         this.cursorPos = this.firstLineOffset();
         this.prevLine();
      } else {
         this.updateHighlightRange();
      }
   }

   /**
    * With a selection, searches from the item after it; otherwise from the top line's start, or
    * from cursorPos if the last move was forward and it lies further down. Without a match the
    * cursor goes to the end of the visible text and the view moves down a line, so the next search
    * covers the newly shown line.
    */
   private void scrollForward() {
      int index = 0;
      if(this.highlighting) {
         index = this.highlightIndex + 1;
         if(index >= this.items.size()) {
            this.highlighting = false;
         } else {
            this.seekForward(index);
         }
      } else {
         int end = this.firstLineOffset();
         if(this.lastDirection == 0 && this.cursorPos > end) {
            end = this.cursorPos;
         }

         index = this.findIndexAt(end);
         this.seekForward(index);
      }

      this.lastDirection = 0;
      if(!this.highlighting) {
         this.cursorPos = this.visibleEndOffset();
         this.nextLine();
      } else {
         this.updateHighlightRange();
      }
   }

   /**
    * Reports the selected range to the listener: its explicit target, or the highlighted text when
    * the target is empty. Nothing happens without a listener or a selection.
    */
   public final void notifyHighlight() {
      if(this.listener != null) {
         if(this.highlighting) {
            TextItem curItem = (TextItem)this.items.elementAt(this.highlightIndex);
            if(curItem.getType() == 7) {
               String target = this.matchText((HighlightItem)curItem);
               this.listener.highlightSelected(target);
            }
         }

      }
   }

   /**
    * UP and DOWN step between visible highlights or scroll by a line, LEFT and RIGHT page, FIRE
    * reports the selection.
    */
   public final void handleKey(int gameAction) {
      switch(gameAction) {
      case Canvas.UP:
         this.scrollBackward();
         break;
      case Canvas.LEFT:
         this.pageUp();
         break;
      case Canvas.RIGHT:
         this.pageDown();
         break;
      case Canvas.DOWN:
         this.scrollForward();
         break;
      case Canvas.FIRE:
         this.notifyHighlight();
      }

   }

   /**
    * Plain line scrolling that ignores highlights and cursorPos.
    */
   public final void handleScrollKey(int gameAction) {
      switch(gameAction) {
      case Canvas.UP:
         this.prevLine();
         break;
      case Canvas.DOWN:
         this.nextLine();
      }
   }

   private String matchText(HighlightItem hi) {
      String result;
      if(hi == null) {
         result = null;
      } else if(hi.target.length() > 0) {
         result = hi.target;
      } else {
         // Without an explicit target the highlighted text itself is used.
         int start = hi.offset;
         // The search for the end item starts just after the index findIndexAt gives for the start
         // offset; if no type-8 item follows, end stays at start and the result is an empty
         // string.
         int endIndex = this.findIndexAt(start);
         int nItems = this.items.size();
         int end = start;
         int matchStart = endIndex + 1;

         for(int i = matchStart; i < nItems; ++i) {
            TextItem item = (TextItem)this.items.elementAt(i);
            if(item.getType() == 8) {
               end = item.offset;
               break;
            }
         }

         result = this.text.substring(start, end);
      }

      return result;
   }
}
