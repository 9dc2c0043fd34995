package com.gallarel.dlog;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

import com.gallarel.util.UiUtils;

/**
 * Listens to hover events on toggle buttons: shows a hand cursor and,
 * on the Mac, a border around unselected buttons.
 */
public final class ToggleHoverListener extends MouseAdapter {

    /**
     * The dialog argument is not kept, so one instance can serve any number of buttons.
     */
    protected ToggleHoverListener(LinkEditorDialog dialog) {
    }

    // invoked when the mouse enters the specific toggle button
    @Override
	public final void mouseEntered(MouseEvent me) {
        // get source (the JToggleButton...)
        Object o = me.getSource();
        // Events from anything other than a JToggleButton are ignored.
        if (o instanceof JToggleButton) {
            // we have a link to the button
            JToggleButton button = (JToggleButton) o;
            button.setCursor(
                    Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // if the button is not selected on mac, give it a border!
            if (UiUtils.isMac() && (!button.isSelected()))
            {
                // The border is shown only for unselected buttons on the Mac. mouseExited removes
                // it under the same test, so a button selected while hovered keeps its border.
                button.setBorderPainted(true);
            }
        }
    }

    // invoked when the mouse exits the specific toggle button
    @Override
	public final void mouseExited(MouseEvent me) {
        // get source (the JToggleButton...)
        Object o = me.getSource();
        if (o instanceof JToggleButton) {
            // we have a link to the button
            JToggleButton button = (JToggleButton) o;
            button.setCursor(
                    Cursor.getDefaultCursor());
            // if the button is not selected on mac, remove its border
            if (UiUtils.isMac() && (!button.isSelected()))
            {
                button.setBorderPainted(false);
            }
        }
    }
}
