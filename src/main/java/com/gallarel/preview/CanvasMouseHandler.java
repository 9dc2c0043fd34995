package com.gallarel.preview;

import com.gallarel.util.PageSizing;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Mouse event handler. It changes the cursor over hotspots and shows the
 * control bar.
 */
final class CanvasMouseHandler implements MouseListener, MouseMotionListener {

    /**
     * The controller for the page being viewed.
     */
    private BookViewPanel canvas;

    /**
     * The hot area that will pop up the control bar.
     */
    private Rectangle hotArea;

    /**
     * Constructs a <code>CanvasMouseHandler</code>.
     * 
     * @param canvas the canvas on which to handle the mouse events
     */
    CanvasMouseHandler(BookViewPanel canvas) {
        this.canvas = canvas;
        // The hot strip is 30 px tall starting at y 570, and as wide as PageSizing.scaledDpi.
        this.hotArea = new Rectangle(0, 570, PageSizing.scaledDpi, 30);
    }

    /**
     * Unused, required to implement MouseMotionListener.
     * @param ev the MouseEvent
     */
    @Override
    public final void mouseDragged(MouseEvent ev) {}

    /**
     * Updates the control bar, tooltip and cursor when the mouse is moved.
     * @param ev the MouseEvent
     */
    @Override
    public final void mouseMoved(MouseEvent ev) {

        int x = ev.getX();
        int y = ev.getY();

        // Visibility changes only when the bar is hidden or the pointer is outside it, so a shown
        // bar stays while it is hovered, even outside the hot strip.
        if (this.canvas.controlBar != null
                && (!this.canvas.controlBar.isVisible() || !this.canvas.controlBar.getBounds().contains(x, y)))
            this.canvas.controlBar.setVisible(this.hotArea.contains(x, y));

        ((Component) this.canvas.host).requestFocus();

        int type = -1;
        String text = null;
        // The page is queried only when ready is false. Otherwise type stays -1 and the default
        // cursor is set.
        if (this.canvas.pageController != null && !this.canvas.ready) {
            type = this.canvas.pageController.typeAt(x, y);
            text = this.canvas.pageController.tooltipAt(x, y);
        }

        // With no text the tooltip is cleared, with null on Mac and with an empty string
        // elsewhere.
        if (text != null && text.length() != 0)
            this.canvas.pageView.setToolTipText(text);
        else if (System.getProperty("os.name").startsWith("Mac"))
            this.canvas.pageView.setToolTipText(null);
        else
            this.canvas.pageView.setToolTipText("");

        // Types 1 to 5 pick a cursor. Other positive types leave the cursor as it is.
        if (type > 0) {

            if (type == 1)
                this.canvas.setViewCursor(this.canvas.webCursor);

            if (type == 2)
                this.canvas.setViewCursor(this.canvas.handCursor);

            if (type == 3)
                this.canvas.setViewCursor(this.canvas.audioCursor);

            if (type == 4)
                this.canvas.setViewCursor(this.canvas.richTextCursor);

            if (type == 5)
                this.canvas.setViewCursor(this.canvas.movieCursor);

        }
        else {
            this.canvas.setViewCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Unused, required to implement MouseListener.
     * @param ev the MouseEvent
     */
    @Override
    public final void mouseClicked(MouseEvent ev) {}

    /**
     * Handles a mouse press.
     * @param ev the MouseEvent
     */
    @Override
    public final void mousePressed(MouseEvent ev) {

        // A popup trigger or right button only shows the control bar and never reaches the page
        // controller.
        if (ev.isPopupTrigger() || ev.getModifiers() == MouseEvent.BUTTON3_MASK) {
            if (this.canvas.controlBar != null) {
                this.canvas.controlBar.setVisible(true);
            }
            return;
        }

        // A press is forwarded only when ready is false. The release below is always forwarded.
        if (!this.canvas.ready)
            this.canvas.pageController.pressAt(ev.getX(), ev.getY());

    }

    /**
     * Handles a mouse release.
     * @param ev the MouseEvent
     */
    @Override
    public final void mouseReleased(MouseEvent ev) {
        this.canvas.pageController.releaseAt(ev.getX(), ev.getY());
        // The flag is consumed before the page is redrawn. Double pages also refresh the story or
        // back view, chosen by isTopLevel.
        if (this.canvas.pageController.pageLinkFollowed) {
            this.canvas.pageController.pageLinkFollowed = false;
            this.canvas.showCurrentPage();
            if (this.canvas.pageController.doublePage) {
                if (this.canvas.isTopLevel)
                    ((ViewHost) this.canvas.host).getStoryView().showCurrentPage();
                else
                    ((ViewHost) this.canvas.host).getBackView().showCurrentPage();
            }
        }
    }

    @Override
    public final void mouseEntered(MouseEvent ev) {}

    @Override
    public final void mouseExited(MouseEvent ev) {}

}
