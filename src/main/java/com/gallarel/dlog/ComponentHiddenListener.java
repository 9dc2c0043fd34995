package com.gallarel.dlog;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// Hides the chooser when the component it listens to is hidden.
final class ComponentHiddenListener extends ComponentAdapter {
	private DiscChooser owner;
	
	ComponentHiddenListener(DiscChooser dialog) {
		super();
		
		this.owner = dialog;
	}
	
	@Override
	public final void componentHidden(ComponentEvent event) {
		this.owner.setVisible(false);
	}
}
