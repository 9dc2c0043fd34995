package com.gallarel.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.model.StoryItem;
import com.gallarel.model.TextObject;
import com.gallarel.undo.AddEdit;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * New Text: adds a text box to the current page and opens it for editing (in the text dialog, or
 * on the canvas when EditTextOnCanvas is on). A text box left without text in the dialog is taken
 * off the page again.
 */
public class NewTextCommand extends BuilderAction {
	@InjectedResource(key = "TB_newText") private ImageIcon toolbarNewTextIcon;
	@InjectedResource(key = "MB_newText") private ImageIcon menuNewTextIcon;

	public NewTextCommand() {
		super(Messages.getString("Item_NewText"));
		ResourceInjector.get("images").inject(this);
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_newText"));
		putValue(Action.LARGE_ICON_KEY, toolbarNewTextIcon);
		putValue(Action.SMALL_ICON, menuNewTextIcon);
	}

	@Override
	public int perform() {
		execute();
		return 0;
	}

	public void execute() {
		AppWindow app = AppLauncher.mainWindow;
		StoryItem page = app.getPrimaryView().getCurrentPage();
		if (page == null) {
			return;
		}
		TextObject text = new TextObject(page);
		text.setBounds(new Rectangle(PageSizing.scaledDpi / 4, 225, PageSizing.scaledDpi / 2, 150));
		page.addObject(text);
		// on the canvas the box is edited in place: it is shown and selected first
		text.addToPanel(app.getPrimaryView());
		app.getPrimaryView().selectObject(text);
		app.getObjectEditor().showObjectEditor(text);
		app.getProjectManager().editTextObject(text);
		if (text.getProperty("fileName") == null && !text.isEditing()) {
			// the dialog was cancelled: the box is deselected and taken off the canvas and the tool bar too
			text.initialize();
			page.removeObjectAt(page.objects.indexOf(text));
			app.getObjectEditor().showObject(null);
			app.getPrimaryView().refresh();
			return;
		}
		app.getPrimaryView().selectObject(text);
		app.getUndoSupport().postEdit(new AddEdit(page, text));
		app.updateDisplay();
	}
}
