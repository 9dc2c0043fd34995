/*
 * Wraps a StoryItem for drag and drop under one custom data flavor. getTransferData returns this
 * wrapper, not the item, so a receiver calls getNode to reach the StoryItem; any other flavor
 * throws UnsupportedFlavorException.
 */
package com.gallarel.framework.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import com.gallarel.model.StoryItem;

public final class ProjNodeTransferable implements Transferable {

    /**
     * The flavor's representation class is this wrapper class.
     */
    public static final DataFlavor flavor = new DataFlavor(ProjNodeTransferable.class, "Proj Node Data");
    private static DataFlavor[] flavors = {flavor};
    private StoryItem node;

    public ProjNodeTransferable(StoryItem node) {
        this.node = node;
    }

    public final boolean isEnabled() {
        return node.isEnabled();
    }

    @Override
    public final String toString() {
        return node.getName2();
    }

    public final StoryItem getNode() {
        return node;
    }

    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(ProjNodeTransferable.flavor);
    }

    public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (flavor.equals(ProjNodeTransferable.flavor)) {
            return this;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public final DataFlavor[] getTransferDataFlavors() {
        // Java versions starting with "1.4.1" also get stringFlavor in the list, though
        // getTransferData serves only the custom flavor.
        if (System.getProperty("java.version").startsWith("1.4.1")) {
            DataFlavor[] tdf = {flavor, DataFlavor.stringFlavor};
            return tdf;
        } else {
            return flavors;
        }
    }
}
