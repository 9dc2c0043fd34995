/*
 * Adds a link object to the page shown in the primary view. The action keeps the triggering event,
 * and perform parses that event's action command as a locator mode for addLink, which opens a link
 * editor dialog for the project. When the dialog is accepted and fills in the new link, placeLink
 * sizes it to a centred area, attaches it to its page and the view, selects and draws it, posts an
 * undoable edit and flags the page and project as changed.
 */
package com.gallarel.action;

import com.gallarel.dlog.LinkEditorDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.LinkObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.undo.AddEdit;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Adds a new link object to the selected page.
 */
public class AddLinkAction extends BuilderAction {

	@InjectedResource(key = "TB_addLink")
	private ImageIcon largeIcon;

	@InjectedResource(key = "MB_addLink")
	private ImageIcon smallIcon;

	private ActionEvent lastEvent;

	public AddLinkAction() {
		super(Messages.getString("Item_AddLink"));
		ResourceInjector.get("images").inject(this);
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_newLink"));
		putValue(LARGE_ICON_KEY, largeIcon);
		putValue(SMALL_ICON, smallIcon);
		// The action command doubles as the locator mode that perform parses, so by default
		// addLink receives 2.
		putValue(ACTION_COMMAND_KEY, String.valueOf(2));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// perform takes no event, so the command it parses is read from this field; it is set
		// before the superclass handler runs.
		lastEvent = e;
		super.actionPerformed(e);
	}

	@Override
	public final int perform() {
		addLink(Integer.parseInt(lastEvent.getActionCommand()));
		return 0;
	}

	public final void addLink(int locatorMode) {
		LinkObject link;
		final AppWindow appWindow = AppLauncher.mainWindow;
		final ProjectController projectController = appWindow.getProjectManager();
		StoryItem selection;
		LinkEditorDialog linkEditor;
		// Without a current page there is nothing to hold the link, so no dialog is opened.
		if ((selection = appWindow.getPrimaryView().getCurrentPage()) == null) {
			return;
		}
		linkEditor = appWindow.getDialogFactory().createLinkEditor(appWindow.getFrame(), projectController.project, locatorMode);
		linkEditor.setLocationRelativeTo(appWindow.getFrame());
		linkEditor.setVisible(true);
		if (linkEditor.accepted) {
			appWindow.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				link = new LinkObject(selection);
				// The link is placed only when the editor reports that it wrote its settings into
				// it; otherwise the new object is dropped.
				if (linkEditor.writeLinkTo(link)) {
					// A 100 by 80 area in the middle of the page view takes the link.
					Rectangle area = appWindow.getPrimaryView().getCenteredBounds(new Dimension(100, 80));
					// add to the correct view
					placeLink(link, area);
				}
			} catch (Exception e) {
				ErrorReporter.showException(e, appWindow.getFrame());
			} finally {
				// Restoring the cursor in finally keeps the wait cursor from sticking when
				// creation or placement throws; the display below is refreshed whether or not a
				// link was placed.
				appWindow.getFrame().setCursor(Cursor.getDefaultCursor());
			}
			appWindow.updateDisplay();
		}
	}

	/** Puts the link on its page, records the undoable edit and marks the project as modified. */
	private void placeLink(LinkObject link, Rectangle area) throws Exception {
		final AppWindow appWindow = AppLauncher.mainWindow;
		final ProjectController projectController = appWindow.getProjectManager();
		if (link != null) {
			link.setBounds(area);
			StoryItem page = link.getPage();
			page.addObject(link);
			link.addToPanel(appWindow.getPrimaryView());
			appWindow.getPrimaryView().selectObject((PageObject) link);
			appWindow.getPrimaryView().drawLinkObject(link);
			AddEdit edit = new AddEdit(page, link);
			// The undo edit is posted only after the link is on the page and drawn in the page
			// view.
			appWindow.getUndoSupport().postEdit(edit);
			projectController.modified = true;
			page.changed = true;
			appWindow.getPrimaryView().refresh();
			appWindow.getFrame().setCursor(Cursor.getDefaultCursor());
		}
	}
}
