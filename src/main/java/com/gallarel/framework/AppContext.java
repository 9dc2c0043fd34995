package com.gallarel.framework;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.dlog.DialogFactory;

import javax.swing.JFrame;

/**
 * Static access to the main window and to what it holds. AppLauncher sets both fields to the main
 * window it builds, after its constructor has returned; until then they are null.
 */
public final class AppContext {

	public static AppWindow instance;

	public static AppWindow mainWindow;

	private AppContext() {
	}

	/** The main window. */
	public static AppWindow current() {
		return mainWindow;
	}

	/** The main window's frame, the owner of the application's dialogs. */
	public static JFrame getMainFrame() {
		return mainWindow.getFrame();
	}

	/** The controller of the open project. */
	public static ProjectController getProjectController() {
		return mainWindow.getProjectManager();
	}

	/** The canvas of the page being edited. */
	public static PageCanvas getPrimaryView() {
		return mainWindow.getPrimaryView();
	}

	/** The project tree, which holds the selected section or page. */
	public static TreeView getProjectTree() {
		return mainWindow.getSidePanel();
	}

	/** The project tree. */
	public static TreeView getStoryTree() {
		return mainWindow.getSidePanel();
	}

	/** The factory of the shared look: buttons, painters, panels. */
	public static ComponentFactory getComponentFactory() {
		return mainWindow.getComponentFactory();
	}

	/** The shared dialog factory. */
	public static DialogFactory getSharedDialogFactory() {
		return mainWindow.getDialogFactory();
	}

	/** The shared dialog factory. */
	public static DialogFactory getDialogFactory() {
		return mainWindow.getDialogFactory();
	}
}
