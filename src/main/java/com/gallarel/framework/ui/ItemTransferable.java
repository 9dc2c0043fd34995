/*
 * Carries a ListItem from a BackgroundList under DataFlavors.backgroundFlavor only. Each
 * getTransferData call builds a new FileEntry from the parent panel, a File made from the item's
 * name and the copy flag given at construction.
 */
package com.gallarel.framework.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;

import com.gallarel.util.DataFlavors;
import com.gallarel.util.ListItem;

final class ItemTransferable implements Transferable 
{
	private ListItem source;
	/**
	 * Fixed at construction and passed unchanged into every FileEntry this object creates.
	 */
	private boolean copyMode;
	private BackgroundList parentPanel;
	
	ItemTransferable(BackgroundList parent, ListItem f, boolean copy)
	{
		this.parentPanel = parent;
	    this.source = f;
	    this.copyMode = copy;
	}

	public final Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException 
	{
		if (!isDataFlavorSupported(flavor))
		{
		    throw new UnsupportedFlavorException(flavor);
		}
		
		// Each call makes a new FileEntry and File, so two calls return different objects.
		return new FileEntry(parentPanel, new File(source.getName()), copyMode);
	}
	
	public final DataFlavor[] getTransferDataFlavors() 
	{
	    DataFlavor df[] = { DataFlavors.backgroundFlavor };
		return df;
	}

	public final boolean isDataFlavorSupported(DataFlavor flavor) 
	{
		if (DataFlavors.backgroundFlavor.equals(flavor))
		{
			return true;
		}
		return false;
	}

}
