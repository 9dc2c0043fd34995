package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Hides the chooser once its window has been closed.
final class WindowCloseListener extends WindowAdapter {
	private DiscChooser owner;
	
	WindowCloseListener(DiscChooser dialog) {
		super();
		
		this.owner = dialog;
	}
	
	@Override
  	public final void windowClosed(WindowEvent e) {
		this.owner.setVisible(false);
  	}
}
