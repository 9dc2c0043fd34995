/*
 * Places the font panel built by the given TextArtControls in the center of mainPanel, inside a
 * GalleryPanel titled "Font Options".
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.GalleryPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

public final class FontOptionsDialog extends GalleryPanel {
  public FontOptionsDialog(TextArtControls controls, AppWindow window) {
    super(window, "Font Options", false, "", new Dimension(0, 0), ""); //$NON-NLS-1$
    mainPanel.add(controls.createFontPanel(), BorderLayout.CENTER);
  }
}
