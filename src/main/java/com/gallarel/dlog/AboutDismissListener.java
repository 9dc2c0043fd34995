/*
 * Hides the about dialog whenever a mouse button is released over the component this listener is
 * registered on.
 */
package com.gallarel.dlog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AboutDismissListener extends MouseAdapter {
    private AboutDialog dialog;

    AboutDismissListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseReleased(final MouseEvent mouseEvent) {
        dialog.setVisible(false);
    }
}
