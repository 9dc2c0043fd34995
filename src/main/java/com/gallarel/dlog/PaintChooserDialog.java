package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Paint;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import org.apache.batik.ext.awt.LinearGradientPaint;
import org.apache.batik.ext.awt.MultipleGradientPaint;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.model.Category;
import com.gallarel.model.Project;
import com.gallarel.util.CustomColorChooser;
import com.gallarel.util.GradientEditorPanel;
import com.gallarel.util.Messages;

/**
 * A color chooser that shows itself in its own modal dialog and adds custom, page picker,
 * favorites and gradient panels when available.
 */
public class PaintChooserDialog extends JColorChooser {

	public static String SOLID_MODE = "SOLID";
	public static String GRADIENT_MODE = "GRADIENT";

	/**
	 * Either SOLID_MODE or GRADIENT_MODE; set by setPaint and updateMode.
	 */
	String mode;

	/**
	 * Index of the selected chooser panel tab; decides the mode.
	 */
	int panelIndex;

	/**
	 * a {@link JDialog} associated with the {@link JColorChooser}
	 */
	private JDialog dialog;

	/**
	 * getColor returns this field rather than the selection model's color; this class never
	 * assigns it.
	 */
	Color color;

	Paint paint;

	/**
	 * {@link JPanel} for Swatches tab
	 */
	com.gallarel.util.FavoriteColorsChooser swatchPanel;

	/**
	 * {@link JPanel} for the Gradient tab
	 */
	private com.gallarel.util.GradientChooserPanel gradientPanel;

	public PaintChooserDialog(Component c, String title,
			java.awt.Color initialColor, String previewText) {
		// Solid-color chooser, created without a gradient tab.
		this(c, title, initialColor, null, previewText, false);
	}

	/**
	 * Creates a color chooser dialog with preset gradient. A javax.swing.JDialog
	 * is created that allows the user to choose a color.
	 * 
	 * @param c The component that defines the Component that is the Parent of the
	 *        dialog - used to determine which Frame owns the dialog.
	 * @param title String title of the dialog
	 * @param initialPaint the initial gradient
	 * @param previewText The text for the preview panel. If previewText is null,
	 *        a color swatch preview is used; if it's zero length, a sample
	 *        text is shown.
	 */
	public PaintChooserDialog(Component c, String title,
			MultipleGradientPaint initialPaint, String previewText) {
		// Gradient chooser; the gradient tab is requested, but still depends on the feature flag.
		this(c, title, null, initialPaint, previewText, true);
	}

