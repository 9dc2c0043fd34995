package com.gallarel.util;

import com.gallarel.action.AddEmbellishmentAction;
import com.gallarel.action.AddShapeAction;
import com.gallarel.action.AddStampAction;
import com.gallarel.action.AddTextArtCommand;
import com.gallarel.action.ServiceLocator;
import com.gallarel.action.AddPhotoAction;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.panels.BackgroundPanel;
import com.gallarel.framework.ui.FileEntry;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;
import com.gallarel.undo.PropertyChangeEdit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.jdom.output.XMLOutputter;

/**
 * This is the TransferHandler used for importing images and other content.
 * 
 */
public final class ImportTransferHandler extends TransferHandler {

    @Override
    public final boolean importData(JComponent component,
            Transferable transferable) {

        boolean imageAdded = false;
        if (!canImport(component, transferable.getTransferDataFlavors()))
            return false;

        // get a flavor that is supported
        DataFlavor dataFlavor = findSupportedFlavor(transferable
                .getTransferDataFlavors());

        if (dataFlavor == null) {
            return false;
        }

        try {
            // if the import was a file list then add each file to the object
            // manager
            if (dataFlavor
                    .equals(DataFlavor.javaFileListFlavor)) {

                // get the file list
                List urlList = (List) transferable
                        .getTransferData(DataFlavor.javaFileListFlavor);

                // add each image to the page
                for (int i = 0; i < urlList.size(); i++) {
                    // get a file reference to the URL content
                    File importFile = (File) urlList.get(i);

                    String importFileName = importFile.getName();

                    String extension = FileUtil.getExtension(importFileName)
                            .toLowerCase();

                    if (importFile.isDirectory() || extension.length() <= 0) {
                        ErrorReporter.showError("File/Directory: "
                                + importFile.getName() + " import is not supported.");
                        continue;
                    }
                    
                    // check if the file exists
                    if (!importFile.exists()) {
                        ErrorReporter.showError("File: \""
                                + importFile.getAbsolutePath()
                                + "\"\n" + "does not exist.");
                        continue;
                    }

                    // check if the file is one of the supported image formats
                    if (",jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa,"
                            .indexOf("," + extension + ",") > -1) {
                        ServiceLocator.get(AddPhotoAction.class);
                        AddPhotoAction.addImage(null, importFile.getAbsolutePath());

                        // flag that we added an object
                        imageAdded = true;
                    }

                    // check if the file is one of the supported media formats
                    else if ("au,wav,mp3,aif,aiff,mid,midi,m4a,aac,3gp".indexOf(extension) > -1) {
                        AppLauncher.mainWindow.getProjectManager().replaceBackgroundSound(
                                importFile);

                        // flag that we added an object
                        imageAdded = true;
                    }

                    // disallow files that are neither one of the image formats
                    // nor one of sound formats
                    else {
                        ErrorReporter.showError("The file \""
                                + importFile.getName() + "\" "
                                + "can only be added by clicking on "
                                + "the appropriate icon on the toolbar "
                                + "or Control Panel.");
                    }

                }

            } else if (dataFlavor.equals(DataFlavor.imageFlavor)) {
                // save the image to a temporary file
                Image image = (Image) transferable.getTransferData(DataFlavor.imageFlavor);
                File imageFile = saveImageToTempFile(image);
                AppLauncher.mainWindow.getProjectManager().addImageFromFile(
                        imageFile);
                imageAdded = true;
            } else if (dataFlavor.equals(DataFlavor.stringFlavor)) {
                String text = (String) transferable.getTransferData(DataFlavor.stringFlavor);
                File textFile = saveTextToTempFile(text);
                AppLauncher.mainWindow.getProjectManager().pasteFileObject(
                        textFile);
                imageAdded = true;
            }
        } catch (IOException ioException) {
            // Ignore these exceptions
        } catch (UnsupportedFlavorException ufException) {
            // Ignore these exceptions
        }
        return imageAdded;
    }

