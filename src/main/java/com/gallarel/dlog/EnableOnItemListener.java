package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnableOnItemListener implements ItemListener {

    // Owning dialog
    private ChangeSizeDialog owner;

    // Construct new listener
    EnableOnItemListener(ChangeSizeDialog dialog) {
        owner = dialog;
    }

    // Enable OK button when an item changes state
    public final void itemStateChanged(ItemEvent e) {
        // Any state change enables OK, deselection included; nothing here disables it again.
        owner.okButton.setEnabled(true);
    }
}
