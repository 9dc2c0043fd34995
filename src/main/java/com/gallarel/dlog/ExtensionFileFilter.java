/*
 * Accepts a file when its name's extension, dot included, equals any given extension, ignoring
 * case.
 */
package com.gallarel.dlog;

import java.io.File;
import java.io.FileFilter;

import com.gallarel.util.FileUtil;

final class ExtensionFileFilter implements FileFilter {
	private String[] extensions;

	ExtensionFileFilter(TemplateChooserDialog dialog, String... extensions) {
		this.extensions = extensions;
	}

	public final boolean accept(File file) {
		// With an empty extensions array the loop never runs and every file is rejected.
		for (int i = 0; i < extensions.length; i++) {
			if (extensions[i].equalsIgnoreCase(FileUtil.getExtensionWithDot(file
					.getName()))) {
				return true;
			}
		}
		return false;
	}
}
