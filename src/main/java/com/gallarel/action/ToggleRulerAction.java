/*
 * Shows or hides rulers from a toolbar toggle or a radio menu item, keeping every registered
 * button model in step with the chosen state. actionPerformed reads the state from the event
 * source and updates the models. setRulerVisible then stores the choice as a preference and
 * applies it either to the maximized canvas or to the desktop.
 */
package com.gallarel.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.DesktopController;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class ToggleRulerAction extends BuilderAction {

	/**
	 * Models registered through addButtonModel; each is set to match every toggle.
	 */
	protected ArrayList buttonModels;

	@InjectedResource(key="TB_ruler")
	private ImageIcon toolbarIcon;

	@InjectedResource(key="MB_ruler")
	private ImageIcon menuIcon;
	
	public ToggleRulerAction() {
		this(Messages.getString("Item_ShowRuler"));
	}
	
	public ToggleRulerAction(String name) {
		super(name);
		ResourceInjector.get("images").inject(true, new Object[] { this });
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_rulerShow"));
		putValue(Action.LARGE_ICON_KEY, toolbarIcon);
		putValue(Action.SMALL_ICON, menuIcon);
		buttonModels = new ArrayList();
	}

	public final void addButtonModel(ButtonModel bm) {
		buttonModels.add(bm);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any other source type leaves show false, so the rulers are hidden.
		boolean show = false;
		Object src = e.getSource();
		if (src instanceof JToggleButton) {
			JToggleButton button = (JToggleButton) src;
			if (button.isSelected()) {
				show = true;
			}
			else {
				show = false;
			}
		}
		else if (src instanceof JRadioButtonMenuItem) {
			AppWindow wnd = AppLauncher.mainWindow;
			JRadioButtonMenuItem b = (JRadioButtonMenuItem) src;
			if (b.isSelected()) {
				show = true;
			}
			else {
				show = false;
			}
			// Only the menu path restyles the grid toggle: on Windows through content fill and
			// opacity, elsewhere through border painting.
			if (UiUtils.isWindows()) {
				wnd.getGridToggle().setContentAreaFilled(show);
				wnd.getGridToggle().setOpaque(!show);
			}
			else {
				wnd.getGridToggle().setBorderPainted(show);
			}
		}
		Iterator i = buttonModels.iterator();
		while (i.hasNext()) {
			ButtonModel bm = (ButtonModel) i.next();
			bm.setSelected(show);
		}
		setRulerVisible(show);
	}

	protected static void setRulerVisible(boolean on) {
		// The preference is saved first, so it is stored even when only the maximized canvas is
		// changed.
		AppPreferences.save().setValue("ShowRuler", String.valueOf(on));
		AppWindow appWin = AppLauncher.mainWindow;
		if (appWin.isCanvasMaximized()) {
			appWin.setRulersVisible(on);
			return;
		}
		DesktopController registry = appWin.getDesktop();
		registry.setRulersShown(on);
	}

	@Override
	public final int perform() {
		return 0;
	}
}
