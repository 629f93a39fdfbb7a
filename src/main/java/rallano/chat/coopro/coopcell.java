/*
 * Draws one MultiList cell in its own colour, or in the system highlight-text colour when its row
 * is the list's first selected row. drawCell places the inherited text according to the alignment
 * code. Left alignment draws any inherited image first. Center and right alignment measure the
 * text and fall back to the cell's left edge when the text is wider than the cell.
 */
package rallano.chat.coopro;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.SystemColor;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.multiList.TextAndImageCell;

  public class coopcell extends TextAndImageCell {
      Color color;
      int row;
      int column;

      public coopcell(MultiList ml, String str, int r, int c, Color clr) {
          super(ml, str);
          color = clr;
          row = r;
          column = c;
      }

      public void drawCell(Graphics g, int alignment,
              int xmin, int ymin, int cwidth, int cheight, int ascent) {
          int slen = g.getFontMetrics().stringWidth(text);
          int str_xmin = 0;
          boolean selected = false;

          // the selected row is drawn in the highlight text colour
          int[] selections = list.getSelectedRows();
          // Only the first entry of getSelectedRows is compared, so in a multi-row selection the
          // other rows keep their own colour.
          if (selections.length > 0 && row == selections[0])
              selected = true;

          if (selected)
              g.setColor(SystemColor.textHighlightText);
          else
              g.setColor(color);
          // Alignment values other than 0, 1 and 2 draw nothing.
          switch (alignment) {
              case 0: // left
                  {
                      if (im != null) {
                          g.drawImage(im, xmin, ymin, this);
                          // The text starts 2 pixels past the image; with xmin 10 and a 16-pixel
                          // image, it is drawn at x 28.
                          str_xmin = 2 + im.getWidth(this);
                      }
                      str_xmin += xmin;
                      g.drawString(text, str_xmin, ymin + ascent);
                      break;
                  }
              case 1: // center
                  {
                      if (slen > cwidth)
                          g.drawString(text, xmin, ymin + ascent);
                      else {
                          // For example, cwidth 100 and a text width of 40 give an offset of 30.
                          str_xmin = cwidth - slen;
                          str_xmin /= 2;
                          g.drawString(text, xmin + str_xmin, ymin + ascent);
                      }
                      break;
                  }
              case 2: // right
                  {
                      if (slen > cwidth)
                          g.drawString(text, xmin, ymin + ascent);
                      else {
                          // A 6-pixel right margin is kept: xmin 10, cwidth 100 and a text width
                          // of 40 give x 64.
                          str_xmin = xmin + cwidth - slen - 6;
                          g.drawString(text, str_xmin, ymin + ascent);
                      }
                      break;
                  }
          } // end switch

      }
      // end drawCell()

      public Color getColor() {
          return color;
      }
      // end getColor()

      public void setColor(Color c) {
          color = c;
      }
  } // end coopCell class
