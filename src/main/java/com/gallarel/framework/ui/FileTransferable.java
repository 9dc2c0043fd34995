package com.gallarel.framework.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;

import com.gallarel.util.DataFlavors;

/**
 * A local transferable for drag and drop. From it, DnD can
 * obtain transferObject data that will be in form of File.
 * 
 *
 */
final class FileTransferable implements Transferable {
	
	private File file;
	
	/**
	 * The gallery argument is ignored; only the file is carried.
	 */
	FileTransferable(LayoutGallery layoutManager, File data) { this.file = data; }

	/**
	 * Any flavor other than the template flavor throws instead of returning null.
	 */
	public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if ( isDataFlavorSupported(flavor) ) { return file; }
		else { throw new UnsupportedFlavorException(flavor); }
	}

	public final DataFlavor[] getTransferDataFlavors() {
		// A new array on each call, so callers cannot alter a shared one.
		return new DataFlavor[] { 
			DataFlavors.templateFlavor 
		};
	}

	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		if ( DataFlavors.templateFlavor.equals(flavor) ) return true;
		else return false;
	}
}
