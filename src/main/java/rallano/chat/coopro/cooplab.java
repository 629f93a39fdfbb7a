package rallano.chat.coopro;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Canvas label that word-wraps its text to the canvas width and draws only the lines that fit
 * completely in the height.
 */
public class cooplab extends Canvas{
	protected String text; 
	protected int alignment;
	protected int ascent;
	protected FontMetrics metrics;
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	public cooplab() {
		this("");
	}
	
	public cooplab(String text) {
		this(text, LEFT);
	}
	
	public cooplab(String text, int alignment) {
		setText(text);
		setAlignment(alignment);
	}
	
	public int getAlignment() {
		return alignment;
	}
	
	public void setAlignment(int alignment) {
		this.alignment = alignment;
		invalidate();
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
		repaint();
	}
	
	public String paramString() {
		return "";
	}

	public void paint(Graphics g) {
		if (text == null) {
			return;
		}

		int begin = 0;
		int end = 0;

		metrics = getToolkit().getFontMetrics(getFont());
		ascent = metrics.getMaxAscent();

		Dimension d = getSize();
		int width = d.width;
		int height = d.height;

		int x = 0;
		int y = 0;
		// The loop stops when the next line would not fit vertically, or when begin is -1 after
		// the last word has been drawn.
		while (y + metrics.getHeight() <= height && begin != -1) {
			// move past any leading spaces
			while (begin < text.length() && text.charAt(begin) == ' ') {
				begin++;
				if (begin >= text.length()) {
					break;
				}
			}
			
			// write as much as will fit on each line, breaking only
			// at the space characters. We keep adding words until
			// the line is too large; then we draw the previous line
			// and set the position to the word that didn't fit. If
			// even the first word doesn't fit on the line, we draw
			// as many of its characters as will fit.

			int lastend = -1;
			String sub = null;
			end = begin;
			while (end >= begin) {
				end = text.indexOf(' ', end);
				String newsub = null;
				if (end == -1) {
					newsub = text.substring(begin);
				} else {
					newsub = text.substring(begin,end);
				}
				int swidth = metrics.stringWidth(newsub);

				// Using >= rejects a segment exactly as wide as the canvas too, so drawn lines are
				// always narrower than the width.
				if (swidth >= width) {
					break;
				}
				
				sub = newsub;
				lastend = end;
				
				if (end == -1) {
					break;
				}
				end++;
			}
			
			// sub is still null only when the first word alone is at least as wide as the canvas.
			if (sub == null) {
				// the first word is too wide, so cut it after the
				// last character that still fits
				int lastcharwidth = 0;
				int length = 0;
				end = begin;
				// The word is cut character by character. For example, with width 50 and 10-pixel
				// characters, four fit (40) and a fifth would reach 50. If no character fits,
				// begin does not advance, but the loop still ends because y grows.
				while (end < text.length()) {
					int charwidth = metrics.charWidth(text.charAt(end));
					if (length + charwidth >= width) {
						break;
					}
					length += charwidth;
					end++;
				}
				
				drawAlignedLine(g, text.substring(begin, end), x, y, width);
				begin = end;
			} else {
				drawAlignedLine(g, sub, x, y, width);
				// lastend is the space after the drawn words, which the leading-space skip
				// consumes on the next line. A value of -1 ends the loop.
				begin = lastend;
			}
			
			y += metrics.getHeight();
		}
		
		// drawAlignedLine needs metrics for centre and right alignment, so it only works when
		// called from within paint.
		metrics = null;
	}

	protected void drawAlignedLine(Graphics g, String string, int x, int y, int width) {
		int linex = x;
		int liney = y + ascent;

		if (alignment != LEFT) {

			int sw = metrics.stringWidth(string);
			
			if (alignment == CENTER) {
				// For example, width 100 and text width 40 start the line at x+30.
				linex = x + (width - sw) / 2;
			} else if (alignment == RIGHT) {
				linex = x + width - sw;
			}
		}

		g.drawString(string, linex, liney);
	}
}
