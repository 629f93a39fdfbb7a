// Stand-in for Symantec Visual Cafe's symantec.itools.awt.MultiList, which no registry serves: written from this project's callers (coopro, and cooplist, which extends it), only the members they use.
package symantec.itools.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.BitSet;

import symantec.itools.awt.multiList.Cell;
import symantec.itools.awt.multiList.TextAndImageCell;

/**
 * List of rows under a heading, one Cell per row and column, scrolled by a vertical scrollbar at
 * the right. It paints into an offscreen image: the headings, then the rows through drawRows,
 * which the subclass draws.
 *
 * The height counts in row slots of cellHeight: the heading takes the first slot, a blank strip
 * at the bottom the last, and the rows show in the slots between. A mouse press selects the row
 * under it before the list's mouse listeners hear of the press.
 */
public class MultiList extends Panel {
	private static final int SCROLLBAR_WIDTH = 16;

	protected String[] headings = new String[0];
	// Column boundaries: column c spans splitters[c] to splitters[c + 1].
	protected int[] splitters = { 0 };
	protected Matrix cells = new Matrix();
	protected BitSet highlightedRows = new BitSet();
	protected int selectedRow = -1;
	// The first row shown. sbVPosition is the scrollbar's value and always equals it.
	protected int topRow = 0;
	protected int sbVPosition = 0;
	protected int headingHeight = 0;
	protected int cellHeight = 0;
	protected int cellAscent = 0;
	protected Image offscreenImage;
	protected Graphics offscreenImageGraphics;
	protected Color colorBg = Color.white;
	protected Color colorFg = Color.black;
	protected Color colorHBg = SystemColor.textHighlight;
	protected Color colorHFg = SystemColor.textHighlightText;
	protected boolean hasFocus = false;
	protected boolean focusIndicatedVisually = true;

	private Scrollbar sbV = new Scrollbar(Scrollbar.VERTICAL);

