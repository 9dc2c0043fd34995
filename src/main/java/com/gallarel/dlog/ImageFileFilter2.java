package com.gallarel.dlog;

import java.io.File;
import java.io.FilenameFilter;

import com.gallarel.util.FileUtil;

final class ImageFileFilter2 implements FilenameFilter {
	/**
	 * The editor argument is ignored. The filter keeps no state.
	 */
	ImageFileFilter2(EmbellishmentsDialog editor)
	{
		// does nothing
	}
	
	public final boolean accept(File filedir, String filename) {
		if (filedir.isDirectory()){ 
			return true;
		} else {
			String ext = FileUtil.getExtension(filedir.getName().toLowerCase());
			// ext must be non-empty. indexOf of an empty string returns 0 and would accept any
			// file.
			if(ext.length() > 0
			&& "jpeg,jpg,gif,png".indexOf(ext) >= 0 )
				return true;
			return false;
		}
	}
}
