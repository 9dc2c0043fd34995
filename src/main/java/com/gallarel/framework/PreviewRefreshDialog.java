/*
 * Modal progress dialog that rebuilds the thumbnail list of the owner's displayed section on a
 * background task. showDialog starts the task and then blocks in setVisible while the task calls
 * runRebuild. A full rebuild repopulates the list model from the section's pages, loading each
 * saved preview or flagging the page for redrawing. Otherwise only the unlocked pages are marked
 * changed and their cached previews refreshed. Progress goes to the event thread after each step,
 * and the views are refreshed at the end even if an error occurred.
 */
package com.gallarel.framework;

import com.gallarel.model.Page;
import com.gallarel.model.StoryItem;
import com.gallarel.util.BackgroundTask2;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Rebuilds the previews in the page table.
 */
final class PreviewRefreshDialog extends JDialog  {

    /**
     * The page table.
     */
    private PageThumbnailList owner;

    /**
     * The progress bar showing the rebuild status.
     */
    JProgressBar progressBar = new JProgressBar();

    /**
     * The actual rebuilder.
     */
    BackgroundTask2 worker;

    /**
     * Chooses between the full rebuild and refreshModifiedPages in runRebuild; only the
     * three-argument constructor sets it.
     */
    private boolean rebuildAll = false;

    PreviewRefreshDialog(PageThumbnailList owner, Frame parent) {

        super(parent);
        this.owner = owner;

        try {
            setTitle(Messages.getString("PageTbl_Rebuilding"));

            setModal(true);
            setResizable(false);
            // The user cannot close the dialog from the window while the rebuild runs.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

            Dimension sz = new Dimension(300, 20);
            progressBar.setPreferredSize(sz);
            progressBar.setMinimumSize(sz);
            progressBar.setMaximumSize(sz);
            progressBar.setStringPainted(true);
            JPanel content = new JPanel();
            content.setBorder(new EmptyBorder(5,5,5,5));
            content.add(progressBar);
            this.getContentPane().add(content);

            pack();

        } catch (Exception e) {
            ErrorReporter.showError(e.toString());
        }
    }

    /**
     * Reuses the two-argument constructor for the dialog setup before choosing the full rebuild.
     */
    PreviewRefreshDialog(PageThumbnailList owner, Frame parent, boolean rebuildAll) {

        this(owner, parent);
        // always a full rebuild
        this.rebuildAll = true;
    }

    /**
     * Show the dialog and start the rebuild in the background.
     */
    void showDialog() {
        setLocationRelativeTo(AppLauncher.mainWindow.getPrimaryView());
        // The task must start before setVisible, because showing a modal dialog blocks this thread
        // until the dialog is hidden.
        worker = new ProgressTask(this);
        worker.start();
        super.setVisible(true);
    }

    /**
     * Run the background job to refresh the view.
     * This is called from the background thread.
     */
    final Object runRebuild() {

        try {
            if (rebuildAll) {
                
                // The list's model and selection are changed on the event thread, which paints
                // the list, in the order given here. This thread waits for each change except a
                // page's cell and icon, so page drawing errors are reported here and the list is
                // whole before the views are refreshed.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        owner.pageModel.removeAllElements();
                    }
                });

                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                int row = 0;
                Image thumb = null;
                StoryItem c = owner.section;
                List<? extends StoryItem> children = c.children;
                // The maximum is the number of all children of the section, while the progress
                // below is the count of pages handled so far.
                progressBar.setMaximum(children.size());
                
                Iterator<? extends StoryItem> iter = children.iterator();
                String previewDir = owner.document.folders.getObjectsDir();

                owner.pageModel.ensureCapacity(children.size());
                // The list's own selection listener is detached so rebuilding the model does not
                // trigger selection handling; it is reattached after the first row is selected.
                owner.removeListSelectionListener(owner);
                
