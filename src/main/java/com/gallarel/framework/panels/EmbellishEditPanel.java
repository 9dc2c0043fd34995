/*
 * Base Swing panel for editing the embellishment selected on a page. It mirrors the object's
 * rotation and opacity into paired integer fields and sliders, enables the controls only for an
 * unlocked embellishment, and turns button clicks into model changes that are first recorded as
 * undo edits. accepts both gates the controls and captures the selected object into embellish, so
 * applyTo and actionPerformed act on whichever object accepts last stored. Subclasses build the
 * layout in initComponents, which the constructor runs after resource injection.
 */
package com.gallarel.framework.panels;

import com.gallarel.action.AddEmbellishmentAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.dlog.ShadowPropertiesDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.MainFrame;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.undo.PropertySnapshotEdit;
import com.gallarel.undo.RotateEdit;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageSizing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public abstract class EmbellishEditPanel extends JPanel implements TextTarget, ActionListener, FocusListener
{
    /**
     * Integer-formatted field whose committed Number value is pushed into rotationSlider by
     * syncRotationFromField.
     */
    public JFormattedTextField rotationField = new JFormattedTextField(NumberFormat.getIntegerInstance());
    public JFormattedTextField opacityField = new JFormattedTextField(NumberFormat.getIntegerInstance());
    /**
     * Raised while applyTo copies model values into the controls and lowered when it finishes.
     */
    public boolean updating = false;

    protected JButton clearButton = new JButton();
    protected JButton shadowButton = new JButton();
    protected JButton mirrorButton = new JButton();
    protected JButton flipButton = new JButton();
    protected JButton rotateLeftButton = new JButton();
    protected JButton rotateRightButton = new JButton();
    protected JSlider rotationSlider = new JSlider();
    protected JSlider opacitySlider = new JSlider();
    protected JButton detailsButton = new JButton();
    protected JButton resetButton = new JButton();
    protected JButton orderButton = new JButton();
    protected JButton rotate180Button = new JButton();

    /**
     * Set by accepts whenever it receives an EmbellishObject; a null or other item leaves the
     * previous object in place, so later actions still target it.
     */
    public EmbellishObject embellish;

    @InjectedResource(key="CCEmbellishEdit.panelTextColor")
    protected Color panelTextColor;
    @InjectedResource(key="CCEmbellishEdit.labelFont")
    protected Font labelFont;

    public EmbellishEditPanel()
    {
        // Injection runs first so panelTextColor and labelFont are already filled in when the
        // subclass builds its controls.
        ResourceInjector.get().inject(true, new Object[] {this});
        try
        {
            // A failure in the subclass layout is reported rather than thrown, so construction
            // still completes with whatever controls were built.
            initComponents();
        }
        catch(Exception e)
        {
            ErrorReporter.showException(e);
        }
    }

    protected abstract void initComponents();

    /**
     * Only calls setValue when the slider differs from the committed field value, so an unchanged
     * value causes no extra slider update.
     */
    private void syncRotationFromField()
    {
        Number val = (Number) rotationField.getValue();
        if(rotationSlider.getValue() != val.intValue())
            rotationSlider.setValue(val.intValue());
    }

    private void syncOpacityFromField()
    {
        Number val = (Number) opacityField.getValue();
        if(opacitySlider.getValue() != val.intValue())
            opacitySlider.setValue(val.intValue());
    }

    @Override
    public final boolean accepts(PageObject item)
    {
        boolean locked = true;
        if(AppLauncher.mainWindow.getPrimaryView().getCurrentItem() != null)
            locked = AppLauncher.mainWindow.getPrimaryView().getCurrentItem().isLocked();
        boolean enabled = (item != null && item instanceof EmbellishObject) && ! locked;
        if(item != null && item instanceof EmbellishObject)
             embellish = (EmbellishObject) item;
        clearButton.setEnabled(!locked);
        shadowButton.setEnabled(enabled);
        rotateLeftButton.setEnabled(enabled);
        rotateRightButton.setEnabled(enabled);
        rotate180Button.setEnabled(enabled);
        mirrorButton.setEnabled(enabled);
        flipButton.setEnabled(enabled);
        rotationField.setEnabled(enabled);
        rotationSlider.setEnabled(enabled);
        opacityField.setEnabled(enabled);
        opacitySlider.setEnabled(enabled);
        detailsButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        orderButton.setEnabled(enabled);
        return enabled;
    }

    @Override
    public final void applyTo(PageObject item)
    {
        // accepts has already updated the enabled state and embellish, so the early return leaves
        // the controls disabled and unchanged in value.
        if(! accepts(item))
        {
            return;
        }

        updating = true;
        int rotation = embellish.getInt("rotation");
        rotationSlider.setValue(rotation);
        rotationField.setValue(new Integer(rotation));

        // Opacity is stored as a fraction. A missing property counts as fully opaque, and a
        // negative value displays as 100; for example, 0.45 becomes 45.
        float opacity = (float) embellish.getDouble("imageopacity");
        if(embellish.getProperty("imageopacity") == null)
        {
            opacity = 1.0f;
        }

        if(opacity >= 0)
        {
            opacitySlider.setValue((int) (opacity * 100));
        }
        else
        {
            opacitySlider.setValue(100);
        }
        // The field takes the slider's value rather than the computed one, so both show the same
        // number even if the slider clamps it to its range.
        opacityField.setValue(new Integer(opacitySlider.getValue()));
        updating = false;
    }

    // Commits the edited text and syncs the matching slider.
    @Override
    public void focusLost(FocusEvent e)
    {
        // The cast assumes this listener is only attached to formatted text fields.
        JFormattedTextField thefield = (JFormattedTextField) e.getSource();
        try
        {
            // Unparsable text makes commitEdit throw, and the empty catch leaves both the field's
            // value and the slider untouched.
            thefield.commitEdit();
            if(thefield == rotationField)
            {
                syncRotationFromField();
            }
            else
            {
                syncOpacityFromField();
            }
        }
        catch(ParseException pex)
        {
        }

        Component opp;
        // Focus moving to a non-field component is sent to the main frame; moving between fields
        // keeps it, and a null opposite component (focus left the window) does nothing.
        if((opp = e.getOppositeComponent()) != null)
        {
            if( ! (opp instanceof JFormattedTextField))
                AppLauncher.mainWindow.getFrame().requestFocus();
        }
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        // handled later on the event dispatch thread
        SwingUtilities.invokeLater(new FieldFocusSelectAll(this, e));
    }

    /**
     * The field, clear, shadow and details branches return early. Reset, the rotations, order,
     * mirror and flip fall through to the shared tail, which marks the window modified, flags the
     * page changed and refreshes the view.
     */
    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        Object source = e.getSource();
        ProjectController controller = AppLauncher.mainWindow.getProjectManager();
        PropertyChangeEdit pcEdit;
        int rotation;

        if(source == rotationField)
        {
            syncRotationFromField();
            return;
        }
        else if(source == opacityField)
        {
            syncOpacityFromField();
            return;
        }
        else if(source == clearButton)
        {
            ServiceLocator.getAction(AddEmbellishmentAction.class).perform();
            return;
        }
        else if(source == shadowButton)
        {
            // Without a loaded image the shadow button does nothing.
            if(embellish.image != null)
            {
                // The attached flag is captured before the dialog opens and set again afterwards
                // if it was on.
                boolean attached = embellish.isAttached();
                this.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                ShadowPropertiesDialog dlog = new ShadowPropertiesDialog(AppLauncher.mainWindow.getFrame(), embellish);
                dlog.setObjectType(4);
                // The dialog is prefilled from the current shadow only when one exists and is
                // turned on; it always opens with the shadow enabled.
                if(embellish.shadow != null && embellish.dropShadow)
                {
                    dlog.setShadowColor(embellish.shadow.getColor());
                    dlog.setOffset(embellish.shadow.getOffset());
                    dlog.setBlur(embellish.shadow.getBlurRadius());
                    dlog.setOpacity(embellish.shadow.getOpacity());
                }
                dlog.setShadowEnabled(true);
                this.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                dlog.setVisible(true);
                if(attached)
                    embellish.setAttached(true);
                if(dlog.changed)
                {
                    // Old values are recorded before the new ones are applied. dropShadow is
                    // recorded only if the enabled state flips; colour, offset, blur and opacity
                    // are recorded whenever the shadow stays on, either starting the edit with
                    // shadowred or adding to the existing one.
                    PropertyChangeEdit edit = null;
                    if(dlog.isShadowEnabled() != embellish.dropShadow)
                    {
                        edit = new PropertyChangeEdit(embellish, "Shadow", "dropShadow", embellish.dropShadow);
                    }
                    if(dlog.isShadowEnabled())
                    {
                        Color sc = embellish.shadow.getColor();
                        if(edit == null)
                        {
                            edit = new PropertyChangeEdit(embellish, "Shadow", "shadowred", sc.getRed());
                        }
                        else
                        {
                            edit.addInt("shadowred", sc.getRed());
                        }
                        edit.addInt("shadowgreen", sc.getGreen());
                        edit.addInt("shadowblue", sc.getBlue());
                        Point offset = embellish.shadow.getOffset();
                        edit.addInt("offsetx", offset.x);
                        edit.addInt("offsety", offset.y);
                        edit.addDouble("blur", embellish.shadow.getBlurRadius());
                        edit.addDouble("shadowopacity", embellish.shadow.getOpacity());
                        // The dialog's values are copied in only after the old ones are in the
                        // edit, so undo restores the previous shadow.
                        embellish.shadow.setColor2(dlog.getShadowColor());
                        embellish.shadow.setOffset(dlog.getOffset());
                        embellish.shadow.setBlurRadius(dlog.getBlur());
                        embellish.shadow.setOpacity(dlog.getOpacity());
                        embellish.setDropShadow(true);
                    }
                    else
                    {
                        embellish.setDropShadow(false);
                    }
                    if(edit != null)
                    {
                        // The edit stays null only when the shadow was off and remains off.
                        AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
                    }
                    // The shadow size is recomputed from the current bounds whether the shadow was
                    // turned on or off.
                    Rectangle rect = embellish.getBounds2();
                    embellish.setShadowSize(rect.width, rect.height);
                    embellish.getPage().changed = true;
                    AppLauncher.mainWindow.getPrimaryView().refresh();
                    // The dialog's settings are applied in bulk to the page, or to the page's
                    // parent when project scope is chosen; project scope also rebuilds the page
                    // strip and side panel.
                    if(dlog.isOnThisPage() || dlog.isInThisProject())
                    {
                        StoryItem container = embellish.getPage();
                        if(dlog.isInThisProject())
                            container = container.getParent();
                        AppLauncher.mainWindow.getProjectManager().applyShadows(EmbellishObject.class, container, dlog.getShadowColor(),
                                dlog.getOffset(), dlog.isShadowEnabled(), dlog.getBlur(), dlog.getOpacity());
                        if(dlog.isInThisProject())
                        {
                            AppLauncher.mainWindow.getPageStrip().rebuild();
                            AppLauncher.mainWindow.getSidePanel().refresh();
                        }
                    }
                    AppLauncher.mainWindow.setModified(true);
                }
                dlog.dispose();
            }
            return;
        }
        else if(source == detailsButton)
        {
            controller.editEmbellishObject(embellish);
            return;
        }
        else if(source == resetButton)
        {
            // The snapshot is taken before any property is touched, so one undo restores the whole
            // prior state.
            PropertySnapshotEdit edit = new PropertySnapshotEdit(embellish);
            AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
            embellish.setRotation(0);
            embellish.setOpacity(100.0f);
            embellish.removeProperty("mirror");
            embellish.removeProperty("flip");
            embellish.removeProperty("rotation");
            embellish.removeProperty("imageopacity");
            embellish.setDropShadow(false);
            Project p = ProjectFileManager.getProject(embellish.getPage());
            String dir = p.folders.getObjectsDir();
            String hiresname;
            // Bounds are recomputed only when a hi-res file name is stored. Both sides are scaled
            // by the width ratio and then centred. For example, a 400x300 image with ratio 0.5
            // gives w=200, h=150 and y=(600-150)/2=225.
            if((hiresname = embellish.getProperty("hiresFileName")) != null)
            {
                try
                {
                    Dimension dsize = Thumbnails.readImageSize(dir + File.separator + hiresname);
                    int w = (int) (dsize.width * PageSizing.getWidthRatio(0));
                    int h = (int) (dsize.height * PageSizing.getWidthRatio(0));
                    embellish.setBounds(new Rectangle((PageSizing.scaledDpi - w) / 2, (600 - h) / 2, w, h));
                }
                catch(Exception ex)
                {
                    // On failure the error is shown and the reset still continues with fitToImage.
                    ErrorReporter.showException(ex, "An error was encountered while trying to reset the image.\n" +
                            "Could not get the image size.");
                }
            }
            embellish.fitToImage();
            embellish.updateHandles(embellish.getBounds2());
            // Reloads the controls with the reset rotation and opacity.
            applyTo(embellish);
        }
        else if(source == rotateLeftButton)
        {
            // The current angle is read from the slider, and the RotateEdit holding it is posted
            // before the change. The result is kept within -180..180; for example, -120-90=-210
            // wraps to 150.
            rotation = rotationSlider.getValue();
            AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(embellish, rotation));
            rotation = rotation - 90;
            if(rotation < -180)
                rotation = rotation + 360;
            embellish.setRotation(rotation);
            applyTo(embellish);
        }
        else if(source == rotateRightButton)
        {
            rotation = rotationSlider.getValue();
            AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(embellish, rotation));
            // For example, 120+90=210 wraps to -150.
            rotation = rotation + 90;
            if(rotation > 180)
                rotation = rotation - 360;
            embellish.setRotation(rotation);
            applyTo(embellish);
        }
        else if(source == rotate180Button)
        {
            rotation = rotationSlider.getValue();
            AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(embellish, rotation));
            // For example, 30+180=210 wraps to -150, while -30+180=150 stays as is.
            rotation = rotation + 180;
            if(rotation > 180)
                rotation = rotation - 360;
            embellish.setRotation(rotation);
            applyTo(embellish);
        }
        else if(source == orderButton)
        {
            // Removes the selected objects; the shared tail still marks the project modified.
            ((MainFrame) AppLauncher.mainWindow).deleteSelectedObjects();
        }
        else if(cmd.equals(mirrorButton.getActionCommand()))
        {
            // Mirror and flip are matched by action command rather than source. The old boolean is
            // recorded before it is toggled.
            pcEdit = new PropertyChangeEdit(embellish, "Horizontal Flip", "mirror", embellish.getBoolean("mirror"));
            AppLauncher.mainWindow.getUndoSupport().postEdit(pcEdit);
            embellish.setBoolean("mirror", !embellish.getBoolean("mirror"));
        }
        else if(cmd.equals(flipButton.getActionCommand()))
        {
            pcEdit = new PropertyChangeEdit(embellish, "Vertical Flip", "flip", embellish.getBoolean("flip"));
            AppLauncher.mainWindow.getUndoSupport().postEdit(pcEdit);
            embellish.setBoolean("flip", !embellish.getBoolean("flip"));
        }
        AppLauncher.mainWindow.setModified(true);
        embellish.getPage().changed = true;
        AppLauncher.mainWindow.getPrimaryView().refresh();
    }

    @Override
    public void onModelChanged(StoryItem model)
    {
        // Passing null disables every embellishment control and keeps embellish. The clear button
        // still follows the lock state of the current item.
        accepts((PageObject) null);
    }
}
