package com.gallarel.dlog;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import com.gallarel.action.AddShapeAction;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ShapeActionHandler;
import com.gallarel.model.PageObject;

/**
 * Shows the shape popup menu under the add button. For menu items, adds
 * the chosen shape via AddShapeAction, hides the dialog and selects the
 * page of the new shape.
 */

final class ShapeMenuActionListener implements ActionListener {
	private JPopupMenu menu;
	private AddShapeAction shapeChooser;
	private BackgroundChooserDialog dialog;
	
	/**
	 * @param dialog BackgroundChooserDialog containing buttons.
	 * @param menu JPopupMenu shown under the add button.
	 * @param shapes AddShapeAction to handle shape operations.
	 */
	ShapeMenuActionListener(BackgroundChooserDialog dialog, 
		JPopupMenu menu, 
		AddShapeAction shapes) 
	{
		this.dialog = dialog;
		this.menu = menu;
		this.shapeChooser = shapes;
	}
	
	public final void actionPerformed(ActionEvent e) {
		JComponent source = (JComponent)e.getSource();
		// The add button only opens the popup, one pixel above its bottom edge. Every other
		// source's action command is passed as the shape name.
		if (source == dialog.addAsPhotoButton) {
			Rectangle bds = source.getBounds();
			menu.show(
				source.getParent(), 
				bds.x, 
				bds.y + bds.height - 1);
			return;
		}
		PageObject p = shapeChooser.addShape(e.getActionCommand(),null);
		System.out.println("Added shape: "+e.getActionCommand());
		// A null result leaves the dialog open. Otherwise the dialog is hidden, the selected path
		// applied, then the new shape's page selected.
		if (p!=null) {
			dialog.setVisible(false);
			ShapeActionHandler.instance.setImage(dialog.getSelectedPath());
			AppLauncher.mainWindow.getProjectManager().selectSection(p.getPage());
		}
	}
}
