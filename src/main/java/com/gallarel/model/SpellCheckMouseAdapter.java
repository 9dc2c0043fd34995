/*
 * Handles mouse presses and releases on the rich text pane. It forwards them in primary-view
 * coordinates to the context's hit tester, and on a popup gesture over a spelling marker it shows
 * the spell checker's suggestion menu. Presses also resync the pane's styles.
 */
package com.gallarel.model;

import com.gallarel.framework.AppLauncher;

import java.awt.Event;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

final class SpellCheckMouseAdapter extends MouseAdapter {
    private RichTextPane view;

    SpellCheckMouseAdapter(RichTextPane view) {
        this.view = view;
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        // The hit tester expects primary-view coordinates, so the event is converted before
        // forwarding.
        MouseEvent converted = SwingUtilities.convertMouseEvent(view, event,
                                                                AppLauncher.mainWindow
                                                                .getPrimaryView());
        view.context.hitTester.getMouseListener().mousePressed(converted);
        // Styles are synced using the unconverted event, since the pane works in its own
        // coordinates.
        view.syncStylesOnMouse(event);
        // The menu opens on the platform popup trigger, or when the modifiers equal META_MASK
        // exactly. For the second test, a meta press together with any other modifier does not
        // count.
        if (event.isPopupTrigger() || event.getModifiers() == Event.META_MASK) {
            Point point = new Point(event.getX(), event.getY());
            // Only a point on a spelling marker gets a menu; elsewhere the press ends after
            // forwarding.
            if (view.spellChecker.hasMarkerAt(point)) {
                JPopupMenu jpopupmenu = view.spellChecker
                    .getPopupMenu(event.getX(), event.getY(), 8,
                                       "Ignore All", "Add", "(No suggestions)");
                // A null menu means the spell checker offers nothing here, so nothing is shown.
                if (jpopupmenu == null) {
                    return;
                }
                jpopupmenu.show(event.getComponent(), event.getX(),
                                event.getY());
            }
        }
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
        // Releases are forwarded without style syncing or popup handling.
        MouseEvent converted = SwingUtilities.convertMouseEvent(view, event,
                                                                AppLauncher.mainWindow
                                                                .getPrimaryView());
        view.context.hitTester.getMouseListener().mouseReleased(converted);
    }
}
