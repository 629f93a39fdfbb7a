// Stand-in for Symantec Visual Cafe's symantec.itools.awt.multiList.Cell, which no registry serves: written from this project's callers, only the members they use.
package symantec.itools.awt.multiList;

import java.awt.Graphics;
import java.awt.image.ImageObserver;

/**
 * One cell of a MultiList. The cell is the ImageObserver of the images it draws.
 */
public abstract class Cell implements ImageObserver {
	// Draws the cell in the box at xmin, ymin, cwidth wide and cheight high; ascent is the text
	// baseline's distance from ymin. Alignment is 0 left, 1 centre, 2 right.
	public abstract void drawCell(Graphics g, int alignment, int xmin, int ymin, int cwidth, int cheight, int ascent);
}
