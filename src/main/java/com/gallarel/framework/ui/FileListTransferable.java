package com.gallarel.framework.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.ArrayList;

import com.gallarel.util.ListItem;

/**
 * A Transferable to transfer a file dragged from the photo list
 *
 */
final class FileListTransferable implements Transferable {

	/**
	 * a pointer to the source item
	 */
	private ListItem source;
	
	/**
	 * host is not stored.
	 */
	FileListTransferable(PhotoList host, ListItem source)
	{
		this.source = source;
	}
	
	/**
	 * get the file info
	 */
	public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (isDataFlavorSupported(flavor)) {
			ArrayList<File> fl = new ArrayList<File>();
			// Each call returns a new one-element list, with a File built from the item's name.
			fl.add(new File (source.getName()));  
			return fl;
		} 
		else 
		{
			// Any flavor other than the file list is rejected with an exception.
			throw new UnsupportedFlavorException(flavor);
		} 
	}

	/**
	 * A new array is returned each time, so callers may change it.
	 */
	public final DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor [] {
			DataFlavor.javaFileListFlavor
		};
	}

	/**
	 * this transferable only supports javaFileListFlavor
	 */
	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		if (DataFlavor.javaFileListFlavor.equals(flavor)) 
		{
			return true;
		}
		return false;
	}

}
