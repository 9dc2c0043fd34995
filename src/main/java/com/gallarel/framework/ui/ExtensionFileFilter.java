/*
 * Accepts a file when the string FileUtil.getExtensionWithDot returns for its name equals one of
 * the stored extensions, ignoring case.
 */
package com.gallarel.framework.ui;

import com.gallarel.util.FileUtil;

import java.io.File;
import java.io.FileFilter;

final class ExtensionFileFilter implements FileFilter {
	
	private String[] extensions;

	ExtensionFileFilter(LayoutGallery gallery, String... extensions) {
		this.extensions = extensions;
	}

	@Override
	public final boolean accept(File file) {
		for (String extension : this.extensions) {
			if (extension.equalsIgnoreCase(FileUtil.getExtensionWithDot(file.getName()))) {
				return true;
			}
		}
		// A file that matches none of the extensions is rejected. With an empty extension array,
		// every file is rejected.
		return false;
	}
}
