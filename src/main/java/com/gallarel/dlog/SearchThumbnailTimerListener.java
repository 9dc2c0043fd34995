/*
 * Timer tick handler for a thumbnail search: while the owner's loader is still searching, each
 * tick loads one more thumbnail; once searching ends, it stops the timer, hides progress and shows
 * the results.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchThumbnailTimerListener implements ActionListener
{
	private EmbellishmentsDialog owner;
	
	SearchThumbnailTimerListener(EmbellishmentsDialog embellishmentsDialog)
	{
		owner = embellishmentsDialog;
	}

	public final void actionPerformed(ActionEvent event)
	{
		if (!owner.imageLoader.isSearching())
		{
			owner.timer.stop();
			owner.progressIndicator.hideProgress();
			owner.showSearchResults();
			return;
		}
		owner.loadNextSearchThumbnail();
	}

}
