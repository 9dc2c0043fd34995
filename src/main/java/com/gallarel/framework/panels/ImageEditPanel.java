/*
 * Abstract Swing panel that edits the image object selected on the primary view's current item.
 * After resource injection the constructor calls the subclass's initComponents. selectLink first
 * calls canSelectLink, which enables controls by lock state and by whether the image has a hires
 * image. It then stores the image, shares it with ImageEditorActions and loads rotation, opacity
 * and shape into the controls while updating is true. actionPerformed handles rotate and flip with
 * a RotateEdit for undo, or hands them to ImageEditorActions when there is no hires image. The
 * integer text fields push into their sliders on Enter or focus loss.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.AddEdit;
import com.gallarel.undo.RotateEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ImageEditorActions;
import com.gallarel.model.ImageObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageSizing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * shapeCombo is not created here; initComponents must assign it because canSelectLink and
 * selectLink dereference it.
 */
public abstract class ImageEditPanel extends javax.swing.JPanel implements LinkSelector, ActionListener, FocusListener {

    protected javax.swing.JButton addButton = new javax.swing.JButton();
    protected javax.swing.JButton alignButton = new javax.swing.JButton();
    protected javax.swing.JButton copyButton = new javax.swing.JButton();
    protected javax.swing.JButton undoButton = new javax.swing.JButton();
    protected javax.swing.JButton cropButton = new javax.swing.JButton();
    public javax.swing.JButton resetRotationButton = new javax.swing.JButton();
    protected javax.swing.JButton lockButton = new javax.swing.JButton();
    protected javax.swing.JButton rotateRightButton = new javax.swing.JButton();
    protected javax.swing.JButton rotateLeftButton = new javax.swing.JButton();
    protected javax.swing.JButton flipButton = new javax.swing.JButton();
    protected javax.swing.JButton zoomInButton = new javax.swing.JButton();
    protected javax.swing.JButton zoomOutButton = new javax.swing.JButton();
    public javax.swing.JFormattedTextField rotationField = new javax.swing.JFormattedTextField(NumberFormat.getIntegerInstance());
    protected javax.swing.JSlider rotationSlider = new javax.swing.JSlider();
    public javax.swing.JFormattedTextField opacityField = new javax.swing.JFormattedTextField(NumberFormat.getIntegerInstance());
    protected javax.swing.JSlider opacitySlider = new javax.swing.JSlider();
    private javax.swing.JComboBox fillCombo = new javax.swing.JComboBox();
    protected javax.swing.JButton colorButton = new javax.swing.JButton();
    protected javax.swing.JComboBox shapeCombo;
    protected javax.swing.JButton borderButton = new javax.swing.JButton();
    protected javax.swing.JButton shadowButton = new javax.swing.JButton();
    protected javax.swing.JButton removeButton = new javax.swing.JButton();
    protected javax.swing.JButton deleteButton = new javax.swing.JButton();
    /**
     * Assigned only by selectLink. The rotate and flip branches of actionPerformed dereference it,
     * so an image must have been selected first.
     */
    public com.gallarel.model.ImageObject imageObject;
    public boolean updating = false; // set while the controls are filled from the selected image
    @InjectedResource(key = "CCImageEdit.panelTextColor")
    protected java.awt.Color textColor;
    @InjectedResource(key = "CCImageEdit.labelFont")
    protected java.awt.Font labelFont;

    public ImageEditPanel() {
        // Injects textColor and labelFont before initComponents runs, so the widget setup can use
        // them.
        ResourceInjector.get().inject(true, new Object[]{this});
        try {
            initComponents();
        }
        catch (Exception ex) {
            ErrorReporter.showException(ex);
        }
    }

    /**
     * Life cycle method. Called from the constructor to initialize the form.
     */
    abstract protected void initComponents();

    /**
     * Changes only the slider, and only when the value differs; needs a committed Number in
     * rotationField.
     */
    private void syncRotationFromField() {
        // pick up the text field value (piggyback on Enter key mechanism)
        Number num = (Number)rotationField.getValue();
        if (rotationSlider.getValue() != num.intValue()) {
            rotationSlider.setValue(num.intValue());
        }
    }

    private void syncOpacityFromField() {
        // pick up the text field value (piggyback on Enter key mechanism)
        Number num = (Number)opacityField.getValue();
        if (opacitySlider.getValue() != num.intValue()) {
            opacitySlider.setValue(num.intValue());
        }
    }

