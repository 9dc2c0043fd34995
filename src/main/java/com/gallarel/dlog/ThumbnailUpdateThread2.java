package com.gallarel.dlog;

import javax.swing.table.AbstractTableModel;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;

// This thread loads the thumbnails of the ListItem cells in the image table.
final class ThumbnailUpdateThread2 extends Thread {

	private EmbellishmentsDialog owner;
	
	ThumbnailUpdateThread2(EmbellishmentsDialog dialog) {
	   super();
	   this.owner = dialog;
	}

	@Override
	public final void run() {

		EmbellishmentsDialog.logger.debug("UpdateThumbnailThread is running..."); //$NON-NLS-1$

		// An IndexOutOfBoundsException anywhere in the loop ends the whole load rather than
		// skipping one cell.
		try {
			ListItem listItem;
			String imageName;
		
			// Read the table size once up front.
			int cols = owner.imageTable.getColumnCount();
			int rows = owner.imageTable.getRowCount();
			
			// Reset before the loop; setting loadInterrupted elsewhere stops the loop after the
			// current cell.
			owner.loadInterrupted = false;
			for (int i = 0; i < rows && !owner.loadInterrupted; i++) {
				for (int j = 0; j < cols && !owner.loadInterrupted; j++) {
					// Left null if the read fails, so that cell is skipped.
					Object object = null;
				   	try {
				   		object = owner.imageTable.getValueAt(i, j);
				   	}
				   	catch (Throwable t) {
				   		// Stop if rows were removed in the meantime.
				   		if (owner.imageTable.getRowCount() < rows) {
				   			owner.loadInterrupted = true;
				   		}
				   		ErrorReporter.logStackTrace(t);
				   	}
			    	if (null != object && object instanceof ListItem) {
			    		listItem = (ListItem) object;
			    	
				    	if (EmbellishmentsDialog.logger.isDebugEnabled()) {
							EmbellishmentsDialog.logger.debug("Loading image: " + listItem.getName()); //$NON-NLS-1$
				    	}
							
						imageName = listItem.getName();
						try {
							listItem.setIcon(owner.createThumbnail(imageName));
					   		if (null == listItem.getIcon()) {
					   			// No thumbnail could be made.
		    		   			listItem.setFlagged(true);
		    		   			listItem.setSelected(false);
					   		}
						   	((AbstractTableModel)owner.imageTable.getModel()).fireTableRowsUpdated(i, i);
					    }
					    catch (OutOfMemoryError e) {
			    	  		// An image too large for memory is flagged and deselected like a
			    	  		// failed thumbnail and then reported, and loading goes on.
			    	  		listItem.setFlagged(true);
		    		  		listItem.setSelected(false);
		    		  		((AbstractTableModel)owner.imageTable.getModel()).fireTableRowsUpdated(i, i);
		    		  		ErrorReporter.showException(e, Messages.getString("dialog.Embell.TooBigErr")); //$NON-NLS-1$
					    }
			    	}
				}
		    }
		}
		catch (IndexOutOfBoundsException ex) {
			// The table changed while loading; end the thread.
		}
	
		EmbellishmentsDialog.logger.debug("UpdateThumbnailThread has ended."); //$NON-NLS-1$
	}
}
