// Stand-in for Symantec Visual Cafe's symantec.itools.awt.StatusBar, which no registry serves: written from this project's callers, only the members they use.
package symantec.itools.awt;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyVetoException;

/**
 * One line of status text inside a BorderPanel's bevel, with the same padding and bevel setters.
 */
public class StatusBar extends BorderPanel {
	// Where the text goes: 0 left, 2 right (the one callers pass).
	private int alignStyle = 0;
	private String statusText = "";

	public void setAlignStyle(int style) throws PropertyVetoException {
		alignStyle = style;
		repaint();
	}

	public void setStatusText(String text) throws PropertyVetoException {
		statusText = (text == null) ? "" : text;
		repaint();
	}

	public void paint(Graphics g) {
		super.paint(g);
		Insets insets = getInsets();
		Dimension d = getSize();
		int w = d.width - insets.left - insets.right;
		int h = d.height - insets.top - insets.bottom;
		if (w <= 0 || h <= 0)
			return;
		// The text is clipped to the inside of the bevel.
		Graphics inside = g.create(insets.left, insets.top, w, h);
		FontMetrics fm = inside.getFontMetrics();
		int x = 0;
		if (alignStyle == 2)
			x = w - fm.stringWidth(statusText);
		// Text wider than the bar shows its start.
		x = Math.max(0, x);
		inside.setColor(getForeground());
		inside.drawString(statusText, x, (h - fm.getHeight()) / 2 + fm.getAscent());
		inside.dispose();
	}
}
