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
 * Edit menu Redo item and tool bar button: redoes the last undone edit.
 */
public class RedoAction extends BuilderAction {

	public RedoAction() {
		super(Messages.getString("Item_Redo"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_redo"));
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		try {
			putValue(Action.LARGE_ICON_KEY, UiUtils.loadIcon("TB_redo"));
		} catch (Exception e) {
			// A missing icon leaves the action with its text only.
		}
	}

	@Override
	public int perform() {
		AppLauncher.mainWindow.redo();
		return 0;
	}
}