                while (iter.hasNext()) {
                    Object o = iter.next();
                    
                    // the index is of pages only
                    if (o instanceof Page) {
                        final Page p = (Page)o;
                        // row counts pages only, so pageRow is the model index that addElement
                        // gives this page; e.g. for children page, group, page the pages get rows
                        // 0 and 1.
                        final int pageRow = row;
                        
                        // Runnables posted to the event thread run in order, so this addElement
                        // always runs before the later set or refreshCache call for the same row.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                owner.pageModel.addElement(p);
                            }
                        });
                        
                        String fileName = p.getAttribute("pageimage");

                        // A page with no pageimage attribute gets a new unique .png name stored on
                        // it, so its preview is looked for under that name in the objects folder.
                        if (fileName == null) {
                            fileName = FileUtil.createUniqueFileName(previewDir, ".png");
                            fileName = FileUtil.getFileName(fileName);
                            p.setAttribute2("pageimage", fileName);
                        }
                        
                        // find page preview
                        File f = new File(previewDir, fileName);
                        if (f.exists()) {
                            thumb = Toolkit.getDefaultToolkit().createImage(f.getAbsolutePath());
                        }
                        
                        if (thumb == null) {
                            // flag as needing to be updated
                            p.changed = true;
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    owner.refreshCache(pageRow);
                                }
                            });
                            
                        } else {
                            // Saved previews are scaled to the list's thumbnail width and a height
                            // of 44 pixels.
                            final ImageIcon full = new ImageIcon
                                (thumb.getScaledInstance
                                    (PageThumbnailList.thumbnailWidth, 44, Image.SCALE_FAST));
                            
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    owner.pageModel.set(pageRow, full);
                                }
                            });
                            // Clearing thumb stops the next page from reusing this image when its
                            // own file is missing.
                            thumb = null;
                        }
                        row++;
                        publishProgress(row);
                    }
                } 
                
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        owner.setSelectedIndex(0);
                        owner.addListSelectionListener(owner);
                        AppLauncher.mainWindow.getPrimaryView().showObject(owner.section);
                    }
                });
                setCursor(Cursor.getDefaultCursor());
                
            } else {
                refreshModifiedPages();
            }
            
        } catch (OutOfMemoryError e) {
            // Hiding the modal dialog lets the blocked setVisible call in showDialog return before
            // the error is shown.
            setVisible(false);
            ErrorReporter.showException(e, "Out of memory error!");

        } catch (Throwable t) {
            setVisible(false);
            ErrorReporter.showException(t);
        } finally {
            // Removing before adding puts the list back as its own listener without a second
            // registration, whether the rebuild reattached it at the end or failed before that.
            if (rebuildAll) {
                owner.removeListSelectionListener(owner);
                owner.addListSelectionListener(owner);
            }
            setCursor(Cursor.getDefaultCursor());
        }

        // The views are refreshed even after a failure.
        AppLauncher.mainWindow.getProjectManager().refreshViews();
        return null;
    }
      
    /**
     * Simply refresh some modified pages.
     */
    private void refreshModifiedPages() {
        
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // row counts pages only, so it matches the model index while i walks the section's children.
        StoryItem c = owner.section;
        int size = c.children.size();
        progressBar.setMaximum(size);
        int row = 0;

        for (int i = 0; i < size; i++) {
            
            StoryItem o = (StoryItem) c.children.get(i);
            // Locked items are skipped; each unlocked page has its overlays cleared, is marked
            // changed and has its cached preview redrawn at its page row.
            if (o.isLocked() == false) {
                if (o instanceof Page) {
                    o.setAllOverlay(false);
                    ((Page)o).changed = true;
                    owner.refreshCache(row);
                }
            }
            if (o instanceof Page) {
                row++;
            }
            // Progress counts every child, matching the maximum of size, so the bar ends full even
            // when some children are not pages.
            publishProgress(i+1);
        }
        setCursor(Cursor.getDefaultCursor());
    }
    
    /**
     * Position the progress bar.
     * @param value 
     */
    private void publishProgress(final int value) {
        // Progress bar updates are posted to the event thread because this method runs on the
        // background task.
        SwingUtilities.invokeLater(new ProgressValueRunnable(this, value));
    }
}
