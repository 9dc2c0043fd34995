/*
 * Accepts a path only when File.isDirectory is true for it; the host panel given to the
 * constructor is not stored.
 */
package com.gallarel.framework.ui;

import java.io.File;
import java.io.FileFilter;

/**
 * file filter that only lets through directories
 *
 */
public final class DirectoryFileFilter implements FileFilter {

	public DirectoryFileFilter(GalleryPanel host) {}

	public final boolean accept(File pathname) {
		if (pathname.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}

}
