/*
 * Walks every cell of a table on a background thread. For each StoreProduct cell whose icon is
 * still null, it loads a thumbnail and fires a cell update so the view repaints that cell. cancel
 * sets a volatile flag that both loops check before each cell.
 */
package com.gallarel.framework.ui;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.util.AppPreferences;

public final class IconLoaderThread extends Thread
{
	private volatile boolean stopped = false;
	private JTable table;

	/**
	 * The constructor
	 * 
	 * @param popup
	 * @param table
	 */
	public IconLoaderThread(OnlineStorePopup popup, JTable table)
	{
		this.table = table;
	}

	/**
	 * Loads the icons of each product
	 */
	public void run()
	{
		String revisionString = AppPreferences.save().getValue2("OnlineStoreRevision");
		// Revision stays 0 if the preference is absent or is not a valid long.
		long revision = 0;
		try
		{
			if (revisionString != null)
				revision = Long.parseLong(revisionString);
		}
		catch (NumberFormatException e)
		{
		}
		int colCount = table.getColumnCount();
		int rowCount = table.getRowCount();

		for (int row = 0; row < rowCount && !stopped; row++)
			for (int col = 0; col < colCount && !stopped; col++)
			{
				Object value = table.getValueAt(row, col);
				StoreProduct prod;
				if (value != null && value instanceof StoreProduct && (prod = (StoreProduct) value).icon == null)
				{
					try
					{
						PopupPanel.log.debug("Loading icon for: " + prod.name + " at " + prod.picUrl);
						// Size 116 and the revision are passed to the cached loader. Any
						// exception, including a failed model cast, is printed and the loop moves
						// on.
						BufferedImage img = Thumbnails.loadCachedUrlThumbnail(prod.picUrl, 116, revision);
						prod.icon = new ImageIcon(img);
						((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, col);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
	}

	/**
	 * Stops the thread next time its loop is done processing an image
	 */
	public void cancel()
	{
		stopped = true;
	}
}
