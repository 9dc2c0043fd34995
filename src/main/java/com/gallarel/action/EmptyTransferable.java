/*
 * Transferable with no data: it lists no flavors and supports none, getTransferData always throws
 * UnsupportedFlavorException, and the constructor ignores its owner argument.
 */
package com.gallarel.action;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A transferable that offers no data flavors.
 */
final class EmptyTransferable implements Transferable {
	EmptyTransferable(CloseProjectAction owner) {
	}

	public final DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[0];
	}

	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		return false;
	}

	public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		throw new UnsupportedFlavorException(flavor);
	}
}
