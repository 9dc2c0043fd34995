/*
 * Wraps one File as drag-and-drop data offered only under DataFlavors.textArtFlavor.
 * getTransferData checks the flavor first and then returns the stored File itself, not a copy.
 */
package com.gallarel.framework.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;

import com.gallarel.util.DataFlavors;

/**
 * Data flavor class for DnD
 *
 */
public final class FileTransferable3 implements Transferable 
{
    private File file;
    
    FileTransferable3(TextArtGallery context, File f)
    {
        file = f;
    }

    /**
     * Returns the transferred file.
     * 
     * {@inheritDoc}
     */
	public final Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException 
	{
		if (!isDataFlavorSupported(flavor))
		{
		    // Any flavor other than textArtFlavor, including null, ends here.
		    throw new UnsupportedFlavorException(flavor);
		}
		
		return file;
	}
	
	/**
	 * Returns the single supported data flavor.
	 * 
	 * {@inheritDoc}
	 */
	public final DataFlavor[] getTransferDataFlavors() 
	{
	    // A new array is built on each call, so a caller that changes it doesn't affect later
	    // calls.
	    DataFlavor df[] = {DataFlavors.textArtFlavor};
		return df;
	}

	public final boolean isDataFlavorSupported(DataFlavor flavor) 
	{
		if (DataFlavors.textArtFlavor.equals(flavor))
		{
			return true;
		}
		return false;
	}

}
