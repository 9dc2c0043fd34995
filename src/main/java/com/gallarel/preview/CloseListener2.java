/*
 * Action listener that starts the owning card preview's close animation whenever it fires, as the
 * Close button does.
 */
package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener2 implements ActionListener {
    private CardPreviewPanel2 owner;
    
    CloseListener2(CardPreviewPanel2 ownerPanel) {
        this.owner = ownerPanel;
    }
        
    public final void actionPerformed(ActionEvent evt) {
        owner.startCloseAnimation();
    }
}
