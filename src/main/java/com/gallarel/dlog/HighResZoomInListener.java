package com.gallarel.dlog;

import com.gallarel.util.PageSizing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A helper class that responds to user requests to change image size.
 */
final class HighResZoomInListener implements ActionListener {

    private HighResImageDialog host;

    /**
     * Listener constructor.
     * <p>
     * @param host Dialog that hosts this class
     */
    HighResZoomInListener(HighResImageDialog host) {
        this.host = host;
    }

    /**
     * Captures desired resize operation from user and tries to resize the image.
     * <p>
     * @param event User change event
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        // Resize the image on request
        if (host.imageBounds.width + host.stepSize.width > PageSizing.getPageDimension().width || host.imageBounds.height + host.stepSize.height > PageSizing.getPageDimension().height)
            return;

        // The request is refused unless both grown sides stay within the page. A width of 500 with
        // a step of 50 on a 540 wide page does nothing.
        host.imageBounds.width = host.imageBounds.width + host.stepSize.width;
        host.imageBounds.height = host.imageBounds.height + host.stepSize.height;

        host.imagePanel.repaint();
        // Preferred and actual size are both set so the scroll pane's validate picks up the new
        // extent.
        host.imagePanel.setPreferredSize(host.imageBounds.getSize());
        host.imagePanel.setSize(host.imageBounds.getSize());
        host.scrollPane.validate();
    }
}
