/*
 * Wraps one list item as a drag-and-drop payload that offers only DataFlavors.embellishFlavor and,
 * when that flavor is requested, returns a File built from the item's name.
 */
package com.gallarel.framework.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;

import com.gallarel.util.DataFlavors;
import com.gallarel.util.ListItem;

final class FileTransferable2 implements Transferable
{
    private ListItem source;

    /**
     * The list argument is not kept; only the item is stored.
     */
    FileTransferable2(EmbellishmentList list, ListItem listItem) 
	{
		this.source = listItem;
    }
    
    public Object getTransferData(DataFlavor df)
			throws java.awt.datatransfer.UnsupportedFlavorException
	{
		if (isDataFlavorSupported(df))
		{
			return new File(source.getName());
		}
		throw new UnsupportedFlavorException(df);

    }

    public DataFlavor[] getTransferDataFlavors() 
	{
	return new DataFlavor[] {DataFlavors.embellishFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor df) 
	{
		if (DataFlavors.embellishFlavor.equals(df))
		{
	    return true;
	}
	return false;
    }
}
