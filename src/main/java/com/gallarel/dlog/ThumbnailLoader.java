package com.gallarel.dlog;

import com.gallarel.framework.AppLauncher;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;
import com.gallarel.util.MessageDialog;
import com.gallarel.util.Messages;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.Set;

import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Helper class that populates a thumbnail dialog with thumbnail icons from a folder of images.
 */
public final class ThumbnailLoader extends Thread {

    /**
     * Handle to owner dialog that displays image previews.
     */
    private BaseImageDialog owner;

    /**
     * Handle to open folder containing files.
     */
    private File folder;

    /**
     * Cached list of names.
     */
    private String[] fileNames;

    /**
     * Set to indicate that processing should terminate.
     */
    private volatile boolean cancelled;

    /**
     * Creates a helper object with reference to dialog and a folder to scan.
     * <p>
     * @param owner Handle to image dialog
     * @param folder Open folder containing image data
     */
    public ThumbnailLoader(BaseImageDialog owner, File folder) {
        this.owner = owner;
        this.folder = folder;
        // Names are read once here, so files added to the folder later are not listed. This is
        // null when the folder is not a readable directory, and run then only clears the table.
        this.fileNames = this.folder.list();
        this.cancelled = false;
    }

    /**
     * Provides the thumbnail loading logic.
     */
    @Override
    public final void run()  {

        if (fileNames != null) {
            int nTableRow = 0;
            int nTableCol = 0;

            // Clear references to old photos
            DefaultTableModel model = (DefaultTableModel) owner.table.getModel();
            // Existing rows are dropped before any new item is placed, even if loading is
            // cancelled right after.
            model.setRowCount(0);

            BaseImageDialog.logger.debug("number of files in folder " + fileNames.length);

            if (fileNames != null) {
                // As long as there were files in the folder
                for (int dex = 0; dex < fileNames.length && !cancelled; dex++) {

                    // Get the file extension
                    String extension = FileUtil.getExtension(fileNames[dex].toLowerCase());

                    // The chooser's current filter must be an ExtensionFileFilter or the cast
                    // fails. Extensions are lowercased before the lookup, and names without one
                    // are skipped.
                    FileFilter filter = owner.fileChooser.getFileFilter();
                    ExtensionFileFilter extensionFilter = (ExtensionFileFilter) filter;
                    Set extensionList = extensionFilter.getExtensions();

                    // Keep files which match the currently selected file filter
                    if (extension.length() > 0 && extensionList.contains(extension) && !fileNames[dex].startsWith(".")) {

                        // Rows grow one at a time as needed. Items fill two columns left to right,
                        // so five matches use three rows with the last right cell empty.
                        if (nTableRow >= owner.table.getRowCount()) {
                            model = (DefaultTableModel) owner.table.getModel();
                            model.setRowCount(nTableRow + 1);
                        }

                        File ff = new File(folder, fileNames[dex]);
                        ListItem item = new ListItem(ff.getAbsolutePath());

                        // Mark the item when it is the folder itself
                        if (folder.isFile() && folder.equals(ff))
                            item.setSelected(true);

                        owner.table.setValueAt(item, nTableRow, nTableCol++);
                        if (nTableCol >= 2) {
                            nTableCol = 0;
                            nTableRow++;
                        }
                    }
                }
            }

            // Reset scroll position back to top
            owner.scrollPane.getViewport().setViewPosition(new Point(0,0));

            // Cancelling during the scan skips thumbnail loading, but finishLoading still runs at
            // the end.
            if (!cancelled) {
                int nColumns = owner.table.getColumnCount();
                int nRows = owner.table.getRowCount();

                // Load picture thumbnails
                long startTime = System.currentTimeMillis();
                // Cancel is checked before every cell, so it takes effect once the current
                // thumbnail finishes.
                for (int row = 0; row < nRows && !cancelled; row++) {

                    for (int col = 0; col < nColumns && !cancelled; col++) {
                        Object value = null;

                        // Get the value without failing on table errors
                        try {
                            value = owner.table.getValueAt(row, col);
                        } catch (Throwable t) {
                            ErrorReporter.logStackTrace(t);
                        }

                        if (value != null && value instanceof ListItem) {
                            ListItem item = (ListItem) value;
                            try {
                                // Load the thumbnail; flag the item when no image could be made
                                item.setIcon(Thumbnails.loadIcon(item.getName(), 80, 60, AppLauncher.mainWindow.isThumbnailCacheEnabled()));
                                // A missing image flags the item and calls finishLoading here as
                                // well, so the owner can get that call more than once per run.
                                if (item.getIcon() == null) {
                                    item.setFlagged(true);
                                    item.setSelected(false);
                                    owner.finishLoading();
                                }

                                // Redraw the row as soon as the thumbnail is ready
                                TableModel tm = owner.table.getModel();
                                ((AbstractTableModel) tm).fireTableRowsUpdated(row, row);
                            } catch (OutOfMemoryError oem) {
                                markThumbnailError(item, row);

                                // Out of memory and I/O failures each open a message dialog for
                                // the failing item. Any other failure only flags it.
                                new MessageDialog(owner,
                                        Messages.getString("ThumbnailChooser.OutOfMemoryMsg") + oem.toString(),
                                        "thumbnailShowOutOfMemory");
                            } catch (IOException e) {
                                markThumbnailError(item, row);

                                new MessageDialog(owner,
                                        Messages.getString("ThumbnailChooser.ErrorLoadingPicture") + FileUtil.getFileName(item.getName()) + "<br><br>" + e.toString(),
                                        "thumbnailShowIOError");
                            } catch (Throwable t) {
                                markThumbnailError(item, row);
                            }
                        }

                        // Row count might have changed partway through the process
                        nRows = owner.table.getRowCount();
                    }
                }

                long endTime = System.currentTimeMillis();
                if (BaseImageDialog.logger.isDebugEnabled()) {
                    // The average is guarded against an empty table. 1500 ms over 2 columns and 10
                    // rows reports 75.
                    if (nColumns * nRows > 0) {
                        BaseImageDialog.logger.debug("Thumbnail process took [" + (endTime-startTime) + "] ms total, " + (int) ((endTime-startTime) / (nColumns * nRows)) + " average ms");
                    } else {
                        BaseImageDialog.logger.debug("Thumbnail process took [" + (endTime-startTime) + "] ms total");
                    }
                }
            }

        } else {
            DefaultTableModel model = (DefaultTableModel) owner.table.getModel();
            model.setRowCount(0);
        }

        owner.finishLoading();
    }

    /**
     * Request cancellation of the thumbnail loading process.
     */
    public final void cancel() {
        // Only sets the flag. The thread stops at its next check, not at once.
        cancelled = true;
    }

    /**
     * Flags and deselects the item, then repaints its row so the error state shows.
     */
    private void markThumbnailError(ListItem item, int row) {
        item.setFlagged(true);
        item.setSelected(false);

        TableModel tm = owner.table.getModel();
        ((AbstractTableModel) tm).fireTableRowsUpdated(row, row);
    }
}
