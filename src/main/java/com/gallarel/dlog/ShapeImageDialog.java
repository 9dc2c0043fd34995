/*
 * Edits where a shape's image sits inside the shape, working on a copy so the real shape changes
 * only when applyShapeEdits runs. The constructor builds the controls with jbInit, copies the
 * shape's properties into workingShape, loads the image file and turns the stored offsets into
 * imageBounds, the rectangle the zoom buttons scale. Replacing the image copies a chosen file into
 * the project's objects folder and resets imageBounds. applyShapeEdits posts an undo edit built
 * from the shape's old values, then writes the new offsets, file name and rotate flag onto the
 * shape.
 */
package com.gallarel.dlog;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StoryItem;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;
import com.gallarel.util.FileUtil;
import com.gallarel.util.AppPreferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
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

/**
 * Interface for adjusting the image that appears in a shape and
 * setting a few properties related to images.
 */
public final class ShapeImageDialog extends OverlayDialog
{
    private JPanel canvasPanel = new JPanel();
    CropOverlayPanel canvas;
    private JButton zoomOutButton = new JButton();
    private JButton zoomInButton = new JButton();
    private JLabel zoomLabel = new JLabel();
    JCheckBox rotateCheckBox = new JCheckBox();
    private JButton replaceButton = new JButton();
    private JButton resetButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();

    ShapeObject shape; // model object we are operating on
    ShapeObject workingShape; // working copy of model obj
    /**
     * image and imageBounds stay null when the shape has no file name, the file is missing or
     * loading throws; the zoom methods and applyShapeEdits check imageBounds for this.
     */
    BufferedImage image;
    Rectangle imageBounds; // this tracks our offsets and stuff
    Point dragPoint;
    boolean dragging = false;
    public boolean confirmed = false;

    /**
     * Constructs the dialog.
     * @param parent, the parent frame
     * @param shapeObj shape object to operate on
     */
    public ShapeImageDialog(Frame parent, ShapeObject shapeObj) {
        super(parent);
        shape = shapeObj;
        try
        {
            // jbInit must run first: it reads the shape's bounds to size the canvas, and the
            // centering below reads that canvas size.
            jbInit();
            // The copy starts as an empty ShapeObject and takes the shape's properties, so the
            // settings below go to the copy only.
            workingShape = new ShapeObject(null);
            shape.copyPropertiesTo(workingShape);
            // may need to turn on unrotate to handle image rotation
            if (workingShape.getBoolean("rotateImage")) {
                workingShape.setBoolean("unrotateShape", true);
                rotateCheckBox.setSelected(true);
            }
            // load the image and set it up
            String fname = workingShape.getProperty("fileName");
            // The image is looked up by its bare file name in the objects folder of the project
            // owning the shape's page; a null name leaves f null and skips loading.
            File f = null;
            if (fname != null) {
                StoryItem item = shape.getPage();
                ProjectFileManager files = ProjectFileManager.getProject(item).folders;
                String s = files.getObjectsDir();
                f = new File(s, fname);
            }
            if (f != null && f.exists()) {
                image = Thumbnails.loadImage(f.getAbsolutePath(), 2);
                imageBounds = workingShape.getBounds2();
                // center the image on the canvas
                int x = (canvas.getWidth() - imageBounds.width)/2;
                int y = (canvas.getHeight() - imageBounds.height)/2;
                // For a 200 by 100 shape the canvas is 400 by 300, so x = (400-200)/2 = 100 and y
                // = (300-100)/2 = 100.
                imageBounds.setLocation(x, y);
                // The centered bounds go back into the copy before its image rectangle is asked
                // for, so bounds2 is computed for the shape's place on this canvas.
                workingShape.setBounds(imageBounds);
                workingShape.getShape2();
                Rectangle bounds2 = workingShape.imageBounds(image);
                // apply the offsets
                int xOffset = workingShape.getInt("xOffset");
                int yOffset = workingShape.getInt("yOffset");
                int wOffset = workingShape.getInt("wOffset");
                int hOffset = workingShape.getInt("hOffset");
                // Adding the saved offsets restores the placement applyShapeEdits stored relative
                // to this same default rectangle.
                imageBounds.setBounds(bounds2.x + xOffset,
                    bounds2.y + yOffset,
                    bounds2.width + wOffset,
                    bounds2.height + hOffset);
            }
        }
        catch(Exception e) {
            // Failures are only printed, so the dialog still opens, possibly with image and
            // imageBounds null.
            e.printStackTrace();
        }
    }

