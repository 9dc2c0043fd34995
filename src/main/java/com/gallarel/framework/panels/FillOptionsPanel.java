/*
 * Gallery panel titled "Fill Options" whose main panel shows, in its centre, the fill controls
 * built by the given TextArtControls.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.GalleryPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

public final class FillOptionsPanel extends GalleryPanel
{
    public FillOptionsPanel(TextArtControls options, AppWindow mainWindow)
    {
        super(mainWindow, "Fill Options", false, "", new Dimension(0, 0), "");
        this.mainPanel.add(options.createFillPanel(), BorderLayout.CENTER);
    }
}
