/*
 * Abstract Swing panel that edits the rotation, opacity, fill, flip and geometry of one
 * ShapeObject on a page. accepts uses the object type and the lock state of the primary view's
 * current item to decide which controls are enabled, and it remembers the shape; applyTo then
 * loads that shape's rotation and fill alpha into the sliders and fields. actionPerformed applies
 * button actions to the remembered shape, posting an undo edit before most changes, then refreshes
 * the window, marks the page changed and redraws. The rotation and opacity fields are copied into
 * their sliders on Enter and on focus loss.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.undo.PropertySnapshotEdit;
import com.gallarel.undo.RotateEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.MainFrame;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ShapeActionHandler;
import com.gallarel.model.LineObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.PageSizing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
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

/**
 * Shape editing panel.
 * 
 */

public abstract class ShapeEditPanel extends JPanel implements TextTarget, ActionListener, FocusListener {

  protected JButton rotateLeftButton = new JButton();

  protected JButton rotateRightButton = new JButton();

  protected JButton resetButton = new JButton();

  protected JButton mirrorButton = new JButton();

  protected JButton flipButton = new JButton();

  protected JButton rotateCcwButton = new JButton();

  protected JButton rotateCwButton = new JButton();

  protected JButton rotate180Button = new JButton();

  protected JSlider rotationSlider = new JSlider();

  protected JSlider opacitySlider = new JSlider();

  protected JButton solidFillButton = new JButton();

  protected JButton gradientFillButton = new JButton();

  protected JButton clearFillButton = new JButton();

  protected JButton outlineButton = new JButton();

  private JButton duplicateButton = new JButton();

  protected JButton shadowButton = new JButton();

  protected JButton deleteButton = new JButton();

  protected JButton propertiesButton = new JButton();

  /**
   * Last ShapeObject given to accepts. It is kept when the controls are disabled, and the button
   * actions in actionPerformed work on it.
   */
  public ShapeObject shape;

  /**
   * Both fields parse whole numbers only; the sync methods copy their committed Number into the
   * matching slider.
   */
  public JFormattedTextField rotationField = new JFormattedTextField(NumberFormat.getIntegerInstance());

  public JFormattedTextField opacityField = new JFormattedTextField(NumberFormat.getIntegerInstance());

  /**
   * True only while applyTo is pushing the shape's values into the sliders and fields.
   */
  public boolean updating = false;

  @InjectedResource(key = "CCShapeEdit.panelTextColor")
  protected Color panelTextColor;

  @InjectedResource(key = "CCShapeEdit.labelFont")
  protected Font labelFont;

  public ShapeEditPanel() {
    // The injected color and font are set before initComponents builds the subclass layout; build
    // errors are reported rather than thrown.
    ResourceInjector.get().inject(true, new Object[] {this});
    try {
      initComponents();
    } catch (Exception exception) {
      ErrorReporter.showException(exception);
    }
  }

  protected abstract void initComponents();

  private void syncRotationSlider() {
    // Copies the field's committed value into the slider, touching the slider only when the two
    // values differ.
    Number number = (Number) rotationField.getValue();
    if (rotationSlider.getValue() != number.intValue()) {
      rotationSlider.setValue(number.intValue());
    }
  }

  private void syncOpacitySlider() {
    Number number = (Number) opacityField.getValue();
    if (opacitySlider.getValue() != number.intValue()) {
      opacitySlider.setValue(number.intValue());
    }
  }

  public final boolean accepts(PageObject object) {
    // Starts true, so with no current item in the primary view the controls count as locked and
    // active is false; otherwise it takes the current item's isLocked result.
    boolean shapeEnabled = true;
    if (AppLauncher.mainWindow.getPrimaryView().getCurrentItem() != null) {
      shapeEnabled = AppLauncher.mainWindow.getPrimaryView().getCurrentItem().isLocked();
    }
    boolean active = ((object != null) && (object instanceof ShapeObject) && !shapeEnabled);
    // The shape is remembered for any ShapeObject, even a locked one, but it is never replaced by
    // null or by a non-shape.
    if (object != null && object instanceof ShapeObject) {
      shape = (ShapeObject) object;
    }
    boolean isLineObject = (object instanceof LineObject);
    // rotateLeftButton follows only the lock state. rotateRightButton, mirrorButton and flipButton
    // also stay disabled for LineObject instances, and every other control follows active.
    rotateLeftButton.setEnabled(!shapeEnabled);
    rotateRightButton.setEnabled(active && !isLineObject);
    resetButton.setEnabled(active);
    mirrorButton.setEnabled(active && (!isLineObject));
    flipButton.setEnabled(active && !isLineObject);
    rotateCcwButton.setEnabled(active);
    rotateCwButton.setEnabled(active);
    rotate180Button.setEnabled(active);
    rotationField.setEnabled(active);
    rotationSlider.setEnabled(active);
    opacityField.setEnabled(active);
    opacitySlider.setEnabled(active);
    solidFillButton.setEnabled(active);
    gradientFillButton.setEnabled(active);
    clearFillButton.setEnabled(active);
    outlineButton.setEnabled(active);
    duplicateButton.setEnabled(active);
    shadowButton.setEnabled(active);
    deleteButton.setEnabled(active);
    propertiesButton.setEnabled(active);
    return active;
  }

