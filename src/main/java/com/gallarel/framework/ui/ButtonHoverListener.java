package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Highlights a button while the mouse is over it and removes
 * the highlight on exit, unless the button is selected.
 */
final class ButtonHoverListener extends MouseAdapter {
	

	private ResourcesPanel highlighter;

	ButtonHoverListener(ResourcesPanel p) {
		super();
		this.highlighter = p;	
	}
	
	@Override
	public final void mouseEntered(MouseEvent e) {
		
		// The source must be an AbstractButton, or this cast throws.
		AbstractButton b = (AbstractButton)e.getSource();
		this.highlighter.setButtonActive(b, true);
	}
	
	@Override
	public final void mouseExited(MouseEvent e) { 
		
		AbstractButton b = (AbstractButton)e.getSource();
		// Selected buttons keep their highlight after the mouse leaves.
		if ( b.isSelected() ) { return; }
		this.highlighter.setButtonActive(b, false);
	}
}
