/*
 * Orders table rows, each a Vector, by the value in one column. Empty strings count as null, and
 * nulls go last in both directions because they are checked before the direction is. Strings
 * compare ignoring case, other Comparables by their natural order, and anything else by toString.
 * Descending order swaps the operands rather than negating the result.
 */
package com.gallarel.dlog.photos;

import java.util.Comparator;
import java.util.Vector;

public final  class ColumnComparator implements Comparator {
	private int columnIndex;
	private boolean ascending;
	ColumnComparator(ThemePicker table, int columnIndex, boolean ascending) {
		super();
		this.columnIndex = columnIndex;
		this.ascending = ascending;
	}
	public final int compare(Object o1, Object o2) {
		Vector v1 = (Vector) o1;
		Vector v2 = (Vector) o2;
		Object i1 = v1.get(columnIndex);
		Object i2 = v2.get(columnIndex);
		// For example, ascending "b" against "" turns the empty string into null and returns -1,
		// so "b" comes first.
		if (i1 instanceof String && ((String) i1).length() == 0)
			i1 = null;
		if (i2 instanceof String && ((String) i2).length() == 0)
			i2 = null;
		if (i1 == null && i2 == null) {
			return 0;
		} else if (i1 == null) { // Nulls sort after everything.
			return 1;
		} else if (i2 == null) {
			return -1;
		} else if (i1 instanceof String) {
			if (ascending) {
				return ((String) i1).compareToIgnoreCase((String) i2);
			} else {
				return ((String) i2).compareToIgnoreCase((String) i1);
			}
		} else if (i1 instanceof Comparable) {
			if (ascending) {
				return ((Comparable) i1).compareTo(i2);
			} else {
				return ((Comparable) i2).compareTo(i1);
			}
		} else {
			if (ascending) {
				return i1.toString().compareTo(i2.toString());
			} else {
				return i2.toString().compareTo(i1.toString());
			}
		}
	}
}
