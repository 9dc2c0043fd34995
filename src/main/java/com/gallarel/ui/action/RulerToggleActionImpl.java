package com.gallarel.ui.action;

import com.gallarel.action.ServiceLocator;
import com.gallarel.action.ToggleRulerAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

/**
 * The ruler toggle of the main window. Its tool bar button is a painted button with a toggle
 * model rather than a JToggleButton, so the button's own selected state decides; every model
 * registered with the shared instance (the View menu item and the button) then follows it.
 */
public class RulerToggleActionImpl extends ToggleRulerAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src instanceof AbstractButton && !(src instanceof JToggleButton) && !(src instanceof JMenuItem)) {
			boolean show = ((AbstractButton) src).isSelected();
			// The button may run another instance than the one the models were registered with.
			RulerToggleActionImpl shared = (RulerToggleActionImpl) ServiceLocator.get(ToggleRulerAction.class);
			for (Object bm : shared.buttonModels) {
				((ButtonModel) bm).setSelected(show);
			}
			setRulerVisible(show);
		} else {
			super.actionPerformed(e);
		}
	}
}