    public final boolean importDropAt(JComponent component,
            Transferable transferable, Point dropPoint) {

        boolean imageAdded = false;
        if (!canImport(component, transferable.getTransferDataFlavors())) {
            return false;
        }

        // get a flavor that is supported
        DataFlavor dataFlavor = findSupportedFlavor(transferable
                .getTransferDataFlavors());

        if (dataFlavor == null) {
            return false;
        }

        try {
            // if the import was a file list then add each file to the object
            // manager
            if (dataFlavor.equals(DataFlavor.javaFileListFlavor)) {

                // get the file list
                List urlList = (List) transferable
                        .getTransferData(DataFlavor.javaFileListFlavor);

                // add each image to the page
                for (int i = 0; i < urlList.size(); i++) {
                    // get a file reference to the URL content
                    File importFile = (File) urlList.get(i);

                    String importFileName = importFile.getName();

                    String extension = FileUtil.getExtension(importFileName)
                            .toLowerCase();

                    if (importFile.isDirectory()
                            || extension.length() <= 0) {
                        ErrorReporter.showError("File/Directory: "
                                + importFile.getName() + " import is not supported.");
                        continue;
                    }
                    
                    // check if the file exists
                    if (!importFile.exists()) {
                        ErrorReporter.showError("File: \""
                                + importFile.getAbsolutePath()
                                + "\"\n" + "does not exist.");
                        continue;
                    }

                    // check if the file is one of the supported image formats
                    if (",jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa,"
                            .indexOf("," + extension + ",") > -1) {
                        // add a default sized rectangle at the drop point
                        int width = (int) (PageSizing.scaledDpi / 2);
                        int height = 300;
                        Rectangle rectangle = new Rectangle(
                                dropPoint.x - width / 2, dropPoint.y - height
                                        / 2, width, height);
                        ServiceLocator.get(AddPhotoAction.class);
                        AddPhotoAction.addImage(rectangle, importFile.getAbsolutePath());
                        imageAdded = true;
                    }

                    // check if the file is one of the supported media formats
                    else if ("au,wav,mp3,aif,aiff,mid,midi,m4a,aac,3gp".indexOf(extension) > -1) {
                        // add the audio to the page
                        AppLauncher.mainWindow.getProjectManager().replaceBackgroundSound(
                                importFile);
                        imageAdded = true;
                    } else if (extension.compareTo(Messages.getString("proj_nodot_ext")) == 0) {
                        // open the dropped project file
                        AppLauncher.openProjectFile(importFile);
                    }
                    // disallow files that are neither one of the image formats
                    // nor one of sound formats
                    else {
                        ErrorReporter.showError("The file \""
                                + importFile.getName() + "\" "
                                + "can only be added by clicking on "
                                + "the appropriate icon on the toolbar "
                                + "or Control Panel.");
                    }
                }
            } else if (dataFlavor.equals(DataFlavor.imageFlavor)) {
                // save the image to a temporary file
                Image image = (Image) transferable.getTransferData(DataFlavor.imageFlavor);
                File imageFile = saveImageToTempFile(image);
                AppLauncher.mainWindow.getProjectManager().addImageFromFile(
                        imageFile);
                imageAdded = true;
            } else if (dataFlavor.equals(DataFlavors.embellishFlavor)) {
                File bordFile = (File) transferable
                        .getTransferData(dataFlavor);
                // add an embellishment with the specified filename
                ServiceLocator.get(AddEmbellishmentAction.class);
                AddEmbellishmentAction.insertEmbellishments(bordFile.getAbsolutePath(), 1, dropPoint);
                imageAdded = true;

            } else if (dataFlavor.equals(DataFlavors.backgroundFlavor)) {
                FileEntry fileEntry = (FileEntry) transferable
                        .getTransferData(dataFlavor);
                File fileName = fileEntry.getFile();

                BackgroundPanel bp = (BackgroundPanel) AppLauncher.mainWindow
                        .getObjectEditor().getArrangeEditor();

                bp.setBackgroundImage(fileName.getAbsolutePath(), fileEntry
                        .isSelected(), dropPoint);
                imageAdded = true;

            } else if (dataFlavor.equals(DataFlavors.stampFlavor)) {
                StampDragData stampDragData = (StampDragData) transferable
                        .getTransferData(dataFlavor);
                File stampFile = new File(stampDragData.getPath());

                // add the stamp with the specified filename
                ServiceLocator.get(AddStampAction.class);

                Dimension size;
                try {
                    size = Thumbnails.readImageSize(stampFile
                            .getAbsolutePath());
                }
                catch (Exception iee) {
                    size = new Dimension(PageSizing.scaledDpi / 2, 300);
                }

                int width = (int) (size.width * PageSizing
                        .getWidthRatio(0));
                int height = (int) (size.height * PageSizing
                        .getWidthRatio(0));
                Rectangle rectangle = new Rectangle(dropPoint.x - width
                        / 2, dropPoint.y - height / 2, width, height);
                Object obj = stampDragData.getData();
                int colorValue = Color.BLACK.getRGB();
                if (obj != null) {
                    colorValue = ((Integer)obj).intValue();
                }

                AddStampAction.addStamp(rectangle, stampFile.getAbsolutePath(), colorValue);
                imageAdded = true;

            } else if (dataFlavor.equals(DataFlavors.shapeFlavor)) {

                String shapeName = (String) transferable
                        .getTransferData(dataFlavor);

                // add the shape at the drop point
                AddShapeAction addShapeAction = (AddShapeAction) ServiceLocator
                        .get(AddShapeAction.class);
                addShapeAction.addShape(shapeName, dropPoint);
                imageAdded = true;

            } else if (dataFlavor.equals(DataFlavors.templateFlavor)) {
                File templateFile = (File) transferable
                        .getTransferData(dataFlavor);

                // reset the current selection
                AppLauncher.mainWindow.getPrimaryView().selectObject((PageObject) null);
                AppLauncher.mainWindow.getPrimaryView().selectObject((PageObject) null);
                StoryItem tree = AppLauncher.mainWindow.getPrimaryView().getCurrentPage();

                if (tree==null || tree.isLocked()) {
                    return false;
                }
                    
                boolean iok = ((Page) tree).applyImageTemplate(templateFile);
                if (iok) {
                    ((Page) tree).applyTextTemplate(templateFile);
                    imageAdded = true;
                }

            } else if (dataFlavor.equals(DataFlavors.textArtFlavor)) {
                File textArtFile = (File) transferable
                        .getTransferData(dataFlavor);

                // add the text art at the drop point
                AddTextArtCommand addTextArtCommand = (AddTextArtCommand) ServiceLocator
                        .get(AddTextArtCommand.class);
                addTextArtCommand.addTextArt(textArtFile, dropPoint);
                imageAdded = true;
            }
        } catch (IOException ioException) {
            // Ignore these exceptions
        } catch (UnsupportedFlavorException ufException) {
            // Ignore these exceptions
        }
        return imageAdded;
    }

