/*
 * Shows rows of cells in a scrollable multi-column grid that can draw optional horizontal and
 * vertical lines in their own colours. The line flags and colours are plain fields that drawRows
 * reads each time it paints a row into the inherited offscreen image. setTopRow moves the scroll
 * position and asks for a redraw. addCell wraps each value in a coopcell before handing it to the
 * inherited addCellImpl.
 */
package rallano.chat.coopro;

import java.awt.Color;
import java.awt.Rectangle;

import symantec.itools.awt.MatrixEnumeration;
import symantec.itools.awt.MultiList;
import symantec.itools.awt.multiList.Cell;

public class cooplist extends MultiList
{
   /**
    * Both line flags start off and both line colours start black. Changing any of them only takes
    * effect the next time drawRows runs.
    */
   boolean horizontalLines = false;
   boolean verticalLines = false;
   Color horizontalLineColor = Color.black;
   Color verticalLineColor = Color.black;
   int reservedIndex = -1;

   // -1 scrolls to the end of the list
   void setTopRow(int topRow)
   {
      // With 20 rows and 8 visible, -1 gives a top row of 20 - 8 + 2 = 14. A value of 25 is
      // clamped to row 19.
      if (topRow == -1)
            super.topRow = getNumberOfRows() - getNumVisibleRows() + 2;
         else if (topRow >= getNumberOfRows())
            super.topRow = getNumberOfRows() - 1;
         else
            super.topRow = topRow;

      // The scrollbar position is kept equal to the top row, and drawRows relies on this to find
      // where a row sits on screen.
      super.sbVPosition = super.topRow;
      triggerRedraw();
   }

   cooplist()
   {
      super();
      return ;
   }

   public int getNumVisibleRows()
   {
     return super.getNumVisibleRows();
   }

   boolean isHorizontalLines()
   {
      return horizontalLines;
   }

   void setHorizontalLines(boolean enabled)
   {
      horizontalLines = enabled;
   }

   boolean isVerticalLines()
   {
      return verticalLines;
   }

   void setVerticalLines(boolean enabled)
   {
      verticalLines = enabled;
   }

   Color getHorizontalLineColor()
   {
      return horizontalLineColor;
   }

   void setHorizontalLineColor(Color color)
   {
      horizontalLineColor = color;
   }

   Color getVerticalLineColor()
   {
      return verticalLineColor;
   }

   void setVerticalLineColor(Color color)
   {
      verticalLineColor = color;
   }

   protected void drawRows(int row, int count, boolean repaintNow)
   {
      // With the scrollbar at 5 and 8 visible rows, only rows 5 to 12 pass this check. A row
      // outside that window draws nothing.
      int visibleIndex = row - super.sbVPosition;
      if ((visibleIndex < 0) || (visibleIndex > getNumVisibleRows()-1))
         return ;
      MatrixEnumeration enumeration = super.cells.elements();
      Cell cell = null;
      // Row 0 needs no advance because the enumeration already starts at the first cell.
      if (row > 0)
         cell = (Cell) enumeration.advanceTo(row);
      // Each pass paints one row, with its columns from left to right. The loop also keeps going
      // while a cell fetched earlier is still waiting to be drawn.
      while ((enumeration.hasMoreElements())||(cell != null))
      {
         int x = 1;
         boolean highlighted = super.highlightedRows.get(row);
         // One pixel is added when there is no heading. So with no heading, cellHeight 16 and
         // visibleIndex 2, y = 0 + 1 + 32 = 33.
         int y = super.headingHeight + ((super.headingHeight > 0) ? 0 : 1)
                    + visibleIndex * super.cellHeight;
         int columns = (super.headings).length;
         for (int col = 0; col < columns; col++)
         {
            int width = super.splitters[col+1]-super.splitters[col];
            if (super.offscreenImage != null)
            {
               super.offscreenImageGraphics.setColor(
               	 (highlighted ? super.colorHBg : super.colorBg));
               super.offscreenImageGraphics.fillRect(x, y, width+4, super.cellHeight);
               super.offscreenImageGraphics.setColor(
               	 (highlighted ? super.colorHFg : super.colorFg));
               // The cell's text colour is saved so the grid lines can use their own colours
               // without changing it.
               Color savedColor = super.offscreenImageGraphics.getColor();
               if (horizontalLines)
               {
                 super.offscreenImageGraphics.setColor(horizontalLineColor);
                 super.offscreenImageGraphics.drawLine(x, y, x+width+4,y);
                 super.offscreenImageGraphics.drawLine(x, y+super.cellHeight,x+width+4,y+super.cellHeight);
               };
               if (verticalLines)
               {
                 super.offscreenImageGraphics.setColor(verticalLineColor);
                 super.offscreenImageGraphics.drawLine(x, y, x,y+super.cellHeight);
                 super.offscreenImageGraphics.drawLine(x+width+4, y, x+width+4,y+super.cellHeight);
               }
               super.offscreenImageGraphics.setColor(savedColor);
            }
            // A cell is fetched only when none is held, so a cell whose position lies ahead of
            // this row and column waits for its own turn.
            if (cell == null)
               cell = (Cell) enumeration.nextElement();
            if ((super.offscreenImage != null) && (cell != null))
            {
               // The cell is drawn only when the enumeration's position matches this row and
               // column, which leaves empty positions blank.
               if ((enumeration.currRow() == row) && (enumeration.currCol() == col))
               {
                  cell.drawCell(super.offscreenImageGraphics, getColumnAlignment(col), super.splitters[col] + 3, y, width,
                             super.cellHeight, super.cellAscent);
                  cell = null;
               }
            }
            // A held cell that belongs to an earlier row is dropped.
            if ((cell != null) && (enumeration.currRow() < row))
               cell = null;
            x = super.splitters[col+1] - 3;
         }
         // For the selected row, a focus rectangle is drawn in XOR with gray, and paint mode is
         // then restored.
         if (( (super.hasFocus & super.focusIndicatedVisually) && (super.offscreenImage != null)
         	) && (row == super.selectedRow))
         {
            Rectangle clipBounds = super.offscreenImageGraphics.getClipBounds();
            if (clipBounds != null)
            {
               super.offscreenImageGraphics.setColor(super.colorBg);
               super.offscreenImageGraphics.setXORMode(Color.gray);
               super.offscreenImageGraphics.drawRect(1, y, clipBounds.width - 3, super.cellHeight - 1);
               super.offscreenImageGraphics.setPaintMode();
            }
         }
         if ((super.offscreenImage != null) && (repaintNow))
         {
            Rectangle clipBounds = super.offscreenImageGraphics.getClipBounds();
            if (clipBounds != null)
            repaint(0, y, clipBounds.width, super.cellHeight);
         }
         // A count of 0 or less never reaches zero here, so drawing goes on until the enumeration
         // runs out.
         if (--count == 0)
            break;
         row++; visibleIndex++;
      }
   }

   public void addCell(int row, int col, String text, Color color)
	{
            // Each added cell is given its own row, column and colour together with a reference to
            // this list.
            addCellImpl(row, col, new coopcell(this,text, row, col,color));

	}

}
