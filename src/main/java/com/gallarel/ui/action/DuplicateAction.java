package com.gallarel.ui.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ProjectController;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Edit menu Duplicate item and tool bar button: copies the selected objects and pastes the copies
 * on the same page, offset from the originals.
 */
public class DuplicateAction extends BuilderAction {

	public DuplicateAction() {
		super(Messages.getString("Item_Duplicate"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_duplicate"));
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		try {
			putValue(Action.LARGE_ICON_KEY, UiUtils.loadIcon("TB_duplicate"));
		} catch (Exception e) {
			// A missing icon leaves the action with its text only.
		}
	}

	@Override
	public int perform() {
		ProjectController pc = AppLauncher.mainWindow.getProjectManager();
		pc.copySelection();
		pc.pasteObjects(true);
		AppLauncher.mainWindow.updateDisplay();
		return 0;
	}
}
