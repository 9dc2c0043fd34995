/*
 * Background task for a click on the template list. It maps the click point to a list index and
 * picks the file at that index. It clears the selection and the object editor, then applies the
 * file to the current page as an image template and, only if that succeeds, also as a text
 * template.
 */
package com.gallarel.framework.ui;

import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.BackgroundTask;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;

final class ListClickTask extends BackgroundTask
{
	private MouseEvent event;

	private ItemDoubleClickListener owner;
	/**
	 * @param listener the listener that received the click
	 * @param source the main component
	 * @param event the mouse event to resolve
	 */
	ListClickTask(ItemDoubleClickListener listener, Component source, MouseEvent event)
	{
		super(source);
		this.owner = listener;
		this.event = event; 
	}
	@Override
	protected final void doWork()
	{
  	   Point p = event.getPoint();
       int index;
        // locationToIndex returns -1 for an empty list, in which case nothing happens. files is
        // read at the same index, so it must line up with the list entries.
        if((index = owner.tree.list.locationToIndex(p)) >= 0)
        {
           File item = owner.tree.files.get(index);
    	  owner.tree.host.getPrimaryView().selectObject((PageObject) null);
          owner.tree.host.getObjectEditor().showObject(null);
          StoryItem target;
    	  // Skipped when there is no current item or it is locked. The current item is cast to
    	  // Page, and the text template is applied only when applyImageTemplate returns true.
    	  if((target = owner.tree.host.getPrimaryView().getCurrentItem())!=null && !target.isLocked()
    	     && ((Page)target).applyImageTemplate(item))
    	  {
    		  ((Page)target).applyTextTemplate(item);
    	  }
        }
   
	}
	/**
	 * Nothing runs after the work finishes.
	 */
	@Override
	protected final void onDone()
	{
	}
	
}
