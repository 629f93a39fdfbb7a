// Stand-in for the sparse matrix that Symantec Visual Cafe's symantec.itools.awt.MultiList keeps its cells in (the library is served by no registry): written from this project's callers, only the members they use.
package symantec.itools.awt;

import java.util.Vector;

/**
 * Sparse matrix of objects, one row Vector per row, null where no object is. The row count is the
 * highest row holding an object, plus one.
 */
public class Matrix {
	private Vector<Vector<Object>> rows = new Vector<Vector<Object>>();

	// Enumerates the objects row by row, each row in column order.
	public MatrixEnumeration elements() {
		return new MatrixEnumeration(this);
	}

	// The object at row and col, or null.
	Object get(int row, int col) {
		if (row < 0 || row >= rows.size())
			return null;
		Vector<Object> cols = rows.elementAt(row);
		return (col < 0 || col >= cols.size()) ? null : cols.elementAt(col);
	}

	void put(int row, int col, Object o) {
		while (rows.size() <= row)
			rows.addElement(new Vector<Object>());
		Vector<Object> cols = rows.elementAt(row);
		while (cols.size() <= col)
			cols.addElement(null);
		cols.setElementAt(o, col);
	}

	// Later rows move up by one.
	void removeRow(int row) {
		if (row >= 0 && row < rows.size())
			rows.removeElementAt(row);
	}

	void removeAll() {
		rows.removeAllElements();
	}

	int rows() {
		return rows.size();
	}

	int columns(int row) {
		return rows.elementAt(row).size();
	}
}
