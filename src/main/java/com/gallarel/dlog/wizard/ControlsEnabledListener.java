/*
 * Enables the spine text, color, font and size controls only while the owner page's no-spine-text
 * box is cleared. It then repaints the preview so the text appears or disappears at once.
 */
package com.gallarel.dlog.wizard;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ControlsEnabledListener implements ChangeListener {
    private SpineOptionsPage owner;

    ControlsEnabledListener(SpineOptionsPage owner) {
        this.owner = owner;
    }

    public final void stateChanged(ChangeEvent event) {
        SpineOptionsPage page = this.owner;

        boolean enabled = !page.noSpineTextBox.isSelected();
        page.spineTextField.setEnabled(enabled);
        page.blackTextButton.setEnabled(enabled);
        page.whiteTextButton.setEnabled(enabled);
        page.spineFontCombo.setEnabled(enabled);
        page.spineFontSizeCombo.setEnabled(enabled);
        page.spinePanel.repaint();
    }
}
