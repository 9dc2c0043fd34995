package com.gallarel.framework.ui;

import java.io.File;

/**
 * represents an item in the background list files
 *
 */
public final class FileEntry 
{

	private File file;
	
	private boolean selected;
	
	/**
	 * host is not stored. The file and the selected flag are fixed here and have no setters.
	 */
	public FileEntry(BackgroundList host, File file, boolean selected)
	{
		super();
		this.file = file;
		this.selected = selected;
	}
	
	/**
	 * get the underlying file this item represents
	 * @return
	 */
	public final File getFile()
	{
		return file;
	}
	
	/**
	 * determine whether this entry is selected
	 * @return
	 */
	public final boolean isSelected()
	{
		return selected;
	}
}
