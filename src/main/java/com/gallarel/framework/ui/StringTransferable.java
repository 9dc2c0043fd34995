/*
 * Wraps a String for drag and drop, offering it only under the single custom shape flavor; a
 * request for any other flavor throws UnsupportedFlavorException.
 */
package com.gallarel.framework.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import com.gallarel.util.DataFlavors;

/**
 * Passes a shape name as a String from a drag source to a drop target.
 */
final class StringTransferable implements Transferable {
	private String text;

	StringTransferable(ShapesGallery gallery, String text) {
		this.text = text;
	}

	public final Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException {
		// Checked first so that a caller asking for any flavor other than the shape flavor gets
		// the exception instead of the text.
		if (isDataFlavorSupported(flavor) == false) {
			throw (new UnsupportedFlavorException(flavor));
		}
		return text;
	}

	public final DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavors.shapeFlavor };
	}

	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		if (DataFlavors.shapeFlavor.equals(flavor)) {
			return true;
		}

		return false;
	}
}
