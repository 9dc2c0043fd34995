/*
 * Timing target that crossfades the host's old layer panel into its new one, taking the first
 * component of each layer in begin and trading their alpha values as the animation fraction
 * advances.
 */
package com.gallarel.framework.ui;

import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.swingx.JXPanel;

final class PanelCrossfader extends TimingTargetAdapter {
	
	/**
	 * Layered pane whose old and new layer panels are crossfaded.
	 */
	private AnimatedLayerPane host;

	private JXPanel fadingOut;
	
	private JXPanel fadingIn;
		
	
	PanelCrossfader(AnimatedLayerPane cardPane) {
		super();
		this.host = cardPane;
	}
	
	/**
	 * At fraction 0.25 the incoming panel has alpha 0.25 and the outgoing one 0.75.
	 */
	public final void timingEvent(float fraction) {
		fadingIn.setAlpha(fraction);
		if ( fadingOut != null ) {
			fadingOut.setAlpha(1.0f - fraction);
		}
	}
	
	public final void begin() {
		if ( host.oldValue > -1 ) {
			fadingOut = (JXPanel)host.getComponentsInLayer(host.oldValue)[0];
			fadingOut.setAlpha(1.0f);
		}
		fadingIn = (JXPanel)host.getComponentsInLayer(host.newValue)[0];
		fadingIn.setAlpha(0.0f);
		fadingIn.setVisible(true);
	}
	
	public final void end() {
		if ( fadingOut != null ) {
			fadingOut.setVisible(false);
		}
	}
}