    /**
     * Initialization code for this dialog.
     */
    private void jbInit() throws Exception {
        // Struts give fixed pixel gaps and glue takes spare width: spreader1 keeps the zoom row to
        // the left, spreader2 pushes Cancel and OK to the right.
        Box vbox = Box.createVerticalBox();
        Box adjustbox = Box.createHorizontalBox();
        Box buttonbox = Box.createHorizontalBox();
        Component minwidth = Box.createHorizontalStrut(8);
        Component s1 = Box.createHorizontalStrut(4);
        Component s2 = Box.createHorizontalStrut(4);
        Component s3 = Box.createHorizontalStrut(30);
        Component spreader1 = Box.createHorizontalGlue();
        Component minwidth2 = Box.createHorizontalStrut(8);
        Component s4 = Box.createHorizontalStrut(6);
        Component spreader2 = Box.createHorizontalGlue();
        Component minwidth3 = Box.createHorizontalStrut(8);
        Component minwidth4 = Box.createHorizontalStrut(8);
        Component s5 = Box.createVerticalStrut(4);
        Component s6 = Box.createVerticalStrut(8);

        this.setModal(true);
        this.setResizable(false);
        this.setSize(new Dimension(410, 380));
        this.setTitle(Messages.getString("ShapeEdit_Title")); //$NON-NLS-1$
        // The canvas is the shape's bounds plus 20 pixels each way but at least 400 by 300, and
        // its minimum, maximum, preferred and current sizes are all set to that. A 500 by 250
        // shape gives 520 by 300.
        Rectangle r = shape.getBounds2();
        Dimension space = new Dimension(Math.max(r.width+20, 400),
            Math.max(r.height+20, 300));
        canvas = new CropOverlayPanel(this);
        canvas.setBorder(BorderFactory.createRaisedBevelBorder());
        canvas.setMaximumSize(space);
        canvas.setMinimumSize(space);
        canvas.setPreferredSize(space);
        canvas.setSize(space);
        // Only the canvas is focusable; every button and the check box below are set unfocusable,
        // so keyboard input stays with the canvas.
        canvas.setFocusable(true);

        // toolbar
        zoomInButton.setIcon(new ImageIcon(getClass().getResource("/images/dlg/zoomin.png")));
        zoomInButton.setFocusable(false);
        zoomInButton.addActionListener(new ActionDelegate2(this));
        zoomOutButton.setIcon(new ImageIcon(getClass().getResource("/images/dlg/zoomout.png")));
        zoomOutButton.setFocusable(false);
        zoomOutButton.addActionListener(new ForwardingActionListener3(this));
        zoomLabel.setHorizontalAlignment(SwingConstants.LEFT);
        zoomLabel.setText(Messages.getString("ShapeEdit_Zoom")); //$NON-NLS-1$
        resetButton.setText(Messages.getString("ShapeEdit_Reset")); //$NON-NLS-1$
        resetButton.setFocusable(false);
        resetButton.addActionListener(new ImageRefreshListener(this));
        rotateCheckBox.setText(Messages.getString("ShapeEdit_Rotate")); //$NON-NLS-1$
        rotateCheckBox.setFocusable(false);
        rotateCheckBox.addActionListener(new UnrotateShapeListener(this));
        replaceButton.setText(Messages.getString("ShapeEdit_Replace")); //$NON-NLS-1$
        replaceButton.setFocusable(false);
        replaceButton.addActionListener(new ForwardingActionListener4(this));

        // buttons
        cancelButton.setText(Messages.getString("Cancel")); //$NON-NLS-1$
        cancelButton.setFocusable(false);
        cancelButton.addActionListener(new CloseListener(this));
        okButton.setText(Messages.getString("OK")); //$NON-NLS-1$
        okButton.setFocusable(false);
        okButton.addActionListener(new DialogCloseListener2(this));
        new DialogCloseAction(this, okButton);

        canvasPanel.add(canvas);
        adjustbox.add(minwidth, null);
        adjustbox.add(zoomLabel, null);
        adjustbox.add(s1, null);
        adjustbox.add(zoomOutButton, null);
        adjustbox.add(s2, null);
        adjustbox.add(zoomInButton, null);
        adjustbox.add(s3, null);
        adjustbox.add(rotateCheckBox, null);
        adjustbox.add(spreader1, null);
        buttonbox.add(minwidth2, null);
        buttonbox.add(replaceButton, null);
        buttonbox.add(s4, null);
        buttonbox.add(resetButton, null);
        buttonbox.add(spreader2, null);
        buttonbox.add(cancelButton, null);
        buttonbox.add(minwidth3, null);
        buttonbox.add(okButton, null);
        buttonbox.add(minwidth4, null);
        vbox.add(s5);
        vbox.add(adjustbox, null);
        vbox.add(buttonbox, null);
        vbox.add(s6);
        this.getContentPane().add(canvasPanel, BorderLayout.CENTER);
        this.getContentPane().add(vbox, BorderLayout.SOUTH);
        // pack sizes the window from the canvas and the two control rows, replacing the 410 by 380
        // set at the start.
        pack();
    }

