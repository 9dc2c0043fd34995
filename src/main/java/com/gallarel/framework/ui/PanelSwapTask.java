/*
 * Swaps the chooser dialog's loading panel for a panel that holds the file chooser in the center
 * and the scroll pane on the east side. It then relayouts and picks a folder if the content panel
 * is showing.
 */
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

	public final void run() {
								
		// The loading panel is faded, removed and its reference cleared, so it cannot be reused
		// afterwards.
		owner.owner.loadingPanel.fadeOut();
		owner.owner.contentPanel.remove( owner.owner.loadingPanel );
		owner.owner.loadingPanel = null;
		
		JPanel rightSide = new JPanel( new BorderLayout() );
		rightSide.setOpaque( false );
		rightSide.setBorder( BorderFactory.createEmptyBorder( 10, 20, 10, 20 ));
		rightSide.add( owner.owner.scrollPane, BorderLayout.EAST	);
		rightSide.add( owner.owner.fileChooser, BorderLayout.CENTER	);
		owner.owner.contentPanel.add( rightSide, BorderLayout.CENTER	);
					
		// validate / reset GUI 
		if ( owner.owner.contentPanel.isVisible() ) {
			// Only a visible content panel is revalidated and asked to choose a folder.
			owner.owner.contentPanel.invalidate();
			owner.owner.contentPanel.revalidate();
			owner.owner.chooseFolder();
    }
	}
}
