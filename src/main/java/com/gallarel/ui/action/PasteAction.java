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
 * Edit menu Paste item and tool bar button: pastes the clipboard objects on the current page,
 * offset from the originals.
 */
public class PasteAction extends BuilderAction {

	public PasteAction() {
		super(Messages.getString("Item_Paste"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_paste"));
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		try {
			putValue(Action.LARGE_ICON_KEY, UiUtils.loadIcon("TB_paste"));
		} catch (Exception e) {
			// A missing icon leaves the action with its text only.
		}
	}

	@Override
	public int perform() {
		AppLauncher.mainWindow.getProjectManager().pasteObjects(true);
		AppLauncher.mainWindow.updateDisplay();
		return 0;
	}
}
