/*
 * Gives the shared search and replace dialog its find/replace header: onInit builds a HeaderPanel
 * with a localized title, description and a 48x48 icon and puts it at the top of the content pane.
 */
package com.gallarel.dlog;

import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.ImageIcon;

/**
 * Find/Replace dialog.
 */
public final class FindReplaceDialog extends SearchReplaceDialog
{

   private HeaderPanel headerPanel;

   public FindReplaceDialog(Frame owner)
   {
      super(owner);
   }
   
   @Override
   public final void onInit()
   {
	   headerPanel = new HeaderPanel( 
      			Messages.getString("FindReplaceTitle"),
      			Messages.getString("FindReplaceDescription"),
      			new ImageIcon(this.getClass().getResource("/images/dlg/findreplace48x48.png")));

	   this.getContentPane().add(headerPanel, BorderLayout.NORTH);

   }
}
