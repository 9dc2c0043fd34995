/*
 * Gallery panel titled "Shape Options" whose main panel shows, in its centre, the shape controls
 * built by the given TextArtControls.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.GalleryPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

public final class ShapeOptionsPanel extends GalleryPanel
{
    public ShapeOptionsPanel(TextArtControls options, AppWindow mainWindow)
    {
        super(mainWindow, "Shape Options", false, "", new Dimension(0, 0), "");
        this.mainPanel.add(options.createShapePanel(), BorderLayout.CENTER);
    }
}
