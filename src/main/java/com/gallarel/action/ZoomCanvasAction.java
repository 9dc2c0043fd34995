package com.gallarel.action;

import com.gallarel.canvas.LayoutMode;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.MainFrame;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.Messages;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Canvas zoom: one action shared by the zoom box and the zoom in / zoom out buttons of the tool
 * bar (ZoomWidget) and by the View > Zoom menu items. The menu items' action commands are the
 * zoom factors (".75" .. "4.0") or the fit label; the buttons' commands are "in" and "out"; the
 * zoom box holds the zoom as a percentage ("150%"), typed in or picked from its list. Fit lets the
 * canvas follow the window (LayoutMode.VARIABLE); any other zoom fixes the canvas scale.
 */
public class ZoomCanvasAction extends BuilderAction {
	/** Zoom steps of the menu and of the zoom box, in their order; the fit entry follows them. */
	private static final double[] STEPS = { .75, 1.0, 1.25, 1.5, 2.0, 3.0, 4.0 };
	private static final String[] STEP_KEYS = { "Item_Zoom75", "Item_Zoom100", "Item_Zoom125", "Item_Zoom150", "Item_Zoom200", "Item_Zoom300",
			"Item_Zoom400" };

	@InjectedResource(key = "TB_zoomIn") private ImageIcon zoomInIcon;
	@InjectedResource(key = "TB_zoomOut") private ImageIcon zoomOutIcon;

	private JComboBox zoomBox;
	private List<AbstractButton> items = new ArrayList<AbstractButton>();
	/** Zoom box entry of the zoom in force, put back when an invalid zoom is typed. */
	private String lastZoom = Messages.getString("Item_ZoomFit");
	/** Set while the controls are updated, so their own events are ignored. */
	private boolean updating;

	public ZoomCanvasAction() {
		super(Messages.getString("Item_ZoomCanvas"));
		ResourceInjector.get("images").inject(this);
		putValue(Action.LARGE_ICON_KEY, zoomInIcon);
	}

	public void bindTo(JComboBox box) {
		zoomBox = box;
	}

	public JComboBox getZoomBox() {
		return zoomBox;
	}

	public Icon getZoomInIcon() {
		return zoomInIcon;
	}

	public Icon getZoomOutIcon() {
		return zoomOutIcon;
	}

	/** Adds a menu item whose selection follows the zoom in force. */
	public void registerItem(AbstractButton item) {
		items.add(item);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (updating || AppLauncher.mainWindow == null) {
			return;
		}
		String command = e.getActionCommand();
		double scale;
		if ("in".equals(command) || "out".equals(command)) {
			scale = nextStep(AppLauncher.mainWindow.getPrimaryView().getScale().x, "in".equals(command));
		} else if (e.getSource() == zoomBox) {
			scale = parseZoom(zoomBox.getSelectedItem());
			if (scale == 0) {
				SwingUtilities.invokeLater(new InvalidZoomNotifier(this));
				return;
			}
		} else {
			scale = parseZoom(command);
		}
		zoomTo(scale);
	}

	/** Lets the canvas fit the window again. */
	@Override
	public int perform() {
		resetZoom();
		return 0;
	}

	/**
	 * Applies the zoom shown in the zoom box to the canvas, as after a change of page size or of
	 * the canvas area.
	 */
	public void reset() {
		if (zoomBox != null) {
			zoomBox.setEnabled(true);
		}
		if (updating) {
			return;
		}
		double scale = zoomBox == null ? -1 : parseZoom(zoomBox.getSelectedItem());
		if (scale > 0) {
			zoomTo(scale);
		} else {
			showZoom(-1);
		}
	}

	/** Sets the zoom back to fit the window. */
	public void resetZoom() {
		zoomTo(-1);
	}

	/** Lays the pages out again at the zoom in force, after the page size has changed. */
	public void resetPages() {
		reset();
		AppLauncher.mainWindow.refresh();
	}

	/** Puts the last valid zoom back into the zoom box. */
	void revertZoom() {
		setBoxItem(lastZoom);
	}

	/**
	 * Zooms the canvas to scale, or lets it fit the window when scale is negative, and records the
	 * zoom in the preferences (CanvasZoomPercent, read when a project opens).
	 */
	private void zoomTo(double scale) {
		AppWindow window = AppLauncher.mainWindow;
		updating = true;
		try {
			if (scale > 0) {
				window.getPrimaryView().setScaleXY(scale, scale);
				((MainFrame) window).setZoomMode(LayoutMode.FIXED);
			} else {
				((MainFrame) window).setZoomMode(LayoutMode.VARIABLE);
			}
		} finally {
			updating = false;
		}
		showZoom(scale);
		AppPreferences.getInstance().setValue("CanvasZoomPercent", lastZoom);
		window.refresh();
	}

	/** Shows the zoom in the zoom box and selects the matching menu item. */
	private void showZoom(double scale) {
		String label = scale > 0 ? labelOf(scale) : Messages.getString("Item_ZoomFit");
		lastZoom = label;
		setBoxItem(label);
		for (AbstractButton item : items) {
			String command = item.getActionCommand();
			boolean selected = scale > 0 ? Math.abs(parseZoom(command) - scale) < 1e-6 : Messages.getString("Item_ZoomFit").equals(command);
			item.setSelected(selected);
		}
	}

	private void setBoxItem(String label) {
		if (zoomBox != null) {
			updating = true;
			try {
				zoomBox.setSelectedItem(label);
			} finally {
				updating = false;
			}
		}
	}

	/** The next zoom step above (in) or below (out) scale; scale itself when there is none. */
	private static double nextStep(double scale, boolean in) {
		if (in) {
			for (int i = 0; i < STEPS.length; i++) {
				if (STEPS[i] > scale + 1e-6) {
					return STEPS[i];
				}
			}
		} else {
			for (int i = STEPS.length - 1; i >= 0; i--) {
				if (STEPS[i] < scale - 1e-6) {
					return STEPS[i];
				}
			}
		}
		return scale;
	}

	private static String labelOf(double scale) {
		for (int i = 0; i < STEPS.length; i++) {
			if (Math.abs(STEPS[i] - scale) < 1e-6) {
				return Messages.getString(STEP_KEYS[i]);
			}
		}
		return Math.round(scale * 100) + "%";
	}

	/**
	 * Reads a zoom: -1 for the fit entry, a step's label or factor (".75"), or a percentage from
	 * 1% to 1000% ("150%" or "150"). Returns 0 for anything else.
	 */
	static double parseZoom(Object value) {
		if (value == null) {
			return 0;
		}
		String text = value.toString().trim();
		if (text.equals(Messages.getString("Item_ZoomFit"))) {
			return -1;
		}
		for (int i = 0; i < STEPS.length; i++) {
			if (text.equals(Messages.getString(STEP_KEYS[i]))) {
				return STEPS[i];
			}
		}
		try {
			if (text.endsWith("%")) {
				text = text.substring(0, text.length() - 1).trim();
			} else if (text.indexOf('.') >= 0) {
				// a factor, as in the menu items' commands
				double factor = Double.parseDouble(text);
				return factor > 0 && factor <= 10 ? factor : 0;
			}
			double percent = Double.parseDouble(text);
			return percent >= 1 && percent <= 1000 ? percent / 100 : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
