/*
 * Modal editor for the image fill of a text object. It loads the image named by the object's
 * textImageFile property from the project's objects folder, and the user can zoom it or replace
 * it. The constructor copies the object's properties into originalObject, which is the reference
 * for fitting and receives any replacement file name. imageBounds holds the live placement that
 * zoom and replace change. applyChanges builds and posts an undoable edit before writing anything.
 * It then stores the placement on the text object as offsets from the fit rectangle, together with
 * the outline choice.
 */
package com.gallarel.dlog;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.model.TextArtObject;
import com.gallarel.model.TextObject;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ListItem;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;
import com.gallarel.util.AppPreferences;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class TextImageDialog extends OverlayDialog {
  private JPanel imagePanel = new JPanel();
  DraggablePreviewPanel imageCanvas;
  private JButton zoomOutButton = new JButton();
  private JButton zoomInButton = new JButton();
  private JLabel zoomLabel = new JLabel();
  JCheckBox outlineCheckBox = new JCheckBox();
  private JButton replaceButton = new JButton();
  private JButton resetButton = new JButton();
  private JButton revertButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton okButton = new JButton();

  TextObject textObject;
  /**
   * Detached copy of the object's properties, taken when the dialog opens. Image fitting is
   * measured against it, and a replacement file name waits here until applyChanges copies it over.
   */
  TextObject originalObject;

  BufferedImage image;
  /**
   * Live image placement, measured from the object's own origin. It is null when no image file was
   * found.
   */
  Rectangle imageBounds;
  Rectangle objectBounds;
  java.awt.Point offset;

  boolean dragging = false;
  public boolean confirmed = false;

public TextImageDialog(Frame frame, TextObject object) {
  super(frame);
  this.textObject = object;
  try {
    // jbInit reads textObject's bounds, so textObject must be assigned before this call.
    jbInit(); // builds the dialog layout
    originalObject = new TextObject(null);
    textObject.copyPropertiesTo(originalObject);
    outlineCheckBox.setSelected(originalObject.getBoolean("outlineText"));

    // load image bound and offsets
    File phile = null;
    // The property holds a file name relative to the project's objects folder.
    String param = originalObject.getProperty("textImageFile");
    if (param != null) {
      StoryItem page = textObject.getPage();
      Project manager = ProjectFileManager.getProject(page);
      String dirPath = manager.folders.getObjectsDir();
      phile = new File(dirPath, param);
    }
    // Loading happens only when the file exists. Otherwise image and imageBounds stay null, and
    // applyChanges skips the offset update.
    if (phile != null && phile.exists()) {
      image = Thumbnails.loadImage(phile.getAbsolutePath(), 2);
      imageBounds = originalObject.getBounds2();
      // Moved to 0,0 so that fitting and offsets are measured from the object's own origin, not
      // from its position.
      imageBounds.setLocation(0, 0);
      originalObject.setBounds(imageBounds);
      Rectangle fitRect = originalObject.fitRectangle(image);
      int xOffset = originalObject.getInt("xOffset");
      int yOffset = originalObject.getInt("yOffset");

      int widthOffset = originalObject.getInt("wOffset");
      int heightOffset = originalObject.getInt("hOffset");

      // The stored offsets shift and resize the fit rectangle. For example, fit 10,20,100x50 with
      // offsets 5,0,10,-5 gives 15,20,110x45.
      imageBounds.setBounds(fitRect.x + xOffset, fitRect.y + yOffset,
        fitRect.width + widthOffset, fitRect.height + heightOffset);

    }
  }
  catch(Exception e) {
    // A failure while loading only prints the trace. The dialog still opens, possibly without an
    // image.
    e.printStackTrace();
  }

}

  /**
   * Builds a zoom row and a button row under the canvas. Every button is made non-focusable, so
   * only the canvas takes keyboard focus.
   */
  private void jbInit() throws Exception {
    Box contentBox = Box.createVerticalBox();
    Box mainDisplay = Box.createHorizontalBox();
    Box rearrangeBox = Box.createHorizontalBox();

    Component glue1 = Box.createHorizontalStrut(8);
    Component glue1b = Box.createHorizontalStrut(4);
    Component glue1c = Box.createHorizontalStrut(4);
    Component glue6 = Box.createHorizontalStrut(30);
    Component glue1a = Box.createHorizontalStrut(8);
    Component glue1a1 = Box.createHorizontalGlue();
    Component glue1aA = Box.createHorizontalStrut(8);
    Component glue2 = Box.createVerticalStrut(4);
    Component glue3 = Box.createVerticalStrut(8);

    this.setModal(true);
    this.setResizable(false);
    // The pack call at the end replaces this size with the layout's preferred size.
    this.setSize(new Dimension(410, 380));
    this.setTitle(Messages.getString("TextImageDialog.Title"));
    objectBounds = textObject.getBounds2();
    // The canvas is the object's size plus 20 pixels, at least 400x300, and no taller than the
    // usable screen height minus 120. For example, a 500x900 object on a 1000-high screen gives
    // 520x880.
    Dimension d = new Dimension(Math.max(objectBounds.width + 20, 400), Math.max(objectBounds.height + 20, 300));
    Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    d.height = Math.min(d.height, bounds.height - 120);

    imageCanvas = new DraggablePreviewPanel(this);
    imageCanvas.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    // Minimum, maximum and preferred sizes are all d, so the layouts keep the canvas exactly that
    // size.
    imageCanvas.setMaximumSize(d);
    imageCanvas.setMinimumSize(d);
    imageCanvas.setPreferredSize(d);
    imageCanvas.setSize(d);
    imageCanvas.setFocusable(true);

    zoomInButton.setIcon(new ImageIcon(this.getClass().getResource("/images/dlg/zoomin.png")));
    zoomInButton.setFocusable(false);
    zoomInButton.addActionListener(
      new ForwardEventListenerTwo(this));

    zoomOutButton.setIcon(new ImageIcon(getClass().getResource("/images/dlg/zoomout.png")));
    zoomOutButton.setFocusable(false);
    zoomOutButton.addActionListener(
      new TextImageZoomOutListener(this));

    zoomLabel.setHorizontalAlignment(SwingConstants.LEFT);
    zoomLabel.setText(Messages.getString("ShapeEdit_Zoom"));

    resetButton.setText(Messages.getString("ShapeEdit_Reset"));
    resetButton.setFocusable(false);
    resetButton.addActionListener(
      new RefreshPreviewListener(this));

    outlineCheckBox.setText(Messages.getString("TextImageDialog.ShowTextOutline"));
    outlineCheckBox.setFocusable(false);
    outlineCheckBox.addActionListener(
      new OutlineToggleListener(this));

    replaceButton.setText(Messages.getString("ShapeEdit_Replace"));
    replaceButton.setFocusable(false);
    replaceButton.addActionListener(
      new ForwardEventListener(this));

    revertButton.setText(Messages.getString("ShapeEdit_RevertText"));
    revertButton.setFocusable(false);
    revertButton.addActionListener(new RemoveTextImageListener(this));

    cancelButton.setText(Messages.getString("Cancel"));
    cancelButton.setFocusable(false);
    cancelButton.addActionListener(new CancelActionListener2(this));

    okButton.setText(Messages.getString("OK"));
    okButton.setDefaultCapable(true);
    okButton.setFocusable(false);
    okButton.addActionListener(
      new ConfirmActionListener(this));

    UiUtils.equalizePreferredSize(new JButton[] {okButton, cancelButton});

    new DialogCloseAction(this, this.okButton);

    imagePanel.add(imageCanvas);

    mainDisplay.add(glue1, null);
    mainDisplay.add(zoomLabel, null);
    mainDisplay.add(glue1b, null);
    mainDisplay.add(zoomOutButton, null);
    mainDisplay.add(glue1c, null);
    mainDisplay.add(zoomInButton, null);
    mainDisplay.add(glue6, null);
    mainDisplay.add(Box.createHorizontalGlue());
    mainDisplay.add(this.resetButton);

    rearrangeBox.add(glue1a, null);
    // Replace and revert are offered only for plain text objects, not for TextArtObject.
    if (!(this.textObject instanceof TextArtObject)) {
      mainDisplay.add(this.replaceButton);
    }
    mainDisplay.add(Box.createHorizontalStrut(8));
    if (!(this.textObject instanceof TextArtObject)) {
      rearrangeBox.add(this.revertButton);
    }
    else {
      // A component has only one parent, so for text art this moves the reset button from the zoom
      // row into the bottom row, where revert would be.
      rearrangeBox.add(this.resetButton);
    }
    rearrangeBox.add(glue1a1, null);
    rearrangeBox.add(cancelButton, null);
    rearrangeBox.add(Box.createHorizontalStrut(5));
    rearrangeBox.add(okButton, null);
    rearrangeBox.add(glue1aA, null);

    contentBox.add(glue2);
    contentBox.add(mainDisplay, null);
    contentBox.add(Box.createVerticalStrut(10));
    contentBox.add(rearrangeBox, null);
    contentBox.add(glue3);

    // The canvas fills the centre, and both control rows sit below it.
    this.getContentPane().add(imagePanel, java.awt.BorderLayout.CENTER);
    this.getContentPane().add(contentBox, java.awt.BorderLayout.SOUTH);

    this.pack();
}

/**
 * The edit is built before any property is written, so it is made from the object's values as they
 * were before this call.
 */
public final void applyChanges() {
  boolean rotateImage = textObject.getBoolean("rotateImage");
  PropertyChangeEdit edit = new PropertyChangeEdit(textObject,
    Messages.getString("TextImageDialog.Fill Change")
    , "rotateImage", rotateImage);

    edit.addInt("xOffset", textObject.getInt("xOffset"));
    edit.addInt("yOffset", textObject.getInt("yOffset"));
    edit.addInt("wOffset", textObject.getInt("wOffset"));
    edit.addInt("hOffset", textObject.getInt("hOffset"));
    String fileName = this.originalObject.getProperty("textImageFile");
    // A replacement is held on originalObject. Only when it differs from the object's current file
    // is the old name added to the edit, the new name copied over and the object deselected.
    if(fileName != null && !fileName.equals(this.textObject.getProperty("textImageFile"))) {
      edit.addString("textImageFile", this.textObject.getProperty("textImageFile"));
      this.textObject.setProperty("textImageFile", fileName);
      this.textObject.setSelected(false);
    }

  AppLauncher.mainWindow.getUndoSupport().postEdit(edit);

  if (image != null && imageBounds != null) {
  Rectangle fitRect = originalObject.fitRectangle(image);

  // This reverses the constructor's step. For example, imageBounds 15,20,110x45 against fit
  // 10,20,100x50 stores offsets 5,0,10,-5.
  int xOffset = imageBounds.x - fitRect.x;
  int yOffset = imageBounds.y - fitRect.y;
  int wOffset = imageBounds.width - fitRect.width;
  int hOffset = imageBounds.height - fitRect.height;

  textObject.setInt("xOffset",xOffset);
  textObject.setInt("yOffset",yOffset);
  textObject.setInt("wOffset",wOffset);
  textObject.setInt("hOffset",hOffset);
  }

  // Written whether or not an image was loaded.
  textObject.setBoolean("outlineText", this.outlineCheckBox.isSelected());
}

// grows the image bounds by 10% around their center
void zoomInButton_actionPerformed(ActionEvent e) {
  Point center = new Point();
  center.x = imageBounds.x + imageBounds.width / 2;
  center.y = imageBounds.y + imageBounds.height / 2;
  // Truncation applies: 100 becomes 110 and 95 becomes 104. The corner is then recomputed from the
  // old centre, so the image grows evenly on all sides.
  imageBounds.width = (int)((float)imageBounds.getWidth() * 1.1F);
  imageBounds.height = (int)((float)imageBounds.getHeight() * 1.1F);
  imageBounds.x = center.x - imageBounds.width / 2;
  imageBounds.y = center.y - imageBounds.height / 2;
  this.repaint();
}

// shrinks the image bounds by 10% around their center, down to a minimum size
void zoomOutButton_actionPerformed(ActionEvent e) {
  Point center = new Point();
  // The check runs before shrinking, so the size can drop below 15 once: 15 becomes 13. A side of
  // 14 or less blocks any further zoom out.
  if (imageBounds.width >= 15 && imageBounds.height >= 15) {
    center.x = imageBounds.x + imageBounds.width / 2;
    center.y = imageBounds.y + imageBounds.height / 2;
    imageBounds.width = (int)((float)imageBounds.getWidth() * 0.9F);
    imageBounds.height = (int)((float)imageBounds.getHeight() * 0.9F);
    imageBounds.x = center.x - imageBounds.width / 2;
    imageBounds.y = center.y - imageBounds.height / 2;
    this.repaint();
  }
}

/**
 * Copies the chosen image into the project's objects folder and reloads it. The new name goes on
 * originalObject and reaches the text object only in applyChanges.
 */
void replaceButton_actionPerformed(ActionEvent e) {
  BaseImageDialog fileDialog = AppLauncher.mainWindow.getDialogFactory().createImageChooser(AppLauncher.mainWindow.getFrame(), true);
  fileDialog.setLocationRelativeTo(AppLauncher.mainWindow.getFrame());
  fileDialog.setVisible(true);
  ListItem[] files = fileDialog.getSelectedItems();
  if (fileDialog.approved && files != null) {
    // Only the first selected item is used.
    String path = files[0].getName();
    File source = new File(path);
    Project project = ProjectFileManager.getProject(textObject.getPage());
    File target = new File(FileUtil.concatPath(project.folders.getObjectsDir(), FileUtil.getFileName(path)));
    try {
      // copy the chosen image into the project folder
      String copiedName = Thumbnails.copyImage(source.getAbsolutePath(), target.getAbsolutePath());
      // If the copy returns null, the current image and name stay as they were.
      if (copiedName != null) {
        AppPreferences.getInstance().imageDir = path;
        originalObject.setProperty("textImageFile", copiedName);
        File imageFile = new File(project.folders.getObjectsDir(), copiedName);
        image = null;
        image = Thumbnails.loadImage(imageFile.getAbsolutePath(), 2);
        // The placement resets to the plain fit, which drops any earlier zoom.
        imageBounds = originalObject.fitRectangle(image);
        this.repaint();
      }
    }
    catch(Throwable t) {
      ErrorReporter.showException(t,
        UiUtils.formatWithArg(Messages.getString("TextImageDialog.DialogError"),
        Messages.getString("Common.project")));
    }
  }
  // The chooser is disposed whether or not a file was approved.
  fileDialog.dispose();
}

}//TextImageDialog
