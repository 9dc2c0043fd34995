package com.gallarel.framework.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class DeferredActionListener implements ActionListener {

    /**
     * The owner is not stored. Every action is re-posted through ActionPerformTask.
     */
    DeferredActionListener(TextArtControls owner) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Handle the action later on the event dispatch thread.
        SwingUtilities.invokeLater(new ActionPerformTask(this, e));
    }
}
