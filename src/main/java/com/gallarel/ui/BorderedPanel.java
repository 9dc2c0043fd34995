/*
 * Customises the inherited gallery so it has no outer border and its header is wrapped in a
 * grey-blue panel with white lines on the left, right and bottom.
 */
package com.gallarel.ui;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.TextArtGallery;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A TextArt gallery with a flat, white-edged header.
 * 
 */
public final class BorderedPanel extends TextArtGallery {

    /**
     * The Constructor.
     * 
     * @param parentHost the host window
     */
    public BorderedPanel(AppWindow parentHost) {
        super(parentHost);
    }

    @Override
    protected final void init() {
        super.init();
        // Runs after super.init() so this empty border replaces any border set during the parent's
        // setup.
        this.setBorder(BorderFactory.createEmptyBorder());
    }
    
    @Override
	protected final JComponent buildHeader() {
		JComponent header = super.buildHeader();
		// One-pixel white line under the header; the wrapper below adds one-pixel white lines at
		// left and right.
		header.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.WHITE));
		JPanel p = new JPanel(new BorderLayout());
		p.setBackground(new Color(225, 227, 236));
		p.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Color.WHITE));
		p.add(header);
		return p;
	}
  
}