    public final boolean importDataToObject(JComponent component,
            PageObject pageObject, Transferable transferable) {

        boolean imageAdded = false;
        if (!canImport(component, transferable.getTransferDataFlavors()))
            return false;

        // get a flavor that is supported
        DataFlavor dataFlavor = findSupportedFlavor(transferable
                .getTransferDataFlavors());

        if (dataFlavor == null) {
            return false;
        }

        try {
            // if the import was a file list then add each file to the object
            // manager
            if (dataFlavor.equals(DataFlavor.javaFileListFlavor)) {
                // get the file list
                List urlList = (List) transferable
                        .getTransferData(DataFlavor.javaFileListFlavor);

                // add each image to the page
                for (int i = 0; i < urlList.size(); i++) {
                    // get a file reference to the URL content
                    File importFile = (File) urlList.get(i);

                    String importFileName = importFile.getName();

                    String extension = FileUtil.getExtension(importFileName)
                            .toLowerCase();

                    if (importFile.isDirectory() || extension.length() <= 0) {
                        ErrorReporter.showError("File/Directory: "
                                + importFile.getName() + " import is not supported.");
                        continue;
                    }
                    
                    // check if the file exists
                    if (!importFile.exists()) {
                        ErrorReporter.showError("File: \""
                                + importFile.getAbsolutePath()
                                + "\"\n" + "does not exist.");
                        continue;
                    }

                    // check if the file is one of the supported image formats
                    if (",jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa,"
                            .indexOf("," + extension + ",") > -1) {
                        // add the photo to the object
                        if (pageObject.getProperty("fileName") == null)
                            addImageFile(pageObject, importFile);
                        else {
                            ServiceLocator.get(AddPhotoAction.class);
                            AddPhotoAction.addImage(null, importFile.getAbsolutePath());
                        }
                        imageAdded = true;
                    }

                    // check if the file is one of the supported media formats
                    else if ("au,wav,mp3,aif,aiff,mid,midi,m4a,aac,3gp"
                            .indexOf(extension) > -1) {
                        // add the audio to the page
                        AppLauncher.mainWindow.getProjectManager().replaceBackgroundSound(
                                importFile);
                        imageAdded = true;
                    }

                    // disallow files that are neither one of the image formats
                    // nor one of sound formats
                    else {
                        ErrorReporter.showError("The file \""
                                + importFile.getName() + "\" "
                                + "can only be added by clicking on "
                                + "the appropriate icon on the toolbar "
                                + "or Control Panel.");
                    }
                }
            } else if (dataFlavor.equals(DataFlavor.imageFlavor)) {
                // save the image to a temporary file
                Image image = (Image) transferable.getTransferData(DataFlavor.imageFlavor);
                File imageFile = saveImageToTempFile(image);

                if (pageObject.getProperty("fileName") == null)
                    addImageFile(pageObject, imageFile);
                else
                    AppLauncher.mainWindow.getProjectManager().addImageFromFile(
                            imageFile);
                imageAdded = true;
            } else if (dataFlavor.equals(DataFlavors.backgroundFlavor)) {
                FileEntry fileEntry = (FileEntry) transferable
                        .getTransferData(dataFlavor);

                if (pageObject.getProperty("fileName") == null)
                    addImageFile(pageObject, fileEntry.getFile());
                else
                    AppLauncher.mainWindow.getProjectManager().addImageFromFile(
                            fileEntry.getFile());
                imageAdded = true;
            }
        } catch (IOException ioException) {
            // Ignore these exceptions
        } catch (UnsupportedFlavorException ufException) {
            // Ignore these exceptions
        }
        return imageAdded;
    }

