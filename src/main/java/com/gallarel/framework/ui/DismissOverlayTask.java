package com.gallarel.framework.ui;

import java.awt.Component;

import javax.swing.JLayeredPane;

import com.gallarel.framework.AppLauncher;
import com.gallarel.util.AppPreferences;

public final class DismissOverlayTask extends PaneResizeAnimation
{
	private OnlineStorePopup panel;

	/**
	 * Constructs a new DismissOverlayTask to remove the panel from the
	 * ModalOverlay when the animation is finished.
	 * 
	 * @param panel
	 */
	protected DismissOverlayTask(OnlineStorePopup panel)
	{
		super(panel);
		this.panel = panel;
	}

	/**
	 * Cleans up after the animation is finished
	 */
	public void end()
	{
		// Stops the icon loader before the table is cleared. The loader checks its flag only
		// between cells, so one icon already being loaded can still finish.
		if (panel.loader != null)
			panel.loader.cancel();
		OnlineStorePopup.clearProducts(panel.table);

		JLayeredPane pane = JLayeredPane.getLayeredPaneAbove(AppLauncher.mainWindow.getPrimaryView());
		Component[] components = pane.getComponentsInLayer(ModalOverlay.OVERLAY_LAYER);
		panel.shown = false;
		// Stores the checkbox state under the popup's setting key as the string "true" or "false".
		AppPreferences.save().setValue(panel.settingKey, panel.dontShowCheckBox.isSelected() ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
		for (Component c : components)
		{
			// Every component in OVERLAY_LAYER must be a ModalOverlay, or this cast throws
			// ClassCastException.
			ModalOverlay overlay = (ModalOverlay) c;
			overlay.remove(panel.panel);
		}
	}
}
