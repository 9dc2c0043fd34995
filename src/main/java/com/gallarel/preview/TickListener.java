package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TickListener implements ActionListener
{
	//ctor
	TickListener(BookViewPanel pc)
	{
		owner = pc;
	}
	
	//events
	public final void actionPerformed(final ActionEvent e)
	{
		// The timer is stopped while narration starts and restarted after, so the next tick counts
		// from now.
		if(owner.autoAdvance)
		{
			//stop asap
			BookViewPanel.autoPageTimer.stop();
			//play audio
			owner.pageController.playMovies();
			BookViewPanel.autoPageTimer.start();
		}			
		//page requested, turn and show
		owner.pageController.nextPage();		
		owner.showPage(true); //tell nav to play (or auto) narration		
		//if host is a View
		if(!owner.isTopLevel && owner.pageController.doublePage)
		{
			//repeat for back page
			((ViewHost)owner.host).getBackView().nextPage();
		}		
	}

	//members
	private BookViewPanel owner;
}