    /**
     * used to copy changes from the working shape to the real one.
     */
    public final void applyShapeEdits() {
        // The undo edit is built from the real shape's values before any is overwritten: rotate
        // flag, four offsets and, if it changes, the file name.
        boolean oldRotate = shape.getBoolean("rotateImage"); //$NON-NLS-1$
        PropertyChangeEdit vuEdit = new PropertyChangeEdit(shape,
            Messages.getString("ShapeImageDialog.FillChange"), "rotateImage", oldRotate); //$NON-NLS-1$ //$NON-NLS-2$
        vuEdit.addInt("xOffset", shape.getInt("xOffset")); //$NON-NLS-1$ //$NON-NLS-2$
        vuEdit.addInt("yOffset", shape.getInt("yOffset")); //$NON-NLS-1$ //$NON-NLS-2$
        vuEdit.addInt("wOffset", shape.getInt("wOffset")); //$NON-NLS-1$ //$NON-NLS-2$
        vuEdit.addInt("hOffset", shape.getInt("hOffset")); //$NON-NLS-1$ //$NON-NLS-2$
        String newImageFile = workingShape.getProperty("fileName"); //$NON-NLS-1$
        // the user may have chosen a new image; keep the old name for undo.
        if (newImageFile != null && !newImageFile.equals(shape.getProperty("fileName"))) { //$NON-NLS-1$
            vuEdit.addString("fileName", shape.getProperty("fileName")); //$NON-NLS-1$ //$NON-NLS-2$
            shape.setProperty("fileName", newImageFile); //$NON-NLS-1$
            // The high-resolution name is copied only along with a changed file name, and as is,
            // even when null.
            String hiresFileName = workingShape.getProperty("hiresFileName"); //$NON-NLS-1$
            shape.setProperty("hiresFileName", hiresFileName); //$NON-NLS-1$
        }
        // The edit is posted to the main window's undo support while the shape's offsets and
        // rotate flag still hold their old values.
        AppLauncher.mainWindow.getUndoSupport().postEdit(vuEdit);
        // Offsets are written only when an image was loaded; otherwise the shape keeps its
        // previous ones.
        if (imageBounds != null) {
            Rectangle workingBounds = workingShape.imageBounds(image);
            // Each offset is the drawn rectangle minus the image's bounds in the working shape. For
            // example, imageBounds.x 40 and workingBounds.x 50 give xOffset -10, which the constructor adds back
            // on the next open.
            int xOffset = imageBounds.x - workingBounds.x;
            int yOffset = imageBounds.y - workingBounds.y;
            int wOffset = imageBounds.width - workingBounds.width;
            int hOffset = imageBounds.height - workingBounds.height;
            // keep the offsets around for later reference.
            shape.setInt("xOffset", xOffset); //$NON-NLS-1$
            shape.setInt("yOffset", yOffset); //$NON-NLS-1$
            shape.setInt("wOffset", wOffset); //$NON-NLS-1$
            shape.setInt("hOffset", hOffset); //$NON-NLS-1$
        }
        // The rotate flag is taken from the check box, not from workingShape.
        shape.setBoolean("rotateImage", rotateCheckBox.isSelected()); //$NON-NLS-1$
    }

