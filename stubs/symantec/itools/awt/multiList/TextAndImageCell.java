// Stand-in for Symantec Visual Cafe's symantec.itools.awt.multiList.TextAndImageCell, which no registry serves: written from this project's callers, only the members they use.
package symantec.itools.awt.multiList;

import java.awt.Image;

import symantec.itools.awt.MultiList;

/**
 * Cell holding a text and an optional image; the subclass draws them.
 */
public abstract class TextAndImageCell extends Cell {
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

	// Repaints the list as the image loads.
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		if ((infoflags & (ALLBITS | FRAMEBITS)) != 0)
			list.repaint();
		return (infoflags & (ALLBITS | ABORT)) == 0;
	}
}