    @Override
    public final boolean canImport(JComponent component, DataFlavor[] flavors) {
        // try to find one of the supported flavors
        boolean supportedFlavor = false;
        for (int i = 0; i < flavors.length; i++) {
            if (DataFlavor.javaFileListFlavor.equals(flavors[i])
                    || DataFlavor.imageFlavor.equals(flavors[i])
                    || DataFlavor.stringFlavor.equals(flavors[i])
                    || DataFlavors.embellishFlavor.equals(flavors[i])
                    || DataFlavors.backgroundFlavor.equals(flavors[i])
                    || DataFlavors.stampFlavor.equals(flavors[i])
                    || DataFlavors.shapeFlavor.equals(flavors[i])
                    || DataFlavors.templateFlavor.equals(flavors[i])
                    || DataFlavors.textArtFlavor.equals(flavors[i])) {
                supportedFlavor = true;
                break;
            }
        }
        if (supportedFlavor == true)
            return true;
        else
            return false;
    }

    /**
     * Find the first supported flavor in a set of flavors.
     * 
     * @param flavors
     *            the flavors to search
     * @return the supported flavor or null if none are supported
     */
    public static DataFlavor findSupportedFlavor(DataFlavor[] flavors) {
        for (DataFlavor flavor : flavors) {

            // look for image flavor
            if (flavor.equals(DataFlavor.imageFlavor))
                return flavor;

            // or look for String
            else if (flavor
                    .equals(DataFlavor.stringFlavor))
                return flavor;

            // or look for file list
            else if (flavor.equals(DataFlavor.javaFileListFlavor))
                return flavor;

            // embellishment flavor?
            else if (flavor.equals(DataFlavors.embellishFlavor))
                return flavor;

            // background flavor?
            else if (flavor.equals(DataFlavors.backgroundFlavor))
                return flavor;

            // stamp flavor?
            else if (flavor.equals(DataFlavors.stampFlavor))
                return flavor;

            // shape flavor?
            else if (flavor.equals(DataFlavors.shapeFlavor))
                return flavor;

            // template flavor?
            else if (flavor.equals(DataFlavors.templateFlavor))
                return flavor;

            // texts art flavor?
            else if (flavor.equals(DataFlavors.textArtFlavor))
                return flavor;
        }

        // no supported flavors found
        return null;
    }

