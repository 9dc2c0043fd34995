/*
 * Gives scroll bars an 8 pixel thickness with a 48 pixel preferred length and makes them
 * non-opaque, using injected thumb and track colours.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicScrollBarUI;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * A thin scrollbar UI. Sets the scrollbar thumb and track colors
 * in the ctor.
 *
 */
public final class ThinScrollBarUI extends BasicScrollBarUI {

	@InjectedResource(key="ThinScrollBarUI.thumbColor")
	private Color thumbColor;
	@InjectedResource(key="ThinScrollBarUI.trackColor")
	private Color trackColor;
	
	public ThinScrollBarUI() {
		ResourceInjector.get().inject(this);
		// These UIManager keys are application-wide defaults that BasicScrollBarUI reads on
		// install, so creating one instance changes them for all scroll bars installed afterwards.
		UIManager.put("ScrollBar.thumb", thumbColor); //$NON-NLS-1$
		UIManager.put("ScrollBar.track", trackColor); //$NON-NLS-1$
	}
	
	@Override
	public final void installUI(JComponent component) {
		super.installUI(component);
		component.setOpaque(false);
	}
	
	@Override
	public final Dimension getPreferredSize(JComponent c) {
		// The short side is 8 pixels: vertical bars are 8 wide by 48 tall, horizontal bars 48 wide
		// by 8 tall.
		if (scrollbar.getOrientation() == JScrollBar.VERTICAL)
		{
			return new Dimension(8, 48);
		}
		return new Dimension(48, 8);
	}

}
