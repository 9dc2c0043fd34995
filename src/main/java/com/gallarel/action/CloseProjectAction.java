package com.gallarel.action;

import com.gallarel.events.StoryEventType;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.MainFrame;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.PageObject;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.preview.PageNavigator;
import com.gallarel.util.Messages;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Closes the current project, offering to save it first.
 */
public class CloseProjectAction extends BuilderAction {

	/**
	 * Constructs a new <tt>CloseProjectAction</tt> object.
	 */
	public CloseProjectAction() {
		this(Messages.getString("Item_Close"));
	}

	/**
	 * Constructs a <tt>CloseProjectAction</tt> object with the specified
	 * action name.
	 * 
	 * @param text
	 *            the name of the action
	 */
	private CloseProjectAction(String text) {
		super(text);

		// add the accelerator key (based on operating system)
		int menuShortcut = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		// The last argument makes the accelerator fire on key release, using the platform's menu
		// modifier with W.
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_W, menuShortcut,
				true);

		putValue(ACCELERATOR_KEY, key);
	}

	/**
	 * Performs the associated action of a <tt>BuilderAction</tt>.
	 * 
	 * @return the save prompt's answer, or CANCEL_OPTION while editing
	 */
	@Override
	public final int perform() {
		AppWindow app = AppLauncher.mainWindow;
		ProjectController pc = app.getProjectManager();
		int response = JOptionPane.YES_OPTION;

		if (pc.project != null) {
			if (app.isEditing()) {
				// Callers treat an active edit like a
				// cancelled close.
				return JOptionPane.CANCEL_OPTION;
			}

			// update project version
			pc.project.setAttribute2("version", Messages.getString("BuilderVersion"));

			// The save prompt appears only for a project that has a file and unsaved changes.
			// Otherwise response stays YES_OPTION. Closing the prompt window (CLOSED_OPTION)
			// is not CANCEL_OPTION, so it also proceeds to close.
			if (pc.projectFile != null && pc.modified) {
				response = JOptionPane.showConfirmDialog(app.getFrame(),
						Messages.getString("SaveString"), pc.projectFile.getName(),
						JOptionPane.YES_NO_CANCEL_OPTION);

				if (response == JOptionPane.YES_OPTION) {
					// Only a Yes answer runs the SaveAction before teardown.
					ServiceLocator.get(SaveAction.class).perform();
				}
			}

			// !JOptionPane.showConfirmDialog returns an int!
			if (response != JOptionPane.CANCEL_OPTION) {
				//set wait cursor
				app.getFrame().setCursor(
						Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// clear undo manager
				app.getUndoManager().discardAllEdits();

				app.repaintAll();

				//clear the internal clipboard list
				List clipboard = app.getProjectManager().clipboardObjects;
				// Each clipboard object is initialized before the list is cleared. The system
				// clipboard is only examined when the internal list was non-empty.
				if (!clipboard.isEmpty()) {
					for (int i = 0; i < clipboard.size(); i++) {
						((PageObject) clipboard.get(i)).initialize();
					}
					clipboard.clear();
					//clear the system clipboard if it holds our page objects
					try {
						Clipboard cb = Toolkit.getDefaultToolkit()
								.getSystemClipboard();
						Transferable contents = cb.getContents(null);
						if (contents != null) {
							String object = (String) contents
									.getTransferData(DataFlavor.stringFlavor);
							// Replaced only when it holds this application's page object marker
							// text; any other contents are left alone.
							if (object != null
									&& object.equals(Messages.getString("AppName")
											+ " Page Object")) {
								cb.setContents(new EmptyTransferable(this), null);
							}
						}
					} catch (Exception e) {
						e.printStackTrace(); // continue closing
					}
				}

				// clear display and project state info
				app.getDesktop().closeAllFrames();
				app.getPrimaryView().clearPage();
				app.getPrimaryView().setModel((StoryItem) null);
				app.getObjectEditor().clearEditors();
				app.getPrimaryView().setRootObject((StoryItem) null);
				app.getSidePanel().getTree().clearSelection();
				app.getSidePanel().setRootNode((DefaultMutableTreeNode) null);

				pc.clearPages();
				pc.refreshViews();

				pc.applyTrim("Remove");

				app.getStatusLabel().setText("");
				app.getFrame().setTitle(
						MessageFormat.format(Messages.getString("MainWindowName"),
								Messages.getString("AppName"), 
								Messages.getString("BuilderVersion")));

				// clear the temp dir
				pc.project.folders.clearTempDir();

				app.getDiskSizeMeter().setMeasuredSize(0);

				// Must run before pc.project is set to null below, as must clearTempDir above.
				pc.project.clearChildren(pc.project);

				app.getFrame().setCursor(Cursor.getDefaultCursor());

				// dereference project
				pc.project = null;
				pc.projectFile = null;

				ProjectFileManager.clearLookup();

				AddEmbellishmentAction aea = ServiceLocator
						.get(AddEmbellishmentAction.class);
				aea.disposeDialog();

				// no modifications
				pc.modified = false;

				// fire close events
				((MainFrame) app).fireEvent(StoryEventType.CLOSED);

				PageNavigator.collectGarbage();
			}
		}

		app.updateDisplay();

		// Returns 0 when no project was open or no prompt was shown.
		return response;
	}
}
