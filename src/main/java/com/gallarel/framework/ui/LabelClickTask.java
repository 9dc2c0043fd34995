package com.gallarel.framework.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import com.gallarel.action.AddShapeAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.util.BackgroundTask;

final class LabelClickTask
   extends BackgroundTask
{
   /**
    * Owning listener
    */
   private DoubleClickListener owner;

   /**
    * Mouse event to be handled
    */
   private MouseEvent event;

   /**
    * Task that processes MouseEvent
    * 
    * @param owner
    *           The owning adapter
    * @param parentComp
    * @param event
    *           The mouse event
    */
   LabelClickTask(DoubleClickListener owner, Component parentComp, MouseEvent event)
   {
      super(parentComp);
      this.owner = owner;
      this.event = event;
   }

   /**
    * @see com.gallarel.util.BackgroundTask#doWork()
    */
   protected final void doWork()
   {
      Point pt = this.event.getPoint();
      // labels must follow the list's order. An empty list gives index -1.
      int index = this.owner.editor.list.locationToIndex(pt);
      if (index < 0)
      {
         return;
      }
      // Every entry in labels must be a JLabel for this cast to hold.
      JLabel label = this.owner.editor.labels.get(index);
      AddShapeAction action = ServiceLocator.lookup(AddShapeAction.class);
      // The label's text is what identifies the shape to add.
      action.addShape(label.getText(), null);
   }

   /**
    * @see com.gallarel.util.BackgroundTask#onDone()
    */
   protected final void onDone()
   {
      // do nothing
   }

}