  public final void applyTo(PageObject object) {
    // accepts also updates enablement and the shape field, so applyTo(null), or a call while the
    // item is locked, only disables the controls and returns.
    if (!accepts(object)) {
      return;
    }
    ShapeActionHandler handler = ShapeActionHandler.instance;
    handler.setShape((ShapeObject) object);
    // updating is set around the setValue calls, which fire the sliders' and fields' change
    // notifications synchronously.
    updating = true;
    int rotation = shape.getInt("rotation");
    rotationSlider.setValue(rotation);
    rotationField.setValue(new Integer(rotation));
    int fillColor = shape.getInt("fillColor");
    Color fill = new Color(fillColor, true);
    // Opacity is the alpha byte of fillColor scaled to 0..100 and truncated, so alpha 255 gives
    // 100 and alpha 128 gives 50.
    float alpha = (float) fill.getAlpha() / 255;
    opacitySlider.setValue((int) (alpha * 100));
    opacityField.setValue(new Integer(opacitySlider.getValue()));
    updating = false;
  }

  public void focusLost(FocusEvent event) {
    JFormattedTextField field = (JFormattedTextField) event.getSource();
    try {
      // commitEdit throws ParseException for text that does not parse; the field then keeps its
      // previous value and the slider is left unchanged.
      field.commitEdit();
      // Any field other than rotationField is treated as the opacity field.
      if (field == rotationField) {
        syncRotationSlider();
      } else {
        syncOpacitySlider();
      }
    } catch (ParseException e) {
      // ignored
    }

    // When focus moves to something other than another formatted field, the main frame takes
    // focus; a null opposite component is left alone.
    Component opposite = event.getOppositeComponent();
    if (opposite != null && !(opposite instanceof JFormattedTextField)) {
      AppLauncher.mainWindow.getFrame().requestFocus();
    }
  }

  public void focusGained(FocusEvent event) {
    // The task is queued with invokeLater, so it runs after the current focus event has been fully
    // dispatched.
    SwingUtilities.invokeLater(new FormattedFieldSelectAllTask(this, event));
  }

