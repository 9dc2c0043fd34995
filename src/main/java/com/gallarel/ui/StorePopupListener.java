/*
 * Reacts to project events for one shop popup: opening or creating a project starts a refresh
 * task, closing clears the product table, and other event types do nothing.
 */
package com.gallarel.ui;

import com.gallarel.framework.ui.OnlineStorePopup;
import com.gallarel.events.StoryEvent;
import com.gallarel.events.StoryListener;

final class StorePopupListener implements StoryListener {
	
	private ShopGalleryPopup popup;
	
	StorePopupListener(ShopGalleryPopup popup)
	{
		this.popup = popup;
	}
	
	public final void onStoryEvent(StoryEvent evt)
	{
		switch(evt.getType())
		{
		// OPENED falls through to NEW, so both start a refresh.
		case OPENED:
		case NEW:
			new StorePopupRefreshTask(this.popup).start();
			break;
		case CLOSED:

			OnlineStorePopup.getInstance("StorePopupMessageKey");

			// Clear the shop; its table exists once the first refresh task has built it.
			if (this.popup.table != null) {
				OnlineStorePopup.clearProducts(this.popup.table);
			}
			break;
			
		default:
				break;
		}
	}
}
