/*
 * Carries out image-editing commands on one ImageObject, held by a shared instance.
 * actionPerformed matches the action command string, then opens the matching dialog or computes a
 * new crop, rotation or shape. Most branches build an undo edit from the image's current values
 * before writing the new ones, so the old state is captured first. Rotation runs through
 * rotateWithUndo and then applyRotation, and all shape commands go through chooseShape. Each of
 * these reads the image field that setImage sets. Page-wide and project-wide shadow and matte
 * changes are handed to the project manager.
 */
package com.gallarel.framework;

import com.gallarel.action.ServiceLocator;
import com.gallarel.action.AddPhotoAction;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.dlog.BaseImageDialog;
import com.gallarel.dlog.CropDialog;
import com.gallarel.dlog.MatteDialog;
import com.gallarel.dlog.PhotoEffectsDialog;
import com.gallarel.dlog.RedEyeDialog;
import com.gallarel.dlog.ShadowPropertiesDialog;
import com.gallarel.dlog.ShapeChooserDialog;
import com.gallarel.dlog.ShapeEditDialog;
import com.gallarel.model.FileEncryptor;
import com.gallarel.model.ImageObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StoryItem;
import com.gallarel.model.filter.FilterSelector;
import com.gallarel.printing.PrinterBridge;
import com.gallarel.undo.ImageEffectEdit;
import com.gallarel.undo.MoveEdit;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.undo.PropertySnapshotEdit;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;
import com.gallarel.util.MessageDialog;
import com.gallarel.util.PageSizing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JViewport;

import org.apache.log4j.Logger;

/**
 * Dispatches actions raised by the image editor toolbar and context menu.
 * Actions implemented here:
 *
 * <ul>
 * <li>Rotate Left
 * <li>Rotate Right
 * <li>Shadow
 * <li>Matte
 * <li>Crop
 * <li>Zoom In
 * <li>Zoom Out
 * <li>New Image
 * <li>Remove
 * <li>Reset
 * <li>Replace
 * <li>Edit (shape editor)
 * <li>Choose Effect
 * <li>Redeye
 * <li>Toggle Shape
 * <li>Image Shape
 * <li>Choose Shape
 * </ul>
 *
 * Usage: call setImage() on INSTANCE to point it at the ImageObject
 * being edited, then call actionPerformed(). The sub-dialogs may move or modify
 * the ImageObject; actionPerformed() marks the canvas as needing a repaint at
 * the end.
 */

public class ImageEditorActions implements ActionListener {
  /**
   * The constructor is private, so this is the only instance, and every caller shares one target
   * image and one FilterSelector.
   */
  public static final ImageEditorActions INSTANCE = new ImageEditorActions();

  /**
   * Every branch that reads this field dereferences it directly, so it must be set before any such
   * command is dispatched.
   */
  private ImageObject image;
  /**
   * Created once and passed to each PhotoEffectsDialog, so successive effect dialogs reuse the
   * same FilterSelector.
   */
  private FilterSelector effects = new FilterSelector();

  private ImageEditorActions() {
  }

  /** Sets the ImageObject that the actions operate on. */
  public final void setImage(ImageObject image) {
    this.image = image;
  }

