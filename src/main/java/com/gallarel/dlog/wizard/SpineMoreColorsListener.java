/*
 * Forwards every action event to the owner page's chooseSpineColor, ignoring the event's contents.
 */
package com.gallarel.dlog.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SpineMoreColorsListener implements ActionListener {
    private SpineOptionsPage owner;

    SpineMoreColorsListener(SpineOptionsPage owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        this.owner.chooseSpineColor();
    }
}
