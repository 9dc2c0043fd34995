/*
 * Keeps the photo gallery in step with story events. New or opened stories reload the photo list
 * from the saved image folder, and closing clears the list, folder label and count. An added image
 * applies any filter and, when its folder differs from the saved one, saves it, persists it as
 * ImageDir and reloads.
 */
package com.gallarel.framework.ui;

import com.gallarel.events.StoryEvent;
import com.gallarel.events.StoryListener;
import com.gallarel.util.AppPreferences;

final class StateChangeListener implements StoryListener
{
    private PhotoGalleryPanel gallery;
    
    StateChangeListener(PhotoGalleryPanel galleryPanel)
    {
        this.gallery = galleryPanel;
    }
    
    public void onStoryEvent(StoryEvent evt)
    {
        switch(evt.getType())
        {
            case NEW:
            case OPENED:
            {
                gallery.photoList.loadInBackground(AppPreferences.save().imageDir);                
                break;
            }
            case CLOSED:
            {
                gallery.photoList.model.clear();
                gallery.setFolder("");
                gallery.setPhotoCount(0);
                break;
            }
            case IMAGE_ADDED:
            {
                if(evt.getFilter()!= null)
                {
                    gallery.photoList.setFileFilter(evt.getFilter());
                }
                
                String folder = evt.getFileName();
                // For the same folder there is no reload, so repeated additions there do not
                // rescan it.
                if(folder != null && !folder.contentEquals(AppPreferences.save().imageDir))
                {
                    AppPreferences.save().imageDir = folder;
                    AppPreferences.save().setValue("ImageDir", AppPreferences.save().imageDir);
                    gallery.photoList.loadInBackground(AppPreferences.save().imageDir);
                }

                break;
            }
            default:
        }
        
    }
}
