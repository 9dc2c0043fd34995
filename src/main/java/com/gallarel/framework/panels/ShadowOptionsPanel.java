/*
 * Gallery panel titled "Shadow Options" whose main panel shows, in its centre, the shadow controls
 * built by the given TextArtControls.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.GalleryPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

public final class ShadowOptionsPanel extends GalleryPanel
{
    public ShadowOptionsPanel(TextArtControls options, AppWindow mainWindow)
    {
        super(mainWindow, "Shadow Options", false, "", new Dimension(0, 0), "");
        this.mainPanel.add(options.createShadowPanel(), BorderLayout.CENTER);
    }
}