    /**
     * The side is the width ratio times 900, with 200 as the minimum. For example, ratio 0.15
     * gives 135, which becomes 200, and ratio 0.5 gives 450. The square is centred on the view,
     * added, and posted as an AddEdit. Then it is selected and selectLink loads it into the
     * controls. Nothing happens when no item is showing.
     */
    public final void addImageObject() {
        StoryItem item = AppLauncher.mainWindow.getPrimaryView().getCurrentItem();
        if (item == null) {
            return;
        }
        ImageObject img = new ImageObject(item);

        int maxD = (int) (PageSizing.getWidthRatio(0) * 900);
        int minD = 200;
        int d = Math.max(maxD, minD);

        // give the new image its default size on the view
        img.setBounds(AppLauncher.mainWindow.getPrimaryView().getCenteredBounds(new java.awt.Dimension(d, d)));

        // add to undo stack
        item.addObject(img);
        AppLauncher.mainWindow.getUndoSupport().postEdit(new AddEdit(item, img));

        // pageCanvas must be set here because selectObject is called through it on the next line.
        img.pageCanvas = AppLauncher.mainWindow.getPrimaryView();
        img.pageCanvas.selectObject(img);

        // Clear the thumbnail
        item.changed = true;

        AppLauncher.mainWindow.refresh();
        AppLauncher.mainWindow.getPrimaryView().updateView();

        // Set the selection
        selectLink(img);
    }

    /**
     * With no current item, locked stays true and every control is disabled. The add and undo
     * buttons follow only the lock. Other controls need an unlocked ImageObject, and many also
     * need a hires image. The return value is the enabled state, which selectLink uses to accept
     * or refuse the link.
     */
    public final boolean canSelectLink(PageObject link) {
        com.gallarel.model.StoryItem item = (AppLauncher.mainWindow.getPrimaryView().getCurrentItem() == null) ? null : AppLauncher.mainWindow.getPrimaryView().getCurrentItem();
        boolean locked = true;
        if (item != null) {
            locked = item.isLocked();
        }
        boolean enabled = (link != null && link instanceof com.gallarel.model.ImageObject && !locked);
        boolean snapshot = false;
        if (enabled) {
            com.gallarel.model.ImageObject img = (com.gallarel.model.ImageObject) link;
            snapshot = (img.hiresImage != null);
        }

        addButton.setEnabled(!locked);
        undoButton.setEnabled(!locked);

        deleteButton.setEnabled(enabled);
        removeButton.setEnabled(enabled && snapshot);
        rotateLeftButton.setEnabled(enabled);
        rotateRightButton.setEnabled(enabled);
        flipButton.setEnabled(enabled);
        zoomInButton.setEnabled(enabled && snapshot);
        zoomOutButton.setEnabled(enabled && snapshot);
        rotationSlider.setEnabled(enabled);
        opacitySlider.setEnabled(enabled && snapshot);
        resetRotationButton.setEnabled(enabled && snapshot);
        cropButton.setEnabled(enabled && snapshot);
        fillCombo.setEnabled(enabled && snapshot);
        colorButton.setEnabled(enabled && snapshot);
        alignButton.setEnabled(enabled);
        copyButton.setEnabled(enabled);

        rotationField.setEnabled(enabled);
        opacityField.setEnabled(enabled && snapshot);
        lockButton.setEnabled(enabled && snapshot);

        shapeCombo.setEnabled(enabled);
        borderButton.setEnabled(enabled);
        shadowButton.setEnabled(enabled);

        return enabled;
    }

    public final void selectLink(PageObject link) {

        if (!canSelectLink(link)) {
            return;
        }

        // The cast is safe because canSelectLink returned true only for an ImageObject.
        imageObject = (com.gallarel.model.ImageObject) link;
            
        // Coordinate the action handler with get selection
        ImageEditorActions actions = ImageEditorActions.INSTANCE;
        actions.setImage(imageObject);

        // Stays true until every control below has been filled, and is reset only at the end.
        updating = true;

        // Set initial values of fields from the link
        int rotation = imageObject.getInt("rotation");
        rotationSlider.setValue(rotation);
        // Set through setValue with an Integer, so syncRotationFromField can read it back as a
        // Number.
        rotationField.setValue(new Integer(rotation));

        // A negative opacity is shown as 100
        float opacity = (float) imageObject.getDouble("imageopacity");
        // A missing property counts as opacity 1; for example, a stored 0.4 shows as 40.
        if (imageObject.getProperty("imageopacity") == null) {
            opacity = 1;
        }
        if (opacity >= 0) {
            opacitySlider.setValue((int) (opacity * 100));
        }
        else {
            opacitySlider.setValue(100);
        }
        opacityField.setValue(new Integer(opacitySlider.getValue()));

        // To change the combobox value, remove the listener
        // and add it back after set is completed.
        shapeCombo.removeActionListener(actions);

        // An image with no type property selects the first combo entry.
        if (imageObject.getProperty("type") == null) {
            shapeCombo.setSelectedIndex(0);
        }
        else {
            int shape = imageObject.getInt("type");

            // For type 20, the custom shape's name is selected. When the combo lacks that name, a
            // non-editable combo keeps its old selection, so the name is added and selected. On
            // later calls the name is already present and is not added again.
            if (shape == 20) {
                String name = link.getProperty("customShapeName");
                shapeCombo.setSelectedItem(name);
                if (shapeCombo.getSelectedItem() != null && shapeCombo.getSelectedItem().equals(name)) {
                    // do nothing
                }
                else {
                    shapeCombo.addItem(name);
                    shapeCombo.setSelectedItem(name);
                }
            }
            else {
                // Any other type is mapped to a combo index by ShapeObject.typeToCode.
                int index = ShapeObject.typeToCode(shape);
                shapeCombo.setSelectedIndex(index);
            }
        }

        // The listener is reattached before updating is cleared, so only user changes from now on
        // reach ImageEditorActions.
        shapeCombo.addActionListener(actions);

        updating = false;
    }

