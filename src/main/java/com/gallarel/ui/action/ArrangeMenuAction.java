package com.gallarel.ui.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.undo.ReorderEdit;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * The Arrange submenu and its tool bar button, which drops down the same four stacking commands.
 * Also moves the selected object in its page's stacking order for those commands.
 */
public class ArrangeMenuAction extends BuilderAction {

	static final int TO_FRONT = 0;
	static final int FORWARD = 1;
	static final int BACKWARD = 2;
	static final int TO_BACK = 3;

	private ActionEvent lastEvent;

	public ArrangeMenuAction() {
		super(Messages.getString("Menu.ArrangePhotos"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_arrange"));
		try {
			putValue(Action.LARGE_ICON_KEY, UiUtils.loadIcon("TB_arrange"));
		} catch (Exception e) {
			// A missing icon leaves the action with its text only.
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// perform opens the popup under the clicked component, so the event is kept first.
		lastEvent = e;
		super.actionPerformed(e);
	}

	@Override
	public int perform() {
		if (lastEvent == null || !(lastEvent.getSource() instanceof JComponent)) {
			return 0;
		}
		JPopupMenu popMenu = new JPopupMenu();
		popMenu.add(ServiceLocator.getService(BringToFrontAction.class));
		popMenu.add(ServiceLocator.getService(SendBackwardAction.class));
		popMenu.addSeparator();
		popMenu.add(ServiceLocator.getService(SendToBackAction.class));
		popMenu.add(ServiceLocator.getService(BringForwardAction.class));
		JComponent comp = (JComponent) lastEvent.getSource();
		Rectangle r = comp.getBounds();
		popMenu.show(comp.getParent(), r.x, r.y + r.height - 1);
		return 0;
	}

	/**
	 * Moves the selected object of the current page to the front, one step forward, one step
	 * backward or to the back, as one undoable edit. A page background stays at the bottom.
	 */
	static void reorder(int where) {
		AppWindow app = AppLauncher.mainWindow;
		PageCanvas canvas = app.getPrimaryView();
		StoryItem page = canvas.getCurrentPage();
		PageObject obj = canvas.getFirstSelected();
		if (page == null || obj == null) {
			return;
		}
		List objs = page.objects;
		int index = objs.indexOf(obj);
		if (index < 0) {
			return;
		}
		int min = (objs.get(0) instanceof BackgroundObject) ? 1 : 0;
		int max = objs.size() - 1;
		int target;
		switch (where) {
		case TO_FRONT:
			target = max;
			break;
		case FORWARD:
			target = index + 1;
			break;
		case BACKWARD:
			target = index - 1;
			break;
		default:
			target = min;
			break;
		}
		target = Math.max(min, Math.min(max, target));
		if (target == index) {
			return;
		}
		objs.remove(index);
		objs.add(target, obj);
		app.getUndoSupport().postEdit(new ReorderEdit(page, obj, index));
		app.setModified(true);
		app.refresh();
		app.updateDisplay();
	}
}
