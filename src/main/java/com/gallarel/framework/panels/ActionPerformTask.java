/*
 * Stores an action event when built and, when run, passes that event to the shared
 * TextStyleController instance's actionPerformed.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.TextStyleController;

import java.awt.event.ActionEvent;

final class ActionPerformTask implements Runnable 				      
{
	private ActionEvent event;
	
	ActionPerformTask(DeferredActionListener forwarder, ActionEvent evt)
	{
		event = evt;
	}

	public final void run()
	{
		TextStyleController.instance.actionPerformed(event);
	}
}
