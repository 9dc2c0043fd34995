/*
 * Sets the settings dialog's accepted flag and only then hides it, so the flag is already true by
 * the time the dialog stops showing.
 */
package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissListener implements ActionListener {
    private PreviewSettingsDialog dialog;
    
    DismissListener(PreviewSettingsDialog previewSettings) {
        dialog = previewSettings;
    }
    
    public void actionPerformed(ActionEvent e) {
        dialog.accepted = true;
        dialog.setVisible(false);
    }        
    
}
