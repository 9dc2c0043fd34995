/*
 * Declares what the application's main window offers to the rest of the program: its frame, menus,
 * canvases, rulers, side panels, undo support, view and zoom state, modified and save state,
 * dialogs and background work. AppLauncher.start creates the implementation by reflection through
 * its public no-argument constructor, so every implementation needs one, and stores it in
 * AppLauncher.mainWindow and AppContext.
 */
package com.gallarel.framework;

import com.gallarel.canvas.CropPreset;
import com.gallarel.canvas.LayoutMode;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.dlog.DialogFactory;
import com.gallarel.framework.ui.Ruler;
import com.gallarel.framework.ui.WaitSpinner;
import com.gallarel.model.Page;
import com.gallarel.preview.ToolbarFactory;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JToggleButton;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

public interface AppWindow  {

	JFrame getFrame();

	Ruler getRuler(int i);

	void setThumbnailCacheEnabled(boolean flag);

	/**
	 * AppLauncher.openProjectFile treats a null result as not ready yet and keeps polling until it
	 * is non-null, so an implementation may return null while it is still being built.
	 */
	ProjectController getProjectManager();

	void refresh();

	JLabel getStatusLabel();

	void clearSelection();

	boolean snapToGrid(Rectangle rectangle);

	PageCanvas getPrimaryView();

	void updateDisplay();

	UndoableEditSupport getUndoSupport();

	DiskSizeMeter getDiskSizeMeter();

	DesktopController getDesktop();

	JMenu getFileMenu();

	boolean isCanvasMaximized();

	void rebuildFileMenu();

	/**
	 * openProjectFile selects row 1 of this panel's tree after a project opens successfully.
	 */
	TreeView getSidePanel();

	UndoManager getUndoManager();

	void repaintAll();

	UndoableEditSupport getEditSupport();

	PageListView getPageStrip();

	PageCanvas getSecondaryView();

	void setModified(boolean b);

	void save();

	Container getCanvasPanel();

	void openSelectedPageFrame();

	void setBounds(int x, int y, int width, int height);

	void runInBackground(boolean flag, String statusMsg, Thread thread);

	JMenu getGuidesMenu();

	void redo();

	boolean isQuietMode();

	DocumentView getObjectEditor();

	void setCanvasMaximized(boolean show);
	
	JToggleButton getGridToggle();

	void setRulersVisible(boolean b);

	void showStartDialog();

	void closeStartDialog();

	JMenu getViewMenu();

	void setZoomMode(LayoutMode mode);

	boolean isModified();

	void resetView();

	void reload();

	void setView(PageCanvas canvas);

	WaitSpinner getWaitSpinner();

	DialogFactory getDialogFactory();

	ToolbarFactory getToolbarFactory();

	Callback getMusicPanel();

	ComponentFactory getComponentFactory();

	JInternalFrame createPageFrame(Page page);

	boolean isEditing();

	void selectTrimMenuItem(CropPreset crop, String str);

	/**
	 * The thumbnail cache flag that setInteractive sets from the preferences.
	 */
	boolean isThumbnailCacheEnabled();

	/**
	 * True only in a window that plays a finished album; the editor window returns false.
	 */
	boolean isPlayerMode();

	boolean isPageIdCheckEnabled();
}
