// Stand-in for Symantec Visual Cafe's symantec.itools.awt.BorderPanel, which no registry serves: written from this project's callers, only the members they use.
package symantec.itools.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.beans.PropertyVetoException;

/**
 * Panel with a bevel drawn inside its padding. The padding is the space between the panel's edge
 * and the bevel, the inner pads the space between the bevel and the contents. getInsets reports
 * all three, for a layout manager; with a null layout the children go where their bounds say.
 */
public class BorderPanel extends Panel {
	// Bevel styles: 0 lowered (the one callers pass), any other draws no bevel.
	static final int BEVEL_LOWERED = 0;

	int paddingTop = 0;
	int paddingRight = 0;
	int paddingBottom = 0;
	int paddingLeft = 0;
	int bevelStyle = BEVEL_LOWERED;
	int iPadTop = 0;
	int iPadBottom = 0;
	int iPadSides = 0;

	public void setPaddingTop(int pad) throws PropertyVetoException {
		paddingTop = pad;
		repaint();
	}

	public void setPaddingRight(int pad) throws PropertyVetoException {
		paddingRight = pad;
		repaint();
	}

	public void setPaddingBottom(int pad) throws PropertyVetoException {
		paddingBottom = pad;
		repaint();
	}

	public void setPaddingLeft(int pad) throws PropertyVetoException {
		paddingLeft = pad;
		repaint();
	}

	public void setBevelStyle(int style) throws PropertyVetoException {
		bevelStyle = style;
		repaint();
	}

	public void setIPadTop(int pad) throws PropertyVetoException {
		iPadTop = pad;
		repaint();
	}

	public void setIPadBottom(int pad) throws PropertyVetoException {
		iPadBottom = pad;
		repaint();
	}

	public void setIPadSides(int pad) throws PropertyVetoException {
		iPadSides = pad;
		repaint();
	}

	// The bevel is two lines wide, or nothing for a style with no bevel.
	int bevelWidth() {
		return (bevelStyle == BEVEL_LOWERED) ? 2 : 0;
	}

	public Insets getInsets() {
		int bevel = bevelWidth();
		return new Insets(paddingTop + bevel + iPadTop, paddingLeft + bevel + iPadSides,
						  paddingBottom + bevel + iPadBottom, paddingRight + bevel + iPadSides);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		int w = d.width - paddingLeft - paddingRight;
		int h = d.height - paddingTop - paddingBottom;
		if (bevelWidth() > 0 && w > 2 && h > 2) {
			drawBevelLine(g, paddingLeft, paddingTop, w, h, Color.gray, Color.white);
			drawBevelLine(g, paddingLeft + 1, paddingTop + 1, w - 2, h - 2, Color.darkGray, Color.lightGray);
		}
		super.paint(g);
	}

	// One rectangle of the bevel: its top and left edges in one colour, bottom and right in another.
	private void drawBevelLine(Graphics g, int x, int y, int w, int h, Color topLeft, Color bottomRight) {
		g.setColor(topLeft);
		g.drawLine(x, y, x + w - 1, y);
		g.drawLine(x, y, x, y + h - 1);
		g.setColor(bottomRight);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
	}
}
