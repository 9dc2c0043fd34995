/*
 * Accepts a file when the extension that FileUtil.getExtensionWithDot gives for its name matches
 * any of the given extensions, ignoring case.
 */
package com.gallarel.framework.panels;

import com.gallarel.util.FileUtil;

import java.io.File;
import java.io.FileFilter;

final class ExtensionFileFilter implements FileFilter {
	
	private String[] extensions;

	ExtensionFileFilter(TemplateListPanel templateListPanel, String... extensions) {
		this.extensions = extensions;
	}
	
	public final boolean accept(File file) {
		for (int i=0; i < extensions.length; i++) {
			if (extensions[i].equalsIgnoreCase(FileUtil.getExtensionWithDot(file.getName()))) {
				return true;
			}
		}		
		// With no extensions given, the loop never runs and every file is rejected.
		return false;
	}
}
