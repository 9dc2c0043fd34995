/*
 * Describes one theme by its output size, product type and folder. Its display name and its sort
 * order both come from the folder name, compared ignoring case, so Beach sorts before city.
 */
package com.gallarel.dlog.photos;

import com.gallarel.util.ProductType;

import java.awt.Dimension;
import java.io.File;

final class ThemeEntry implements Comparable {
	public ThemeEntry(ThemeBrowserPanel pane,
			Dimension size, int pageCount, ProductType projectType,
			File file) {
		super();
		this.size = size;
		this.projectType = projectType;
		this.file = file;
	}
	Dimension size;
	ProductType projectType;
	File file;
			
	public final String toString() {
		return file.getName();
	}
	public final int compareTo(Object obj) {
		ThemeEntry o = (ThemeEntry) obj;
		return file.getName().compareToIgnoreCase(o.file.getName());
	}
};
