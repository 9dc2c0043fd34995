/*
 * Gallery panel titled Stroke Options whose center holds the stroke panel built by the given text
 * art controls.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.GalleryPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

public final class StrokeOptionsPanel extends GalleryPanel {
    public StrokeOptionsPanel(TextArtControls ctrls, AppWindow window) {
        super(window, "Stroke Options", false, "", new Dimension(0, 0), "");
        mainPanel.add(ctrls.createStrokePanel(), BorderLayout.CENTER);
    }
}
