/*
 * Swing panel base class for choosing and adjusting the background of the item shown in the main
 * window's primary view. The constructor injects resources and then calls the subclass's
 * initComponents to build the widgets. chooseBackground runs a dialog and passes the chosen path
 * to setBackgroundImage. That method either turns the item's background object into an image
 * background (type 2), posting undo edits and copying the file into the project, or adds the file
 * as a shape or photo. applyBackgroundToAll spreads the current background to sibling items, and
 * onModelChanged refreshes the controls, with the opacity text field feeding the slider on Enter
 * or focus loss.
 */
package com.gallarel.framework.panels;

import com.gallarel.action.AddShapeAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.action.AddPhotoAction;
import com.gallarel.undo.AddEdit;
import com.gallarel.dlog.BackgroundChooserDialog;
import com.gallarel.events.StoryEventType;
import com.gallarel.framework.MainFrame;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Subclasses implement initComponents and must assign toggleButton and opacitySlider, which are
 * not created here; onModelChanged and setBackgroundImage dereference both.
 */
public abstract class BackgroundPanel extends javax.swing.JPanel implements OptionsPanelListener, ActionListener, FocusListener {

    protected javax.swing.JButton opacityPlusButton = new javax.swing.JButton();
    protected javax.swing.JButton opacityMinusButton = new javax.swing.JButton();
    protected javax.swing.JButton fileButton = new javax.swing.JButton();
    private javax.swing.JButton optionsButton = new javax.swing.JButton();
    protected javax.swing.JButton clearButton = new javax.swing.JButton();
    protected javax.swing.JButton tileButton = new javax.swing.JButton();
    protected javax.swing.AbstractButton toggleButton;
    protected javax.swing.JLabel previewLabel = new javax.swing.JLabel();
    protected javax.swing.JSlider opacitySlider;
    /**
     * Uses an integer NumberFormat, so syncOpacityFromField reads the committed value back as a
     * Number.
     */
    public javax.swing.JFormattedTextField opacityField = new javax.swing.JFormattedTextField(NumberFormat.getIntegerInstance());
    protected javax.swing.JButton resetButton = new javax.swing.JButton();
    /**
     * Set to true only while onModelChanged writes the model's opacity into the slider and field,
     * and reset to false right after.
     */
    public boolean updatingOpacity = false;
    /**
     * Filled by ResourceInjector in the constructor, before initComponents runs, so the widget
     * setup can use this colour and the font below.
     */
    @InjectedResource(key = "CCBackground.panelTextColor")
    protected java.awt.Color panelTextColor;
    @InjectedResource(key = "CCBackground.labelFont")
    protected java.awt.Font labelFont;

    public BackgroundPanel() {
        // Injection must come first so the injected fields hold their values when initComponents
        // builds the widgets.
        ResourceInjector.get().inject(true, new Object[]{this});
        try {
            initComponents();
        }
        catch (Exception ex) {
            // The failure is reported and not rethrown, so the panel still exists even if some
            // widgets were never set up.
            ErrorReporter.showException(ex);
        }
    }

    /**
     * Life cycle method. Called from the constructor to initialize the form.
     */
    abstract protected void initComponents();

    /**
     * The event's action command is handed to the dialog, and the result is read once setVisible
     * returns. Accepting replaces the background, while the add request sends the same path with
     * asShape set to true. Nothing is passed as the drop point.
     */
    public final void chooseBackground(ActionEvent ev, String backgroundsDirectory) {
        String cmd = ev.getActionCommand();
        BackgroundChooserDialog dialog = new BackgroundChooserDialog(
                              AppLauncher.mainWindow.getFrame(),
                                                                        backgroundsDirectory,
                                                                        cmd);
        dialog.setVisible(true);
        boolean ok = dialog.getAccepted();
        boolean add = dialog.getAddRequested();
        if (ok || add) {
            setBackgroundImage(dialog.getSelectedPath(), add, null);
        }
        // Disposed whether or not anything was chosen.
        dialog.dispose();
    }