	/**
	 * Creates a color chooser dialog with preset color. A javax.swing.JDialog is
	 * created that allows the user to choose a color.
	 * 
	 * @param c The component that defines the Component that is the Parent of the
	 *        dialog - used to determine which Frame owns the dialog.
	 * @param title String title of the dialog
	 * @param initialColor the starting select Color
	 * @param initialPaint the initial {@link Paint}, if not null. The multi-color
	 *        version of this dialog, with handling for gradients
	 * @param previewText The text for the preview panel. If previewText is null,
	 *        a color swatch preview is used; if it's zero length, a sample
	 *        text is shown.
	 * @param hasGradientTab whether to add the gradient tab, if that feature is
	 *        enabled
	 */
	public PaintChooserDialog(Component c, String title,
			Color initialColor, MultipleGradientPaint initialPaint, String previewText,
			boolean hasGradientTab) {
		super();

		/* add preview panel */
		if (previewText != null) {
			// An empty preview text is replaced by the sample text; only null selects the swatch
			// preview.
			if (previewText.length() <= 0) {
				previewText = Messages.getString("SampleText");
			}
			ColorPreviewPanel preview = new ColorPreviewPanel(this, previewText);
			preview.setSize(preview.getPreferredSize());
			setPreviewPanel(preview);
			getSelectionModel().addChangeListener(preview);
		} else {
			ColorSwatchComponent color;
			if (initialPaint == null) {
				color = new ColorSwatchComponent(this, initialColor);
			} else {
				color = new ColorSwatchComponent(this, initialPaint);
			}
			color.setSize(color.getPreferredSize());
			setPreviewPanel(color);
			getSelectionModel().addChangeListener(color);

			/* add color setting Property Change Listener */
			color.addPropertyChangeListener(color);
		}

		/* if no color supplied, set initial color to black */
		if ((initialColor == null) && (initialPaint == null)) {
			initialColor = Color.BLACK;
		}
		// When a gradient is given, its first color always becomes the initial color, overriding
		// initialColor.
		if (initialColor == null) {
			initialColor = initialPaint.getColors()[0];
		}

		/* set the initial paint if none given */
		if (initialPaint != null) {
			initialColor = initialPaint.getColors()[0];
		} else {
			// With no gradient given, the default runs from the initial color to white between
			// (0,0) and (50,50), so the gradient tab has a starting paint.
			Point start = new Point(0, 0);
			Point end = new Point(50, 50);
			Color[] colors = new Color[] { initialColor, Color.WHITE, };
			float[] fractions = new float[] { (float) 0.0, (float) 1.0, };
			initialPaint = new LinearGradientPaint(start, end, fractions,
					colors);
		}

		/* set this color to the JColorChooser, and to the color preview panel */
		setColor(initialColor);
		getPreviewPanel().setForeground(initialColor);

		// Construction needs an active document and refreshes it and the selection (the window's
		// refresh: the project tree's own refresh would empty the tree and lose the selected page).
		AppContext.getPrimaryView().refresh();
		AppContext.mainWindow.refresh();

		/* custom color panel, if that feature is enabled */
		AbstractColorChooserPanel customColorsPanel = null;
		if (FeatureFlags.getInstance().get("CustomColorPalette")) {
			customColorsPanel = new CustomColorChooser();
		}

		/* add new PagePickerPanel for the selected page */
		AbstractColorChooserPanel pagePickerPanel = null;
		com.gallarel.model.StoryItem si = AppContext.getProjectTree().getSelectedNode().getNode();
		if (si != null) {
			if (si instanceof Project && si.children.size() > 0) {
				com.gallarel.model.StoryItem project = si;
				// A selected project or category descends to its first child, if it has one.
				si = (com.gallarel.model.StoryItem) si.children
						.get(0);
			}
			
			if (si instanceof Category && si.children.size() > 0) {
				com.gallarel.model.StoryItem category = si;
				si = (com.gallarel.model.StoryItem) si.children
						.get(0);
			}
			
			if (FeatureFlags.getInstance().get("ColorMatching")) {
				// The page picker is added only when the resolved item is a Page and color
				// matching is enabled.
				if (si instanceof com.gallarel.model.Page) {
					com.gallarel.model.Page target = (com.gallarel.model.Page) si;
					pagePickerPanel = new com.gallarel.util.PagePickerPanel(target);
				}
			}
		}

		/* add the favorite colors panel */
		swatchPanel = new com.gallarel.util.FavoriteColorsChooser(this);

		/* add the gradient panel, if that feature is enabled */
		if (FeatureFlags.getInstance().get("CustomGradientPalette")) {
			if (hasGradientTab) {
				gradientPanel = new com.gallarel.util.GradientChooserPanel(initialPaint,
						this);
			}
		}

		/* collect the chooser panels */
		List list = new ArrayList(Arrays.asList(getChooserPanels()));
		if (customColorsPanel != null)
			list.add(0, customColorsPanel);
		if (pagePickerPanel != null)
			list.add(pagePickerPanel);
		if (swatchPanel != null)
			list.add(swatchPanel);
		if (gradientPanel != null) {
			list.add(gradientPanel);
		}

		AbstractColorChooserPanel[] panels = (AbstractColorChooserPanel[]) list.toArray(new AbstractColorChooserPanel[list.size()]);
		setChooserPanels(panels);
		hideRecentSwatches(panels[customColorsPanel != null ? 1 : 0]);

		/* set up a dialog window to show colors */
		if (c instanceof javax.swing.JFrame) {
			dialog = new ColorChooserDialog(this, (JFrame) c, title, true,
					this, new ColorSelectionListener(this), null);
		} else if (c instanceof javax.swing.JDialog) {
			dialog = new ColorChooserDialog(this, (JDialog) c, title, true,
					this, new ColorSelectionListener(this), null);
		} else {
			// Any other owner must be a JComponent inside a JFrame or JDialog, or the casts throw.
			Container window = ((JComponent) c).getTopLevelAncestor();
			if (window instanceof javax.swing.JFrame) {
				dialog = new ColorChooserDialog(this, (JFrame) window, title,
						true, this, new ColorSelectionListener(this), null);
			} else {
				dialog = new ColorChooserDialog(this, (JDialog) window, title,
						true, this, new ColorSelectionListener(this), null);
			}
		}

		/* position over the invoking gradient editor */
		if (c instanceof GradientEditorPanel) {
			// getLocationOnScreen requires the editor to be showing, or it throws
			// IllegalComponentStateException.
			Point gep = c.getLocationOnScreen();
			dialog.setLocation(gep.x, gep.y);
		}
	}

	/**
	 * Shows or hides the dialog
	 */
	public void setVisible(boolean visible) {
		// Shows or hides the wrapping dialog rather than the chooser component itself.
		dialog.setVisible(visible);
	}

	/**
	 * Configuration hook; does nothing.
	 */
	public void configure(Container contents) {
	}

