/*
 * Turns mouse input on the page thumbnail list into a context menu, drag reordering, selection
 * toggling and opening a page frame. mousePressed records pressPoint on every press. mouseDragged
 * measures later points against it and, once past the threshold, passes control to the owner
 * through startDrag, dragTo and finally drop on release. The dragging flag carries that state from
 * one event to the next. pressed holds from press to release, and ignoreSelection is cleared on
 * every release.
 */
package com.gallarel.framework;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.MouseInputAdapter;

import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.util.Messages;

/**
 * Handles mouse input on the page thumbnail list. A right press opens the page menu, moving more
 * than 5 pixels while pressed drags a page through the owner, and a release either drops the page
 * or may open the selected page in a window.
 */
final class PageTableMouseListener extends MouseInputAdapter {

    /**
     * Supplies the list whose model, cells and popup actions are used, plus the drag operations
     * startDrag, dragTo, drop and setDropIndex.
     */
    private ListDragHandler owner;
    // true if mouse has moved const distance while pressed (dragging)
    private boolean dragging;
    // the point of initial mouse pressed event
    private Point pressPoint;
    /**
     * When true, the next release that is not a drag skips opening the page frame.
     */
    public boolean ignoreSelection = false;
    public boolean pressed = false;

    private PageThumbnailList list;

    public PageTableMouseListener(PageThumbnailList list, ListDragHandler owner) {
    	this.list = list;
    	this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
    	pressed = true;
        // The equality test matches only a right press with no other modifier bits, unless the
        // platform reports the event as a popup trigger.
        if (e.isPopupTrigger() || e.getModifiers() == InputEvent.BUTTON3_MASK) {
            if (owner.list.getModel().getSize() > 0) {
                ((PageThumbnailList) owner.list).currentPage = owner.list.locationToIndex(e.getPoint());
                JMenuItem item;
                JPopupMenu muPage = new JPopupMenu();

                item = new JMenuItem(Messages
		                                    .getString("PageTbl_InsertPageAfter"));
                item.addActionListener((PageThumbnailList) owner.list);
                muPage.add(item);

                item = new JMenuItem(Messages
                                .getString("PageTbl_InsertPageBefore"));
                item.addActionListener((PageThumbnailList) owner.list);
                // With cover page support, page 0 is the cover. On it, every item except "insert
                // after" is disabled.
                item.setEnabled(!PageThumbnailList.coverPageSupport
		                                || ((PageThumbnailList) owner.list).currentPage != 0);
                muPage.add(item);

                muPage.add(new JSeparator());

                item = new JMenuItem(Messages
		                                    .getString("PageTbl_DuplicatePage"));
                item.addActionListener((PageThumbnailList) owner.list);
                item.setEnabled(!PageThumbnailList.coverPageSupport
		                                || ((PageThumbnailList) owner.list).currentPage != 0);
                muPage.add(item);

                item = new JMenuItem(Messages
		                                    .getString("PageTbl_MirrorPage"));
                item.addActionListener((PageThumbnailList) owner.list);
                item.setEnabled(!PageThumbnailList.coverPageSupport
		                                || ((PageThumbnailList) owner.list).currentPage != 0);
                // The mirror item is always built and wired, but it is added to the menu only when
                // this flag is on.
                boolean supportMirror = FeatureFlags.getInstance().get(
		                "EnableMirrorPage");
                if (supportMirror) {
                    muPage.add(item);
                }

                muPage.add(new JSeparator());

                item = new JMenuItem(Messages
		                                    .getString("PageTbl_DeletePage"));
                item.addActionListener((PageThumbnailList) owner.list);
                item.setEnabled(!PageThumbnailList.coverPageSupport
                                || ((PageThumbnailList) owner.list).currentPage != 0);
                muPage.add(item);

                if(FeatureFlags.getInstance().get("SupportMultiSection")) {
                	item = new JMenuItem("Move Selected Pages...");
                	item.addActionListener((PageThumbnailList)owner.list);
                	item.setEnabled(!PageThumbnailList.coverPageSupport
                            || ((PageThumbnailList) owner.list).currentPage != 0);
                	muPage.add(item);
                }
                
                muPage.show(e.getComponent(), e.getX() + 2, e.getY());
            }
        }
        // This is recorded for every press, including right presses and presses on an empty list,
        // because mouseDragged measures from it.
        pressPoint = e.getPoint();
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        if (dragging) {
            // After the drop the flag resets, so this release does not also try to open a frame.
            owner.drop(e.getPoint());
            dragging = false;

        } else {
            // A frame opens only when a project is open, the canvas is not maximized, no frames are
            // open, and ignoreSelection is false.
            if (AppLauncher.mainWindow.getProjectManager().project != null) {
                AppWindow window = AppLauncher.mainWindow;
                if (!window.isCanvasMaximized()) {
                    if (window.getDesktop().getAllFrames().length == 0) {
                        PageThumbnailList.log.debug("ignore selection "
                                + ignoreSelection);
                        if (!ignoreSelection) {
                            // no page frame open

                            PageThumbnailList.log
                                    .debug("No page windows open. Calling app to open frame for selection...");
                            window.openSelectedPageFrame();

                        }
                    }
                }
            }
        }

        // Both flags reset on every release, whether it was a drag or not.
        ignoreSelection = false;
        pressed = false;
    }

    @Override
    public final void mouseDragged(MouseEvent e) {
        if (owner.list.getModel().getSize() > 0) {
            // The page is taken from the press point, not the current point, so a drag that starts
            // on the cover page is ignored for its whole length.
            int mouseOverIndex = owner.list.locationToIndex(pressPoint);
            if (PageThumbnailList.coverPageSupport & (mouseOverIndex == 0)) {
                return;
            }
            if (!dragging) {
                Point currPoint = e.getPoint();
                double dist = pressPoint
                                              .distance(currPoint);
                // A press at (10,10) moved to (13,14) is exactly 5.0 away and does not start a
                // drag. Moved to (14,14), it is about 5.66 away and does.
                if (dist > 5.0) { // small threshold to avoid slight dragging
                    // when attempting single click
                 
                    owner.startDrag(pressPoint);
                    dragging = true;

                }
            }
            if (dragging) {
                // This also runs on the event that crosses the threshold, so the preview moves at
                // once.
                owner.dragTo(e.getPoint());
            }
        }
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        if (dragging) {
            // Passes -1, which matches no cell, while the pointer is outside the list.
            owner.setDropIndex(-1);
        }
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        if (dragging) {
            // Resumes tracking as soon as the pointer comes back during a drag.
            owner.dragTo(e.getPoint());
        }
    }
    
    @Override
    public final void mouseClicked(MouseEvent e) {
    	// Only the left button toggles selection. A click follows its release, so mouseReleased
    	// has already run for the same gesture.
    	if(e.getButton() == MouseEvent.BUTTON1)
    		list.toggleSelection(e.getPoint());
    }

}
