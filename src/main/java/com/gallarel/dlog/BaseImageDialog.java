/*
 * Abstract Swing dialog that shows the image files of one directory as ListItem cells in a table
 * and keeps the selection state on the items themselves. Subclasses lay out the components in
 * buildLayout and supply fileChooser; propertyChange turns chooser events into work, with
 * directory and filter changes restarting a background ThumbnailLoader through loadThumbnails and
 * file-selection changes marking the matching items. actionPerformed handles the invert, clear,
 * cancel and OK buttons, and OK records a directory in AppPreferences and sets approved. Selection
 * counting, reading and clearing each scan every table cell, so they see whatever the loader has
 * filled in so far.
 */
package com.gallarel.dlog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

/**
 * Class for selecting images. This class allows selection of either single or multiple
 * images. It displays all images in the current directory within a table
 * and displays a thumbnail for each file by creating the scaled icon asynchronously using a background 
 * thread.
 */
public abstract class BaseImageDialog 
		extends OverlayDialog
		implements ActionListener, PropertyChangeListener {
	
	/**
	 * Never assigned here, yet the OK branch, propertyChange, getFileFilter and
	 * getCurrentDirectory read it, so it must be set before any of them runs.
	 */
	protected JFileChooser fileChooser;
    protected JScrollPane scrollPane = new JScrollPane();
    protected JTable table = new JTable();
    protected JButton cancelButton = new JButton();
    protected JButton okButton = new JButton();
    protected JButton invertButton = new JButton();
    protected JButton clearButton = new JButton();
    protected JLabel statusLabel = new JLabel();
    protected ImageIcon icon;
    protected ThumbnailLoader thumbnailLoader;
    /**
     * Last directory given to loadThumbnails; a filter change reloads this same directory.
     */
    private File currentFile;
    protected boolean singleSelection = false;
    
    /**
     * Set true only by the OK button; it stays false after cancel or window close, so callers read
     * it once the dialog is hidden.
     */
    public boolean approved = false;
    
    protected String title;
    protected String messageText;
    
    static Logger logger = Logger.getLogger(BaseImageDialog.class);

	/**
	 * Constructor creating the dialog with a new frame as owner.
	 */
	public BaseImageDialog() {
		this(new Frame(), false);
	}	
	
	/**
	 * Constructor to create the dialog in its default state
	 */
	public BaseImageDialog(Frame owner, String title, boolean modal, boolean save) {
		super(owner, Messages.getString("AppName"), modal);
		initialize(title, save);
	}
	
	public BaseImageDialog(Frame owner, boolean saveModel) {
		this(owner, null, false, saveModel);
	}
	
	public BaseImageDialog(JDialog owner, String title, boolean saveModel) {
		super(owner, Messages.getString("AppName"), true);
		initialize(title, saveModel);
	}
	
	public BaseImageDialog(JDialog owner, boolean saveModel) {
		this(owner, null, saveModel);
	}
	
	/**
	 * The boolean that the constructors call save or saveModel arrives here as the
	 * single-selection flag, which picks the default title, the message text and which controls
	 * are shown.
	 */
	private void initialize(String ttl, boolean singleSelection) {
			if (ttl == null) {
				this.title = singleSelection ? 
						Messages.getString("dialog.thumbnail.title.single") : 
						Messages.getString("dialog.thumbnail.title.multi");
			} else {
				this.title = ttl;
			}
			this.messageText = singleSelection ? 
					Messages.getString("dialog.thumbnail.text.single") : 
					Messages.getString("dialog.thumbnail.text.multi");
		this.singleSelection = singleSelection;
		
		// Errors while building the layout are reported, and construction goes on with whatever
		// components exist.
		try {
			setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
			buildLayout();
		} catch (Throwable ex) {
            ErrorReporter.showException(ex);
		}
        // Single mode has no multi-selection tools, so invert, clear and the count label are
        // hidden.
        if (singleSelection) {
        	invertButton.setVisible(false);
        	clearButton.setVisible(false);
        	statusLabel.setVisible(false);
        }
        // In multi mode invert, cancel and OK take the clear button's current size so the button
        // row is uniform; in single mode clear is hidden, so only OK copies the cancel button's
        // size.
        if (clearButton.isVisible()) {
	        Dimension d = clearButton.getSize();
	        invertButton.setMinimumSize(d);
	        invertButton.setMaximumSize(d);
	        invertButton.setPreferredSize(d);
	        cancelButton.setMinimumSize(d);
	        cancelButton.setMaximumSize(d);
	        cancelButton.setPreferredSize(d);
	        okButton.setMinimumSize(d);
	        okButton.setMaximumSize(d);
	        okButton.setPreferredSize(d);
        } else {
        	Dimension d = cancelButton.getSize();
        	okButton.setMinimumSize(d);
	        okButton.setMaximumSize(d);
	        okButton.setPreferredSize(d);
        }
        // ThreadStarter is queued on the event thread, so it runs only after the constructor has
        // returned.
        SwingUtilities.invokeLater(new ThreadStarter(this));
	}
	
	protected abstract void buildLayout();
	
	public abstract void setImageInfo(String id, String code, Icon icon);
	
	/**
	 * Counts the ListItem cells and the selected ones, then shows both in the status label; for
	 * example 12 items with 3 selected format SelectedCountMsg with "3" and "12". In single mode
	 * nothing is counted and 0 is returned without touching the label.
	 */
	public final int updateSelectionCount() {
    	int sel = 0;
    	if (!singleSelection) {
	    	int count = 0;
	    	int cols = table.getColumnCount();
	    	int rows = table.getRowCount();
	    	for (int r=0; r<rows; r++) {
	    		for (int c=0; c<cols; c++) {
	    			Object value = table.getValueAt(r, c);
	    			if (value != null && value instanceof ListItem) {
	    				count++;
	        			ListItem item = (ListItem)value;
	        			if (item.isSelected()) {
	        				sel++;
	        			}
	    			}
	    		}
	    	}
    		statusLabel.setText(UiUtils.formatWithArgs(
    				Messages.getString("SelectedCountMsg"), sel+"", count+""));
    	}
    	return sel;
    }
	
	/**
	 * Collects selected items in row-major order; returns null, never an empty array, when nothing
	 * is selected, so callers must check for null.
	 */
	public final ListItem[] getSelectedItems() {
		ListItem[] items = null;
		List filenames = new Vector();
    	int rows, cols;
    	cols = table.getColumnCount();
    	rows = table.getRowCount();
    	for (int r=0; r<rows; r++) {
    		for (int c=0; c<cols; c++) {
    			Object value = table.getValueAt(r, c);
    			if (value != null && value instanceof ListItem) {
        			ListItem item = (ListItem)value;
        			if (item.isSelected()) {
        				filenames.add(item);
        			}
    			}
    		}
    	}
    	if (filenames.size() > 0) {
	    	items = new ListItem[filenames.size()];
	    	items = (ListItem[])filenames.toArray(items);
    	}
    	return items;
	}
	
	protected final void clearSelection() {
    	int cols = table.getColumnCount();
    	int rows = table.getRowCount();
    	for (int r=0; r<rows; r++) {
    		for (int c=0; c<cols; c++) {
    			Object value = table.getValueAt(r, c);
    			if (value != null && value instanceof ListItem) {
    				ListItem item = (ListItem)value;
    				item.setSelected(false);
    			}
    		}
    	}
    	((AbstractTableModel)table.getModel()).fireTableRowsUpdated(0, rows-1);
    	updateSelectionCount();
    }
	
	/**
	 * Cancels and joins any running loader before starting a new one, so this method leaves at
	 * most one loader running. The join blocks the caller, the event thread when reached from
	 * propertyChange, until the old thread ends, and an interrupt during the wait is ignored.
	 */
	final void loadThumbnails(File dir) {
		currentFile = dir;
		if (thumbnailLoader != null && thumbnailLoader.isAlive()) {
			thumbnailLoader.cancel();
			try {
				thumbnailLoader.join();
			} catch (InterruptedException e) { }
		}
		thumbnailLoader = new ThumbnailLoader(this, dir);
		thumbnailLoader.start();
	}
	
	/**
	 * Called by the thumbnail loader when an item turns out unreadable and when a run ends: such
	 * items were deselected, so the selection count is shown again.
	 */
	final void finishLoading() {
		updateSelectionCount();
	}
	
	/**
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evet) {
		Object source = evet.getSource();
		if (source == invertButton) {
	    	int cols = table.getColumnCount();
	    	int rows = table.getRowCount();
	    	for (int r=0; r<rows; r++) {
	    		for (int c=0; c<cols; c++) {
	    			Object value = table.getValueAt(r, c);
	    			if (value != null && value instanceof ListItem) {
	    				ListItem item = (ListItem)value;
	    				// Unflagged items toggle their selection; flagged ones are always deselected.
	    				item.setSelected(!item.isFlagged() && !item.isSelected());
	    			}
	    		}
	    	}
	    	((AbstractTableModel)table.getModel()).fireTableRowsUpdated(0, rows-1);
	    	updateSelectionCount();
		} else if (source == clearButton) {
			clearSelection();
		} else if (source == cancelButton) {
			// Cancel stops thumbnail loading and hides the dialog while approved stays false.
			if (thumbnailLoader != null) {
				thumbnailLoader.cancel();
			}
			setVisible(false);
		} else if (source == okButton) {
			if (singleSelection) {
				ListItem[] sel = getSelectedItems();
				if (sel != null) {
					// Single mode stores the name of the first selected item in row-major order;
					// nothing is stored when no item is selected.
					AppPreferences.getInstance().imageDir = sel[0].getName();
				}
			} else {
				// Multi mode prefers the chooser's selected file and falls back to its current
				// directory.
				if (fileChooser.getSelectedFile() != null) {
					AppPreferences.getInstance().imgImportDir =
							fileChooser.getSelectedFile().getAbsolutePath();
				} else {
					AppPreferences.getInstance().imgImportDir =
							fileChooser.getCurrentDirectory().getAbsolutePath();
				}
			}
			approved = true;
			if (thumbnailLoader != null) {
				thumbnailLoader.cancel();
			}
			setVisible(false);
		}
	}
	
	/**
     * (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event) {
    	logger.debug(event.getPropertyName());
    	// The new directory comes from the event; the chooser's own directory is not read here.
    	if (event.getPropertyName().equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY)) {
    		loadThumbnails((File)event.getNewValue());
    	}
    	if (event.getPropertyName().equals(JFileChooser.FILE_FILTER_CHANGED_PROPERTY)) {
    		loadThumbnails(currentFile);
    	}
    	if (event.getPropertyName().equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY) ||
    			event.getPropertyName().equals(JFileChooser.SELECTED_FILES_CHANGED_PROPERTY)) {
    		// Single mode wraps getSelectedFile in a one-element array, which may hold null, hence
    		// the null check below.
    		File[] files;
    		if (singleSelection) {
    			files = new File[]{fileChooser.getSelectedFile()};
    		} else {
    			files = fileChooser.getSelectedFiles();
    		}
    		
    		// clear previously selected items
			for (int r=0; r<table.getRowCount(); r++) {
	    		for (int c=0; c<table.getColumnCount(); c++) {
	    			// Each cell is cast to ListItem, so cells must hold ListItem or null here,
	    			// otherwise a ClassCastException is thrown.
	    			ListItem item = (ListItem)table.getValueAt(r, c);
	    			if (item != null) {
	    				item.setSelected(false);
	    			}
	    		}
	    	}
			
    		// Items are matched by comparing their names with each file's absolute path;
    		// directories, null entries and flagged items are never selected.
    		for (File fr : files) {
    			if (fr == null || fr.isDirectory()) {
    				continue;
    			}
	    		for (int r=0; r<table.getRowCount(); r++) {
		    		for (int c=0; c<table.getColumnCount(); c++) {
		    			ListItem item = (ListItem)table.getValueAt(r, c);
		    			if (item != null && !item.isFlagged() && item.getName().equals(fr.getAbsolutePath())) {
		    				item.setSelected(true);
		    				Rectangle cr = table.getCellRect(r, c, true);
		    				JViewport vp = scrollPane.getViewport();
		    				Point p = vp.getViewPosition();
		    				// The cell rectangle is moved into viewport coordinates: a cell at
		    				// y=400 with the view scrolled to y=300 becomes y=100, which
		    				// scrollRectToVisible then brings into view.
		    				cr.setLocation(0, cr.y - p.y);
		    				vp.scrollRectToVisible(cr);
		    			}
		    		}
		    	}
    		}
    		
    		// force repaint
    		((AbstractTableModel)table.getModel()).fireTableDataChanged();
    	}
    	// Runs for every property event, including ones not handled above, so the label always
    	// reflects the current items.
    	updateSelectionCount();
    }
    
    public final FileFilter getFileFilter() {
    	return fileChooser.getFileFilter();
    }
    
    public final File getCurrentDirectory() {
    	return fileChooser.getCurrentDirectory();
    }
}
