/*
 * Routes the search-replace window's close request to the dialog's own close method.
 */
package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter {
	private SearchReplaceDialog owner;
	
	WindowCloseAdapter(SearchReplaceDialog owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void windowClosing(WindowEvent evt) {
		owner.close();
	}
}
