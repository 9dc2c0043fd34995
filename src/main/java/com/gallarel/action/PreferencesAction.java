/*
 * Opens the preferences dialog over the main frame, with toolbar and menu icons injected from the
 * images resource set. After the dialog closes, accepted changes are saved and the window's
 * modified state is set from the canvas grid flag. The dialog is disposed either way.
 */
package com.gallarel.action;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.dlog.PreferencesDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.util.Messages;

/**
 * Edit Preferences
 */
public class PreferencesAction extends BuilderAction {
	@InjectedResource(key = "TB_preferences") private ImageIcon toolbarPreferencesIcon;
	@InjectedResource(key = "MB_preferences") private ImageIcon menuPreferencesIcon;

	public PreferencesAction() {
		this(Messages.getString("Preferences"));
	}
	
	private PreferencesAction(String label) {
		super(label);
		ResourceInjector.get("images").inject(this);
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_prefs"));
		putValue(Action.LARGE_ICON_KEY, toolbarPreferencesIcon);
		putValue(Action.SMALL_ICON, menuPreferencesIcon);
	}

	@Override
	public final int perform() {
		AppWindow mainWindow = AppLauncher.mainWindow;
		// accepted is read right after setVisible returns, so this flow relies on the dialog
		// blocking until it is closed.
		PreferencesDialog dialog = new PreferencesDialog(mainWindow.getFrame(), Messages.getString("AppName"), true);
		dialog.setLocationRelativeTo(mainWindow.getFrame());
		dialog.setVisible(true);

		// Preferences are saved only when the dialog reports it was accepted.
		if (dialog.accepted) {
			dialog.savePreferences();
			mainWindow.setModified(PageCanvas.gridVisible);
		}

		// Runs whether or not the dialog was accepted.
		dialog.dispose();
		return 0;
	}
}