  /**
   * Every branch reads the current image. At the end, every command marks the story item changed
   * and re-renders the canvas buffer.
   */
  public void actionPerformed(ActionEvent e) {
    // Commands match by exact string equality. An unrecognised command passes every branch and
    // reaches only the final repaint step.
    String command = e.getActionCommand();
    if (command.equals("Rotate Left")) {
      rotateWithUndo(20);
    }
    else if (command.equals("Rotate Right")) {
      rotateWithUndo(21);
    }
    else if (command.equals("Shadow")) {
      // The attached flag is captured before the dialog opens, so that it can be set back to true
      // after setVisible returns.
      boolean wasAttached = image.isAttached();
      // The wait cursor covers building and filling in the dialog, and is reset just before the
      // dialog is shown.
      AppLauncher.mainWindow.getFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      ShadowPropertiesDialog dlog = new ShadowPropertiesDialog(AppLauncher.mainWindow.getFrame(), image);
      dlog.setObjectType(1);
      // Existing shadow values are loaded only when a shadow object exists and the shadow is on.
      // The enabled checkbox is set to true in both cases.
      if (image.shadow != null && image.dropShadow) {
        dlog.setShadowColor(image.shadow.getColor());
        dlog.setOffset(image.shadow.getOffset());
        dlog.setBlur(image.shadow.getBlurRadius());
        dlog.setOpacity(image.shadow.getOpacity());
      }
      dlog.setShadowEnabled(true);
      AppLauncher.mainWindow.getFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      dlog.setVisible(true);
      if (wasAttached) {
        image.setAttached(true);
      }
      // Nothing is written or posted unless the dialog reports a change. The dialog is disposed
      // either way.
      if (dlog.changed) {
        // The edit is created lazily. If the enabled state differs, the edit starts with the old
        // dropShadow value, otherwise with the old red component. Further values are then
        // appended.
        PropertyChangeEdit edit = null;
        if (dlog.isShadowEnabled() != image.dropShadow) {
          edit = new PropertyChangeEdit(image, "Shadow", "dropShadow", image.dropShadow);
        }
        if (dlog.isShadowEnabled()) {
          // The old colour, offset, blur and opacity are recorded before being overwritten with
          // the dialog values. This branch reads image.shadow directly.
          Color c = image.shadow.getColor();
          if (edit == null) {
            edit = new PropertyChangeEdit(image, "Shadow", "shadowred", c.getRed());
          }
          else {
            edit.addInt("shadowred", c.getRed());
          }
          edit.addInt("shadowgreen", c.getGreen());
          edit.addInt("shadowblue", c.getBlue());
          Point offset = image.shadow.getOffset();
          // A null offset adds nothing to the edit, and the other shadow values are still
          // recorded.
          if (offset != null) {
            edit.addInt("offsetx", offset.x);
            edit.addInt("offsety", offset.y);
          }
          edit.addDouble("blur", image.shadow.getBlurRadius());
          edit.addDouble("shadowopacity", image.shadow.getOpacity());
          image.shadow.setColor2(dlog.getShadowColor());
          image.shadow.setOffset(dlog.getOffset());
          image.shadow.setBlurRadius(dlog.getBlur());
          image.shadow.setOpacity(dlog.getOpacity());
          image.setDropShadow(true);
        }
        else {
          image.setDropShadow(false);
        }
        // edit stays null when the shadow was off and remains off. Example: dialog disabled and
        // dropShadow false gives no toggle edit and skips the enabled branch, so no edit is
        // posted.
        if (edit != null) {
          AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
        }
        // The scope picks the StoryItem given to applyShadows: the image's page for this page, or
        // that page's parent for the whole project. Only the project scope refreshes the page
        // strip and page views.
        if (dlog.isOnThisPage() || dlog.isInThisProject()) {
          StoryItem item = image.getPage();
          if (dlog.isInThisProject()) {
            item = item.getParent();
          }
          AppLauncher.mainWindow.getProjectManager().applyShadows(
              ImageObject.class,
              item,
              dlog.getShadowColor(),
              dlog.getOffset(),
              dlog.isShadowEnabled(),
              dlog.getBlur(),
              dlog.getOpacity());
          if (dlog.isInThisProject()) {
            AppLauncher.mainWindow.getPageStrip().refresh();
            AppLauncher.mainWindow.getDesktop().refreshPageViews();
          }
        }
        // The shadow size is recomputed from the current bounds after any change, including when
        // the shadow was turned off.
        Rectangle r = image.getBounds2();
        image.setShadowSize(r.width, r.height);
        AppLauncher.mainWindow.refresh();
      }
      dlog.dispose();
    }
    else if (command.equals("Matte")) {
      boolean wasAttached = image.isAttached();
      MatteDialog matteDialog =
          AppLauncher.mainWindow.getDialogFactory().createMatteDialog(AppLauncher.mainWindow.getFrame(), image);
      matteDialog.setLocationRelativeTo(AppLauncher.mainWindow.getPrimaryView());
      matteDialog.setMatteColor(image.matte.getColor());
      matteDialog.setMatteSize(image.matte.getWidth());
      matteDialog.enableMatte(true); //pre-check the matte checkbox
      matteDialog.setVisible(true);
      if (wasAttached) {
        image.setAttached(true);
      }
      if (matteDialog.modified) {
        // Turning the matte on or off posts a separate edit holding the old hasMatte value. An
        // enabled matte then posts a second edit for its colour and width.
        if (matteDialog.isMatteEnabled() != image.hasMatte) {
          AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(image, "Matte", "matte",
              image.hasMatte));
        }
        if (matteDialog.isMatteEnabled()) {
          Color c = image.matte.getColor();
          // The old colour and width are captured and posted before the dialog's values are
          // written.
          PropertyChangeEdit edit = new PropertyChangeEdit(image, "Matte", "mattered", c.getRed());
          edit.addInt("mattegreen", c.getGreen());
          edit.addInt("matteblue", c.getBlue());
          edit.addInt("mattewidth", image.matte.getWidth());

          AppLauncher.mainWindow.getUndoSupport().postEdit(edit);

          image.matte.setColor(matteDialog.getMatteColor());
          image.matte.setWidth(matteDialog.getMatteSize());
          image.setMatte(true);
          Rectangle r = image.getBounds2();
          image.setShadowSize(r.width, r.height);
        }
        else {
          image.setMatte(false);
          Rectangle r = image.getBounds2();
          image.setShadowSize(r.width, r.height);
        }
        // The page scope applies to the image's page. The project scope walks every child of that
        // page's parent and skips locked children.
        if (matteDialog.isOnThisPage()) {
          AppLauncher.mainWindow.getProjectManager().applyMattes(image.getPage(), matteDialog.getMatteColor(),
              matteDialog.getMatteSize(), matteDialog.isMatteEnabled());
        }
        else if (matteDialog.isInProject()) {
          StoryItem item = image.getPage().getParent();
          for (StoryItem child : (List<StoryItem>) item.children) {
            if (!child.isLocked()) {
              AppLauncher.mainWindow.getProjectManager().applyMattes(child, matteDialog.getMatteColor(),
                  matteDialog.getMatteSize(), matteDialog.isMatteEnabled());
            }
          }
          AppLauncher.mainWindow.getPageStrip().refresh();
          AppLauncher.mainWindow.getDesktop().refreshPageViews();
        }
        AppLauncher.mainWindow.refresh();
      }
      matteDialog.dispose();
    }
    else if (command.equals("Crop")) {
      // Labelled block: if opening the dialog throws, the dialog is disposed and control breaks
      // out, skipping the committed check.
      crop:
      if (image.hiresImage != null) {
        CropDialog cropDialog = new CropDialog((Frame) AppLauncher.mainWindow);
        try {
          cropDialog.initialize(image);
          cropDialog.setVisible(true);
        }
        catch (Throwable t) {
          ErrorReporter.showException(t, "An error was encountered while trying to open the crop window. " +
              "The operation cannot continue.");
          cropDialog.dispose();
          break crop;
        }
        // Only a committed crop triggers a refresh. The dialog is disposed in both outcomes.
        if (cropDialog.committed) {
          AppLauncher.mainWindow.refresh();
        }
        cropDialog.dispose();
      }
    }
    else if (command.equals("Zoom In")) {
      if (image.hiresImage != null) {
        Rectangle rect = image.subRect;
        // Zoom in shrinks the source region to 10/11 of its size and keeps it centred. Example:
        // 1100x880 at (0,0) becomes 1000x800; the deltas are -100 and -80, so x and y move to 50
        // and 40.
        int zoomWidth = (int) (rect.getWidth() * 10.0 / 11.0);
        int zoomHeight = (int) (rect.getHeight() * 10.0 / 11.0);
        int zoomWidthDelta = (int) (zoomWidth - rect.getWidth());
        int zoomHeightDelta = (int) (zoomHeight - rect.getHeight());
        int x = rect.x - (zoomWidthDelta / 2);
        int y = rect.y - (zoomHeightDelta / 2);
        // Once either new dimension would drop below 10, no zoom happens.
        if (zoomWidth >= 10 && zoomHeight >= 10) {
          Rectangle bounds = image.getBounds2();
          // When the new rectangle fails fitsHiresBounds, a message is shown. The zoom is still
          // applied if that dialog reports confirmed.
          if (PageObject.fitsHiresBounds(image, bounds, new Rectangle(x, y, zoomWidth, zoomHeight))) {
            // Both paths apply the same steps: add the effect, post an ImageEffectEdit, set
            // cropped, then set the crop to the new rectangle.
            FileEncryptor effect = new FileEncryptor(30, new Rectangle(x, y, zoomWidth, zoomHeight), bounds);
            image.addEffect(effect);
            AppLauncher.mainWindow.getUndoSupport().postEdit(new ImageEffectEdit(image));
            image.cropped = true;
            image.setCrop(new Rectangle(x, y, zoomWidth, zoomHeight));
            AppLauncher.mainWindow.refresh();
          }
          else {
            MessageDialog md = new MessageDialog(AppLauncher.mainWindow.getFrame(), Messages.getString("ZoomPixelMsg"), "ZoomInKey");
            if (md.confirmed) {
              FileEncryptor effect = new FileEncryptor(30, new Rectangle(x, y, zoomWidth, zoomHeight), bounds);
              image.addEffect(effect);
              AppLauncher.mainWindow.getUndoSupport().postEdit(new ImageEffectEdit(image));
              image.cropped = true;
              image.setCrop(new Rectangle(x, y, zoomWidth, zoomHeight));
              AppLauncher.mainWindow.refresh();
            }
          }
        }
      }
    }
    else if (command.equals("Zoom Out")) {
      if (image.hiresImage != null) {
        Rectangle rect = image.subRect;
        // Zoom out grows the region to 11/10 of its size and centres it, then shifts it back
        // inside the hi-res image. Example: 1000x800 at (50,40) becomes 1100x880; the deltas are
        // 100 and 80, giving (0,0).
        int zoomWidth = (int) (rect.getWidth() * 11.0 / 10.0);
        int zoomHeight = (int) (rect.getHeight() * 11.0 / 10.0);
        int zoomWidthDelta = (int) (zoomWidth - rect.getWidth());
        int zoomHeightDelta = (int) (zoomHeight - rect.getHeight());
        int x = rect.x - (zoomWidthDelta / 2);
        int y = rect.y - (zoomHeightDelta / 2);
        // Clamping first pushes the region to the left and top edges, then pulls it back from the
        // right and bottom. A region larger than the image ends with a negative x or y.
        if (x < 0) {
          x = 0;
        }
        if (y < 0) {
          y = 0;
        }
        if ((x + zoomWidth) > image.hiresImage.getWidth()) {
          x = image.hiresImage.getWidth() - zoomWidth;
        }
        if ((y + zoomHeight) > image.hiresImage.getHeight()) {
          y = image.hiresImage.getHeight() - zoomHeight;
        }
        // Any overflow left after clamping means the enlarged region cannot fit the image. A
        // message is shown and the crop is left unchanged.
        if (x < 0 || y < 0 || (x + zoomWidth) > image.hiresImage.getWidth() || (y + zoomHeight) > image.hiresImage.getHeight()) {
          new MessageDialog(AppLauncher.mainWindow.getFrame(), Messages.getString("ZoomOutMsg"), "ZoomOutKey");
        }
        else {
          Rectangle newRect = new Rectangle(x, y, zoomWidth, zoomHeight);
          FileEncryptor effect = new FileEncryptor(30, newRect, image.getBounds2());
          image.addEffect(effect);
          AppLauncher.mainWindow.getUndoSupport().postEdit(new ImageEffectEdit(image));
          image.cropped = true;
          image.setCrop(newRect);
          AppLauncher.mainWindow.refresh();
        }
      }
    }
    else if (command.equals("New Image")) {
      ServiceLocator.get(AddPhotoAction.class).choosePhotos();
    }
    else if (command.equals("Remove")) {
      ((MainFrame) AppLauncher.mainWindow).deleteSelectedObjects();
    }
    else if (command.equals("Reset")) {
      // Without a hi-res image, only opacity and rotation are reset, and no undo edit is posted.
      if (image.hiresImage == null) {
        image.applyImageOpacity(0.0F);
        image.rotate(0);
      }
      else {
        // The snapshot is taken before anything is cleared, so the posted edit holds the state
        // from before the reset.
        PropertySnapshotEdit edit = new PropertySnapshotEdit(image);
        AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
        image.clearEffects();
        // The crop returns to the full hi-res image. The rotation, image opacity and type
        // properties are then removed rather than overwritten.
        image.crop(0, 0, image.hiresImage.getWidth(), image.hiresImage.getHeight());
        image.setMatte(false);
        image.setDropShadow(false);
        image.setImageOpacity(100.0F);
        image.rotate(0);
        image.removeProperty("rotation");
        image.removeProperty("imageopacity");
        image.removeProperty("type");
        // Resets the frame to PageSizing.scaledDpi by 600 at the origin; fitToBounds then fits
        // the image into it.
        image.setBounds(new Rectangle(PageSizing.scaledDpi, 600));
        AppLauncher.mainWindow.getObjectEditor().showObjectEditor(image);
        image.fitToBounds();
        image.updateHandles(image.getBounds2());
      }
    }
    else if (command.equals("Replace")) {
      // The wait cursor set here is reset only at the end of this branch, after the chooser is
      // disposed.
      BaseImageDialog dlog = AppLauncher.mainWindow.getDialogFactory().createImageChooser(AppLauncher.mainWindow.getFrame(), true);
      dlog.setLocationRelativeTo(AppLauncher.mainWindow.getFrame());
      AppLauncher.mainWindow.getFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      dlog.setVisible(true);
      ListItem[] items = dlog.getSelectedItems();
      // Only the first selected item is used. A null selection does nothing, even if approved.
      if (dlog.approved && items != null) {
        PropertySnapshotEdit edit = new PropertySnapshotEdit(image);
        AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
        String fileName = items[0].getName();
        // The chosen path is stored in the imageDir preference and then read back from there as
        // the source file.
        AppPreferences.save().imageDir = fileName;
        Project project = ProjectFileManager.getProject(image.getPage());
        File oldImage = new File(AppPreferences.save().imageDir);
        // The destination name is made unique inside the project's objects folder and keeps the
        // source file's extension.
        File newFileBase = new File(FileUtil.createUniqueFileName(project.folders.getObjectsDir(),
            FileUtil.getExtensionWithDot(fileName)));
        Dimension hiresSize = null;
        String newFileName = null;
        try {
          // The thumbnail write, size read and copy run in that order. Any Throwable reports the
          // error and clears newFileName, so the image is left as it was, apart from the snapshot
          // edit already posted.
          newFileName = Thumbnails.writeThumbnail(oldImage.getAbsolutePath(), newFileBase.getAbsolutePath());
          hiresSize = Thumbnails.readImageSize(oldImage.getAbsolutePath());
          AppLauncher.mainWindow.getProjectManager().copyImageToProject(oldImage, newFileName, new PageObject[] { image });
        }
        catch (Throwable t) {
          ErrorReporter.showException(t, "An error was encountered while copying the image to the " +
              Messages.getString("Common.project") + " object folder.");
          newFileName = null;
        }
        if (newFileName != null) {
          image.clearEffects();
          // Cropping uses the hires dimensions held before initialize and cropToBoundsAspect run.
          if (image.hiresImage != null) {
            image.crop(0, 0, image.hiresImage.getWidth(), image.hiresImage.getHeight());
          }
          image.initialize();
          image.setProperty("fileName", newFileName);
          image.setProperty("originalFile", fileName);
          image.cropToBoundsAspect();
          // hires_Width and hires_Height are recorded only when the size read returned a value.
          if (hiresSize != null) {
            image.setInt("hires_Width", hiresSize.width);
            image.setInt("hires_Height", hiresSize.height);
          }
          image.setAttached(true);
          image.getPage().changed = true;
          AppLauncher.mainWindow.getPrimaryView().renderBuffer();
          AppLauncher.mainWindow.refresh();
        }
      }
      dlog.dispose();
      AppLauncher.mainWindow.getFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    else if (command.equals("Edit")) {
      // Before the shape editor opens, the view is scrolled to the object if the object lies
      // entirely outside the visible area.
      PageCanvas canvas = AppLauncher.mainWindow.getPrimaryView();
      JViewport viewport = canvas.getScrollViewport();
      if (viewport != null) {
        Rectangle r = canvas.getBounds();
        Rectangle objectBounds = canvas.scaleRect(image.getBounds2());
        Point objectLocation = objectBounds.getLocation();
        Rectangle visibleRect = viewport.getViewRect();

        // maxX and maxY are the largest scroll offsets, the canvas size minus the visible size,
        // floored at 0.
        int availY = r.height - visibleRect.height;
        int maxY = availY < 0 ? 0 : availY;
        int availX = r.width - visibleRect.width;
        int maxX = availX < 0 ? 0 : availX;

        // Only an object that does not intersect the view at all moves the view. A partly visible
        // object leaves the scroll position unchanged.
        if (!visibleRect.intersects(objectBounds)) {
          int newX = objectLocation.x;
          int newY = objectLocation.y;
          if (objectBounds.width  < visibleRect.width) {
            // An object narrower than the view is centred in it. Example: x 900 and width 100 in a
            // 500-wide view gives 900 - 200 = 700, replaced by maxX if 700 + 100 exceeds maxX.
            newX = objectBounds.x - (visibleRect.width - objectBounds.width) / 2;
            if (newX + objectBounds.width > maxX) {
              newX = maxX;
            }
          }
          if (objectBounds.height < visibleRect.height) {
            newY = objectBounds.y - (visibleRect.height - objectBounds.height) / 2;
            if (newY + objectBounds.height > maxY) {
              newY = maxY;
            }
          }
          logger.debug("object y: " + newY);
          // Centring near the origin can produce negative offsets, so both are clamped to 0 before
          // the view position is set.
          newX = newX < 0 ? 0 : newX;
          newY = newY < 0 ? 0 : newY;
          viewport.setViewPosition(new Point(newX, newY));
        }
      }

      ShapeEditDialog dlog = new ShapeEditDialog(AppLauncher.mainWindow.getFrame(), image);
      dlog.setVisible(true);
    }
    else if (command.equals("Choose Effect")) {
      if (image.hiresImage != null) {
        PhotoEffectsDialog effectsDlog =
            AppLauncher.mainWindow.getDialogFactory().createPhotoEffectsDialog(AppLauncher.mainWindow.getFrame(), image, effects);
        effectsDlog.setLocationRelativeTo(AppLauncher.mainWindow.getFrame());
        effectsDlog.setVisible(true);

        int effect = effectsDlog.getSelectedEffect();
        // Only an index above -1 is applied. The effect and amount are added to the image, an
        // ImageEffectEdit is posted, and then the filter is run on the image.
        if (effect > -1) {
          int amount = effectsDlog.getEffectAmount();
          image.addEffect(effect, amount);
          AppLauncher.mainWindow.getUndoSupport().postEdit(new ImageEffectEdit(image));
          FilterSelector.applyFilter(image, effect, amount);
          AppLauncher.mainWindow.refresh();
        }
        effectsDlog.dispose();
      }
    }
    else if (command.equals("Redeye")) {
      if (image.hiresImage != null) {
        RedEyeDialog redEye = new RedEyeDialog(AppLauncher.mainWindow.getFrame(), "Remove Red Eye", image);
        redEye.setVisible(true);
        // Result 0 posts an edit holding the old fileName plus the dialog's path as hiresFileName.
        // The returned image then replaces the hi-res image and is saved. Result -1 only updates
        // the hi-res file name, and only when a path is reported.
        if (redEye.result == 0) {
          PropertyChangeEdit edit = new PropertyChangeEdit(image, "Redeye", "fileName", image.getProperty(
              "fileName"));
          edit.addString("hiresFileName", redEye.getPath());
          AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
          image.hiresImage = redEye.getImage();
          image.effectsModified = true;
          image.saveModifiedImage();
          AppLauncher.mainWindow.refresh();
        }
        else if (redEye.result == -1) {
          String name = redEye.getPath();
          if( name != null ) {
            logger.debug("Resetting hires filename to " + name);
            image.setProperty("hiresFileName", name);
            image.hiresLoader.setFileName(name);
          }
        }
        redEye.dispose();
      }
      else {
        JOptionPane.showMessageDialog(AppLauncher.mainWindow.getFrame(), "<html>The picture box does not have an image yet. Please fill<br>" +
            "in the picture box before trying to use the Redeye tool.</html>", "No Image", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (command.equals("Image Shape")) {
      // ignore this action until it is actually selected
      JComboBox cb = (JComboBox) e.getSource();
      // The combo box that raised the event supplies the selection. A null item is ignored;
      // otherwise its index goes to chooseShape.
      String shape = (String) cb.getSelectedItem();
      if (shape != null) {
        chooseShape(cb.getSelectedIndex());
      }
    }
    else if (command.equals("Choose Shape")) {
      ShapeChooserDialog dlog = new ShapeChooserDialog(AppLauncher.mainWindow.getFrame());
      dlog.setLocationRelativeTo(AppLauncher.mainWindow.getPrimaryView());
      // The chooser preselects the current shape only when a type property exists.
      if (image.getProperty("type") != null)
        dlog.selectShape(image.getInt("type"), image.getProperty(
            "customShapeName"));
      dlog.setVisible(true);
      int choice = dlog.getSelectedIndex();
      if (choice > -1) {
        chooseShape(choice);
        // When the chosen index maps to type 20, the dialog's selected name is also saved as
        // customShapeName.
        if (ShapeObject.codeToType(choice) == 20) {
          image.setProperty("customShapeName", dlog.getSelectedName());
        }
      }
      dlog.dispose();
    }
    else if (command.equals("Toggle Shape")) {
      // With no type set, the code for type 0 is applied; otherwise the code for type 4, which
      // chooseShape stores by removing the type property.
      if (image.getProperty("type") == null) {
        chooseShape(ShapeObject.typeToCode(0));
      }
      else {
        chooseShape(ShapeObject.typeToCode(4));
      }
    }
    // Skipped only when no image is set.
    if (image != null) {
      image.getPage().changed = true;
      AppLauncher.mainWindow.getPrimaryView().renderBuffer();
    }
  }

  /**
   * Without a hi-res image, the undo edit is a MoveEdit of the current bounds. With one, the
   * rotation is added as an effect with amount 0 and an ImageEffectEdit is posted. applyRotation
   * then rotates in both cases.
   */
  private void rotateWithUndo(int rotation) {
    if (image.hiresImage == null) {
      AppLauncher.mainWindow.getUndoSupport().postEdit(new MoveEdit(image, image.getBounds2()));
    }
    else {
      image.addEffect(rotation, 0);
      AppLauncher.mainWindow.getUndoSupport().postEdit(new ImageEffectEdit(image));
    }
    applyRotation(rotation);
  }

  /**
   * Rotates the image object and its crop rectangle; used by rotateWithUndo.
   */
  public final void applyRotation(int rotation) {
    if (image.hiresImage != null) {
      // The hi-res image is rotated first, so the width and height read below are those of the
      // rotated image.
      image.hiresImage = PrinterBridge.rotateImage(image.hiresImage, rotation);
    }
    if (image.cropped && image.hiresImage != null) {
      // For 20: x becomes y, y becomes newHeight - x - w, and width and height swap. Example: in
      // an image now 600 high, (100,50) at 200x300 becomes (50,300) at 300x200.
      if (rotation == 20) {
        int oldX = image.subX;
        int oldY = image.subY;
        int oldW = image.subWidth;
        int oldH = image.subHeight;
        image.subX = oldY;
        image.subY = image.hiresImage.getHeight() - oldX - oldW;
        image.subWidth = oldH;
        image.subHeight = oldW;
      }
      else if (rotation == 21) {
        int oldX = image.subX;
        int oldY = image.subY;
        int oldW = image.subWidth;
        int oldH = image.subHeight;
        image.subX = image.hiresImage.getWidth() - oldY - oldH;
        image.subY = oldX;
        image.subWidth = oldH;
        image.subHeight = oldW;
      }
    }
    else {
      // Uncropped, or with no hi-res image, only the crop dimensions swap. A cropped hi-res image
      // with any other rotation value keeps its crop as it was.
      int temp = image.subWidth;
      image.subWidth = image.subHeight;
      image.subHeight = temp;
    }
    Rectangle bounds = image.getBounds2();
    // The object's box is resized with width and height exchanged. subRect is then rebuilt from
    // the updated sub fields so the two agree.
    int w = (int) bounds.getHeight();
    int h = (int) bounds.getWidth();
    image.resize(w, h);
    image.subRect = new Rectangle(image.subX, image.subY, image.subWidth, image.subHeight);
  }

  private void chooseShape(int choice) {
    // An image with no type property yet is treated as fresh, and choice 0 on such an image
    // returns without any change.
    boolean virgin = image.getProperty("type") == null;
    if (virgin && choice == 0) {
      return;
    }
    int shapeCode = ShapeObject.codeToType(choice);
    int currentCode = image.getInt("type");
    if (virgin) {
      // With no type property, the current type counts as 4 when compared, matching the rule below
      // that type 4 is stored as the property's absence.
      currentCode = 4;
    }
    // An undo edit is posted only when the type actually changes. Choosing the current shape again
    // just rewrites the same value.
    if (currentCode != shapeCode) {
      PropertyChangeEdit edit = new PropertyChangeEdit(image,
          Messages.getString("ImageEditor.UndoEdit"),
          "type", currentCode);
      // keepSelectionOnUndo(false) is called only for images without a drop shadow.
      if (!image.dropShadow) {
        edit.keepSelectionOnUndo(false);
      }
      AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
      AppLauncher.mainWindow.refresh();
      // sides defaults to 5 only when no sides property exists yet.
      if (image.getProperty("sides") == null) {
        image.setInt("sides", 5);
      }
      Rectangle r = image.getBounds2();
      image.setShadowSize(r.width, r.height);
    }
    // The type is written here, then removed again for type 4, so type 4 is stored as the
    // property's absence.
    image.setInt("type", shapeCode);
    if (shapeCode == 4) {
      image.removeProperty("type");
    }
    else {
      // Any other shape on an uncropped hi-res image marks it cropped, with a crop covering the
      // whole image in both the sub fields and subRect.
      if (!image.cropped && image.hiresImage != null) {
        image.cropped = true;
        image.subX = 0;
        image.subY = 0;
        image.subWidth = image.hiresImage.getWidth();
        image.subHeight = image.hiresImage.getHeight();
        image.subRect.x = 0;
        image.subRect.y = 0;
        image.subRect.width = image.subWidth;
        image.subRect.height = image.subHeight;
      }
    }
  }

  private static Logger logger = Logger.getLogger(ImageEditorActions.class);
}