    /**
     * For an unlocked current item, shows the wait cursor and takes one of two paths. With asShape
     * false it rewrites the item's single BackgroundObject in place. With asShape true it offers a
     * shape menu or adds a photo, depending on the feature flags. The default cursor is restored
     * at the end of both paths.
     */
    public final void setBackgroundImage(String selectedPath, boolean asShape, java.awt.Point dropPoint) {

        // The current item is used without a null check, so this needs an item to be showing.
        StoryItem item = AppLauncher.mainWindow.getPrimaryView().getCurrentItem();

        // A locked item returns before the cursor changes, so nothing needs restoring.
        if (item.isLocked()) {
            return;
        }

        AppLauncher.mainWindow.getPrimaryView().setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

        // Re-use existing object
        if (!asShape) {
            // True when the item had no background. The new object's AddEdit then covers undo, and
            // no property edit is posted for it further down.
            boolean added = false;

            BackgroundObject background = item.getBackgroundObject();
            if (background == null) {
                background = new BackgroundObject(item);
                added = true;
            }

            com.gallarel.undo.PropertyChangeEdit edit = null;

            if (added) {
                item.addObject(background);
                // Add to undo stack
                AppLauncher.mainWindow.getUndoSupport().postEdit(new AddEdit(item, background));
            }

            // If the size can't be read it stays null, and both tiling and cropping on add are
            // skipped.
            Dimension size = null;
            try {
                size = com.gallarel.canvas.Thumbnails.readImageSize(selectedPath);
            } catch (Exception e) {
                // size stays unknown if it can't be read
            }

            File original = new File(selectedPath);

            com.gallarel.model.Project project = ProjectFileManager.getProject(background.getPage());
            // A unique name in the project's objects folder, keeping the source's extension; it is
            // used only when a new copy has to be written.
            File hiresTarget = new File(com.gallarel.util.FileUtil.createUniqueFileName(project.folders.getObjectsDir(),
                    com.gallarel.util.FileUtil.getExtensionWithDot(selectedPath)));
            String imageFileName = null;

            // HiRes undo redo
            String oldHiresFileName = background.getProperty("hiresFileName");

            boolean createNew = true;

            // Re-use a previously saved copy of this image
            String imagePath = selectedPath;

            // The lookup maps a source path to a list of saved names. The code reads the first
            // name as the file in the objects folder and the second as the hires name, so an entry
            // needs at least two.
            String savedPaths = ProjectFileManager.lookup(imagePath);
            log.debug("For: " + imagePath + ", re-use bkgnd: " + savedPaths);

            if (savedPaths != null) {

                String[] parts = UiUtils.splitList(savedPaths);

                // Confirm the hires exists
                File saved = new File(project.folders.getObjectsDir(), parts[0]);

                if (saved.exists()) {
                    createNew = false;
                    imageFileName = parts[0];
                    background.setProperty("hiresFileName", parts[1]); // Continue to use the same hiresFileName 
                } else {
                    // A stale entry whose file is gone is dropped, and a fresh copy is written
                    // below.
                    ProjectFileManager.removeLookup(imagePath);
                }
            }

            // On success the new file name is recorded with an empty hires name and the original
            // is copied into the project. If writeThumbnail throws, imageFileName stays null and
            // the whole update below is skipped, but a background added above stays in place.
            if (createNew) {
                try {
                    imageFileName = com.gallarel.canvas.Thumbnails.writeThumbnail(original.getAbsolutePath(), hiresTarget.getAbsolutePath());
                    ProjectFileManager.putLookup(selectedPath,
                            imageFileName,
                            "");
                    AppLauncher.mainWindow.getProjectManager().copyImageToProject(original, selectedPath, new PageObject[]{background});
                } catch (Throwable t) {
                    ErrorReporter.showException(t, "There was an error while trying to change the background.");
                }
            }

            if (imageFileName != null) {

                if (added) {
                    // No edit
                } else {
                    // The edit keeps the state that the new image replaces. Type 1 stores its
                    // fillColor, type 4 its GradientDefinition, and any other type its fileName
                    // together with the hires name captured earlier.
                    int type = background.getInt("type");
                    if (type == 1) {
                        edit = new com.gallarel.undo.PropertyChangeEdit(background, Messages.getString("BkgndSettingTxt"), "type", type);
                        edit.addInt("fillColor", background.getInt("fillColor"));
                    } else if (type == 4) {
                        edit = new com.gallarel.undo.PropertyChangeEdit(background, Messages.getString("BkgndSettingTxt"), "type", type);
                        edit.addString("GradientDefinition", background.getProperty("GradientDefinition"));
                    } else {
                        String fileName = background.getProperty("fileName");
                        edit = new com.gallarel.undo.PropertyChangeEdit(background, Messages.getString("BkgndSettingTxt"), "fileName", fileName);
                        edit.addString("hiresFileName", oldHiresFileName);
                    }
                }

                if (edit != null) {
                    AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
                }

                // Reset to 100 to match the removal of imageopacity just below.
                opacitySlider.setValue(100);

                // Drop the properties of the previous background type
                background.removeProperty("fillColor");
                background.removeProperty("GradientDefinition");
                background.removeProperty("imageopacity");
                background.removeProperty("tileBackground");

                // Override with filename
                background.setInt("type", 2);
                background.setProperty("fileName", imageFileName);
                background.setProperty("originalFile", selectedPath);

                // Small images are tiled
                if (FeatureFlags.getInstance().get("AllowBackgroundTiling")) {
                    if (size != null) {
                        if (size.height < 2000 || size.width < 2000) {
                            background.setBoolean("tileBackground", true);
                        }
                    }
                }

                // The excess over the page size is scaled by the width ratio and centred by a
                // negative offset. For example, a 3000x2000 image on a 2400x1800 page with ratio
                // 0.5 gives wz 300 and hz 100, so sX -150, sY -50, sW 300, sH 100. Nothing is set
                // unless both excesses are positive.
                if (FeatureFlags.getInstance().get("CropBackgroundOnAdd") && size != null) {
                    float ratio = PageSizing.getWidthRatio(0);

                    float wz = (size.width - PageSizing.getPageDimension().width) * ratio;
                    float hz = (size.height - PageSizing.getPageDimension().height) * ratio;

                    if (wz > 0 && hz > 0) {
                        int x = -Math.round(wz / 2);
                        int y = -Math.round(hz / 2);
                        int w = Math.round(wz);
                        int h = Math.round(hz);
                        background.setInt("sX", x);
                        background.setInt("sY", y);
                        background.setInt("sW", w);
                        background.setInt("sH", h);
                    }
                }

                background.setSelected(false);
                if (item instanceof Page) {
                    Page page = (Page) item;
                    page.changed = true;    // force thumbnail redraw
                }
                AppLauncher.mainWindow.refresh();
                AppLauncher.mainWindow.getPrimaryView().updateView();

                ((MainFrame) AppLauncher.mainWindow).fireEvent(StoryEventType.BACKGROUND_CHANGED, original.getParentFile().getAbsolutePath(), null);
            }
        } else {
            // The shape menu is shown at the drop point, or at the view's centre when there is
            // none; the listener then centres the shape on the page.
            if (FeatureFlags.getInstance().get("AddBkgndAsShape")) {
                final java.awt.Point xdropPoint = dropPoint;
                final String xselectedPath = selectedPath;
                final BackgroundPanel xthis = this;
                // The action fills the menu with its shape entries, and each entry reports to a
                // listener that carries this panel, the action, the drop point and the path.
                AddShapeAction action = ServiceLocator.lookup(AddShapeAction.class);

                JPopupMenu menu = new JPopupMenu();
                action.populateMenu(menu, new ShapeMenuItemListener(xthis, action, xdropPoint, xselectedPath));

                java.awt.Component view = AppLauncher.mainWindow.getPrimaryView();
                menu.show(view, xdropPoint != null ? xdropPoint.x : view.getWidth() / 2,
                        xdropPoint != null ? xdropPoint.y : view.getHeight() / 2);

            } else {
                Dimension size = null;
                // Width ratio times 900, rounded; for example, ratio 0.5 gives a 450-pixel square.
                // A drop point centres the square on it, so a drop at (500,400) gives x 275 and y
                // 175. Without a drop point, x is centred across scaledDpi and y across 600.
                int scaledSize = Math.round(PageSizing.getWidthRatio(0) * 3 * 300);
                AddPhotoAction reporter = ServiceLocator.lookup(AddPhotoAction.class);

                size = new Dimension(scaledSize, scaledSize);

                // Re-calculate here based on drop position
                int x = (dropPoint != null) ? (dropPoint.x - (size.width / 2)) : (PageSizing.scaledDpi - scaledSize) / 2;
                int y = (dropPoint != null) ? (dropPoint.y - (size.height / 2)) : (600 - scaledSize) / 2;

                Rectangle rect = new Rectangle(x, y, scaledSize, scaledSize);

                Dimension hiResSize = null;
                try {
                    hiResSize = com.gallarel.canvas.Thumbnails.readImageSize(selectedPath);
                } catch (Exception e) {
                    // size stays unknown if it can't be read
                }

                Rectangle crp = null;
                // scale is the image width over 300, and the crop side is 2700/scale centred in
                // 900. For example, a width of 3000 gives scale 10, side 270 and a crop at
                // (315,315). A width of 600 gives side 1350 at (-225,-225).
                if (hiResSize != null) {
                    double scale = hiResSize.getWidth() / 300.0;
                    double actualSelectSize = (900 / scale) * 3;

                    int sls = (int) Math.round(actualSelectSize);
                    crp = new Rectangle((900 - sls) / 2, (900 - sls) / 2, sls, sls);
                }

                // A null result leaves the page untouched, and the crop is applied only when a
                // size was read.
                com.gallarel.model.ImageObject ip = AddPhotoAction.addImage(rect, selectedPath);
                if (ip != null) {
                    if (crp != null) {
                        ip.cropped = true;
                        ip.setCrop(crp);
                    }
                    ip.getPage().changed = true;
                    AppLauncher.mainWindow.getPrimaryView().updateView();
                }
            }
        }
        AppLauncher.mainWindow.getPrimaryView().setCursor(java.awt.Cursor.getDefaultCursor());
    }
    /**
     * Asks for confirmation, then works from the current item's parent (top) and grandparent
     * (doc), which must both exist. doc's background is changed or removed only if doc already has
     * one; none is created for it. Every unlocked sibling other than the current item gets a copy
     * of the current background, or loses its own when the current item has none. No undo edits
     * are posted.
     */
    public static void applyBackgroundToAll() {
        int result;
        result = JOptionPane.showConfirmDialog(
                AppLauncher.mainWindow.getFrame(),
                Messages.getString("BackgroundToAll"),
                Messages.getString("BackgroundToAllTitle"),
                JOptionPane.YES_NO_OPTION);

        if (result == JOptionPane.YES_OPTION) {
            StoryItem item = AppLauncher.mainWindow.getPrimaryView().getCurrentItem();
            // A null here means every target has its background removed instead of replaced.
            BackgroundObject curBack = item.getBackgroundObject();   // NULL if no background

            StoryItem top = item.getParent();
            StoryItem doc = top.getParent();

            BackgroundObject theBack = doc.getBackgroundObject();
            if (theBack != null) {
                if (curBack == null) {
                    // Document currently has a background, remove it
                    doc.removeObjectAt(doc.objects.indexOf(theBack));
                } else {
                    curBack.copyPropertiesTo(theBack);
                }
            }

            // children is cast unchecked to a list of StoryItem.
            for (StoryItem i : (List<StoryItem>) top.children) {
                StoryItem sibling = i;
                // Do not alter locked items
                if (!sibling.isLocked() && sibling != item) {
                    if (curBack == null) {
                        BackgroundObject back = sibling.getBackgroundObject();
                        if (back != null) {
                            sibling.removeObjectAt(sibling.objects.indexOf(back));
                        }
                    } else {
                        BackgroundObject back = sibling.getBackgroundObject();
                        if (back == null) {
                            back = new BackgroundObject(sibling);
                            sibling.addObject(back);
                        }
                        // Remove extraneous properties
                        back.removeProperty("fillColor");
                        back.removeProperty("fileName");
                        back.removeProperty("originalFile");
                        back.removeProperty("hiresFileName");
                        back.removeProperty("imageopacity");
                        back.removeProperty("tileBackground");

                        curBack.copyPropertiesTo(back);
                    }
                }
            }

            // Refreshes the page strip, every page view and the frame, so the changed siblings are
            // redrawn.
            AppLauncher.mainWindow.getPageStrip().refresh();

            AppLauncher.mainWindow.getDesktop().refreshPageViews();
            AppLauncher.mainWindow.refresh();
        }
    }