	public MultiList() {
		setLayout(null);
		add(sbV);
		sbV.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				topRow = sbVPosition = sbV.getValue();
				repaint();
			}
		});
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}

	public void setHeadings(String[] list) throws PropertyVetoException {
		headings = list.clone();
		triggerRedraw();
	}

	// Each size is a column width in pixels, as a number.
	public void setColumnSizes(String[] sizes) throws PropertyVetoException {
		int[] bounds = new int[sizes.length + 1];
		for (int i = 0; i < sizes.length; i++)
			bounds[i + 1] = bounds[i] + Integer.parseInt(sizes[i].trim());
		splitters = bounds;
		repaint();
	}

	public void setCellBg(Color color) throws PropertyVetoException {
		colorBg = color;
		repaint();
	}

	// This list never sorts (a click on a heading does nothing), which is what the one caller
	// asks for, with false.
	public void setAllowSorting(boolean allow) throws PropertyVetoException {
	}

	public void clear() {
		synchronized (cells) {
			cells.removeAll();
			highlightedRows = new BitSet();
			selectedRow = -1;
			topRow = 0;
		}
		triggerRedraw();
	}

	// The highest row holding a cell, plus one.
	public int getNumberOfRows() {
		return cells.rows();
	}

	// Row slots in the whole height, the heading's and the bottom strip's included: the rows
	// themselves get two fewer.
	public int getNumVisibleRows() {
		measure();
		return getSize().height / cellHeight;
	}

	// Later rows move up by one, their selection with them.
	public void removeRow(int row) {
		synchronized (cells) {
			cells.removeRow(row);
			BitSet moved = new BitSet();
			for (int i = highlightedRows.nextSetBit(0); i >= 0; i = highlightedRows.nextSetBit(i + 1)) {
				if (i < row)
					moved.set(i);
				else if (i > row)
					moved.set(i - 1);
			}
			highlightedRows = moved;
			if (selectedRow == row)
				selectedRow = -1;
			else if (selectedRow > row)
				selectedRow--;
		}
		triggerRedraw();
	}

	// The selected row, or -1.
	public int getSelectedRow() {
		return selectedRow;
	}

	public int[] getSelectedRows() {
		BitSet rows = highlightedRows;
		int[] selected = new int[rows.cardinality()];
		int n = 0;
		for (int i = rows.nextSetBit(0); i >= 0 && n < selected.length; i = rows.nextSetBit(i + 1))
			selected[n++] = i;
		return selected;
	}

	// The text of the cell at row and col, or "" when no text cell is there.
	public String getCellText(int row, int col) {
		Object cell = cells.get(row, col);
		return (cell instanceof TextAndImageCell) ? ((TextAndImageCell) cell).getText() : "";
	}

	// No caller sets an alignment, so every column is left-aligned (0; 1 is centre, 2 right).
	protected int getColumnAlignment(int col) {
		return 0;
	}

	protected void addCellImpl(int row, int col, Cell cell) {
		synchronized (cells) {
			cells.put(row, col, cell);
		}
		triggerRedraw();
	}

	// Brings the scrollbar to topRow, and sbVPosition with it, and repaints.
	protected void triggerRedraw() {
		if (topRow < 0)
			topRow = 0;
		sbVPosition = topRow;
		int shown = Math.max(1, getNumVisibleRows() - 2);
		sbV.setValues(topRow, shown, 0, Math.max(getNumberOfRows(), topRow + shown));
		sbV.setBlockIncrement(shown);
		repaint();
	}

	// Draws count rows from row into the offscreen image: cooplist, the one subclass, draws them.
	protected void drawRows(int row, int count, boolean repaintNow) {
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		sbV.setBounds(width - SCROLLBAR_WIDTH, 0, SCROLLBAR_WIDTH, height);
		triggerRedraw();
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		int width = d.width - SCROLLBAR_WIDTH;
		if (width <= 0 || d.height <= 0)
			return;
		measure();
		if (offscreenImage == null || offscreenImage.getWidth(this) != width
				|| offscreenImage.getHeight(this) != d.height) {
			if (offscreenImageGraphics != null)
				offscreenImageGraphics.dispose();
			offscreenImage = createImage(width, d.height);
			offscreenImageGraphics = offscreenImage.getGraphics();
		}
		Graphics og = offscreenImageGraphics;
		og.setFont(getFont());
		og.setClip(0, 0, width, d.height);
		og.setColor(colorBg);
		og.fillRect(0, 0, width, d.height);
		for (int col = 0; col < headings.length && col + 1 < splitters.length; col++) {
			int x = splitters[col];
			og.setColor(SystemColor.control);
			og.fill3DRect(x, 0, splitters[col + 1] - x, headingHeight, true);
			og.setColor(SystemColor.controlText);
			og.drawString(headings[col], x + 3, cellAscent);
		}
		// The rows show between the heading and the bottom strip.
		og.setClip(0, headingHeight, width, Math.max(0, getNumVisibleRows() - 2) * cellHeight);
		synchronized (cells) {
			drawRows(topRow, getNumVisibleRows(), false);
		}
		og.setClip(0, 0, width, d.height);
		og.setColor(Color.gray);
		og.drawRect(0, 0, width - 1, d.height - 1);
		g.drawImage(offscreenImage, 0, 0, this);
	}

	// A press on a row selects it; a press below the rows clears the selection.
	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getY() >= headingHeight) {
			measure();
			int slot = (e.getY() - headingHeight) / cellHeight;
			int row = topRow + slot;
			highlightedRows = new BitSet();
			selectedRow = -1;
			if (slot < getNumVisibleRows() - 2 && row < getNumberOfRows()) {
				highlightedRows.set(row);
				selectedRow = row;
			}
			repaint();
		}
		super.processMouseEvent(e);
	}

	protected void processFocusEvent(FocusEvent e) {
		hasFocus = (e.getID() == FocusEvent.FOCUS_GAINED);
		repaint();
		super.processFocusEvent(e);
	}

	// Row and heading heights from the font: a row is the font's height and 2 pixels.
	private void measure() {
		Font font = getFont();
		if (font == null)
			font = new Font("Dialog", Font.PLAIN, 12);
		FontMetrics fm = getFontMetrics(font);
		cellHeight = fm.getHeight() + 2;
		cellAscent = fm.getAscent() + 1;
		headingHeight = (headings.length > 0) ? cellHeight : 0;
	}
}
