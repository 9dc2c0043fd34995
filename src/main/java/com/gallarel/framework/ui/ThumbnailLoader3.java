/*
 * Fills a PhotoList from one folder on its own thread, then loads a 128 by 128 thumbnail for each
 * entry. The constructor fixes the folder and reads its file names. run clears the model and adds
 * matching files on the event thread, resets the scroll position, then loads the icons one by one,
 * flagging items that fail and posting progress. A call to cancel stops either pass between files.
 */
package com.gallarel.framework.ui;

import com.gallarel.framework.AppContext;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;

import java.awt.Container;
import java.awt.Point;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * <p>
 ***<br>
 * Background thread that fills the photo list from a folder and loads the thumbnails.
 ***<br>
 * </p>
 */

final class ThumbnailLoader3 extends Thread {
	private String[] fileNames;
	private File folder;
	/**
	 * Volatile because cancel is called from another thread while run polls the flag.
	 */
	private volatile boolean cancelled;
	final PhotoList owner;

	/**
	 * A path to a file is replaced by its parent folder, then checked by getValidDirectory; file
	 * names are read here, so files added later are not listed.
	 */
	public ThumbnailLoader3( PhotoList owner, String folderPath) {
		super();
		this.owner = owner;
		folder = new File(folderPath);
		if (!folder.isDirectory()) {
			this.folder = folder.getParentFile();
		}
		this.folder = FileUtil.getValidDirectory(folder);
		this.fileNames = folder.list();
		this.cancelled = false;
		owner.currentPath = this.folder.getName();
	}

	public final void run() {
		  int i = 0;
		  if (fileNames != null) {
		    // invokeAndWait keeps model changes in order, so the clear finishes before any item is
		    // added.
		    onEdt(new Runnable() { public void run() { owner.model.clear(); } });
		    if ( PhotoList.logger.isDebugEnabled() ) PhotoList.logger.debug(  "number of files in folder " + fileNames.length );
		    
		    for ( int j = 0; j < fileNames.length && !cancelled; j++) {
		     
		    	// Extensions are compared in lower case; the filter is read again for each file,
		    	// and a null fileFilter accepts every extension.
		    	String fileExt = FileUtil.getExtension(fileNames[j].toLowerCase());
		     
		    	Set extensions = null;
		    	/*
		    	 * Get file permissions filter
		    	 */
		    	if ( owner.fileFilter != null ) {
		    		ExtensionFileFilter extensionFilter = (ExtensionFileFilter)owner.fileFilter;
		    		extensions = extensionFilter.getExtensions();
		    	}
			 
		    	// Names with an empty extension, and names starting with a dot, are skipped.
		    	if ( fileExt.length() > 0 && !fileNames[j].startsWith(".") ) { // skip hidden files
		    		File f = new File(folder, fileNames[j]);
		    		final ListItem item = new ListItem( f.getAbsolutePath() );

		    		if ( extensions == null || extensions.contains(fileExt)) {
		    			onEdt(new Runnable() { public void run() { owner.model.addElement(item); } });
		    		}
			    	} 
		    }
	
		   // Scrolls the list back to the top left when it sits in a viewport.
		   final Container c = owner.getParent(); // reset viewport
		   if ( ( c instanceof JViewport )) 
		        onEdt(new Runnable() { public void run() { ((JViewport)c).setViewPosition(new Point(0, 0)); } });
		    
		  if ( !cancelled ) { 
		  	long threadStart = System.currentTimeMillis();
		  	
		    i = 0;
		    // The count is read once, after the first pass has finished.
		    int n = owner.model.getSize();

		    while ( i < n && !cancelled ) {
		      Object e = null;
		      
		      try {
		      		e = owner.model.getElementAt (i);
		      } catch ( Throwable ex ) {
		      	ErrorReporter.logStackTrace( ex );
		      }
		      
		      if ( e != null  &&  e instanceof ListItem ) {
		        
		      	ListItem item = (ListItem) e;
		      	try {
		          item.setIcon ( Thumbnails.loadIcon( item.getName(), 128, 128, AppContext.instance.isThumbnailCacheEnabled() ));
		          
		          // A null icon marks the item flagged and unselected; progress counts the items
		          // done, so index 0 reports 1.
		          if (item.getIcon() == null) {
		            item.setFlagged(true);
		            item.setSelected(false);
		          }
		          
		          owner.model.refreshElement(i);
		          updateProgress( i+1 );
		        	
		        } catch ( Throwable ex ) {
		        	
		        	// A thrown error flags the item the same way but posts no progress for it.
		        	item.setFlagged(true);
		        	item.setSelected(false);
		        	owner.model.refreshElement(i);
		        }
		      }

		      i++;
		    }
		   
		   long threadEnd = System.currentTimeMillis();
		   if ( PhotoList.logger.isDebugEnabled() ) PhotoList.logger.debug(  "Thumbnail process took [" + (threadEnd - threadStart) + "] ms total" );
		 }   
		 // i stays 0 when the list is empty or the loader is cancelled first, so progress 0 is
		 // posted once.
		 if (i == 0 ) {
		   updateProgress(i);
		 }
		}

		// Clears the list's reference to mark that no loader is running, and this also happens
		// after cancel.
		owner.thumbnailLoader = null;
	}

	/**
	 * Runs r on the event thread and waits; an interrupt restores the thread's flag, and an
	 * exception thrown by r is logged.
	 */
	private void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException ex) {
			ErrorReporter.logStackTrace(ex);
		}
	}

	private void updateProgress(int value) {
		// Posted with invokeLater, so the loader does not wait for the progress row to update.
		Runnable runner = new RowUpdateTask( this, value );
		SwingUtilities.invokeLater (runner);
	}

	public final void cancel() {
		cancelled = true;
	}

}
