package com.gallarel.ui.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.MainFrame;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Edit menu Cut item and tool bar button: copies the selected objects to the internal clipboard,
 * then removes them from the page as one undoable edit.
 */
public class CutAction extends BuilderAction {

	public CutAction() {
		super(Messages.getString("Item_Cut"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_cut"));
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		try {
			putValue(Action.LARGE_ICON_KEY, UiUtils.loadIcon("TB_cut"));
		} catch (Exception e) {
			// A missing icon leaves the action with its text only.
		}
	}

	@Override
	public int perform() {
		AppLauncher.mainWindow.getProjectManager().copySelection();
		((MainFrame) AppLauncher.mainWindow).deleteSelectedObjects();
		return 0;
	}
}
