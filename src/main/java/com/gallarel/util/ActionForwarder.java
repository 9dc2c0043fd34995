/*
 * Forwards every action event to the static GradientEditorPanel.chooseColor, together with the
 * owning panel it was built with.
 */
package com.gallarel.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {
    private GradientEditorPanel owner;

    ActionForwarder(GradientEditorPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        GradientEditorPanel.chooseColor(owner, e);
    }
}
