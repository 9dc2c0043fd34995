package com.gallarel.ui.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.framework.AppLauncher;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Edit menu Copy item and tool bar button: copies the selected objects to the internal clipboard.
 */
public class CopyAction extends BuilderAction {

	public CopyAction() {
		super(Messages.getString("Item_Copy"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_copy"));
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		try {
			putValue(Action.LARGE_ICON_KEY, UiUtils.loadIcon("TB_copy"));
		} catch (Exception e) {
			// A missing icon leaves the action with its text only.
		}
	}

	@Override
	public int perform() {
		AppLauncher.mainWindow.getProjectManager().copySelection();
		AppLauncher.mainWindow.updateDisplay();
		return 0;
	}
}
