/*
 * Timing target that makes the given overlay invisible once the animation driving it ends.
 */
package com.gallarel.framework.ui;

import org.jdesktop.animation.timing.TimingTargetAdapter;

final class FadeOutHider extends TimingTargetAdapter {	

	private ModalOverlay panel;
	
	
	FadeOutHider(ModalOverlay panel) {
		this.panel = panel;
	}
	 
	public final void end() { 
		this.panel.setVisible(false);
	}
}
