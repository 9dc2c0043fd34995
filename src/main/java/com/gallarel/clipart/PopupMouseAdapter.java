package com.gallarel.clipart;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Implements an adapter to open the popup menu in response to mouse click.
 * 
 */
final class PopupMouseAdapter extends MouseAdapter {
	private JPopupMenu popupMenu;

	/**
	 * Create an instance of MouseAdapter.
	 * 
	 * @param tsp
	 *            the instance of the text style panel.
	 * @param menu
	 *            the popup menu to show when there is click.
	 */
	PopupMouseAdapter(TextStylePanel tsp, JPopupMenu menu) {
		popupMenu = menu;
	}
	
	@Override
	public final void mousePressed(MouseEvent me) {
		// The menu opens at the press point, relative to the pressed component. A disabled
		// component shows nothing.
		Component com = me.getComponent();
		if (com.isEnabled())
			popupMenu.show(com, me.getX(), me.getY());
	}
}
