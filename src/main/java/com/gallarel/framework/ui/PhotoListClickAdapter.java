/*
 * Starts a ListItemClickTask2 in the background for each double-click on a PhotoList. The task is
 * parented to the main window's frame and given this adapter and the event.
 */
package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.gallarel.framework.AppLauncher;

final class PhotoListClickAdapter
   extends MouseAdapter
{
   final PhotoList photoList;

   PhotoListClickAdapter(PhotoList photoList)
   {
      super();
      this.photoList = photoList;
   }

   public final void mouseClicked(MouseEvent e)
   {
      if (e.getClickCount() == 2)
      {
    	  ListItemClickTask2 bgTask = new ListItemClickTask2(this, AppLauncher.mainWindow.getFrame(), e);
         bgTask.start();
      }
   }
}
