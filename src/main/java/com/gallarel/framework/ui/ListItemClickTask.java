package com.gallarel.framework.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import com.gallarel.action.AddEmbellishmentAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ListItem;

final class ListItemClickTask
   extends BackgroundTask
{
   /**
    * Owning listener
    */
   private DoubleClickAdapter adapter;

   /**
    * Mouse event to be handled
    */
   private MouseEvent event;

   /**
    * Task that adds an embellishment to the page
    * 
    * @param adapter
    *           The owning adapter
    * @param parentComp
    * @param event
    *           The mouse event
    */
   ListItemClickTask(DoubleClickAdapter adapter, Component parentComp, MouseEvent event)
   {
      super(parentComp);
      this.adapter = adapter;
      this.event = event;
   }

   /**
    * @see com.gallarel.util.BackgroundTask#doWork()
    */
   protected final void doWork()
   {
      Point pt = this.event.getPoint();
      // The clicked index must address listModel in the same order as the visible list; an empty
      // list gives -1.
      int index = this.adapter.owner.locationToIndex(pt);
      if (index < 0)
      {
         return;
      }
      // Every entry in listModel must be a ListItem for this cast to hold.
      ListItem item = (ListItem) this.adapter.owner.listModel.get(index);
      // Flagged items are never inserted. The owner's EmbellishmentList.access$400 runs instead.
      if (!item.isFlagged())
      {
         AddEmbellishmentAction action = ServiceLocator.lookup(AddEmbellishmentAction.class);
         // Unflagged items are inserted by name through the looked-up action.
         action.insertEmbellishments(item.getName(), 1, null);
      }
      else
      {
         this.adapter.owner.showUnsupportedTypeMessage();
      }
   }

   /**
    * @see com.gallarel.util.BackgroundTask#onDone()
    */
   protected final void onDone()
   {
      // do nothing
   }

}
