/*
 * Confirms the template chooser. In photo mode it first stores the selected template name under
 * the PageTemplate preference; it then marks the dialog accepted and hides it.
 */
package com.gallarel.dlog;

import com.gallarel.util.AppPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An ActionListener for the OK button.
 */
final class OkActionListener implements ActionListener {
  
  private TemplateChooserDialog target;

  OkActionListener(TemplateChooserDialog templateChooserDialog) {
    target = templateChooserDialog;
  }

  public final void actionPerformed(ActionEvent e) {
    String fileName = (String)target.templateList.getSelectedValue();
    if (target.photoMode)
    {
      AppPreferences.save().setValue("PageTemplate", fileName); //$NON-NLS-1$
    }
    // Set before the dialog is hidden, so code that resumes after the modal dialog closes already
    // sees it.
    target.accepted = true;
    target.setVisible(false);
  }

}