	/**
	 * {@inheritDoc}
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Returns the selected paint from this color chooser.
	 * 
	 * @return The selected paint value, or null if no color was chosen.
	 */
	public final Paint getPaint() {
		// Returns null whenever color is null, even if a paint has been set.
		if (color != null) {
			return paint;
		} else {
			return null;
		}
	}

	private boolean hideRecentSwatches(Container contents) {
		boolean recentHidden = false;
		int contentsCount = contents.getComponentCount();
		Component[] components = contents.getComponents();

		/* hide the Recent Swatches panel */
		for (int i = 0; (i < contentsCount) && !recentHidden; i++) {
			// Matched by class name, since the recent swatches panel class is not public. The
			// search stops at the first match, and labels met on the way are hidden too.
			if (components[i].getClass().toString().equals(
						"class javax.swing.colorchooser.RecentSwatchPanel")) {
				components[i].setVisible(false);

				/* on Java 1.6 hide the panel's parent as well */
				if (System.getProperty("java.version").startsWith("1.6")) {
					components[i].getParent().setVisible(false);
				}
				recentHidden = true;
			}
			/* hide labels */
			else if (components[i] instanceof JLabel) {
				components[i].setVisible(false);
			}
			/* iterate through components of child class as well */
			else if (components[i] instanceof Container) {
				recentHidden = hideRecentSwatches((Container) components[i]);
			}
		}
		return recentHidden;
	}

	/**
	 * Selects the tab of the page picker panel of the given chooser.
	 * 
	 * @param contents the chooser whose page picker tab is selected
	 * @return True if a tab could be selected, false otherwise
	 */
	public final boolean selectGradientTabIn(Container contents) {
		com.gallarel.util.PagePickerPanel pagePickerPanel = null;

		// contents must be a PaintChooserDialog, or the cast throws. The page picker panel is the
		// one selected.
		AbstractColorChooserPanel[] panels = ((PaintChooserDialog) contents).getChooserPanels();
		for (int x = 0; x < panels.length; x++) {
			if (panels[x] instanceof com.gallarel.util.PagePickerPanel)
				pagePickerPanel = (com.gallarel.util.PagePickerPanel) panels[x];
		}

		return selectPanelTab(pagePickerPanel);
	}

	/**
	 * Pre-selects the gradient tab, but does not bring up the dialog.
	 */
	public final void selectGradientTab() {
		selectPanelTab(gradientPanel);
	}

	private boolean selectPanelTab(AbstractColorChooserPanel panel) {
		// If the panel is absent or null, the index stays 0 and the first tab is selected.
		int panelIndex = 0;

		/* find the panel index */
		AbstractColorChooserPanel[] panels = getChooserPanels();
		for (int x = 0; x < panels.length; x++) {
			if (panels[x].equals(panel)) {
				panelIndex = x;
			}
		}

		/* select the panel's tab in the Color Chooser */
		return selectTabIn(this, panelIndex);
	}

	private static boolean selectTabIn(Container contents, int index) {
		Component[] components = contents.getComponents();
		for (int i = 0; i < components.length; i++) {
			// if tabbed pane, select the tab and return
			if (components[i] instanceof JTabbedPane) {
				((JTabbedPane) components[i]).setSelectedIndex(index);
				return true;
			}
			// otherwise, search the child container
			else if (components[i] instanceof Container
					&& selectTabIn((Container) components[i], index)) {
				return true;
			}
		}
		return false;
	}

	public final void setPaint(Paint paint) {
		this.paint = paint;
		// Setting a paint always switches to gradient mode, whatever tab is showing.
		mode = GRADIENT_MODE;
	}

	/**
	 * Sets the mode from the selected tab: gradient for the gradient panel,
	 * solid otherwise.
	 */
	static void updateMode(PaintChooserDialog chooser) {
		// panelIndex must lie within the chooser panels, or the lookup throws
		// ArrayIndexOutOfBoundsException.
		int index = chooser.panelIndex;
		AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
		if (panels[index] instanceof com.gallarel.util.GradientChooserPanel) {
			chooser.mode = GRADIENT_MODE;
			return;
		}
		chooser.mode = SOLID_MODE;
	}

	/**
	 * Adds a tab change listener to every tabbed pane of the chooser.
	 */
	static void listenToTabChanges(PaintChooserDialog chooser) {
		// Only direct children are searched. Each call adds another listener, so repeated calls
		// duplicate notifications.
		int contentsCount = chooser.getComponentCount();
		Component[] components = chooser.getComponents();
		for (int i = 0; i < contentsCount; i++) {
			if (components[i] instanceof JTabbedPane) {
				((JTabbedPane) components[i]).getModel().addChangeListener(new TabChangeListener(chooser));
			}
		}
	}
}