    /**
     * Draws the image into a buffered image and saves it as a PNG file in
     * the project folder.
     */
    private static File saveImageToTempFile(Image image) throws IOException {
        // draw the image into a buffered image
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        BufferedImage bufferedImage = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();

        // now save the buffered image into a temporary file
        File tempFile = new File(FileUtil
                .createUniqueFileName(
                        AppLauncher.mainWindow.getProjectManager().project.folders
                                .getObjectsDir(), ".png"));

        ImageIO.write(bufferedImage, "png", tempFile);
        return tempFile;
    }

    /**
     * Writes the text, wrapped in a minimal document, to a file in the
     * project folder.
     */
    private static File saveTextToTempFile(String text) {

        File tempFile = new File(FileUtil
                .createUniqueFileName(
                        AppLauncher.mainWindow.getProjectManager().project.folders
                                .getObjectsDir(), ".srw"));
        try
        {
            XMLOutputter outputter = new XMLOutputter(" ", true);
            FileOutputStream out = new FileOutputStream(tempFile);
            
            byte[] firstBytes = "<document><paragraph><content fontsize=\"12\" fontname=\"Serif\">".getBytes();
            byte[] lastBytes = "</content></paragraph></document>".getBytes();

            out.write(firstBytes, 0, firstBytes.length);
            outputter.output(UiUtils.stripInvalidChars(text), out);
            out.write(lastBytes, 0, lastBytes.length);
            out.close();
        }
        catch (FileNotFoundException e)
        { }
        catch (IOException e)
        { }

        return tempFile;
    }

    /**
     * Sets the image file of a page object that has none, with undo support.
     */
    private static void addImageFile(PageObject pageObject, File imageFile) {
        // record an undoable reset of the image file properties
        PropertyChangeEdit undoEdit = new PropertyChangeEdit(pageObject, "Add Photo", "fileName", null);
        undoEdit.addString("originalFile", null);
        undoEdit.addString("hiresFileName", null);
        AppLauncher.mainWindow.getUndoSupport().postEdit(undoEdit);

        // copy the image into the project folder
        Project project = ProjectFileManager.getProject(pageObject.getPage());
        File outFile = new File(FileUtil.createUniqueFileName(project.folders
                .getObjectsDir(), FileUtil.getExtensionWithDot(imageFile.getName())));
        Dimension size = null;
        String inFile = null;
        try {
            inFile = Thumbnails.writeThumbnail(imageFile.getAbsolutePath(),
                    outFile.getAbsolutePath());
            size = Thumbnails.readImageSize(imageFile.getAbsolutePath());
            AppLauncher.mainWindow.getProjectManager().copyImageToProject(imageFile, inFile,
                    new PageObject[] { pageObject });
        } catch (Throwable thr) {
            ErrorReporter.showException(thr,
                    "An error was encountered while copying the image to the "
                            + Messages.getString("Common.project")
                            + " object folder.");
        }
        // setup the image object
        if (inFile != null) {
            pageObject.setProperty("fileName", inFile);
            
            pageObject.setProperty("originalFile", imageFile.getAbsolutePath());
            if (size != null) {
                pageObject.setInt("hires_Width", size.width);
                pageObject.setInt("hires_Height", size.height);
            }
            
            pageObject.setSelected(false);
            pageObject.setBoolean("templateobj", true);
            ((ImageObject) pageObject).cropToBoundsAspect();
            
            // add a caption based on the original file name, if autoCaptions specified
            String autoCaptions = AppPreferences.save().getValue2("autoCaptions");
            if (autoCaptions!=null  &&  Boolean.valueOf(autoCaptions).booleanValue()) {
                Page page = (Page) pageObject.getPage();
                AppLauncher.mainWindow.getProjectManager().addCaption(page, pageObject,
                        FileUtil.removeExtension(imageFile.getName()));
            }

            AppLauncher.mainWindow.getPrimaryView().selectObject(pageObject);
            try {
                pageObject.setPage(AppLauncher.mainWindow.getPrimaryView().getCurrentPage());
            }
            catch (Exception exb) {
                // ignore
            }
            AppLauncher.mainWindow.getPrimaryView().selectObject(pageObject);
            AppLauncher.mainWindow.refresh();

        }
    }

}
