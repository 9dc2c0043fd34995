package com.gallarel.ui.plaf;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;
import org.jdesktop.swingx.plaf.TaskPaneUI;

/**
 * Creates the UI delegate of the editor's task panes from the look and feel addon that is
 * installed when the pane is built (AlbumEditPanel builds its panes under the Mac OS X addon).
 */
public final class TaskPaneUIFactory {

	private TaskPaneUIFactory() {
	}

	public static TaskPaneUI createUI(JXTaskPane pane) {
		return (TaskPaneUI) LookAndFeelAddons.getUI(pane, TaskPaneUI.class);
	}
}
