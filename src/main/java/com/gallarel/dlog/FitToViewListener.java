package com.gallarel.dlog;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * fits the canvas to the view, then scrolls its focus rectangle into sight
 */
final class FitToViewListener implements ActionListener {
    private ImageEditorDialog owner;

    FitToViewListener(ImageEditorDialog dialog) {
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.canvas.fitToView();
        // The focus rectangle is read only after fitToView, so it matches the fitted view.
        Rectangle rect = owner.canvas.getFocusRect();
        owner.canvas.scrollRectToVisible(rect);
    }
}
