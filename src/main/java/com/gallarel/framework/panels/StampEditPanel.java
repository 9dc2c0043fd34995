/*
 * Base panel for editing a selected stamp. It enables its controls only for a stamp on an unlocked
 * page, copies rotation and opacity into paired sliders and integer fields, and turns clicks into
 * stamp changes, most preceded by an undo edit. accepts must run before any action, since it
 * stores the stamp the handlers work on. Subclasses lay out the controls in buildUi, and the focus
 * handlers commit typed numbers into the sliders.
 */
package com.gallarel.framework.panels;

import com.gallarel.dlog.PaintChooserDialog;
import com.gallarel.dlog.ShadowPropertiesDialog;
import com.gallarel.action.AddStampAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.undo.PropertySnapshotEdit;
import com.gallarel.undo.RotateEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.MainFrame;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.PageObject;
import com.gallarel.model.StampObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public abstract class StampEditPanel extends JPanel implements TextTarget, ActionListener, FocusListener {
    public StampEditPanel() {
        // Injection runs first so textColor is set before buildUi uses it; an exception from
        // buildUi is shown to the user and construction still completes, possibly with a partly
        // built panel.
        ResourceInjector.get().inject(true, new Object[] {this});
		try {
			buildUi();
		} catch (Exception ex) {
			ErrorReporter.showException(ex);
		}
    }

    abstract protected void buildUi();

    protected JButton editButton = new JButton();

	protected JButton shadowButton = new JButton();

    protected JButton fillColorButton = new JButton();

	/**
	 * Opens the same color chooser as fillColorButton but starts on its gradient tab; being
	 * private, only this class enables it and reacts to it.
	 */
	private JButton fillColorDialogButton = new JButton();

    protected JButton horizontalFlipButton = new JButton();

    protected JButton verticalFlipButton = new JButton();

    protected JButton rotateLeftButton = new JButton();

    protected JButton rotateRightButton = new JButton();

    protected JSlider rotationSlider = new JSlider();

	protected JSlider opacitySlider = new JSlider();

	protected JButton replaceButton = new JButton();

	protected JButton resetButton = new JButton();

    protected JButton stampsButton = new JButton();

    /**
     * Integer-only fields paired with the sliders; their committed values are pushed into the
     * sliders when their action or focus-lost events reach this panel.
     */
    public JFormattedTextField rotationField =
		new JFormattedTextField(NumberFormat.getIntegerInstance());
    public JFormattedTextField opacityField =
		new JFormattedTextField(NumberFormat.getIntegerInstance());

    /**
     * Set while applyTo pushes model values into the controls, so change handlers can tell
     * programmatic updates from user edits.
     */
    public boolean updating = false;

    /**
     * Last stamp passed to accepts; a null or non-stamp object leaves it pointing at the previous
     * stamp.
     */
    public StampObject stamp = null;

	@InjectedResource(key="CCEmbellishEdit.panelTextColor")
    protected Color textColor;

    public final boolean accepts(PageObject pageobject) {
		// With no current page the panel treats the page as locked, so every control, editButton
		// included, is disabled.
		boolean locked = true;
		if (AppLauncher.mainWindow.getPrimaryView().getCurrentPage() != null)
			locked = AppLauncher.mainWindow.getPrimaryView().getCurrentPage().isLocked();
		boolean state = pageobject != null && pageobject instanceof StampObject && !locked;
		if (pageobject != null && pageobject instanceof StampObject) {
			stamp = (StampObject)pageobject;
		}

		// editButton depends only on the page lock, so it stays enabled for a non-stamp selection
		// on an unlocked page.
		editButton.setEnabled(!locked);
		shadowButton.setEnabled(state);
        fillColorButton.setEnabled(state);
		fillColorDialogButton.setEnabled(state);
        rotateLeftButton.setEnabled(state);
        rotateRightButton.setEnabled(state);
        horizontalFlipButton.setEnabled(state);
        verticalFlipButton.setEnabled(state);
		rotationField.setEnabled(state);
		rotationSlider.setEnabled(state);
		opacityField.setEnabled(state);
		opacitySlider.setEnabled(state);
		replaceButton.setEnabled(state);
		resetButton.setEnabled(state);
		stampsButton.setEnabled(state);
        return state;
    }

    /**
     * Copies rotation and opacity from the stamp into the controls. Does nothing when
     * accepts leaves them disabled.
     */
    public final void applyTo(PageObject object) {
		if (!accepts(object))
			return;
		updating = true;
		int rotValue = stamp.getInt("rotation");
		rotationSlider.setValue(rotValue);
		rotationField.setValue(new Integer(rotValue));

        // Opacity is stored as a fraction and shown as a percent: 0.45 becomes 45; an unset
        // property counts as 1.0 and shows 100, and a negative value also shows 100.
        float opacityValue = (float)stamp.getDouble("imageopacity");
        if (null == stamp.getProperty("imageopacity"))
            opacityValue = 1.0F;
		if (opacityValue >= 0.0)
			opacitySlider.setValue((int)(opacityValue * 100F));
		else
			opacitySlider.setValue(100);
		// The field copies whatever value the slider actually took, so both show the same number.
		opacityField.setValue(new Integer(opacitySlider.getValue()));
		updating = false;
	}

    /**
     * Pushes the committed field number into the slider, leaving the slider alone when it already
     * holds that value; the field must hold a number.
     */
    private void syncRotationFromField() {
        Number n = (Number)rotationField.getValue();
		if (rotationSlider.getValue() != n.intValue()) {
            rotationSlider.setValue(n.intValue());
		}
	}

    private void syncOpacityFromField() {
        Number n = (Number)opacityField.getValue();
		if (opacitySlider.getValue() != n.intValue()) {
            opacitySlider.setValue(n.intValue());
		}
	}

    public void focusLost(FocusEvent evt) {
        // commitEdit parses the typed text; on a ParseException the field keeps its last valid
        // value and the slider is not touched. Any source other than rotationField is handled as
        // the opacity field.
        JFormattedTextField f = (JFormattedTextField)evt.getSource();
		try {
            f.commitEdit();
            if (f == rotationField)
                syncRotationFromField();
			else
	            // Must be opacityField
                syncOpacityFromField();
		} catch (ParseException ex) {
		}

		// Focus returns to the main frame only when it moves to something other than another
		// formatted field, so moving between the two fields keeps working; a null opposite
		// component does nothing.
		Component c = evt.getOppositeComponent();
		if ((null != c) && !(c instanceof JFormattedTextField))
			AppLauncher.mainWindow.getFrame().requestFocus();
	}

    public void focusGained(FocusEvent e) {
        // Selection is queued with invokeLater so it runs after this focus event has been fully
        // handled.
        SwingUtilities.invokeLater(new FocusSelectAllTask(this, e));
	}

	/**
	 * Shows the paint chooser seeded with rgb and returns the chosen color without its alpha byte,
	 * or rgb unchanged when the dialog yields no color. Example: an opaque red result 0xFFFF0000
	 * returns 0xFF0000.
	 */
	private int chooseFillColor(int rgb, boolean showFactory) {
		boolean isAttached = stamp.isAttached();
		PaintChooserDialog s = new PaintChooserDialog(AppLauncher.mainWindow.getFrame(), Messages.getString("FillColorTitle"), new Color(rgb), null);
		// The attached flag read before the dialog was created is set again afterwards when it was
		// true.
		if (isAttached)
			stamp.setAttached(true);
		// showFactory is the only difference between the two fill color buttons: it opens the
		// dialog on its gradient tab.
		if (showFactory)
			s.selectGradientTabIn(s);
		s.setVisible(true);
		if (s.getColor() != null)
			rgb = 0xffffff & s.getColor().getRGB();
		return rgb;
	}

    public void actionPerformed(ActionEvent actionevent) {
        String ac = actionevent.getActionCommand();
        Object source = actionevent.getSource();

		// pm is used only by the replaceButton branch.
		ProjectController pm = AppLauncher.mainWindow.getProjectManager();

		// Branches ending in return skip the shared refresh at the end of this method and do their
		// own refresh when they change the stamp.
		if (source == rotationField) {
            syncRotationFromField();
			return;

        } else if (source == opacityField) {
            syncOpacityFromField();
			return;

		} else if (source == editButton) {
			  ServiceLocator.lookup(AddStampAction.class).perform();
			  return;
		} else if (source == fillColorButton) {
            // The undo edit captures the old fill color before it is overwritten; when the chosen
            // color equals the old one nothing is posted or changed.
            int iColor = stamp.getInt("fillColor");
			int newColor = chooseFillColor(iColor, false);

			if (newColor != iColor) {
                PropertyChangeEdit ue = new PropertyChangeEdit(stamp, "Fill Color",
                    "fillColor",
                    iColor);
				AppLauncher.mainWindow.getUndoSupport().postEdit(ue);
                stamp.setInt("fillColor", newColor);
                stamp.setSelected(false);
				AppLauncher.mainWindow.refresh();
				stamp.getPage().changed = true;
				AppLauncher.mainWindow.getPrimaryView().redraw();
			}
			return;
		} else if (source == fillColorDialogButton) {
            int iColor = stamp.getInt("fillColor");
			int newColor = chooseFillColor(iColor, true);

			if (newColor != iColor) {
                PropertyChangeEdit ue = new PropertyChangeEdit(stamp, "Fill Color",
                    "fillColor",
                    iColor);
				AppLauncher.mainWindow.getUndoSupport().postEdit(ue);
                stamp.setInt("fillColor", newColor);
                stamp.setSelected(false);
				AppLauncher.mainWindow.refresh();
				stamp.getPage().changed = true;
				AppLauncher.mainWindow.getPrimaryView().redraw();
			}
			return;

		} else if (source == shadowButton) {
            // Without an image the click is ignored.
            if (stamp.image == null)
                return;
            boolean isAttached = stamp.isAttached();

			// The wait cursor covers only dialog construction and is reset before the dialog is
			// shown.
			getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            ShadowPropertiesDialog shadowDialog =
				new ShadowPropertiesDialog(AppLauncher.mainWindow.getFrame(), stamp);
			shadowDialog.setObjectType(5);
			// The dialog is seeded from the stamp only when it has a shadow that is turned on; in
			// every case it opens with the shadow switched on.
			if (stamp.shadow != null && stamp.dropShadow) {
				shadowDialog.setShadowColor(stamp.shadow.getColor());
				shadowDialog.setOffset(stamp.shadow.getOffset());
				shadowDialog.setBlur(stamp.shadow.getBlurRadius());
				shadowDialog.setOpacity(stamp.shadow.getOpacity());
			}
			shadowDialog.setShadowEnabled(true);
			getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            shadowDialog.setVisible(true);

			PropertyChangeEdit ue;
            if (isAttached)
                stamp.setAttached(true);
			// When the dialog reports no change nothing is edited and the dialog is only disposed.
			if (shadowDialog.changed) {
				ue = null;
                // The edit starts with the dropShadow flag only when the dialog toggles it; the
                // old color, offset, blur and opacity are added before the shadow is overwritten,
                // so undo restores them. Disabling an already disabled shadow posts no edit.
                if (shadowDialog.isShadowEnabled() != stamp.dropShadow)
                    ue = new PropertyChangeEdit(stamp, "Shadow", "dropShadow", stamp.dropShadow);
                if (shadowDialog.isShadowEnabled()) {
					Color clr = stamp.shadow.getColor();
                    if (ue == null)
                        ue = new PropertyChangeEdit(stamp, "Shadow", "shadowred", clr.getRed());
					else
                        ue.addInt("shadowred", clr.getRed());
                    ue.addInt("shadowgreen", clr.getGreen());
                    ue.addInt("shadowblue", clr.getBlue());

					Point pt = stamp.shadow.getOffset();
					ue.addInt("offsetx", pt.x);
					ue.addInt("offsety", pt.y);

					ue.addDouble("blur", stamp.shadow.getBlurRadius());
					ue.addDouble("shadowopacity", stamp.shadow.getOpacity());

					stamp.shadow.setColor2(shadowDialog.getShadowColor());
					stamp.shadow.setOffset(shadowDialog.getOffset());
					stamp.shadow.setBlurRadius(shadowDialog.getBlur());
					stamp.shadow.setOpacity(shadowDialog.getOpacity());

                    stamp.setDropShadow(true);
				} else {
                    stamp.setDropShadow(false);
				}

				if (ue != null) {
					AppLauncher.mainWindow.getUndoSupport().postEdit(ue);
				}

                // The shadow size is reset to the stamp's current bounds whether the shadow was
                // turned on or off.
                Rectangle r = stamp.getBounds2();
                stamp.setShadowSize(r.width, r.height);
                stamp.getPage().changed = true;

				AppLauncher.mainWindow.getPrimaryView().redraw();

				// Apply to the page or the whole project
				if (shadowDialog.isOnThisPage() || shadowDialog.isInThisProject()) {
					// Scope is the stamp's page, or that page's parent when the whole project is
					// chosen; applyShadows receives the dialog's values for StampObject items
					// under it.
					StoryItem m = stamp.getPage();
					if (shadowDialog.isInThisProject())
						m = m.getParent();
					AppLauncher.mainWindow.getProjectManager().applyShadows(StampObject.class,
						m,
						shadowDialog.getShadowColor(), shadowDialog.getOffset(),
						shadowDialog.isShadowEnabled(),
						shadowDialog.getBlur(),
						shadowDialog.getOpacity());

					// Only a project-wide change rebuilds the page strip and refreshes the
					// desktop's page views.
					if (shadowDialog.isInThisProject()) {
						AppLauncher.mainWindow.getPageStrip().rebuild();
						AppLauncher.mainWindow.getDesktop().refreshPageViews();
					}
				}

				AppLauncher.mainWindow.refresh();
			}

			// The dialog is disposed whether or not anything changed.
			shadowDialog.dispose();
			return;
        } else if (source == replaceButton) {
            pm.editStampObject(stamp);
			return;
		} else if (source == resetButton) {
            // A snapshot edit is posted before the reset so the whole reset can be undone as one
            // step.
            PropertySnapshotEdit s = new PropertySnapshotEdit(stamp);
			AppLauncher.mainWindow.getUndoSupport().postEdit(s);

            stamp.applyRotation(0);
            stamp.setOpacity(100.0F);

            // With imageopacity removed, applyTo below reads it as unset and shows opacity 100.
            stamp.removeProperty("mirror");
            stamp.removeProperty("flip");
            stamp.removeProperty("rotation");
            stamp.removeProperty("imageopacity");
            stamp.removeProperty("fillColor");

            // Both dimensions use the same ratio, keeping the image's aspect; the stamp is
            // centered like a new shape, x = (scaledDpi - width) / 2 and y = (600 - height) / 2.
            int x = (int)(stamp.image.getWidth() * PageSizing.getWidthRatio(0));
			int y = (int)(stamp.image.getHeight() * PageSizing.getWidthRatio(0));
            stamp.setBounds(new Rectangle((PageSizing.scaledDpi - x) / 2,
                (600 - y) / 2, x, y));
            stamp.fitToImage();
            stamp.refreshHandles(stamp.getBounds2());

            stamp.setSelected(false);
            // applyTo re-syncs sliders and fields; the shared tail then refreshes, marks the page
            // changed and redraws.
            applyTo(stamp);
        } else if (source == rotateLeftButton) {
            // The RotateEdit records the slider's angle before the turn. Turning left subtracts 90
            // and wraps below -180: -120 becomes -210, then 150, so a start in -180..180 stays in
            // that range.
            int iRotation = rotationSlider.getValue();
            AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(stamp, iRotation));
			iRotation -= 90;
			if (iRotation < -180)
				iRotation += 360;
            stamp.applyRotation(iRotation);
            applyTo(stamp);
		} else if (source == rotateRightButton) {
            int i = rotationSlider.getValue();
            AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(stamp, i));
			// Turning right wraps above 180: 170 becomes 260, then -100.
			i += 90;
			if (i > 180)
				i -= 360;
            stamp.applyRotation(i);
            applyTo(stamp);

		} else if (source == stampsButton) {
			((MainFrame) AppLauncher.mainWindow).deleteSelectedObjects();

		} else if (ac.equals(horizontalFlipButton.getActionCommand())) {
            // The undo edit records the current flag, then the property is inverted, so each click
            // toggles the mirror.
            PropertyChangeEdit ue = new PropertyChangeEdit(stamp, "Horizontal Flip", "mirror",
                stamp.getBoolean("mirror"));

			AppLauncher.mainWindow.getUndoSupport().postEdit(ue);

            stamp.setBoolean("mirror", !stamp.getBoolean("mirror"));

		} else if (ac.equals(verticalFlipButton.getActionCommand())) {
            // Same toggle for the vertical flip flag.
            PropertyChangeEdit ue = new PropertyChangeEdit(stamp, "Vertical Flip", "flip",
                stamp.getBoolean("flip"));

			AppLauncher.mainWindow.getUndoSupport().postEdit(ue);

            stamp.setBoolean("flip", !stamp.getBoolean("flip"));
		}
		// Shared tail for the branches that do not return early: refresh, mark the page changed
		// and redraw.
		AppLauncher.mainWindow.refresh();
		stamp.getPage().changed = true;
		AppLauncher.mainWindow.getPrimaryView().redraw();
	}

    public void onModelChanged(StoryItem model) {
        // A null object makes accepts disable every stamp control, leaving only editButton tied to
        // the page lock.
        accepts((PageObject)null);
    }
}
