/*
 * Maximizes or restores the canvas depending on which menu command triggered the action.
 * actionPerformed stores the event's command before delegating, and perform reads it once. The
 * selected internal frame is maximized or restored, or, with no frame selected, the main window's
 * canvas-maximized state is set.
 */
package com.gallarel.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

public class RestoreCanvasAction extends BuilderAction {
	private String lastCommand;

	public RestoreCanvasAction() {
		this(Messages.getString("Item_RestoreCanvas"));
	}

	private RestoreCanvasAction(String name) {
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// save the last mouse clicked value so we will know what to do when we actually perform this action.
		lastCommand = e.getActionCommand();
		super.actionPerformed(e);
	}

	@Override
	public final int perform() {
		// perform does nothing unless actionPerformed supplied a command; the command is cleared
		// afterwards, so a later direct call has no effect.
		if (lastCommand != null) {
			AppWindow mainFrame = AppLauncher.mainWindow;
			JInternalFrame iframe = mainFrame.getDesktop().getSelectedFrame();
			if (iframe != null) {
				try {
					// Any command other than the maximize item's text restores the frame.
					if (lastCommand.equals(Messages.getString("Item_MaximizeCanvas"))) {
						iframe.setMaximum(true);
					} else {
						iframe.setMaximum(false);
					}
				} catch (PropertyVetoException pve) {
					ErrorReporter.showException(pve);
				}
			} else {
				if (lastCommand.equals(Messages.getString("Item_MaximizeCanvas"))) {
					mainFrame.setCanvasMaximized(true);
				} else {
					mainFrame.setCanvasMaximized(false);
				}
			}
			lastCommand = null;
		}
		return 0;
	}
}
