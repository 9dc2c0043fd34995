package com.gallarel.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	The default OK button listener which closes the dialog.
 */
final class OkButtonListener implements ActionListener
{
    private MessageDialog dialog;
    
    OkButtonListener( MessageDialog dialog )
    {
        this.dialog = dialog;
    }
    
    /**
     * Marks the dialog confirmed. If the check box is ticked, it stores "true" under the dialog's
     * preference key before hiding the dialog.
     */
    public final void actionPerformed( ActionEvent actionEvent )
    {
        dialog.confirmed = true;
        if ( dialog.dontShowCheck.isSelected() )
        {
            AppPreferences.save().setValue( dialog.preferenceKey, Boolean.TRUE.toString() );
        }
        dialog.setVisible(false);
    }
}
