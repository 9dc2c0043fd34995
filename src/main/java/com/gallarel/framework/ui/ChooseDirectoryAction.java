package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import com.gallarel.util.AppPreferences;

/**
 * Action to select the folder to watch for the embellishments
 */
final class ChooseDirectoryAction
   extends AbstractAction
{
   /**
    * Owning object
    */
   private EmbellishmentGalleryDialog owner;

   ChooseDirectoryAction(EmbellishmentGalleryDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Displays a dialog and allows the user to change the folder to be watched.
    * The new setting is saved in the preferences.
    */
   public final void actionPerformed(ActionEvent e)
   {
      // The owner's extension filter is set before asking for a folder, so it stays in effect even
      // when the user cancels.
      this.owner.photoList.setFileFilter(owner.extensionFilter);
      File dir = this.owner.getSelectedFile();
      // A null result means no folder was chosen; the preferences and the list stay unchanged.
      if (dir != null)
      {
         AppPreferences.save().embellishmentsDir = dir.getAbsolutePath();
         // The path is kept in the field and also stored under the key "embellishmentsDir".
         AppPreferences.save().setValue("embellishmentsDir", AppPreferences.save().embellishmentsDir); 
         this.owner.photoList.loadThumbnailsAsync(AppPreferences.save().embellishmentsDir);
      }
   }
}
