// Stand-in for Symantec Visual Cafe's symantec.itools.awt.multiList.TextAndImageCell, which no registry serves: written from this project's callers, only the members they use.
package symantec.itools.awt.multiList;

import java.awt.Graphics;
import java.awt.Image;

import symantec.itools.awt.MultiList;

/**
 * Cell showing an optional image and, right of it, a text, in the graphics' current colour.
 */
public class TextAndImageCell extends Cell {
	protected MultiList list;
	protected String text;
	protected Image im;

	public TextAndImageCell(MultiList ml, String str) {
		list = ml;
		text = str;
	}

	// For MultiList.getCellText, which is in another package.
	public String getText() {
		return text;
	}

	public void drawCell(Graphics g, int alignment, int xmin, int ymin, int cwidth, int cheight, int ascent) {
		int x = xmin;
		if (im != null) {
			g.drawImage(im, xmin, ymin, this);
			x += im.getWidth(this) + 2;
		}
		// Centred or right-aligned text that does not fit starts at the left.
		int space = xmin + cwidth - x - g.getFontMetrics().stringWidth(text);
		if (alignment == 1)
			x += Math.max(0, space / 2);
		else if (alignment == 2)
			x += Math.max(0, space);
		g.drawString(text, x, ymin + ascent);
	}

	// Repaints the list as the image loads.
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		if ((infoflags & (ALLBITS | FRAMEBITS)) != 0)
			list.repaint();
		return (infoflags & (ALLBITS | ABORT)) == 0;
	}
}
