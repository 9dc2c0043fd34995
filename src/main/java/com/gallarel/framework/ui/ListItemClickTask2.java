package com.gallarel.framework.ui;

import com.gallarel.action.ServiceLocator;
import com.gallarel.action.AddPhotoAction;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ListItem;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * <p>
 ***<br>
 * Background task run when a photo list item is clicked
 ***<br>
 * </p>
 */

final class ListItemClickTask2 extends BackgroundTask {
	private PhotoListClickAdapter owner;
	private MouseEvent e;

	ListItemClickTask2(PhotoListClickAdapter owner, Component comp, MouseEvent e ) {
		super( comp );
		this.owner = owner;
		this.e = e;
	}

	@Override
	protected final void doWork() {
		Point p = e.getPoint();
		// locationToIndex picks the nearest cell; JList returns -1 when the list is empty.
		int index = owner.photoList.locationToIndex(p);
		if ( index < 0 ) return;

		ListItem i = (ListItem) owner.photoList.model.get( index );

		// An unflagged item shows its name as the status; a flagged item triggers showUnsupportedTypeMessage
		// instead.
		if ( !(i.isFlagged() )) {
			ServiceLocator.get( AddPhotoAction.class );
			AddPhotoAction.addImageLater( null, i.getName() );
		} else {
			PhotoList.showUnsupportedTypeMessage(owner.photoList);
		}
	} 

	@Override
	protected final void onDone() {}
}
