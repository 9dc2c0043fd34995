/*
 * Button listener tied to one MessageDialog when it is built; any action event hides that dialog
 * and changes nothing else on it.
 */
package com.gallarel.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	Hides the dialog.
 */
final class CloseButtonListener implements ActionListener
{
    private MessageDialog dialog;
    
    CloseButtonListener( MessageDialog dialog )
    {
        this.dialog = dialog;
    }
    
    public final void actionPerformed( ActionEvent actionEvent )
    {
        dialog.setVisible(false);
    }
}
