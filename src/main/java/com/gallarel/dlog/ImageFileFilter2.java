/*
 * Accepts any directory and any file whose lowercased extension is jpeg, jpg, gif or png; the
 * editor argument is ignored.
 */
package com.gallarel.dlog;

import java.io.File;
import java.io.FilenameFilter;

import com.gallarel.util.FileUtil;

final class ImageFileFilter2 implements FilenameFilter {
	ImageFileFilter2(EmbellishmentsDialog editor)
	{
		// does nothing
	}
	
	public final boolean accept(File filedir, String filename) {
		if (new File(filedir, filename).isDirectory()){ 
			return true;
		} else {
			String ext = FileUtil.getExtension(filename.toLowerCase());
			// Wrapping the extension in commas matches whole entries only: "jp" looks for ",jp,"
			// and fails, while "jpg" finds ",jpg,"; an empty extension is rejected first.
			if(ext.length() > 0
			&& ",jpeg,jpg,gif,png,".indexOf("," + ext + ",") >= 0 )
				return true;
			return false;
		}
	}
}
