/*
 * Sets the owner page's spine text color to black or white from the black-text button whenever its
 * state changes, then repaints the spine preview.
 */
package com.gallarel.dlog.wizard;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ColorToggleListener implements ChangeListener {
    private SpineOptionsPage owner;

    ColorToggleListener(SpineOptionsPage owner) {
        this.owner = owner;
    }

    public final void stateChanged(ChangeEvent event) {
        SpineOptionsPage page = this.owner;

        if (page.blackTextButton.isSelected()) {
            page.spineColor = Color.BLACK;
        } else {
            page.spineColor = Color.WHITE;
        }

        page.spinePanel.repaint();
    }
}
