package com.gallarel.dlog.photos;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Listen for changes in the contents of the lists
 */
final class ListChangeListener implements ListDataListener
{
	/** PageArranger this listener is working with. */
	private PageArranger owner;

	/**
	 * Constructs a listener for changes to the new project album list.
	 * 
	 * @param arranger
	 *            PageArranger this listener works with.
	 */
	ListChangeListener(PageArranger arranger)
	{
		// Every event dereferences the arranger, so it must not be null.
		owner = arranger;
	}

	/**
	 * All method invoke the callback instead of examining which method occurred, because all indicate a change occurred that we need to process
	 * when Next button is pressed.
	 */
	public final void intervalAdded(ListDataEvent lde)
	{
		// The source is always reported as newAlbumList, whichever model fired the event, and the
		// event itself is passed on unchanged.
		this.owner.userInputReceived(owner.newAlbumList, lde);
	}

	/**
	 * Invoked when contents are removed from the list data model object.
	 * 
	 * @param lde
	 *            the list data event.
	 */
	public final void intervalRemoved(ListDataEvent lde)
	{
		this.owner.userInputReceived(owner.newAlbumList, lde);

	}

	/**
	 * Invoked when contents are changed in the list data model object.
	 * 
	 * @param lde
	 *            the list data event.
	 */
	public final void contentsChanged(ListDataEvent lde)
	{
		this.owner.userInputReceived(owner.newAlbumList, lde);
	}
}
