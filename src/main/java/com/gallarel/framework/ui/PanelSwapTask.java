package com.gallarel.framework.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * <p>
 ***<br>
 * Replaces the busy panel with the file chooser panel
 ***<br>
 * </p>
 */

final class PanelSwapTask implements Runnable {
	private ChooserSetupThread owner;

	PanelSwapTask( ChooserSetupThread multi ) {
		owner = multi;
	}

	/**
	 * busyPanel must be non-null on entry, and it is null afterwards.
	 */
	public final void run() {
								
		owner.owner.busyPanel.stop();
		owner.owner.holder.remove( owner.owner.busyPanel );
		owner.owner.busyPanel = null;
		
		JPanel rightSide = new JPanel( new BorderLayout() );
		rightSide.setOpaque( false );
		// This gives a 10 px margin at top and bottom and 20 px at left and right.
		rightSide.setBorder( BorderFactory.createEmptyBorder( 10, 20, 10, 20 ));
		rightSide.add( owner.owner.sidePanel, BorderLayout.EAST	);
		rightSide.add( owner.owner.fileChooser, BorderLayout.CENTER	);
		owner.owner.holder.add( rightSide, BorderLayout.CENTER	);
					
		// validate / reset GUI 
		if ( owner.owner.holder.isVisible() ) {
			owner.owner.holder.invalidate();
			owner.owner.holder.revalidate();
			owner.owner.chooseFolder();
    }
	}
}
