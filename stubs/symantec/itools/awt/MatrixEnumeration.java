// Stand-in for Symantec Visual Cafe's symantec.itools.awt.MatrixEnumeration, which no registry serves: written from this project's callers, only the members they use.
package symantec.itools.awt;

import java.util.Enumeration;

/**
 * Walks a Matrix's objects in row-major order: row by row, each row in column order, skipping
 * the empty places. currRow and currCol tell where the object last returned sits.
 */
public class MatrixEnumeration implements Enumeration<Object> {
	private Matrix matrix;
	// Where the next object sits; nextRow is -1 when there is none.
	private int nextRow = -1;
	private int nextCol = 0;
	// Where the object last returned sits.
	private int row = -1;
	private int col = -1;

	MatrixEnumeration(Matrix matrix) {
		this.matrix = matrix;
		find(0, 0);
	}

	// Sets the next position to the first object at or after row r, column c.
	private void find(int r, int c) {
		for (; r < matrix.rows(); r++, c = 0) {
			for (; c < matrix.columns(r); c++) {
				if (matrix.get(r, c) != null) {
					nextRow = r;
					nextCol = c;
					return;
				}
			}
		}
		nextRow = -1;
	}

	public boolean hasMoreElements() {
		return nextRow >= 0;
	}

	// Past the last object this returns null rather than throwing: MultiList subclasses ask for
	// the next cell for each column without checking hasMoreElements first.
	public Object nextElement() {
		if (nextRow < 0)
			return null;
		row = nextRow;
		col = nextCol;
		find(row, col + 1);
		return matrix.get(row, col);
	}

	// Returns the first object at a row at or after r, or null when there is none; the
	// enumeration goes on after it.
	public Object advanceTo(int r) {
		find(Math.max(0, r), 0);
		return nextElement();
	}

	public int currRow() {
		return row;
	}

	public int currCol() {
		return col;
	}
}