    /**
     * The controls are enabled only for an unlocked Page; a null item turns enabled off, so isPage
     * keeping true doesn't matter then. The opacity display is updated only when the item has a
     * background. clearButton is not changed here.
     */
    public void onModelChanged(StoryItem item) {
        boolean enabled = true;
        boolean isPage = true;

        if (item == null || (item != null && item.isLocked())) {
            enabled = false;
        }

        if (item != null) {

            isPage = item instanceof Page;

            BackgroundObject background = item.getBackgroundObject();
            if (background != null) {
                // A missing imageopacity property counts as full opacity 1, whatever getDouble
                // returns. For example, a stored 0.35 shows as 35.
                float opacity = (float) background.getDouble("imageopacity");
                if (background.getProperty("imageopacity") == null) {
                    opacity = 1;
                }

                updatingOpacity = true;
                opacitySlider.setValue((int) (opacity * 100));
                // The text is read back from the slider, so it shows the value after the slider
                // has clamped it to its range.
                opacityField.setText(String.valueOf(opacitySlider.getValue()));
                updatingOpacity = false;
            }

        }

        opacityPlusButton.setEnabled(enabled && isPage);
        opacityMinusButton.setEnabled(enabled && isPage);

        optionsButton.setEnabled(enabled && isPage);
        fileButton.setEnabled(enabled && isPage);
        tileButton.setEnabled(enabled && isPage);
        toggleButton.setEnabled(enabled && isPage);

        opacitySlider.setEnabled(enabled && isPage);
        // The field's state follows the slider's, so the two are always enabled together.
        opacityField.setEnabled(opacitySlider.isEnabled());
        resetButton.setEnabled(enabled && isPage);
    }

