package com.gallarel.framework;

import com.gallarel.model.Page;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.BackgroundTask2;
import com.gallarel.util.ErrorReporter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Rebuilds the page preview images of all pages in an album tree
 * while showing a progress bar.
 */
final class PreviewRebuildDialog extends JDialog  {

    /**
     * The page table.
     */
    private PageThumbnailList owner;

    /**
     * The album containing all the pages.
     */
    private StoryItem album;

    /**
     * The progress bar.
     */
    JProgressBar progressBar = new JProgressBar();

    /**
     * The generater of the previews.
     */
    BackgroundTask2 worker;

    /**
     * The number of pages generated.
     */
    private int progress;

    /**
     * Builds a modal progress dialog. Errors while building are reported, not thrown, so the
     * dialog may be left only partly set up.
     */
    PreviewRebuildDialog(PageThumbnailList owner, Frame parent, StoryItem album) {

        super(parent);
        this.owner = owner;
        this.album = album;
        try {
            setTitle("Rebuilding modified page previews");

            setModal(true);
            setResizable(false);
            // Closing the window is ignored, so the dialog stays up until the rebuild hides it.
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
     * Show the dialog and start the rebuild in the background.
     */
    void showDialog() {
        // The worker starts before setVisible because a modal dialog blocks here until it is
        // hidden.
        setLocationRelativeTo(AppLauncher.mainWindow.getPrimaryView());
        worker = new BusyCursorTask(this);
        worker.start();
        setVisible(true);
    }

    /**
     * Rebuild all the previews;
     */
    final Object rebuildPreviews() {

        // Runs on the background task. Errors hide the dialog and are reported, and the project
        // view is refreshed in every case.
        try {
            StoryItem c = album;
            // delay the task slightly
            try {
                Thread.sleep(10);
            } catch (InterruptedException e3) {}

            // The shared static counter is cleared before counting the pages of this album.
            ProjectFileManager.pageCount = 0;
            ProjectFileManager.countPages(c);

            // With no pages the bar keeps its default range and no preview is touched.
            if (ProjectFileManager.pageCount <= 0) {
                // no pages to update
            } else {
                progressBar.setMaximum(ProjectFileManager.pageCount);
                progress = 0;
                PageThumbnailList.log.debug(ProjectFileManager.pageCount + " pages in the project");

                updatePreviews(c);
            }

        } catch (OutOfMemoryError e) {
            setVisible(false);
            ErrorReporter.showException(e, "Out of memory error!");

        } catch (Throwable t) {
            setVisible(false);
            ErrorReporter.showException(t);
        }
        
        AppLauncher.mainWindow.getProjectManager().refreshViews();
        return null;
    }

    /**
     * Change the size of each preview.
     * 
     * Recurse the tree.
     * @param c 
     */
    private void updatePreviews(StoryItem c) {
        
        // Walks the tree depth first. Every page advances the bar by one.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        for (StoryItem child : (List<StoryItem>) c.children) {
            
            if (child instanceof Page) {
                PageThumbnailList.log.debug("Updating page image: " + child.getName2());
                BufferedImage img = owner.getPageImage((Page)child);
                // A page that is not in the displayed section gives -1 and is skipped. Only pages
                // in that section get new icons.
                int row = pageRow(child);
                
                if (img == null || row < 0) {
                    // skip
                } else {
                    PageThumbnailList.log.debug("Saved column: " + row + ", named: " + child.getName2());
                    // Icons are scaled to the thumbnail width and a fixed height of 44 pixels.
                    ImageIcon full = new ImageIcon
                        (img.getScaledInstance
                            (PageThumbnailList.thumbnailWidth, 44, Image.SCALE_FAST));
                    owner.pageModel.set(row, full);
                }

                // jump over to the UI thread
                SwingUtilities.invokeLater(new ProgressValueSetter(this, ++progress));
            } else {
                updatePreviews(child);
            }
        }

        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Index of the page among the pages of the displayed section, or -1.
     */
    private int pageRow(StoryItem child) {
        int row = 0;
        for (Object o : (List<?>) owner.section.children) {
            if (child.equals(o)) {
                return row;
            }
            if (o instanceof Page) {
                row++;
            }
        }
        return -1;
    }
}
