package com.gallarel.action;

import com.gallarel.dlog.TemplateChooserDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.PageListView;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;

import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JList;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Add Page: inserts pages after (or before) the selected page of the page strip, or at the end of
 * the first section when none is selected: blank pages, or copies of a layout chosen in the
 * template chooser.
 */
public class PageInserter extends BuilderAction {
	@InjectedResource(key = "TB_addPage") private ImageIcon toolbarAddPageIcon;
	@InjectedResource(key = "MB_addPage") private ImageIcon menuAddPageIcon;

	public PageInserter() {
		super(Messages.getString("Item_AddPage"));
		ResourceInjector.get("images").inject(this);
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_addPage"));
		putValue(Action.LARGE_ICON_KEY, toolbarAddPageIcon);
		putValue(Action.SMALL_ICON, menuAddPageIcon);
	}

	@Override
	public int perform() {
		insertPage(false);
		return 0;
	}

	/**
	 * Lets the user choose a layout (or a blank page) and how many pages, and inserts them before or
	 * after the selected page. Returns the page strip index of the last page inserted, or -1 when
	 * the user cancels or no project is open.
	 */
	public int insertPage(boolean before) {
		AppWindow app = AppLauncher.mainWindow;
		if (app.getProjectManager().project == null) {
			return -1;
		}
		app.getPageStrip().commitEdits();
		TemplateChooserDialog dialog = new TemplateChooserDialog(app.getFrame(), Messages.getString("AutoTemplateDir"), false);
		dialog.setLocationRelativeTo(app.getFrame());
		dialog.setVisible(true);
		int index = -1;
		if (dialog.accepted) {
			int quantity = dialog.getQuantity();
			for (int i = 0; i < quantity; i++) {
				// each call gives a new copy of the chosen layout
				index = addPage(dialog.getSelectedPage(), before);
				// the next pages follow the one just inserted
				before = false;
			}
		}
		dialog.dispose();
		return index;
	}

	/** Inserts a blank page after the selected page. */
	public void insertBlankPage() {
		addPage(new Page(), false);
	}

	private static int addPage(Page page, boolean before) {
		AppWindow app = AppLauncher.mainWindow;
		ProjectController controller = app.getProjectManager();
		Project project = controller.project;
		PageListView pages = app.getPageStrip();
		JList list = pages.getList();

		StoryItem current = app.getPrimaryView().getCurrentPage();
		int index = list.getSelectedIndex();
		StoryItem parent;
		int childIndex;
		if (current != null && current.getParent() != null && index >= 0) {
			parent = current.getParent();
			childIndex = parent.children.indexOf(current) + (before ? 0 : 1);
			index = before ? index : index + 1;
		} else {
			parent = (StoryItem) project.children.get(0);
			childIndex = parent.children.size();
			index = list.getModel().getSize();
		}
		page.setName(ProjectController.nextPageName(parent));
		// a new page is an active page of the album (counted, shown, exported)
		page.setEnabled(true);
		parent.insertChild(page, childIndex);
		page.setParent(parent);
		String id = project.newPageId();
		page.setAttribute2("id", id);
		project.registerPageId(id);
		page.changed = true;

		list.removeListSelectionListener(pages.getSelectionListener());
		pages.insertPage(page, index);
		list.setSelectedIndex(index);
		Rectangle bounds = list.getCellBounds(index, index);
		if (bounds != null) {
			list.scrollRectToVisible(bounds);
		}
		app.getUndoManager().discardAllEdits();
		app.setModified(true);
		app.updateDisplay();
		app.getPrimaryView().showObject(page);
		list.addListSelectionListener(pages.getSelectionListener());
		return index;
	}
}
