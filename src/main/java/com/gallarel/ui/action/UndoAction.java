package com.gallarel.ui.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Edit menu Undo item and tool bar button: undoes the last edit recorded by the main window's undo
 * manager.
 */
public class UndoAction extends BuilderAction {

	public UndoAction() {
		super(Messages.getString("Item_Undo"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_undo"));
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		try {
			putValue(Action.LARGE_ICON_KEY, UiUtils.loadIcon("TB_undo"));
		} catch (Exception e) {
			// A missing icon leaves the action with its text only.
		}
	}

	@Override
	public int perform() {
		AppWindow app = AppLauncher.mainWindow;
		if (app.getUndoManager().canUndo()) {
			app.getUndoManager().undo();
			app.setModified(true);
		}
		app.refresh();
		app.updateDisplay();
		return 0;
	}
}
