/*
 * Panel that paints the owning RedEyePanel's image at its top-left corner on a white background
 * and shows a crosshair while the mouse is over it. It also keeps a selection rectangle, and
 * whether one is set decides if the owner's remove button is enabled.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

final class ImagePreviewPanel extends JPanel implements MouseListener {
    private Dimension preferredSize;
    Rectangle selection;
    private RedEyePanel owner;

    /**
     * The preferred size is fixed from the image here, so the owner's image must already be set,
     * and later image changes do not resize the panel.
     */
    ImagePreviewPanel(RedEyePanel redeyepanel) {
        this.owner = redeyepanel;
        this.preferredSize = new Dimension(redeyepanel.image.getWidth(),
                redeyepanel.image.getHeight());
        this.addMouseListener(this);
    }

    public final void paintComponent(Graphics graphics) {
        Graphics2D graphics2D = (Graphics2D) graphics;
        graphics2D.setColor(Color.white);
        graphics2D.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.owner.image != null) {
            graphics2D.drawImage(this.owner.image, 0, 0, null);
            // On Mac systems each paint that draws the image also asks the owner's controller to
            // refresh.
            if(System.getProperty("os.name").startsWith("Mac")) {
                owner.controller.refresh();
            }
        }
    }

    public final Dimension getPreferredSize() {
        return this.preferredSize;
    }

    public final void mouseEntered(MouseEvent mouseevent) {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

    public final void mouseExited(MouseEvent mouseevent) {
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public final void mouseReleased(MouseEvent mouseevent) {
    }

    public final void mousePressed(MouseEvent mouseevent) {
    }

    public final void mouseClicked(MouseEvent mouseevent) {
    }

    /**
     * Passing null clears the selection and disables the remove button; any rectangle enables it.
     */
    public final void setSelection(Rectangle rectangle) {
        this.selection = rectangle;
        if (rectangle == null) {
            this.owner.removeButton.setEnabled(false);
        } else {
            this.owner.removeButton.setEnabled(true);
        }
    }
}
