package com.gallarel.action;

import com.gallarel.dlog.PaintChooserDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.StoryItem;
import com.gallarel.undo.AddEdit;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Paint;
import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.apache.batik.ext.awt.MultipleGradientPaint;

/**
 * Background colour of the backgrounds panel: fills the current page's background with a colour
 * or a gradient chosen in the chooser that a subclass builds (from color and gradient, the
 * background's present fill).
 */
public abstract class ColorFillPanelBase extends BuilderAction {
	/** The main window. */
	protected AppWindow appWindow;
	/** RGB of the background's present colour, white when it has none. */
	protected int color;
	/** The background's present gradient (UiUtils.gradientToString form), or null. */
	protected String gradient;

	public ColorFillPanelBase() {
		super(Messages.getString("BkgndSettingTxt"));
		URL icon = getClass().getResource("/images/ccControls/bkgcolor1.png");
		if (icon != null) {
			putValue(Action.LARGE_ICON_KEY, new ImageIcon(icon));
		}
	}

	/** Builds the chooser, starting from color and gradient. */
	protected abstract PaintChooserDialog createChooserPane();

	@Override
	public int perform() {
		appWindow = AppLauncher.mainWindow;
		StoryItem page = appWindow.getPrimaryView().getCurrentPage();
		if (page == null) {
			return 0;
		}
		// A page without a background gets one, added once a paint is chosen.
		BackgroundObject background = page.getBackgroundObject();
		boolean added = background == null;
		if (added) {
			background = new BackgroundObject(page);
		}
		int type = background.getInt("type");
		color = type == 1 ? background.getInt("fillColor") : Color.WHITE.getRGB();
		gradient = type == 4 ? background.getProperty("GradientDefinition") : null;

		PaintChooserDialog chooser = createChooserPane();
		chooser.setVisible(true);
		Paint paint = chooser.getPaint();
		if (paint == null) {
			// cancelled
			return 0;
		}
		if (added) {
			page.addObject(background);
			appWindow.getUndoSupport().postEdit(new AddEdit(page, background));
		}
		// The undo edit keeps what the old fill type used, as the backgrounds panel does (a new
		// background's undo is its AddEdit).
		PropertyChangeEdit edit = new PropertyChangeEdit(background, Messages.getString("BkgndSettingTxt"), "type", type);
		if (type == 1) {
			edit.addInt("fillColor", background.getInt("fillColor"));
		} else if (type == 4) {
			edit.addString("GradientDefinition", background.getProperty("GradientDefinition"));
		} else {
			edit.addString("fileName", background.getProperty("fileName"));
			edit.addString("imageopacity", background.getProperty("imageopacity"));
			edit.addString("tileBackground", background.getProperty("tileBackground"));
		}
		if (!added) {
			appWindow.getUndoSupport().postEdit(edit);
		}

		background.removeProperty("fillColor");
		background.removeProperty("GradientDefinition");
		background.removeProperty("imageopacity");
		background.removeProperty("tileBackground");
		if (paint instanceof MultipleGradientPaint) {
			background.setInt("type", 4);
			background.setProperty("GradientDefinition", UiUtils.gradientToString((MultipleGradientPaint) paint));
		} else {
			background.setInt("type", 1);
			background.setInt("fillColor", ((Color) paint).getRGB());
		}
		page.changed = true;
		appWindow.setModified(true);
		appWindow.refresh();
		return 0;
	}
}
