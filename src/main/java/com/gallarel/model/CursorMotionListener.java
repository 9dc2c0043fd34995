/*
 * Tracks mouse motion over the rich text pane: it sets the text cursor inside the text area and
 * forwards moves and most drags to the context's hit tester. Events are first converted into the
 * main window's primary-view coordinates.
 */
package com.gallarel.model;

import com.gallarel.framework.AppLauncher;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingUtilities;

final class CursorMotionListener extends MouseMotionAdapter {
    private RichTextPane view;

    CursorMotionListener(RichTextPane view) {
        this.view = view;
    }

    @Override
    public final void mouseMoved(MouseEvent event) {
        view.pointer = event.getPoint();
        // Shows the text cursor only when the pointer is off the pane's edge and no lower than its
        // preferred height. Nothing here sets the cursor back.
        if (!view.isAtEdge()
            && view.pointer.y <= view.getPreferredSize().height)
            view.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        // The hit tester works in primary-view coordinates, so the point is translated from the
        // pane's own space first.
        MouseEvent converted = SwingUtilities.convertMouseEvent(view, event,
                                                                AppLauncher.mainWindow
                                                                .getPrimaryView());
        view.context.hitTester.onMouseMoved(converted);
    }

    @Override
    public final void mouseDragged(MouseEvent event) {
        // A drag inside the text area while the text cursor shows stays with the pane and is not
        // forwarded, so it cannot move or resize the item.
        if (event.getPoint().y <= view.getPreferredSize().height
            && view.getCursor().getType() == Cursor.TEXT_CURSOR)
            return;
        MouseEvent converted = SwingUtilities.convertMouseEvent(view, event,
                                                                AppLauncher.mainWindow
                                                                .getPrimaryView());
        view.context.hitTester.getMotionListener().mouseDragged(converted);
    }
}
