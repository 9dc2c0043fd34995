/*
 * Handles a double-click on the text-art list as a background task: the click point is mapped to a
 * list row, that row's file is taken from the panel's items and passed to the AddTextArtCommand
 * obtained from ServiceLocator. Nothing happens when the task finishes.
 */
package com.gallarel.framework.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;

import com.gallarel.action.AddTextArtCommand;
import com.gallarel.action.ServiceLocator;
import com.gallarel.util.BackgroundTask;

final class AddTextArtTask
   extends BackgroundTask
{
   /**
    * Owning listener
    */
   private DoubleClickListener2 listener;

   /**
    * Mouse event to be handled
    */
   private MouseEvent event;

   AddTextArtTask(DoubleClickListener2 listener, Component parentComp, MouseEvent event)
   {
      super(parentComp);
      this.listener = listener;
      this.event = event;
   }

   /**
    * @see com.gallarel.util.BackgroundTask#doWork()
    */
   protected final void doWork()
   {
      AddTextArtCommand action;
      Point pt = this.event.getPoint();
      // JList gives -1 only when the list has no rows. A click below the last row still maps to
      // the nearest row.
      int index = this.listener.panel.list.locationToIndex(pt);
      if (index < 0)
      {
         return;
      }
      File file = this.listener.panel.items.get(index);
      action = ServiceLocator.lookup(AddTextArtCommand.class);
      action.execute(file, null);
   }

   /**
    * @see com.gallarel.util.BackgroundTask#onDone()
    */
   protected final void onDone()
   {
      // do nothing
   }
}
