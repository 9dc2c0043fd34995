/*
 * Shows a popup menu of alignment and distribution commands just below the control that fired the
 * action. actionPerformed stores the triggering event before delegating to the base class, and
 * perform reads that event's source to place the menu. populateAlignMenu builds ten items in four
 * separator-divided groups that share one ItemDistributionListener. updateAlignEnabled then
 * enables the items from the primary view's selection count.
 */
package com.gallarel.action;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuElement;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.framework.AppLauncher;
import com.gallarel.util.Messages;

/**
 * Align selected objects. Allows Top, Middle, Bottom align and Left, Center, Right align and Center Vertical, Center Horizontal.
 */
public class AlignAction extends BuilderAction {
	@InjectedResource(key = "TB_align") private ImageIcon toolbarAlignIcon;
	@InjectedResource(key = "MB_align")	private ImageIcon menuAlignIcon;
	/**
	 * Set by actionPerformed and read by perform, so perform assumes an event has already been
	 * recorded here.
	 */
	private ActionEvent lastEvent;

	public AlignAction() {
		super(Messages.getString("Menu.Align"));
		ResourceInjector.get("images").inject(this);
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_Align"));
		putValue(Action.LARGE_ICON_KEY, toolbarAlignIcon);
		putValue(Action.SMALL_ICON, menuAlignIcon);
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		// Stored before delegating to the base class, so it is already in place when perform looks
		// up the source component.
		this.lastEvent = e;
		super.actionPerformed(e);
	}

	@Override
	public final int perform() {
		JPopupMenu popMenu = new JPopupMenu();
		populateAlignMenu(popMenu);

		JComponent comp = (JComponent) lastEvent.getSource();
		Rectangle r = comp.getBounds();
		// The menu is placed in the parent's coordinates at the component's x and one pixel above
		// its bottom edge. For example, bounds (40, 0, 24, 24) put it at (40, 23).
		popMenu.show(comp.getParent(), r.x, r.y + r.height - 1);
		return 0;
	}

	public final void populateAlignMenu(JPopupMenu popMenu) {
		ItemDistributionListener alignListener = new ItemDistributionListener(this);

		// The index order matters because updateAlignEnabled treats positions 0-5 as needing two
		// or more selected objects and later positions as needing one.
		String[] titles = new String[10];
		titles[0] = Messages.getString("Item_Top");
		titles[1] = Messages.getString("Item_Middle");
		titles[2] = Messages.getString("Item_Bottom");
		titles[3] = Messages.getString("Item_Left");
		titles[4] = Messages.getString("Item_Center");
		titles[5] = Messages.getString("Item_Right");
		titles[6] = Messages.getString("Item_CenterV");
		titles[7] = Messages.getString("Item_CenterH");
		titles[8] = Messages.getString("Item_DistributeH");
		titles[9] = Messages.getString("Item_DistributeV");

		for (int i = 0; i < titles.length; ++i) {
			// Separators go before indexes 3, 6 and 8, giving groups of 3, 3, 2 and 2 items.
			if (i == 3 || i == 6 || i == 8) {
				// insert separator
				popMenu.add(new JSeparator());
			}
			JMenuItem m = popMenu.add(titles[i]);
			// The localized title doubles as the action command, so the listener receives the
			// displayed text.
			m.setActionCommand(titles[i]);
			m.addActionListener(alignListener);
		}

		// JSeparator is not a MenuElement, so this array holds only the ten items and their
		// indexes line up with titles.
		updateAlignEnabled(popMenu.getSubElements());
	}

	/**
	 * Enables the menu items according to the current selection count: the first six need more than one selected object, the rest at least one.
	 */
	public static void updateAlignEnabled(MenuElement[] subElements) {
		// With no main window nothing is changed, and the items keep their current enabled state.
		if (AppLauncher.mainWindow != null) {
			int selected = AppLauncher.mainWindow.getPrimaryView().getSelectedCount();
			boolean enableAlignX = selected > 1;
			boolean enableAlignY = selected >= 1;

			for (int i = 0; i < subElements.length; i++) {
				JMenuItem item = (JMenuItem) subElements[i];
				// Indexes 0-5 need at least two selected objects. For example, selected = 1
				// disables Top through Right but enables CenterV, CenterH and both distribute
				// items.
				if (i <= 5) {
					item.setEnabled(enableAlignX);
				} else {
					item.setEnabled(enableAlignY);
				}
			}
		}
	}
}
