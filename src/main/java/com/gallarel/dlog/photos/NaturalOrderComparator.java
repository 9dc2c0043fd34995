/*
 * Orders list items by ListItem's own compareTo, so the order is whatever that method defines; the
 * owner argument is ignored.
 */
package com.gallarel.dlog.photos;

import com.gallarel.util.ListItem;

import java.util.Comparator;

final class NaturalOrderComparator implements Comparator {
	NaturalOrderComparator(final PhotoOrganizePage owner) {
		// empty
	}

	public final int compare(final Object item1, final Object item2) {
		final ListItem fileItem1 = (ListItem) item1;
		final ListItem fileItem2 = (ListItem) item2;
		return fileItem1.compareTo(fileItem2);
	}
}