  public void actionPerformed(ActionEvent e) {
    final Object source = e.getSource();
    ProjectController proj = AppLauncher.mainWindow.getProjectManager();

    // Enter in a field only syncs its slider and returns before the shared refresh at the end; the
    // shadow branch also returns early.
    if (source == rotationField) {
      syncRotationSlider();
      return;

    } else if (source == opacityField) {
      syncOpacitySlider();
      return;

    } else if (source == shadowButton) {
      proj.editShapeObject(shape);
      return;

    } else if (source == deleteButton) {
      // The whole property set is snapshotted for undo before the shape is put back to its
      // defaults.
      PropertySnapshotEdit edit = new PropertySnapshotEdit(shape);
      AppLauncher.mainWindow.getUndoSupport().postEdit(edit);

      shape.setRotation(0);
      shape.removeProperty("shadow");
      shape.removeProperty("rotation");

      shape.removeProperty("mirror");
      shape.removeProperty("flip");

      // Lines then get a black fill in place of the default fill value.
      shape.setInt("fillColor", -1973792);
      if (shape instanceof LineObject) {
        shape.setInt("fillColor", Color.black.getRGB());
      }
      shape.setInt("outlineColor", Color.black.getRGB());
      shape.setInt("outlineThickness", 0);
      shape.removeProperty("fileName");
      shape.removeProperty("fillType");
      shape.removeProperty("GradientDefinition");

      // center at the center top
      Rectangle bounds = new Rectangle((PageSizing.scaledDpi - 200) / 2, 200, 200, 200);

      // if there is custom shape, then do that
      String shapeName = shape.getProperty("customShapeName");
      // A custom shape name, with native separators and without its extension, is set as the shape
      // type before the bounds are read.
      shapeName = FileUtil.toNativeSeparators(shapeName);
      if (shapeName != null) {
        shapeName = FileUtil.removeExtension(shapeName);
        shape.setShapeType(shapeName);
      }
      // With a positive size, the shape keeps its size and is centered across scaledDpi and within
      // a height of 600, so a 300 by 100 shape with scaledDpi 1000 lands at 350, 250. Otherwise
      // the 200 by 200 default is used.
      Rectangle shapeBounds = shape.getBounds2();
      if (shapeBounds.width > 0 && shapeBounds.height > 0) {
        Point p = new Point((PageSizing.scaledDpi - shapeBounds.width) / 2, (600 - shapeBounds.height) / 2);
        shapeBounds.x = p.x;
        shapeBounds.y = p.y;
        bounds.setRect(shapeBounds);
      }
      shape.setBounds(bounds);
      // The handles are resized from the bounds just set, then applyTo reloads rotation and
      // opacity into the controls.
      shape.resizeHandles(shape.getBounds2());
      applyTo(shape);

    } else if (source == mirrorButton) {
      boolean flip = shape.getBoolean("mirror");
      // The edit records the flag's current value before it is inverted; the flip branch below
      // does the same.
      PropertyChangeEdit edit = new PropertyChangeEdit(shape, "Horizontal Flip", "mirror", flip);
      AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
      shape.setBoolean("mirror", !flip);

    } else if (source == flipButton) {
      boolean flip = shape.getBoolean("flip");
      PropertyChangeEdit edit = new PropertyChangeEdit(shape, "Vertical Flip", "flip", flip);
      AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
      shape.setBoolean("flip", !flip);

    } else if (source == rotateCcwButton) {
      // The slider, not the shape, supplies the starting angle. The RotateEdit keeps that angle,
      // and the result wraps by 360, so -120 becomes -210 and then 150.
      int rotation = rotationSlider.getValue();
      AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(shape, rotation));
      rotation -= 90;
      if (rotation < -180) {
        rotation += 360;
      }
      shape.setRotation(rotation);
      applyTo(shape);

    } else if (source == rotateCwButton) {
      // Clockwise step with the same wrap, so 150 becomes 240 and then -120.
      int rotation = rotationSlider.getValue();
      AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(shape, rotation));
      rotation += 90;
      if (rotation > 180) {
        rotation -= 360;
      }
      shape.setRotation(rotation);
      applyTo(shape);

    } else if (source == rotate180Button) {
      // Half turn: 90 becomes 270 and then -90, while -90 becomes 90 with no wrap.
      int rotation = rotationSlider.getValue();
      AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(shape, rotation));
      rotation += 180;
      if (rotation > 180) {
        rotation -= 360;
      }
      shape.setRotation(rotation);
      applyTo(shape);

    } else if (source == solidFillButton) {
      String fileName = shape.getProperty("fileName");
      PropertyChangeEdit edit;
      // Fill type 90 stores its color in fillColor. Any other type is recorded as 91 with its
      // GradientDefinition, so the edit saves whichever value the current type uses, plus fileName
      // if one is set.
      if (shape.getInt("fillType") == 90) {
        int fillColor = shape.getInt("fillColor");
        edit = new PropertyChangeEdit(shape, "Fill Color", "fillColor", fillColor);
        edit.addInt("fillType", 90);
      } else {
        String gradientDefinition = shape.getProperty("GradientDefinition");
        edit = new PropertyChangeEdit(shape, "Fill Color", "GradientDefinition", gradientDefinition);
        edit.addInt("fillType", 91);
      }
      if (fileName != null) {
        edit.addString("fileName", fileName);
      }
      AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
      // The shape becomes a plain black fill of type 90 with no file and no gradient.
      shape.setInt("fillColor", Color.black.getRGB());
      shape.setInt("fillType", 90);
      shape.removeProperty("fileName");
      shape.removeProperty("GradientDefinition");
      AppLauncher.mainWindow.refresh();

    } else if (source == gradientFillButton) {
      String fileName = shape.getProperty("fileName");
      PropertyChangeEdit edit;
      if (shape.getInt("fillType") == 90) {
        int fillColor = shape.getInt("fillColor");
        edit = new PropertyChangeEdit(shape, "Fill Color", "fillColor", fillColor);
        edit.addInt("fillType", 90);
      } else {
        String gradientDefinition = shape.getProperty("GradientDefinition");
        edit = new PropertyChangeEdit(shape, "Fill Color", "GradientDefinition", gradientDefinition);
        edit.addInt("fillType", 91);
      }
      if (fileName != null) {
        edit.addString("fileName", fileName);
      }
      AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
      // Records the old fill the same way as the solid fill branch, but the new plain fill is
      // white.
      shape.setInt("fillColor", Color.white.getRGB());
      shape.setInt("fillType", 90);
      shape.removeProperty("fileName");
      shape.removeProperty("GradientDefinition");
      AppLauncher.mainWindow.refresh();
    } else if (source == propertiesButton) {
      ((MainFrame) AppLauncher.mainWindow).deleteSelectedObjects();
    }
    // Reached by every branch that does not return early, including propertiesButton, which calls
    // deleteSelectedObjects on the main frame; the fill branches refresh a second time here.
    AppLauncher.mainWindow.refresh();
    shape.getPage().changed = true;
    AppLauncher.mainWindow.getPrimaryView().redraw();
  }

  public void clearSelection(StoryItem object) {
    // Passing null disables the controls but leaves shape unchanged.
    accepts(null);
  }

  /**
   * A new page or section: clearSelection disables the controls (subclasses extend it).
   */
  public final void onModelChanged(StoryItem object) {
    clearSelection(object);
  }

}