    /**
     * enlarges the image by a tenth around its center.
     */
    void zoomInButton_actionPerformed(ActionEvent e) {
        if (imageBounds == null) {
            return;
        }
        Point center = new Point();
        center.x = imageBounds.x + imageBounds.width / 2;
        center.y = imageBounds.y + imageBounds.height / 2;
        // Sides grow by 11/10 with truncation and x, y move so the center stays: 200 by 100 at
        // (100, 100), center (200, 150), becomes 220 by 110 at (90, 95). Zoom out's 10/11 does not
        // always undo this exactly: 21 becomes 23, then 20.
        imageBounds.width = (int) ((float) imageBounds.getWidth() * 11.0F / 10.0F);
        imageBounds.height = (int) ((float) imageBounds.getHeight() * 11.0F / 10.0F);
        imageBounds.x = center.x - imageBounds.width / 2;
        imageBounds.y = center.y - imageBounds.height / 2;
        repaint();
    }

    /**
     * shrinks the image around its center unless it is already small.
     */
    void zoomOutButton_actionPerformed(ActionEvent e) {
        if (imageBounds == null) {
            return;
        }
        Point center = new Point();
        center.x = imageBounds.x + imageBounds.width / 2;
        center.y = imageBounds.y + imageBounds.height / 2;
        // The image shrinks only while both sides are at least 20 pixels, so it cannot collapse to
        // nothing.
        if (imageBounds.width / 2 >= 10 && imageBounds.height / 2 >= 10) {
            // Sides shrink by 10/11 with truncation around the same center: 220 by 110 becomes 200
            // by 100. repaint below runs even when the size check skips the shrink.
            imageBounds.width = (int) ((float) imageBounds.getWidth() * 10.0F / 11.0F);
            imageBounds.height = (int) ((float) imageBounds.getHeight() * 10.0F / 11.0F);
            imageBounds.x = center.x - imageBounds.width / 2;
            imageBounds.y = center.y - imageBounds.height / 2;
        }
        repaint();
    }

    /**
     * lets the user pick another image file for the working shape.
     */
    void replaceButton_actionPerformed(ActionEvent e) {
        // The chooser opens in the image folder kept in preferences and offers only the listed
        // extensions.
        FileChooserDialog2 chooser = new FileChooserDialog2(AppLauncher.mainWindow.getFrame(),
            Messages.getString("ShapeEdit_Select"), //$NON-NLS-1$
            AppPreferences.getInstance().imageDir,
            "jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa"); //$NON-NLS-1$
        chooser.setLocationRelativeTo(AppLauncher.mainWindow.getPrimaryView());
        chooser.setVisible(true);
        if (chooser.isApproved()) {
            String path = chooser.getSelectedPath();
            File source = new File(path);
            Project project = ProjectFileManager.getProject(shape.getPage());
            // bring the chosen image into the project folder
            File target = new File(FileUtil.concatPath(project.folders.getObjectsDir(),
                FileUtil.getFileName(path)));
            // newFileName stays null if copyImage throws, which skips the rest; if only
            // copyImageToProject throws, the error is shown and the new name is still used.
            String newFileName = null;
            try {
                newFileName = Thumbnails.copyImage(source.getAbsolutePath(), target.getAbsolutePath());
                AppLauncher.mainWindow.getProjectManager().copyImageToProject(source, path,
                    new PageObject[]{workingShape});
            } catch (Throwable ex) {
                ErrorReporter.showException(ex,
                    UiUtils.formatWithArg(Messages.getString("ShapeImageDialog.Error"), //$NON-NLS-1$
                        Messages.getString("Common.project")), //$NON-NLS-1$
                    this);
            }
            if (newFileName != null) {
                AppPreferences.getInstance().imageDir = path;
                // Only the working copy gets the new file name; the real shape gets it in
                // applyShapeEdits.
                workingShape.setProperty("fileName", newFileName); //$NON-NLS-1$
                File imageFile = new File(project.folders.getObjectsDir(), newFileName);
                // image is cleared first so a failed load leaves no old image beside the new file
                // name; imageBounds then keeps its earlier value.
                image = null;
                try {
                    image = Thumbnails.loadImage(imageFile.getAbsolutePath(), 2);
                    // The new image starts at its default rectangle with no offsets, and
                    // applyShapeEdits later stores any difference from it.
                    imageBounds = workingShape.imageBounds(image);
                } catch (Throwable ex) {
                    ErrorReporter.showException(ex,
                        Messages.getString("ShapeImageDialog.ErrorLoadingImage"), //$NON-NLS-1$
                        this);
                }
                repaint();
            }
        }
        // The chooser is disposed whether or not a file was approved.
        chooser.dispose();
    }
}
