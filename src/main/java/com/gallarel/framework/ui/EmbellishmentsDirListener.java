/*
 * Keeps the photo list of the embellishment gallery dialog in step with story events. Opening or
 * creating a story reloads thumbnails from the stored embellishments directory, and closing a
 * story empties the list and resets the category. An added directory that differs from the stored
 * one and contains the localized directory name becomes the new cached and persisted preference
 * and is then loaded.
 */
package com.gallarel.framework.ui;

import com.gallarel.events.StoryEvent;
import com.gallarel.events.StoryListener;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.Messages;

/**
 * This class updates the embellishment list whenever the embellishments directory changes.
 * 
 * 
 */
final class EmbellishmentsDirListener implements StoryListener
{
   
   /* Members */
   private EmbellishmentGalleryDialog owner;

   public final void onStoryEvent(StoryEvent mEvent)
   {
         // Events of any other type are ignored.
         switch(mEvent.getType())
         {
         case OPENED:
        	owner.photoList.loadThumbnailsAsync(AppPreferences.getInstance().embellishmentsDir);
            break;
         case CLOSED:
             owner.photoList.listModel.clear();
             // Emptying the model and resetting the category leaves no entries from the closed
             // story in the dialog.
             owner.setCategory("");
             break;
         case NEW:
        	owner.photoList.loadThumbnailsAsync(AppPreferences.getInstance().embellishmentsDir);
             break;
         case EMBELLISHMENT_ADDED:
        	 String eventDirName = mEvent.getFileName();
        	
             // contentEquals compares the exact characters, so an event with no file name or for
             // the directory already stored does nothing.
             if(eventDirName!= null && !eventDirName.contentEquals(AppPreferences.getInstance().embellishmentsDir))
             {
                //only accept an embellishments directory
                if((eventDirName.contains(Messages.getString("EmbellishmentsDir"))))
                {
                   //cache the new preference
                   AppPreferences.getInstance().embellishmentsDir = eventDirName;
                   //update the persistent store
                   AppPreferences.getInstance().setValue("embellishmentsDir", AppPreferences.getInstance().embellishmentsDir);

                  // The reload happens only after both the cached and the persisted preference are
                  // updated, so it reads from the new directory.
                  owner.photoList.loadThumbnailsAsync(AppPreferences.getInstance().embellishmentsDir);

                }
             }
             break;
         default:
             break;
         }
   }

   /**
    * Constructor
    */
   EmbellishmentsDirListener(EmbellishmentGalleryDialog owner)
   {
      this.owner = owner;
   }

}
