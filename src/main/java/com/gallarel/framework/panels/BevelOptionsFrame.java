/*
 * Builds a gallery panel titled "Bevel Options" whose main panel holds the bevel controls created
 * by the given TextArtControls.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.GalleryPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public final class BevelOptionsFrame extends GalleryPanel 
{
	public BevelOptionsFrame(TextArtControls textArtControls, AppWindow appWindow)
	{
		super(appWindow, "Bevel Options", 
				  false, 
				  "", 
				  new Dimension(0,0),
				  "");
				  
		JPanel panel = textArtControls.createBevelPanel();
		// mainPanel comes from GalleryPanel; the CENTER constraint only takes effect if that panel
		// uses a BorderLayout.
		mainPanel.add(panel, BorderLayout.CENTER);
	}		
}