    /**
     * Only moves the slider; whatever reacts to the slider's value does the rest.
     */
    public final void setOpacity(int value) {
        opacitySlider.setValue(value);
    }

    /**
     * Needs a committed Number in the field. setOpacity runs only when the value differs, which
     * avoids a redundant slider change.
     */
    private void syncOpacityFromField() {
        // pick up the text field value (piggyback on Enter key mechanism)
        Number num = (Number)opacityField.getValue();
        if (opacitySlider.getValue() != num.intValue()) {
            setOpacity(num.intValue());
        }
    }

    /**
     * Handing FieldSelectAllTask to invokeLater runs it on the event thread after this focus event
     * has finished.
     */
    public void focusGained(final FocusEvent event) {
        SwingUtilities.invokeLater(new FieldSelectAllTask(this, event));
    }

    public void focusLost(FocusEvent event) {
        // Assumes this listener is registered only on formatted text fields.
        JFormattedTextField field = (JFormattedTextField) event.getSource();

        try {
            field.commitEdit();
            log.debug("Opacity field focus lost");
            syncOpacityFromField();
        } catch (java.text.ParseException pe) {
            // has the effect of going to the last legal value
        }

        log.debug("Main frame requesting focus.");
        // Runs even when parsing failed, so leaving the field always returns focus to the main
        // frame.
        AppLauncher.mainWindow.getFrame().requestFocus();
    }

    /**
     * Only the opacity field's Enter action is handled; events from any other source are ignored.
     */
    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == opacityField) {
            syncOpacityFromField();
        }
    }

    static Logger log = Logger.getLogger(BackgroundPanel.class);
}
