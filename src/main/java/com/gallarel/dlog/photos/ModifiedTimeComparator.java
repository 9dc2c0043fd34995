/*
 * Orders list items by the last-modified time of the file whose path is the item's name, oldest
 * first; the owner passed to the constructor is ignored.
 */
package com.gallarel.dlog.photos;

import com.gallarel.util.ListItem;

import java.io.File;
import java.util.Comparator;

final class ModifiedTimeComparator implements Comparator {
	ModifiedTimeComparator(final PhotoOrganizePage owner) {
		// empty;
	}

	public final int compare(final Object item1, final Object item2) {
		final ListItem fileItem1 = (ListItem) item1;
		final ListItem fileItem2 = (ListItem) item2;
		final String file1Name = fileItem1.getName();
		final String file2Name = fileItem2.getName();

		final File file1 = new File(file1Name);
		final File file2 = new File(file2Name);
		// File.lastModified gives 0 for a missing file, so such items sort first.
		final Long file1Pos = new Long(file1.lastModified());
		final Long file2Pos = new Long(file2.lastModified());
		return file1Pos.compareTo(file2Pos);
	}
}