    /**
     * Passing null disables every control that needs a selection, while add and undo follow the
     * new item's lock. imageObject is kept.
     */
    public void onModelChanged(com.gallarel.model.StoryItem item) {
        this.canSelectLink(null);
    }

    /**
     * The edit is committed and routed by source to the matching slider. On a parse error no
     * slider changes. Focus goes back to the main frame only when it moves to a component that is
     * not a formatted field, so moving between rotation and opacity keeps typing possible.
     */
    public void focusLost(FocusEvent event) {
        JFormattedTextField field = (JFormattedTextField) event.getSource();

        try {
            field.commitEdit();

            if (field == rotationField) {
                log.debug("Rotation field focus lost");
                syncRotationFromField();
            } else {
                log.debug("Opacity field focus lost");
                syncOpacityFromField();
            }

        } catch (java.text.ParseException pe) {
            // has the effect of going to the last legal value
        }

        // give focus back to the main frame unless it moved to another text field
        java.awt.Component opposite = event.getOppositeComponent();
        if (opposite != null && !(opposite instanceof JFormattedTextField)) {
            log.debug("Main frame requesting focus.");
            AppLauncher.mainWindow.getFrame().requestFocus();
        }
    }

    public void focusGained(final FocusEvent event) {
        SwingUtilities.invokeLater(new FocusSelectAllRunner(this, event));
    }

    /**
     * The RotateEdit records the slider's rotation before the change. The new angle is then
     * wrapped into the range -180 to 180. Left: -120 minus 90 is -210, giving 150. Right: 150 plus
     * 90 is 240, giving -120. Flip: 90 plus 180 is 270, giving -90. Any other source, not only
     * opacityField, triggers the opacity sync.
     */
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        if (source == rotateLeftButton) {
            // Without a hires image, the same event goes to ImageEditorActions and no RotateEdit
            // is posted here.
            if (imageObject.hiresImage == null) {
                ImageEditorActions.INSTANCE.actionPerformed(ev);   // no hi-res image: let the shape actions handle it
                return;
            }
            int rotation = rotationSlider.getValue();
            AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(imageObject, rotation));

            rotation -= 90;
            if (rotation < -180) {
                rotation += 360;
            }
            imageObject.rotate(rotation);

            // Refresh the controls from the image
            selectLink(imageObject);
            AppLauncher.mainWindow.refresh();
            imageObject.getPage().changed = true;
            AppLauncher.mainWindow.getPrimaryView().updateView();
        } else if (source == rotateRightButton) {
            if (imageObject.hiresImage == null) {
                ImageEditorActions.INSTANCE.actionPerformed(ev);   // no hi-res image: let the shape actions handle it
                return;
            }
            int rotation = rotationSlider.getValue();
            AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(imageObject, rotation));

            rotation += 90;
            if (rotation > 180) {
                rotation -= 360;
            }
            imageObject.rotate(rotation);
            // selectLink reloads the rotation from the image, so the slider and field show the
            // wrapped angle.
            selectLink(imageObject);
            AppLauncher.mainWindow.refresh();
            imageObject.getPage().changed = true;
            AppLauncher.mainWindow.getPrimaryView().updateView();
        } else if (source == rotationField) {
            syncRotationFromField();
        } else if (source == flipButton) {
            if (imageObject.hiresImage == null) {
                ImageEditorActions.INSTANCE.actionPerformed(ev);   // no hi-res image: let the shape actions handle it
                return;
            }
            int rotation = rotationSlider.getValue();
            AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(imageObject, rotation));

            rotation += 180;
            if (rotation > 180) {
                rotation -= 360;
            }
            imageObject.rotate(rotation);
            selectLink(imageObject);
            AppLauncher.mainWindow.refresh();
            imageObject.getPage().changed = true;
            AppLauncher.mainWindow.getPrimaryView().updateView();
        } else {
            syncOpacityFromField();
        }
    }

    static Logger log = Logger.getLogger(ImageEditPanel.class);

}
