/*
 * Background thread that walks the owner's table row by row and loads a thumbnail into every
 * ListItem cell through owner.loadThumbnail. After each cell it tells the model the row changed,
 * so the renderer repaints it. Items whose load gives no icon or runs out of memory are flagged
 * and deselected, which makes them show the placeholder. The walk stops early once the owner's
 * shared cancelled flag becomes true, whether it is set from outside or here when the table
 * shrinks.
 */
package com.gallarel.dlog;

import javax.swing.table.AbstractTableModel;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;

final class ThumbnailUpdateThread extends Thread {
	private StampChooserDialog owner;
	
	ThumbnailUpdateThread(StampChooserDialog owner)
	{
		super();
		this.owner = owner;
	}
	
    public final void run() {
    	StampChooserDialog.log.debug("UpdateThumbnailThread is running..."); //$NON-NLS-1$
		try {
			// The sizes are taken once, so rows added during the run are not visited.
			int cc = owner.table.getColumnCount();
			int rc = owner.table.getRowCount();
    		// Resetting the flag here means a cancel set before the thread started does not stop
    		// this run.
    		owner.cancelled = false;
    		for(int i=0;i<rc && !owner.cancelled;++i)
    		{
    			for(int n=0;n<cc && !owner.cancelled;++n)
    			{
    				Object cellValue = null;
    				try{
    					cellValue = owner.table.getValueAt(i, n);
    				}
    				catch(Throwable e){
    					// A smaller row count means the indices captured above are stale, so the
    					// whole walk is cancelled; any other failure is only logged and the walk
    					// continues with the next cell.
    					if(owner.table.getRowCount() < rc)
    						// yes, the table has changed, and our selected row request is invalid
    						owner.cancelled = true;
    					ErrorReporter.logStackTrace(e);
    				}
    				if(cellValue != null && cellValue instanceof ListItem)
    				{
    					ListItem li = (ListItem) cellValue;
    					if(StampChooserDialog.log.isDebugEnabled())
    						StampChooserDialog.log.debug("Loading image: " + li.getName()); //$NON-NLS-1$
    					try {
    						li.setIcon(owner.loadThumbnail(li.getName()));
    						// No icon means the load failed, so the item is flagged and deselected
    						// and the renderer shows the placeholder.
    						if(li.getIcon() == null){
    							li.setFlagged(true);
    							li.setSelected(false);
    						}
    						((AbstractTableModel)owner.table.getModel()).fireTableRowsUpdated(i, i);
    					} catch (OutOfMemoryError e) {
    						li.setFlagged(true);
    						li.setSelected(false);
    						((AbstractTableModel)owner.table.getModel()).fireTableRowsUpdated(i, i);
    						ErrorReporter.showException(e, Messages.getString("dialog.Stamps.TooBigErr"));
    					}
    				}
    			}
    		}
		}
		catch(IndexOutOfBoundsException e) {
			// we assume that no items left to update
		}
		
		// Reached whether the walk finished, was cancelled, or ended on an index error.
		StampChooserDialog.log.debug("UpdateThumbnailThread has ended."); //$NON-NLS-1$
    }
}
