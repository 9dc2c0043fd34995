package com.gallarel.ui.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Category;
import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Insert menu Add Section item and tool bar button (multi-section projects): appends a new
 * section to the project, adds it to the project tree and opens its properties so it can be
 * named.
 */
public class AddSectionAction extends BuilderAction {

	public AddSectionAction() {
		super(Messages.getString("Item_AddSection"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_addSection"));
		try {
			putValue(Action.LARGE_ICON_KEY, UiUtils.loadIcon("TB_addSection"));
		} catch (Exception e) {
			// A missing icon leaves the action with its text only.
		}
	}

	@Override
	public int perform() {
		AppWindow app = AppLauncher.mainWindow;
		ProjectController pc = app.getProjectManager();
		if (pc == null || pc.project == null) {
			return 0;
		}
		// enabled, as the album's first section is made (ProjectFileManager.createProject)
		Category section = new Category(MessageFormat.format(Messages.getString("NewSectionName"),
				Integer.valueOf(pc.project.children.size() + 1)), pc.project, true);
		DefaultMutableTreeNode node = app.getSidePanel().addNode(new ProjNodeTransferable(section), true);
		// the section goes where the tree put its node: first in the selected section (or the
		// album), or after the selected page
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
		StoryItem parent = ((ProjNodeTransferable) parentNode.getUserObject()).getNode();
		DefaultMutableTreeNode before = (DefaultMutableTreeNode) parentNode.getChildBefore(node);
		int index = before == null ? 0
				: parent.children.indexOf(((ProjNodeTransferable) before.getUserObject()).getNode()) + 1;
		parent.insertChild(section, index);
		section.setParent(parent);
		app.setModified(true);
		pc.editSectionProperties(node);
		app.updateDisplay();
		return 0;
	}
}
