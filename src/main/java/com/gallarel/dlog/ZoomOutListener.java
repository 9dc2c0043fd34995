package com.gallarel.dlog;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * zooms out, then scrolls the crop selection into sight
 */
final class ZoomOutListener implements ActionListener {
    private ImageEditorDialog owner;

    ZoomOutListener(ImageEditorDialog dialog) {
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.canvas.zoomOut();
        // The selection is read only after zooming out, so it matches the new view.
        Rectangle rect = owner.canvas.getSelection();
        owner.canvas.scrollRectToVisible(rect);
    }
}
