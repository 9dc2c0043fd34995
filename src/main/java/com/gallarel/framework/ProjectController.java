package com.gallarel.framework;

import com.gallarel.canvas.CropPreset;
import com.gallarel.canvas.DesktopHelper;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.canvas.UrlLauncher;
import com.gallarel.action.SaveAction;
import com.gallarel.action.CardWizardAction;
import com.gallarel.action.CloseProjectAction;
import com.gallarel.control.action.AnalyzerAction;
import com.gallarel.control.action.FontScaleAction;
import com.gallarel.control.action.ReportAction;
import com.gallarel.control.action.ThemeAction;
import com.gallarel.action.JpegExportAction;
import com.gallarel.action.ZoomCanvasAction;
import com.gallarel.action.PreferencesAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.action.ThemeWizardAction;
import com.gallarel.undo.AddEdit;
import com.gallarel.undo.GroupEdit;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.undo.PropertySnapshotEdit;
import com.gallarel.undo.AttributesEdit;
import com.gallarel.core.ResourceCleaner;
import com.gallarel.dlog.BackupProjectDialog;
import com.gallarel.dlog.CategoryPropertiesDialog;
import com.gallarel.dlog.CropDialog;
import com.gallarel.dlog.DiscChooser;
import com.gallarel.dlog.FormDialog;
import com.gallarel.dlog.HtmlPrintDialog;
import com.gallarel.dlog.BaseImageDialog;
import com.gallarel.dlog.ImageEditorDialog;
import com.gallarel.dlog.ImportPageDialog;
import com.gallarel.dlog.LinkEditorDialog;
import com.gallarel.dlog.PageNarrationDialog;
import com.gallarel.dlog.AlbumSettingsDialog;
import com.gallarel.dlog.RestoreXmlDialog;
import com.gallarel.dlog.ShapeEditDialog;
import com.gallarel.dlog.ShapeImageDialog;
import com.gallarel.dlog.StyleDialog;
import com.gallarel.dlog.WaitDialog;
import com.gallarel.events.StoryEvent;
import com.gallarel.events.StoryEventType;
import com.gallarel.events.StoryListener;
import com.gallarel.framework.ui.AboutDialog;
import com.gallarel.framework.ui.DraggableTree;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.OnlineStorePopup;
import com.gallarel.framework.ui.PopupPanel;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.framework.ui.Ruler;
import com.gallarel.framework.ui.MarqueeSelectionController;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Category;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.GroupObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.LinkObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StampObject;
import com.gallarel.model.StoryItem;
import com.gallarel.model.TextObject;
import com.gallarel.model.VideoObject;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.AutoAnalyzerDialog;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.FixReport;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;
import com.gallarel.util.MovieUtils;
import com.gallarel.util.NaturalOrderComparator;
import com.gallarel.util.PageSizing;
import com.gallarel.util.Placement;
import com.gallarel.util.ProductType;
import com.gallarel.util.Task;
import com.gallarel.util.ToolMode;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jdom.JDOMException;
import org.jdom.output.XMLOutputter;

/**
 * Controls the main frame and project operations.
 */
public abstract class ProjectController implements StoryListener, Task {

    public AppWindow app;

    /** the main project xml file */
    public File projectFile;

    /** target file chosen during a "save as" operation */
    File pendingSaveFile;

    /** the project that this controller is managing */
    public Project project;

    /** the local project folder manager */
    protected ProjectFileManager projectFolder;

    private MarqueeSelectionController selectionController;

    public List clipboardObjects = new ArrayList();

    // Indicates whether changes need to be saved in the project before closing.
    public boolean modified;

    public long lastRefreshTime = 0L;

    public static Logger log = Logger.getLogger(ProjectController.class);

    public ProjectController(AppWindow app)
    {
        this.app = app;
        selectionController = new MarqueeSelectionController(this.app.getPrimaryView());

        modified = false;
        ((MainFrame) app).setController(this);
        // On the Mac the application menu's Quit, About and Preferences and the Finder's open
        // requests come through handleOSXRequest.
        if (UiUtils.isMac()) {
            try {
                ConfigLookup.registerAppMenuHandler(this, ProjectController.class.getMethod(
                    "handleOSXRequest", OSXAdapter.OSX_REQUEST_TYPE.class, File.class));
            } catch (Exception e) {
                log.error("Cannot register the Mac application handler", e);
            }
        }
    }

    /**
     * Pops up the "About Dialog"
     */
    public final void showAboutDialog()
    {
        AboutDialog about = this.app.getDialogFactory().createAboutDialog();

        about.setVisible(true);
    }

    public static void addTheme(ActionEvent evt) {
        Action act = ServiceLocator.get(ThemeWizardAction.class);
        act.putValue("themeAdd", Boolean.TRUE);
        act.actionPerformed(evt);
    }

    /**
     * creates a new project
     */
    public final boolean createProject(
        String projectName, String parentDir) {

        // close current project
        if (ServiceLocator.get(CloseProjectAction.class).perform() == JOptionPane.CANCEL_OPTION) {
            return false;
        }
        app.getFrame().setCursor(Cursor.getPredefinedCursor(
                          Cursor.WAIT_CURSOR));

        new File(parentDir).mkdirs();
        project = ProjectFileManager.createProject();
        project.setName(FileUtil.removeExtension(projectName));

        app.getFrame().setCursor(Cursor.getPredefinedCursor(
                          Cursor.WAIT_CURSOR));
        projectFolder = project.folders;
        String name = FileUtil.removeExtension(projectName);
        File mainFolder = new File(parentDir, name);

        // Setup project xml file object
        projectFile = new File(mainFolder,
                               name + Messages.getString("project_ext"));
        project.setPath(projectFile.getAbsolutePath());

        // Setup main window title
        project.setAttribute2("title", project.getName2());
        app.getFrame().setTitle(this.mainWindowTitle());

        // Refresh the project tree
        DefaultMutableTreeNode root =
            new DefaultMutableTreeNode(
                new ProjNodeTransferable(project));
        app.getSidePanel().setTreeEnabled(false);
        app.getSidePanel().setRootNode(root);
        this.addSectionNodes(this.project, null);
        app.getSidePanel().setTreeEnabled(true);

        this.app.getSidePanel().getTree().expandRow(0);
        this.app.getSidePanel().getTree().setSelectionRow(1);

        this.app.getPageStrip().setSection((StoryItem) this.project.children.get(0));

        MarqueeSelectionController.resetNavigationDefaults(this.project, null);

        this.app.getDiskSizeMeter().setProject(this.project, projectFile);

        ServiceLocator.get(SaveAction.class).perform();

        // Set the default page transition effect for the 1st section.
        Category cat = (Category) this.project.children.get(0);
        cat.setIntAttribute("pageTransition", 1);

        AppPreferences.getInstance().pushValue("Recent",
                      projectFile.getPath());
        app.getFileMenu().removeAll();
        app.rebuildFileMenu();
        app.getStatusLabel().setText(FileUtil.removeExtension(
            projectFile.getName()));
        UiUtils.startFontListLoader();
        this.app.getFrame().setCursor(Cursor.getDefaultCursor());
        return true;
    }

    /**
     * Lets user adjust the properties for the selected section (category).
     */
    public final void editSectionProperties(
        DefaultMutableTreeNode node)
    {
        if (node == null) {
            return;
        }

        // When editing properties on a Page, its parent section is edited.
        if (!node.getAllowsChildren()) {
            node = (DefaultMutableTreeNode) node.getParent();
        }

        this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
                               Cursor.WAIT_CURSOR));
        ProjNodeTransferable trans = (ProjNodeTransferable) node.getUserObject();
        Category section = (Category) trans.getNode();
        CategoryPropertiesDialog dialog = new CategoryPropertiesDialog(
            this.app.getFrame(),
            section);

        dialog.setLocationRelativeTo(this.app.getFrame());
        this.app.getFrame().setCursor(Cursor.getDefaultCursor());
        dialog.setVisible(true);

        if (dialog.confirmed) {
            this.modified = true;
            section.setName(dialog.getCategoryName());

            dialog.saveTo(section);
            TreePath path = new TreePath(node.getPath());
            ((JTree) this.app.getSidePanel()).getModel().valueForPathChanged(path, trans);
            this.app.setModified(true);
        }
    }

    /**
     * Allows user to edit narration properties for the current page
     */
    public final void editPageProperties()
    {
        Page page = (Page) this.app.getPrimaryView().getCurrentPage();
        if (page == null) {
            return;
        }
        PageNarrationDialog dialog = new PageNarrationDialog(
            this.app.getFrame(),
            this.project,
            page);
        dialog.setLocationRelativeTo(this.app.getFrame());
        this.app.getFrame().setCursor(Cursor.getDefaultCursor());

        dialog.setVisible(true);
        if (dialog.accepted) {
            this.app.setModified(true);
            page.setName(dialog.getNarrationText());
            dialog.storeProperties(page);
            this.app.getObjectEditor().setSectionView(page);
        }
        dialog.dispose();
        this.app.getPrimaryView().showObject(page);
    }

    /**
     * lets the user change various project settings.
     */
    public final void editProjectSettings() {

        AlbumSettingsDialog dialog = this.app.getDialogFactory().createAlbumSettingsDialog(
            this.app.getFrame(), Messages.getString("AppName"), true);
        dialog.setLocationRelativeTo(this.app.getFrame());
        dialog.setVisible(true);
        if (dialog.dialogResult == 1) {
            if (dialog.isNavSelected()) {
                String bgfile = dialog.getNavPath();
                try {
                    // change the navigation bar being used for this project
                    MarqueeSelectionController.resetNavigationDefaults(this.project, bgfile);
                    this.project.setAttribute2("NavBar", FileUtil.getFileName(bgfile));
                    this.modified = true;
                } catch (Exception e) {}
            }
            if (dialog.isModified()) {
                // change page transition
                this.modified = true;
                int ttypeNew = dialog.getTransitionIndex();
                StoryItem section = this.app.getSidePanel().getSelectedNode().getNode();
                if (section instanceof Page) {
                    section = section.getParent();
                }
                if (ttypeNew > 0) {
                    section.setIntAttribute("pageTransition", ttypeNew);
                }
                else {
                    section.removeAttribute("pageTransition");
                }
            }

            String existingDiskType = this.project.getAttribute("diskType");
            if (!dialog.getDiscType().equals(existingDiskType)) {
                this.project.setAttribute2("diskType", dialog.getDiscType());
                this.app.getDiskSizeMeter().setProject(this.project, this.projectFile);
                this.app.getDiskSizeMeter().selectDiskType(this.project);
                this.modified = true;
            }

            dialog.saveAlbumProperties(this.project);
        }

        dialog.dispose();
    }

    /**
     * Handles delete operation on page and or category
     * tree nodes.
     */
    public final void deleteSections()
    {
        ProjNodeTransferable[] nodes = this.app.getSidePanel().getSelectedNodes();
        StoryItem item = nodes[0].getNode();
        if (item.getParent() == this.project &&
            this.project.children.size() == nodes.length) {

            // In this case user is attempting to delete all sections.
            if (nodes.length == 1) {
                JOptionPane.showMessageDialog(this.app.getFrame(),
                    UiUtils.format(Messages.getString("CantDeleteLastSection"),
                    item.getName2()));
                return;
            }
            JOptionPane.showMessageDialog(this.app.getFrame(),
                Messages.getString("CantDeleteAllSections"));
            return;
        }
        String wmsg = Messages.getString("DeleteAllPages");
        Object[] options = {
            Messages.getString("OK"),
            Messages.getString("Cancel")};

        int answer = JOptionPane.showOptionDialog(
            this.app.getFrame(),
            wmsg,
            Messages.getString("Warning"),
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            options,
            options[1]);
        if (answer == JOptionPane.YES_OPTION) {
            for (int i = 0; i < nodes.length; i++) {
                if (nodes[i] == null) {
                    continue;
                }
                item = nodes[i].getNode();
                if (item.getParent() == this.project &&
                    this.project.children.size() == 1) {
                    JOptionPane.showMessageDialog(
                        this.app.getFrame(),
                        "The section \""
                        + item.getName2()
                        + "\" cannot be deleted because it's the only section remaining.");
                }
                else if (!item.isLocked()) {
                    DefaultMutableTreeNode treeNode = this.app.getSidePanel().findNode(item);
                    MutableTreeNode parentNode = (MutableTreeNode) treeNode.getParent();
                    if (parentNode != null) {
                        // Remove any links pointing to the deleted page(s)
                        if (item instanceof Page) {
                            this.removeLinksTo(this.project, item.getAttribute("id"));
                        }
                        else {
                            this.removeLinksToChildren(item);
                        }
                        ((DefaultTreeModel) this.app.getSidePanel().getTree().getModel())
                            .removeNodeFromParent(treeNode);

                        this.modified = true;

                        StoryItem parent = item.getParent();
                        int ptrpos = parent.children.indexOf(item);
                        if (ptrpos >= 0) {
                            parent.removeChildAt(ptrpos);
                        }
                    }
                }
            }
            StoryItem parent = item.getParent();
            DefaultMutableTreeNode treeNode = this.app.getSidePanel().findNode(parent);
            this.app.getSidePanel().getTree().setSelectionPath(
                new TreePath(treeNode.getPath()));
        }
    }

    /**
     * Adds a text file from the file system to the current page.
     */
    public final void pasteFileObject(
        File file) {

        ProjNodeTransferable node = this.app.getSidePanel().getSelectedNode();
        if (node == null) {
            return;
        }
        StoryItem section = node.getNode();
        if (section instanceof Category) {
            section = PageCanvas.resolveCategory(
                (Category) section);
        }
        if (section == null) {
            return;
        }
        TextObject to = new TextObject(section);
        int x = (PageSizing.scaledDpi - 400) / 2;
        to.setBounds(new Rectangle(x, 200, 400, 200));

        to.setProperty("fileName", file.getName());
        section.addObject(to);
        try {
            to.addToPanel(this.app.getPrimaryView());
        }
        catch (Throwable e) {
            ErrorReporter.showException(e,
                "Error loading image to display in pasted text object.");
        }
        this.app.getPrimaryView().selectObject(to);

        this.app.updateDisplay();

        // Add new text object to undo stack
        AddEdit undoable = new AddEdit(section, to);
        this.app.getUndoSupport().postEdit(undoable);

        this.modified = true;
        section.changed = true;
        this.app.getPrimaryView().showObject(section);
    }

    /**
     * Called when user double clicks text object(s) or
     * chooses the 'Edit Text' menu bar option.
     *
     * @param toEdit the text object to edit
     */
    public final void editTextObject(TextObject toEdit)
    {
        boolean wysiwyg = FeatureFlags.getInstance().get("EditTextOnCanvas");
        if (wysiwyg) {
            if (!toEdit.isEditing()) {
                toEdit.setEditing(true);
            }
            return;
        }
        // Show the new/modified text object dialog
        this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
            Cursor.WAIT_CURSOR));
        toEdit.getFile();
        String fileName = toEdit.getProperty("fileName");

        boolean selected = toEdit.isSelected();

        StyleDialog dialog;
        if (fileName != null) {
            // initialize existing text
            dialog = this.app.getDialogFactory().createStyleDialog(
                this.app.getFrame(), fileName, this.project);
        }
        else {
            dialog = this.app.getDialogFactory().createStyleDialog(
                this.app.getFrame(), this.project);
        }
        this.app.getFrame().setCursor(Cursor.getDefaultCursor());
        dialog.setLocationRelativeTo(this.app.getFrame());
        dialog.setVisible(true);
        if (selected) {
            toEdit.setSelected(true);
        }
        this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
            Cursor.WAIT_CURSOR));

        if (dialog.accepted) {
            dialog.saveToFile(toEdit);
            if (fileName == null) {
                toEdit.setProperty("fileName",
                    new File(dialog.getFilePath()).getName());

                // New text object gets added to template too.
                toEdit.setBoolean("templateobj", true);
                toEdit.setSelected(false);
                try {
                    toEdit.addToPanel(this.app.getPrimaryView());
                }
                catch (Throwable e) {
                    ErrorReporter.showException(e,
                        "Error initializing text object. Could not load image to display.");
                }
            }
            else {
                toEdit.modified = true;
            }

            StoryItem section = this.app.getSidePanel().getSelectedNode().getNode();
            if (section != null) {
                if (section instanceof Category) {
                    section = PageCanvas.resolveCategory(
                        (Category) section);
                }
                this.app.setModified(true);
                section.changed = true;

                this.app.getPrimaryView().showObject(section);
            }
            this.app.updateDisplay();
        }
        this.app.getFrame().setCursor(Cursor.getDefaultCursor());
        dialog.dispose();
    }

    /**
     * @param soundFile the sound file to use
     */
    public final void replaceBackgroundSound(
        File soundFile) {

        StoryItem section = AppLauncher.mainWindow.getPrimaryView().getCurrentPage();

        if (section.getAttribute("backgroundSound") != null) {
            String wmsg = UiUtils.format(Messages.getString("ReplaceSoundMsg"),
                soundFile.getName());
            int confirmReplace = JOptionPane.showConfirmDialog(this.app.getFrame(),
                wmsg, "", JOptionPane.YES_NO_OPTION);
            if (confirmReplace != JOptionPane.YES_OPTION) {
                return;
            }
        }

        // Copy the sound file to the local object folder.
        File newSoundFile = new File(FileUtil.createUniqueFileName(
            this.projectFolder.getObjectsDir(),
            FileUtil.getExtension(soundFile.getName())));

        FileUtil.copyFile(soundFile, newSoundFile);

        section.setAttribute2("backgroundSound", newSoundFile.getName());
        section.setAttribute2("backgroundSoundName", soundFile.getName());
        section.setBooleanAttribute("loop", true);

        this.app.setModified(true);
        this.refreshViews();
    }

    /**
     * Called when user drags an image file from the system
     * to the program.
     */
    public final void addImageFromFile(File file) {

        ProjNodeTransferable node = this.app.getSidePanel().getSelectedNode();
        if (node == null) {
            return;
        }
        StoryItem section = node.getNode();
        if (section instanceof Category) {
            section = PageCanvas.resolveCategory(
                (Category) section);
        }
        if (section == null) {
            return;
        }

        ImageObject img = new ImageObject(section);
        img.setBounds(new Rectangle(0, 0, PageSizing.scaledDpi, 600));
        img.setProperty("fileName", file.getName());
        try {
            Dimension imgDim = Thumbnails.readImageSize(
                file.getAbsolutePath());
            if (imgDim != null) {
                img.setInt("hires_Width", imgDim.width);
                img.setInt("hires_Height", imgDim.height);
            }
        }
        catch (Exception err) {}

        img.fitToBounds();

        String addShadows = AppPreferences.getInstance().getValue2("defaultShadows");
        if (addShadows != null && Boolean.valueOf(addShadows).booleanValue()) {
            applyDefaultShadow(img);
        }

        section.addObject(img);

        try {
            img.addToPanel(this.app.getPrimaryView());
        }
        catch (Throwable e) {
            ErrorReporter.showException(e,
                "An error was encountered pasting the image object on the page.");
        }

        this.app.getPrimaryView().selectObject(img);

        this.app.updateDisplay();

        // Add new image object to undo stack
        AddEdit undoable = new AddEdit(section, img);
        this.app.getUndoSupport().postEdit(undoable);

        this.modified = true;
        section.changed = true;
        this.app.getPrimaryView().showObject(section);
    }

    /**
     * Chooses a photo for an empty image object, or opens the crop
     * window for an image object that already has one.
     *
     * @param img the image object
     */
    public final void editImageObject(ImageObject img) {

        img.prepareForEdit();

        if (img.getProperty("fileName") == null) {
            this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
                Cursor.WAIT_CURSOR));
            BaseImageDialog dialog = this.app.getDialogFactory().createImageChooser(
                this.app.getFrame(), true);
            dialog.setLocationRelativeTo(this.app.getFrame());
            this.app.getFrame().setCursor(Cursor.getDefaultCursor());

            dialog.setVisible(true);

            ListItem[] choice = dialog.getSelectedItems();
            if (dialog.approved && choice != null) {

                AppPreferences.getInstance().imageDir = choice[0].getName();

                this.app.getPrimaryView().setCursor(Cursor.getPredefinedCursor(
                    Cursor.WAIT_CURSOR));

                PropertyChangeEdit ce = new PropertyChangeEdit(
                    img, "Add Photo", "fileName", null);
                ce.addString("originalFile", null);
                ce.addString("hiresFileName", null);
                ce.addString("hires_Width", null);
                ce.addString("hires_Height", null);
                AppLauncher.mainWindow.getUndoSupport().postEdit(ce);

                File file = new File(AppPreferences.getInstance().imageDir);

                File localFile = new File(FileUtil.createUniqueFileName(
                    this.projectFolder.getObjectsDir(),
                    FileUtil.getExtension(AppPreferences.getInstance().imageDir)));

                Dimension imgDim = null;
                String newFileName = null;
                try {
                    newFileName = Thumbnails.writeThumbnail(
                        file.getAbsolutePath(),
                        localFile.getAbsolutePath());

                    imgDim = Thumbnails.readImageSize(file.getAbsolutePath());
                    this.copyImageToProject(file, newFileName, new PageObject[] {img});
                }
                catch (Throwable e) {
                    ErrorReporter.showException(e,
                        "An error was encountered while copying the image to the "
                        + Messages.getString("Common.project")
                        + " object folder.");
                }
                // Check to see if image read operation failed
                if (newFileName != null) {
                    // Local filename
                    img.setProperty("fileName", newFileName);

                    // Original filename
                    img.setProperty("originalFile",
                        AppPreferences.getInstance().imageDir);

                    if (imgDim != null) {
                        img.setInt("hires_Width", imgDim.width);
                        img.setInt("hires_Height", imgDim.height);
                    }

                    Rectangle bounds = img.getBounds2();
                    try {
                        img.addToPanel(this.app.getPrimaryView());
                    }
                    catch (Throwable err) {
                        ErrorReporter.showException(err,
                            "Unable to initialize the image object.");
                    }
                    this.app.getFrame().setCursor(Cursor.getDefaultCursor());

                    ImageEditorDialog editor = new ImageEditorDialog(
                        this.app.getFrame(), img, bounds);
                    editor.setLocationRelativeTo(this.app.getFrame());

                    editor.setVisible(true);
                    if (editor.accepted) {
                        img.setBoolean("templateobj", true);

                        String addShadows = AppPreferences.getInstance().getValue2(
                            "defaultShadows");
                        if (addShadows != null &&
                            Boolean.valueOf(addShadows).booleanValue()) {
                            applyDefaultShadow(img);
                        }
                        this.modified = true;

                        img.getPage().changed = true;
                        img.setSelected(false);
                    }
                    editor.release();
                    editor.dispose();
                }
                ((MainFrame) this.app).fireEvent(StoryEventType.IMAGE_ADDED,
                    dialog.getCurrentDirectory().getAbsolutePath(),
                    dialog.getFileFilter());
            }
            dialog.dispose();
        }
        else {
            // Image already exists, bring up the crop window with the existing
            // image loaded.
            CropDialog cropDlg = new CropDialog(this.app.getFrame());
            try {
                cropDlg.initialize(img);
                cropDlg.setVisible(true);
            }
            catch (Throwable e) {
                ErrorReporter.showException(e,
                    "An error was encountered while trying to open the crop window. The operation cannot continue.");
                return;
            }
            if (cropDlg.committed) {
                img.getPage().changed = true;
                this.modified = true;
            }
        }

        img.setSelected(true);

        this.app.getObjectEditor().showObjectEditor(img);
        this.app.getPrimaryView().refresh();

        this.app.getFrame().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Opens the link editor screen
     *
     * @param curr the selected link object
     */
    public final void editLinkObject(LinkObject curr)
    {
        this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
                               Cursor.WAIT_CURSOR));

        LinkEditorDialog linkEditor = this.app.getDialogFactory().createLinkEditor(
            this.app.getFrame(), this.project, 5);
        linkEditor.loadLinkFrom(curr);

        this.app.getFrame().setCursor(Cursor.getDefaultCursor());
        linkEditor.setLocationRelativeTo(this.app.getFrame());

        linkEditor.setVisible(true);
        if (linkEditor.accepted) {
            this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
                Cursor.WAIT_CURSOR));

            AppLauncher.mainWindow.getUndoSupport().postEdit(
                new PropertySnapshotEdit(curr));

            // updates object based on the item selected in the link editor.
            linkEditor.writeLinkTo(curr);
            this.app.getObjectEditor().showObjectEditor(curr);
            this.app.setModified(true);
            this.app.getFrame().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * opens the shape image editor, or the object editor for shapes without an image
     *
     * @param obj the shape to edit
     */
    public final void editShapeObject(ShapeObject obj)
    {
        String fileName = obj.getProperty("fileName");
        if (fileName != null && !obj.getBoolean("tileFill")) {
            File f = new File(this.projectFolder.getObjectsDir(), fileName);
            if (!f.exists()) {
                return;
            }
            ShapeImageDialog editor = new ShapeImageDialog(this.app.getFrame(), obj);
            editor.setLocationRelativeTo(this.app.getFrame());
            editor.setVisible(true);
            if (editor.confirmed) {
                editor.applyShapeEdits();
                this.modified = true;
                obj.getPage().changed = true;
                this.app.getPrimaryView().refresh();
            }
            editor.dispose();
            return;
        }
        this.editObject(obj);
    }

    /**
     * Edit stamp
     * @param obj the stamp object
     */
    public final void editStampObject(StampObject obj) {
        this.editObject(obj);
    }

    /**
     * Edit embellishment
     * @param obj the embellishment
     */
    public final void editEmbellishObject(EmbellishObject obj) {
        this.editObject(obj);
    }

    /**
     * opens the object editor screen
     *
     * @param obj the PageObject to edit (the selected object if null)
     */
    public final void editObject(PageObject obj) {
        if (obj == null) {
            obj = this.app.getPrimaryView().getFirstSelected();
        }
        if (obj == null) {
            return;
        }
        // Scroll the object into view if it's not already visible.
        PageCanvas canvas = this.app.getPrimaryView();

        JViewport scrollPort = canvas.getScrollViewport();
        if (scrollPort != null) {
            Rectangle canvasBds = canvas.getBounds();
            Rectangle shapeBounds = canvas.scaleRect(obj.getBounds2());
            Point corner = shapeBounds.getLocation();
            Rectangle viewRect = scrollPort.getViewRect();

            int maxY = canvasBds.height - viewRect.height;
            if (maxY < 0) {
                maxY = 0;
            }
            int maxX = canvasBds.width - viewRect.width;
            if (maxX < 0) {
                maxX = 0;
            }

            if (!viewRect.intersects(shapeBounds)) {
                int spotX = corner.x;
                if (shapeBounds.width < viewRect.width) {
                    int newX = shapeBounds.x -
                        ((viewRect.width - shapeBounds.width) / 2);
                    spotX = newX + shapeBounds.width <= maxX ? newX : maxX;
                }
                int spotY = corner.y;
                if (shapeBounds.height < viewRect.height) {
                    int newY = shapeBounds.y -
                        ((viewRect.height - shapeBounds.height) / 2);
                    spotY = newY + shapeBounds.height <= maxY ? newY : maxY;
                }
                log.debug("object y: " + spotY);
                if (spotX < 0) {
                    spotX = 0;
                }
                if (spotY < 0) {
                    spotY = 0;
                }
                scrollPort.setViewPosition(new Point(spotX, spotY));
            }
        }
        ShapeEditDialog editor = new ShapeEditDialog(this.app.getFrame(), obj);
        editor.setVisible(true);
    }

    /**
     * Refreshes the properties panel and tool palette for the current page. The panel's editors
     * are cleared for the page and then show the object still selected, if any.
     */
    public final void refreshViews() {
        this.app.getObjectEditor().setSectionView(
            this.app.getPrimaryView().getCurrentPage());
        this.app.getPageStrip().refresh();
        this.app.getObjectEditor().showObject(this.app.getPrimaryView().getFirstSelected());
    }

    /**
     * Intercepts the default close operation of the frame
     */
    public final boolean closeWindow() {

        if (modified) {
            QuitConfirmThread task = new QuitConfirmThread(
                this.app,
                projectFile.getName(),
                Messages.getString("SaveString"));
            task.start();
        }
        else {
            ShutdownThread close = new ShutdownThread(this);
            close.start();
        }
        return false;
    }

    /**
     * Clears project object from memory
     */
    final void clearProject() {
        this.app.getDiskSizeMeter().setMeasuredSize(0);
        project.clearChildren(project);
        project = null;
        projectFile = null;
        projectFolder = null;
        modified = false;

        ResourceCleaner.release();
        app.getFrame().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Prompts user to save the project with a new filename.
     *
     * @return true if project was saved using new filename.
     */
    public final boolean saveProjectAs() {
        // First check drive to make sure there is at least 500K free.
        long freeKB = FileUtil.getFreeSpace(this.projectFile) / 1024L;
        if (freeKB < 500L) {
            JOptionPane.showMessageDialog(null,
                Messages.getString("NoFreeSpace"));
            return false;
        }

        int answer = JOptionPane.showConfirmDialog(
            this.app.getFrame(),
            Messages.getString("SaveAsMsg"),
            this.projectFile.getName(),
            JOptionPane.YES_NO_CANCEL_OPTION);
        if (answer != JOptionPane.YES_OPTION) {
            return false;
        }
        // Get the default project directory
        String defDir = AppPreferences.getInstance().currentDir;

        JFileChooser fileChooser = new JFileChooser(defDir);

        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(new ExtensionFileFilter(
            Messages.getString("proj_nodot_ext"),
            Messages.getString("ProjFileDesc")));

        String proposedNm = FileUtil.removeExtension(this.projectFile.getName())
            + "_2" + Messages.getString("project_ext");

        DirectoryChangeListener listener = new DirectoryChangeListener(
            this, fileChooser, proposedNm);
        fileChooser.addPropertyChangeListener(listener);

        boolean validFileName = false;
        this.pendingSaveFile = null;
        while (!validFileName) {
            fileChooser.setSelectedFile(
                new File(ProjectFileManager.getDefaultProjectsDir(), proposedNm));
            validFileName = true;
            if (fileChooser.showSaveDialog(this.app.getFrame()) != JFileChooser.APPROVE_OPTION) {
                return false;
            }
            this.pendingSaveFile = fileChooser.getSelectedFile();

            // Saving inside another project's folder is not allowed.
            if (new File(this.pendingSaveFile.getParentFile(), "objects").exists()) {
                JOptionPane.showMessageDialog(this.app.getFrame(),
                    Messages.getString("CantSaveToProjDir"),
                    Messages.getString("Warning"),
                    JOptionPane.ERROR_MESSAGE);
                validFileName = false;
                continue;
            }
            this.pendingSaveFile = new File(this.pendingSaveFile.getParentFile(),
                FileUtil.removeExtension(this.pendingSaveFile.getName()));
            this.pendingSaveFile.mkdirs();
            this.pendingSaveFile = new File(this.pendingSaveFile,
                this.pendingSaveFile.getName() + Messages.getString("project_ext"));

            if (!FileUtil.getExtensionWithDot(this.pendingSaveFile.getName())
                .equalsIgnoreCase(Messages.getString("project_ext"))) {
                this.pendingSaveFile = new File(
                    this.pendingSaveFile.getAbsolutePath()
                    + Messages.getString("project_ext"));
            }
            if (!this.pendingSaveFile.getParentFile().canWrite()) {
                // Show error and try again.
                ErrorReporter.showError(
                    Messages.getString("LockedLocation"),
                    this.app.getFrame());
                validFileName = false;
                continue;
            }
            if (this.pendingSaveFile.exists()) {
                if (this.projectFile.getName()
                    .equalsIgnoreCase(this.pendingSaveFile.getName())) {
                    JOptionPane.showMessageDialog(
                        this.app.getFrame(),
                        Messages.getString("CantSaveSameFile"),
                        Messages.getString("Warning"),
                        JOptionPane.ERROR_MESSAGE);
                    validFileName = false;
                    continue;
                }
                String wmsg = UiUtils.formatKey(
                    "ProjectExists", new Object[] {this.pendingSaveFile.getName()});
                int answer2 = JOptionPane.showConfirmDialog(this.app.getFrame(),
                    wmsg, Messages.getString("Warning"),
                    JOptionPane.YES_NO_CANCEL_OPTION);
                if (answer2 == JOptionPane.CANCEL_OPTION) {
                    return false;
                }
                // Don't replace the existing project so re-ask for new file name.
                if (answer2 == JOptionPane.NO_OPTION) {
                    validFileName = false;
                }
            }
        }
        this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
            Cursor.WAIT_CURSOR));
        WaitDialog progress = new WaitDialog(this,
            Messages.getString("SavingMsg"),
            Messages.getString("Save"));

        progress.display();
        this.app.getFrame().setCursor(Cursor.getDefaultCursor());
        this.app.getPrimaryView().refresh();
        return true;
    }

    /**
     * Copies the project to the folder chosen in saveProjectAs()
     * and writes a new xml project file there.
     */
    public final void perform() {
        try {
            // Get the path of the old folder so all files can be copied to the new folder
            String oldDir = this.projectFolder.getProjectDir();

            this.project.setPath(this.pendingSaveFile.getAbsolutePath());

            ProjectFileManager oldMgr = this.projectFolder;
            // Mark all objects dirty so they'll be saved in the new project.
            this.project.markAllPagesChanged();
            this.projectFolder = new ProjectFileManager(this.project);
            String newDir = this.projectFolder.getProjectDir();

            FileUtil.copyDirectory(oldDir, newDir);

            // The copied old project file is not needed in the new folder
            File oldFile = new File(newDir, this.projectFile.getName());
            if (oldFile.exists()) {
                oldFile.delete();
            }

            this.projectFile = this.pendingSaveFile;

            this.app.getDiskSizeMeter().setProject(this.project, this.projectFile);

            ServiceLocator.get(SaveAction.class).perform();

            oldMgr.clearTempDir();

            // Remove lock file of the old project.
            File lockFile = new File(oldDir, Messages.getString("ProjLockFile"));
            lockFile.delete();

            this.app.getStatusLabel().setText(this.pendingSaveFile.getName());
            AppPreferences.getInstance().pushValue("Recent", projectFile.getPath());
            app.getFileMenu().removeAll();
            app.rebuildFileMenu();

            app.getFrame().setTitle(mainWindowTitle());
        }
        catch (Exception err) {
            ErrorReporter.showException(err);
            JOptionPane.showMessageDialog(
                this.app.getFrame(),
                Messages.getString("SaveAsError"),
                Messages.getString("Save"), JOptionPane.INFORMATION_MESSAGE);
            this.modified = false;
            ServiceLocator.get(CloseProjectAction.class).perform();
        }
    }

    /**
     * Saves the current project as a theme.
     */
    public final void saveAsTheme() {
        if (this.modified) {
            int option = JOptionPane.showConfirmDialog(
                this.app.getFrame(),
                Messages.getString("SaveAsThemeSaveMsg"),
                this.projectFile.getName(),
                JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
                ServiceLocator.get(SaveAction.class).perform();
            }
            else if (option != JOptionPane.NO_OPTION) {
                return;
            }
        }

        // Get the default project directory
        String defDir = AppPreferences.getInstance().currentDir;
        JFileChooser fileChooser = new JFileChooser(defDir);
        String proposedNm = FileUtil.removeExtension(this.projectFile.getName());

        FileNameSyncListener listener = new FileNameSyncListener(
            this, fileChooser, proposedNm);
        fileChooser.addPropertyChangeListener(listener);

        boolean validFileName = false;
        this.pendingSaveFile = null;
        while (!validFileName) {
            fileChooser.setSelectedFile(new File(proposedNm));
            validFileName = true;
            if (fileChooser.showSaveDialog(this.app.getFrame()) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            this.pendingSaveFile = fileChooser.getSelectedFile();

            if (new File(this.pendingSaveFile.getParentFile(), "objects").exists()) {
                JOptionPane.showMessageDialog(this.app.getFrame(),
                    Messages.getString("CantSaveToProjDir"),
                    Messages.getString("Warning"),
                    JOptionPane.ERROR_MESSAGE);
                validFileName = false;
                continue;
            }
            this.pendingSaveFile = new File(this.pendingSaveFile.getParentFile(),
                FileUtil.removeExtension(this.pendingSaveFile.getName()));
            this.pendingSaveFile.mkdirs();
            this.pendingSaveFile = new File(this.pendingSaveFile,
                this.pendingSaveFile.getName() + ".st1");

            if (!this.pendingSaveFile.getParentFile().canWrite()) {
                // Show error and try again.
                ErrorReporter.showError(
                    Messages.getString("LockedLocation"),
                    this.app.getFrame());
                validFileName = false;
                continue;
            }
            if (this.pendingSaveFile.exists()) {
                String wmsg = UiUtils.formatKey(
                    "ThemeExists", new Object[] {this.pendingSaveFile.getName()});

                int answer2 = JOptionPane.showConfirmDialog(this.app.getFrame(),
                    wmsg, Messages.getString("Warning"),
                    JOptionPane.YES_NO_CANCEL_OPTION);
                if (answer2 == JOptionPane.CANCEL_OPTION) {
                    return;
                }
                if (answer2 == JOptionPane.NO_OPTION) {
                    validFileName = false;
                }
            }
        }

        String themeName = project.getPath();

        AppPreferences.getInstance().currentDir =
            fileChooser.getSelectedFile().getParentFile().getPath();

        this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
            Cursor.WAIT_CURSOR));
        WaitDialog progress = new WaitDialog(new SaveAsThemeTask(this),
            Messages.getString("SavingThemeMsg"),
            Messages.getString("Save"));
        progress.display();
        this.app.getFrame().setCursor(Cursor.getDefaultCursor());
        this.app.getPrimaryView().refresh();

        this.reopenProject(themeName);
    }

    /**
     * Creates a backup archive of the current project.
     */
    public final void backupProject() {
        if (this.project == null) {
            return;
        }

        if (this.projectFile != null && this.modified) {
            int option = JOptionPane.showConfirmDialog(this.app.getFrame(),
                Messages.getString("SaveCompile"),
                this.projectFile.getName(),
                JOptionPane.YES_NO_CANCEL_OPTION);
            if (option == JOptionPane.YES_OPTION) {
                ServiceLocator.get(SaveAction.class).perform();
            }
            else if (option == JOptionPane.CANCEL_OPTION) {
                return;
            }
        }

        BackupProjectDialog dialog = new BackupProjectDialog(
            this.app.getFrame(),
            Messages.getString("BackupProject"), this.projectFolder, this.projectFile);
        dialog.setLocationRelativeTo(this.app.getFrame());
        dialog.setVisible(true);

        if (dialog.backupCreated) {
            JOptionPane.showMessageDialog(this.app.getFrame(),
                Messages.getString("BackupMessage"));
        }
        dialog.dispose();
    }

    /**
     * Restores a project from a backup archive and opens it.
     */
    public final void restoreBackup() {

        if (ServiceLocator.get(CloseProjectAction.class).perform() == JOptionPane.CANCEL_OPTION) {
            return;
        }

        JFileChooser fileChooser = new JFileChooser(AppPreferences.getInstance().currentDir);
        fileChooser.setDialogTitle("Choose the backup \".bkp\" file:");
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileHidingEnabled(true);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileFilter(
            new ExtensionFileFilter("bkp",
                Messages.getString("Common.Project") + " Backup Archives"));

        // Get the backup file to restore
        if (fileChooser.showOpenDialog(this.app.getPrimaryView()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File backupFile = fileChooser.getSelectedFile();

        // Next get destination directory to restore backup file to.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setApproveButtonText("Select Directory");
        fileChooser.setDialogTitle("Choose the \"restore to\" location:");
        if (fileChooser.showOpenDialog(this.app.getPrimaryView()) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        // Extract the backup into a tmp directory.
        File tmp = new File(fileChooser.getSelectedFile(), "_tmp");
        File xmlFile = null;
        try {
            xmlFile = FileUtil.unzipProject(backupFile, tmp);
        }
        catch (IOException err) {
            ErrorReporter.showException(err);
        }
        if (xmlFile == null) {
            return;
        }
        // Take the timestamp from the backup file name into the restored names.
        String name = backupFile.getName();
        int underscore = name.lastIndexOf("_");
        String timestamp = name.substring(underscore - 6, underscore + 1);
        File renamedFile = new File(xmlFile.getParentFile(),
                                  xmlFile.getParentFile().getName()
                                  + timestamp
                                  + "Restored"
                                  + Messages.getString("project_ext"));
        xmlFile.renameTo(renamedFile);

        File restoreHere = new File(fileChooser.getSelectedFile(),
            xmlFile.getParentFile().getName() + timestamp + "Restored");
        if (xmlFile.getParentFile().renameTo(restoreHere)) {
            openProject(new File(restoreHere, renamedFile.getName()));
            this.app.getSidePanel().getTree().setSelectionRow(1);
        }
        else {
            ErrorReporter.logError("Problem renaming restore folder");
        }
        FileUtil.deleteContents(tmp);
        tmp.delete();
    }

    /**
     * Saves the current page as a template so it can easily be reused.
     */
    public final void savePageTemplate() {

        Page page = (Page) this.app.getPrimaryView().getCurrentPage();
        if (page != null) {

            // Setup default directory
            String defDir = Messages.getString("ComponentsDir")
                + File.separator
                + Messages.getString("TemplateDir")
                + File.separator
                + Messages.getString("AutoTemplateDir");

            if (PageSizing.getOrientation() == 1) {
                defDir += Messages.getString("Dir_Square");
            }
            else if (PageSizing.getOrientation() == 2) {
                defDir += "Portrait";
            }
            defDir += File.separator;
            JFileChooser fileChooser = new JFileChooser(defDir);
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setDialogTitle(Messages.getString("SavePageTemplate"));

            fileChooser.setFileFilter(
                new ExtensionFileFilter("xml", Messages.getString("TemplateMsg")));
            if (fileChooser.showSaveDialog(this.app.getFrame()) == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                String rebuilt = FileUtil.removeExtension(file.getName());

                if (!file.getParentFile().canWrite()) {
                    JOptionPane.showMessageDialog(this.app.getFrame(),
                        Messages.getString("DirectoryLocked"));
                    return;
                }
                File tempFile = new File(file.getParentFile(), rebuilt + ".xml");

                if (rebuilt.length() > 36) {
                    JOptionPane.showMessageDialog(this.app.getFrame(),
                        Messages.getString("TemplateNameTooLong"));
                    return;
                }

                if (tempFile.exists()) {
                    int answer = JOptionPane.showConfirmDialog(this.app.getFrame(),
                        Messages.getString("TemplateExists"),
                        tempFile.getName(),
                        JOptionPane.YES_NO_CANCEL_OPTION);
                    if (answer == JOptionPane.NO_OPTION || answer == JOptionPane.CANCEL_OPTION) {
                        return;
                    }
                }

                this.app.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Build a template page holding only image and text placeholders.
                Page copy = new Page("Page Title");
                List objs = page.objects;
                for (Iterator iter = objs.iterator(); iter.hasNext(); ) {
                    PageObject item = (PageObject) iter.next();
                    PageObject newObj = null;
                    if (item instanceof ImageObject) {
                        newObj = new ImageObject(copy);
                        double rotation = item.getDouble("rotation");
                        if (rotation != 0.0) {
                            newObj.setDouble("rotation", rotation);
                        }
                    }
                    else if (item instanceof TextObject) {
                        newObj = new TextObject(copy);
                        if (item.getProperty("type") != null) {
                            newObj.setProperty("type", item.getProperty("type"));
                        }
                    }
                    if (newObj != null) {
                        int rot = item.getInt("rotation");
                        if (rot != 0) {
                            newObj.setInt("rotation", rot);
                        }
                        newObj.setBounds(item.getBounds2());
                        copy.addObject(newObj);
                    }
                }
                try {
                    copy.setParent(page.getParent());

                    ProjectFileManager.savePage(copy, tempFile);

                    copy.setBooleanAttribute("template", true);
                    copy.exportImage(new File(tempFile.getParentFile(), rebuilt + ".png").getAbsolutePath());

                    copy.children.clear();
                    copy.children = null;

                    app.getObjectEditor().getStyleEditor().reset();
                }
                catch (Exception err) {
                    ErrorReporter.showException(err, app.getFrame());
                }
            }
        }
        this.app.getFrame().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * @param item page or category to check fonts on
     * @param missingList passed in so all pages
     * can stack missing fonts in multi-section scenarios.
     *
     * @return the missing font list
     */
    public final List findMissingFonts(
        StoryItem item, List missingList) {

        if (item instanceof Page) {
            log.debug("Checking: " + item.getName2() + " for missing fonts.");
            List objs = item.objects;
            if (objs != null) {
                Iterator iter = objs.iterator();
                app.getFrame().setCursor(Cursor.getPredefinedCursor(
                    Cursor.WAIT_CURSOR));
                while (iter.hasNext()) {
                    PageObject it = (PageObject) iter.next();
                    if (it instanceof TextObject) {
                        missingList = ((TextObject) it).collectMissingFonts(missingList);
                    }
                    else if (it instanceof GroupObject) {
                        missingList = findMissingFonts((GroupObject) it, missingList);
                    }
                }
                app.getFrame().setCursor(Cursor.getDefaultCursor());
            }
        }
        else {
            List children = item.children;
            if (children != null) {
                for (Iterator childIter = children.iterator(); childIter.hasNext(); ) {
                    StoryItem child = (StoryItem) childIter.next();
                    missingList = findMissingFonts(child, missingList);
                }
            }
        }
        return missingList;
    }

    /**
     * @param parent the grouped object to search through for text objects
     * @param missingList the resulting list of missing fonts
     *
     * @return the missing font list
     */
    private List findMissingFonts(GroupObject parent, List missingList)
    {
        Object[] arr = parent.children.toArray();
        for (int x = 0; x < arr.length; x++) {
            PageObject it = (PageObject) arr[x];
            if (it instanceof TextObject) {
                missingList = ((TextObject) it).collectMissingFonts(missingList);
            }
            else if (it instanceof GroupObject) {
                missingList = findMissingFonts((GroupObject) it, missingList);
            }
        }
        return missingList;
    }

    /**
     * @param newItem the newly selected section (or page)
     */
    public final void selectSection(StoryItem newItem) {
        if (this.app.getPageStrip().getSection() != newItem) {
            // The section has changed so make sure the page list is in sync
            this.app.getPageStrip().setSection(newItem);
            this.app.getPageStrip().rebuild();
            this.app.getPageStrip().getList().setSelectedIndex(0);
        }
    }

    /**
     * Clears all pages from the page list.
     */
    public final void clearPages() {
        ((DefaultListModel) this.app.getPageStrip().getList().getModel()).clear();
        this.app.getPageStrip().setSection(null);
    }

    /**
     * Removes selected page(s) from the page list.
     */
    public final void deleteSelectedPages() {
        JList list = this.app.getPageStrip().getList();

        int[] sel = list.getSelectedIndices();

        for (int x = sel.length - 1; x >= 0; x--) {
            int itemIndex = sel[x];
            if (itemIndex >= 0 && list.getModel().getSize() > 1) {
                if (this.app.getSidePanel().getSelectedNode() != null) {
                    this.app.getPageStrip().deletePage(itemIndex);
                }
            }
            else {
                JOptionPane.showMessageDialog(
                    this.app.getFrame(),
                    Messages.getString("MsgDelLastSlide"));
            }
        }
    }

    /**
     * Opens the given project file, ignoring repeated requests within 1.5 seconds.
     *
     * @param projectPath the project file to open
     */
    public final void reopenProject(String projectPath) {
        long now = new Date().getTime();
        if (now - 1500L > lastRefreshTime) {
            lastRefreshTime = now;
            if (openProject(new File(projectPath))) {
                this.app.getSidePanel().getTree().setSelectionRow(1);
            }

            SwingUtilities.invokeLater(new HideStorePopupRunnable(this));
        }
    }

    /**
     * Copies the selected objects to the internal clipboard.
     */
    public final synchronized void copySelection()
    {
        // Clear any old objects
        for (int curr = 0; curr < clipboardObjects.size(); curr++) {
            ((PageObject) clipboardObjects.get(curr)).initialize();
        }

        clipboardObjects.clear();

        List selected = this.app.getPrimaryView().getSelectedObjects();

        // If a text edit session is active, copy the edited text instead.
        for (int x = 0; x < selected.size(); x++) {
            PageObject obj = (PageObject) selected.get(x);
            if (obj instanceof TextObject &&
                ((TextObject) obj).isEditing()) {
                ((TextObject) obj).getEditor().copy();
                selected.clear();

                this.app.updateDisplay();
                return;
            }
        }

        for (int curr = 0; curr < selected.size(); curr++) {
            PageObject obj = (PageObject) selected.get(curr);
            if (obj instanceof ImageObject) {
                ImageObject image = (ImageObject) obj;
                if (image.effectsModified) {
                    image.saveModifiedImage();
                }
            }
            clipboardObjects.add(copyObject(obj, null));
        }

        selected.clear();

        // Put a string on the system clipboard so paste gets enabled.
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        DataFlavor[] flavors = clipboard.getContents(null).getTransferDataFlavors();
        if (flavors.length > 0) {
            StringSelection asUserIntended = new StringSelection(
                Messages.getString("AppName") + " Page Object");
            clipboard.setContents(asUserIntended, asUserIntended);
        }

        this.app.updateDisplay();
    }

    /**
     * Pastes the clipboard objects on the current page.
     *
     * @param resetPos indicates whether pasted objects are offset by 10 pixels.
     */
    public final void pasteObjects(boolean resetPos) {

        ProjNodeTransferable node = this.app.getSidePanel().getSelectedNode();
        StoryItem section;
        if (node != null && (section = node.getNode()) != null) {
            if (section instanceof Category) {
                section = PageCanvas.resolveCategory((Category) section);
            }

            AddEdit edit = null;

            for (int curr = 0; curr < clipboardObjects.size(); curr++) {
                PageObject obj = copyObject((PageObject) clipboardObjects.get(curr), section);
                if (obj != null) {
                    if (resetPos) {
                        Point p = obj.getPosition();
                        p.translate(10, 10);
                        obj.setPosition(p);
                    }

                    section.addObject(obj);
                    try {
                        obj.addToPanel(this.app.getPrimaryView());
                    }
                    catch (Throwable e) {
                        ErrorReporter.showException(e,
                            "An error was encountered while pasting object(s) on to page.");
                        if (edit != null) {
                            this.modified = true;
                        }
                        break;
                    }

                    this.app.getPrimaryView().selectObject(obj, curr != 0);

                    section.changed = true;

                    if (edit == null) {
                        edit = new AddEdit(section, obj);
                    }
                    else {
                        edit.addItem(obj);
                    }
                }
                this.modified = true;
            }
            if (edit != null) {
                this.app.getUndoSupport().postEdit(edit);
            }
            this.app.getPrimaryView().showObject(section);
        }
    }

    /**
     * Adds a mirrored copy of the page.
     *
     * @param child the page to mirror (the current page if null)
     */
    public final void mirrorPage(Page child) {
        if (child == null) {
            child = (Page) this.app.getPrimaryView().getCurrentPage();
        }
        Page mirrored;
        if (child != null && (mirrored = this.duplicatePage(child)) != null) {
            AttributesEdit edit = null;
            List children = mirrored.objects;
            if (children != null) {
                for (Iterator iter = children.iterator(); iter.hasNext(); ) {
                    PageObject next = (PageObject) iter.next();

                    if (edit == null) {
                        edit = new AttributesEdit(next, "Mirror");
                    }
                    else {
                        edit.addItem(next);
                    }
                    mirrorObject(next, edit);
                }
            }
            if (edit != null) {
                this.app.getUndoSupport().postEdit(edit);
            }

            this.app.setModified(true);
            mirrored.changed = true;

            this.app.getPrimaryView().showObject(mirrored);
            app.getPageStrip().commitEdits();
        }
    }

    /**
     * Creates a copy of the page and inserts it after the selected page.
     *
     * @param child the page to copy (the current page if null)
     */
    public final Page duplicatePage(Page child)
    {
        if (child == null) {
            child = (Page) this.app.getPrimaryView().getCurrentPage();
        }

        this.app.getPageStrip().commitEdits();

        Page newPage = child.copy();
        // Copy the resources of the duplicated objects
        List children = newPage.objects;
        if (children != null) {
            for (Iterator iter = children.iterator(); iter.hasNext(); ) {
                PageObject next = (PageObject) iter.next();

                try {
                    if (next instanceof ImageObject || next instanceof TextObject) {
                        this.projectFolder.importObject(next, project);
                    }
                    else if (next instanceof GroupObject) {
                        this.projectFolder.importGroup((GroupObject) next, project);
                    }
                }
                catch (Exception err) {
                    ErrorReporter.showException(err);
                }
            }
        }

        this.app.setModified(true);
        newPage.changed = true;

        StoryItem parent = child.getParent();
        int index = this.app.getPageStrip().getList().getSelectedIndex();
        int newIndex = ProjectFileManager.indexOfPage(parent, index) + 1;
        ++index;
        parent.insertChild(newPage, newIndex);
        newPage.setParent(parent);

        String newid = project.newPageId();
        newPage.setAttribute2("id", newid);

        this.project.registerPageId(newid);

        this.app.getPageStrip().getList().removeListSelectionListener(
            this.app.getPageStrip().getSelectionListener());
        this.app.getPageStrip().insertPage(newPage, index);
        this.app.getPageStrip().getList().setSelectedIndex(index);
        Rectangle bounds = this.app.getPageStrip().getList().getCellBounds(index, index);
        this.app.getPageStrip().getList().scrollRectToVisible(bounds);

        this.app.getUndoManager().discardAllEdits();
        this.app.updateDisplay();

        this.app.getPrimaryView().showObject(newPage);
        this.app.getPageStrip().getList().addListSelectionListener(
            this.app.getPageStrip().getSelectionListener());
        return newPage;
    }

    /**
     * Recursively gives all pages of a section new ids and
     * remaps link object references to them.
     */
    public final void remapPageIds(StoryItem current)
    {
        if (current != null) {
            Iterator childIter = current.children.iterator();
            while (childIter.hasNext()) {
                StoryItem child = (StoryItem) childIter.next();

                if (child instanceof Category) {
                    this.remapPageIds(child);
                    continue;
                }
                String id = project.newPageId();
                String old = child.getAttribute("id");
                log.info("Changing page id for: " + child.getName2() +
                    " from: " + old + " to: " + id);
                this.remapLinks(this.project, old, id);
                child.setAttribute2("id", id);

                this.project.getPageIds().remove(old);
                this.project.registerPageId(id);

                this.app.setModified(true);
            }
        }
    }

    /**
     * Mirrors the object horizontally and negates its rotation.
     *
     * @param obj The object that gets modified
     * @param edit The edit that records the changed objects
     */
    private void mirrorObject(PageObject obj, AttributesEdit edit)
    {
        Rectangle r = obj.getBounds2();
        r.x = PageSizing.scaledDpi - (r.x + r.width);
        obj.setBounds(r);
        obj.applyRotation(-obj.getInt("rotation"));

        if (obj instanceof GroupObject) {
            // Recursively handle grouped items
            for (Iterator i = ((GroupObject) obj).children.iterator(); i.hasNext(); ) {
                PageObject item = (PageObject) i.next();
                edit.addItem(item);

                mirrorObject(item, edit);
            }
        }
    }

    /**
     * Converts the selected image into an embellishment or the
     * selected embellishment into an image.
     *
     * @return true
     */
    public final boolean convertSelectedObject() {
        StoryItem section = this.app.getPrimaryView().getCurrentPage();

        PageObject obj = this.app.getPrimaryView().getFirstSelected();
        if (obj != null) {
            obj.setSelected(false);
            obj.initialize();
            PageObject newObj = null;
            if (obj instanceof ImageObject) {
                newObj = new EmbellishObject(section);
                obj.copyPropertiesTo(newObj);
                // Drop the image only properties
                newObj.removeProperty("dropShadow");
                newObj.removeProperty("shadow");
                newObj.removeProperty("shadowred");
                newObj.removeProperty("shadowgreen");
                newObj.removeProperty("shadowblue");
                newObj.removeProperty("offsetx");
                newObj.removeProperty("offsety");
                newObj.removeProperty("shadowopacity");
                newObj.removeProperty("blur");
                newObj.removeProperty("matte");
                newObj.removeProperty("mattered");
                newObj.removeProperty("mattegreen");
                newObj.removeProperty("matteblue");
                newObj.removeProperty("mattewidth");
                newObj.removeProperty("SubImage");
                newObj.removeProperty("sX");
                newObj.removeProperty("sY");
                newObj.removeProperty("sW");
                newObj.removeProperty("sH");
            }
            else if (obj instanceof EmbellishObject) {
                newObj = new ImageObject(section);
                obj.copyPropertiesTo(newObj);
                // Drop the embellishment only properties
                newObj.removeProperty("flip");
                newObj.removeProperty("mirror");
            }
            if (newObj != null) {
                // Replace the old object at the same position
                List objs = section.objects;
                int oldIndex = objs.indexOf(obj);
                objs.remove(oldIndex);
                objs.add(oldIndex, newObj);
            }
        }

        this.app.getPrimaryView().refresh();
        this.app.updateDisplay();
        return true;
    }

    public final void deleteSelectedObjects() {
        deleteSelection();
    }

    /**
     * Escape key handling: selects the text of an active text edit,
     * otherwise cancels the current edit on the canvas.
     */
    public final void cancelEdit() {

        PageObject sel = this.app.getPrimaryView().getFirstSelected();
        if (sel != null && sel instanceof TextObject &&
            ((TextObject) sel).isEditing()) {
            ((TextObject) sel).getEditor().selectAll();
            SwingUtilities.invokeLater(new FocusEditorRunnable(this));
            return;
        }

        this.app.getPrimaryView().selectObject(null);
        this.app.updateDisplay();
        this.app.getPrimaryView().refresh();
    }

    /**
     * Notifies the user if an update is available
     */
    public void checkForUpdates() {
        try {
            URL url = new URL(Messages.getString("VersionURL"));
            InputStream in = url.openStream();
            byte[] buf = new byte[3];
            in.read(buf);
            String latestVersion = new String(buf);
            String curr = Messages.getString("CurrentVersion");
            if (Integer.parseInt(latestVersion) > Integer.parseInt(curr)) {
                Object[] options = {Messages.getString("Continue")};
                JOptionPane.showOptionDialog(this.app.getFrame(),
                    Messages.getString("UpdateAvailable"),
                    Messages.getString("AppName"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    options,
                    options[0]);

                UrlLauncher.openUrl(Messages.getString("MemoryMixerDownloads"));
                return;
            }
            JOptionPane.showMessageDialog(this.app.getFrame(),
                Messages.getString("UpToDate"), Messages.getString("AppName"),
                JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            ErrorReporter.logStackTrace(ex);
            JOptionPane.showMessageDialog(this.app.getFrame(),
                Messages.getString("NoUpdateFound"), Messages.getString("AppName"),
                JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Opens the local user guide, or the online one if it isn't installed.
     */
    public static void showUserGuide() {
        String userguide = Messages.getString("DocsDir") + File.separator
            + Messages.getString("UserGuideFile");
        File guide = new File(userguide);
        if (guide.exists()) {
            DesktopHelper.openFile(guide.getAbsolutePath());
            return;
        }
        UrlLauncher.openUrl(Messages.getString("UsersGuide.online.url"));
    }

    public final void showRegistration() {
        FormDialog register = this.app.getDialogFactory().createFormDialog(
            this.app.getFrame(),
            "MMRegister.png",
            Messages.getString("Register"),
            Messages.getString("Cancel"));

        if (register.accepted) {
            openRegistrationPage();
        }
    }

    /**
     * Opens the default browser on the registration page, passing the
     * stored registration data.
     */
    public static void openRegistrationPage() {
        String regURL = "";
        try {
            String appName = Messages.getString("AppName");
            Preferences root = Preferences.systemRoot();
            Preferences pref = root.node("com/gallarel/" + appName);

            String user = pref.get("User", "first last");
            String[] nms = user.split(" ");
            String zipcode = pref.get("Zip", "00000");
            String key = pref.get("Key", "000000000000000000000000");
            regURL = "?last_name=" + URLEncoder.encode(nms[1], "UTF-8") +
                "&first_name=" + URLEncoder.encode(nms[0], "UTF-8") +
                "&zip=" + URLEncoder.encode(zipcode, "UTF-8") +
                "&key=" + URLEncoder.encode(key, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            ErrorReporter.logStackTrace(ex);
        }

        UrlLauncher.openUrl(Messages.getString("MemoryMixerDotcom")
            + Messages.getString("MMixerRegister") + regURL);
    }

    /**
     * Opens the default browser on the home page
     */
    public static void openHomePage() {
        UrlLauncher.openUrl(Messages.getString("MemoryMixerDotcom"));
    }

    /**
     * Shows the dialog for importing pages.
     */
    public final void importPages() {
        if (AppPreferences.getInstance().importDir == null) {
            AppPreferences.getInstance().importDir = ProjectFileManager.getDefaultProjectsDir();
        }
        ImportPageDialog dialog = new ImportPageDialog(this.app.getFrame(),
            this.projectFolder,
            this.app);

        this.app.getPrimaryView().selectObject(null);
        dialog.setLocationRelativeTo(this.app.getFrame());

        dialog.lastDirectory = AppPreferences.getInstance().importDir;
        dialog.setVisible(true);
        AppPreferences.getInstance().importDir = dialog.lastDirectory;

        if (dialog.importDone) {
            this.modified = true;
        }
        this.app.getPrimaryView().refresh();
    }

    /**
     * Loads a project into the application for editing
     *
     * @param fileToOpen the File to open
     * @return true if the project tree was built
     */
    public final boolean openProject(File fileToOpen) {
        boolean processed = false;
        // Wait until the main window is available
        while (AppLauncher.mainWindow == null) {
            try {
                Thread.sleep(200L);
            }
            catch (InterruptedException ex1) {
            }
        }
        this.app.closeStartDialog();

        // Refuse while any owned dialog is showing
        Window[] frames = this.app.getFrame().getOwnedWindows();
        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                if (frames[i].isShowing()) {
                    JOptionPane.showMessageDialog(frames[i],
                        Messages.getString("CloseDlgsMsg"), "",
                        JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
            }
        }

        if (ServiceLocator.get(CloseProjectAction.class).perform() != JOptionPane.CANCEL_OPTION) {
            this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
                Cursor.WAIT_CURSOR));

            if (fileToOpen.exists() && !fileToOpen.canWrite()) {
                JOptionPane.showMessageDialog(this.app.getFrame(),
                    Messages.getString("ProjFileLocked"),
                    Messages.getString("PBErrorTitle"),
                    JOptionPane.PLAIN_MESSAGE);
            }

            // Check for an unsaved working copy left after a crash.
            File normalRestore = new File(fileToOpen.getParentFile(), "_tmp");
            File restore;
            if (normalRestore.exists() &&
                (restore = new File(normalRestore, fileToOpen.getName())).exists()) {
                log.debug("Project crash file exists!");
                JLabel msg = new JLabel(UiUtils.format(
                    Messages.getString("OpeningUnsavedProject"),
                    new Object[] {
                        fileToOpen.getParentFile().getName(),
                        Messages.getString("AppName")}));
                msg.setPreferredSize(new Dimension(480, 100));

                String[] opts = {
                    Messages.getString("Keep"),
                    Messages.getString("Discard")};
                int option = JOptionPane.showOptionDialog(
                    this.app.getFrame(),
                    msg,
                    fileToOpen.getParentFile().getName(),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    opts,
                    opts[0]);
                if (option == JOptionPane.YES_OPTION) {
                    File current = new File(fileToOpen.getAbsolutePath());
                    File altFile = new File(current.getParentFile(),
                        "_" + current.getName());
                    if (altFile.exists()) {
                        altFile.delete();
                    }

                    if (fileToOpen.renameTo(altFile) && restore.renameTo(current)) {
                        // User opted to restore the working copy of the project
                        fileToOpen = current;
                    }
                }
            }

            boolean opened = true;
            try {
                projectFile = fileToOpen;

                project = ProjectFileManager.loadProject(this.projectFile);

                if (project.getAttribute("MBLite") != null) {
                    return false;
                }
                this.modified = false;
                this.projectFolder = project.folders;
                if (!this.projectFolder.canCreateProjectDir()) {
                    JOptionPane.showMessageDialog(this.app.getFrame(),
                        Messages.getString("NoProjectFolderWarn"),
                        Messages.getString("MainWindowName"),
                        JOptionPane.ERROR_MESSAGE);

                    this.clearProject();
                    return false;
                }

                // Fill in missing output size properties.
                boolean needsUpdate = false;

                int width = 3300;
                int height = 2550;

                if (project.getAttribute("maxOutputWidth") != null) {
                    width = project.getIntAttribute("maxOutputWidth");
                    height = project.getIntAttribute("maxOutputHeight");
                }
                else {
                    if (project.getBooleanAttribute("square")) {
                        width = 3600;
                        height = 3600;
                    }
                    else if (project.getBooleanAttribute("portrait")) {
                        width = 2550;
                        height = 3300;
                    }
                    project.setIntAttribute("maxOutputWidth", width);
                    project.setIntAttribute("maxOutputHeight", height);

                    needsUpdate = true;
                }
                PageSizing.setPageSize(width, height);

                if (needsUpdate && !FeatureFlags.getInstance().get("DisableFontScaling")) {
                    FontScaleAction fontAction = (FontScaleAction)
                        ServiceLocator.get(FontScaleAction.class);
                    fontAction.scaleFonts(project);
                }

                if (project.getAttribute("projectType") == null) {
                    project.setAttribute2("projectType", ProductType.CUSTOM.toString());
                    needsUpdate = true;
                }

                this.app.getPageStrip().getList().setFixedCellWidth(PageThumbnailList.cellWidth);

                project.setName(project.getAttribute("title"));

                // Build the section tree
                DefaultMutableTreeNode root = new DefaultMutableTreeNode(
                    new ProjNodeTransferable(project));
                app.getSidePanel().setTreeEnabled(false);
                app.getSidePanel().setRootNode(null);
                app.getSidePanel().setRootNode(root);
                addSectionNodes(project, null);
                app.getSidePanel().setTreeEnabled(true);
                app.getSidePanel().getTree().expandRow(0);
                processed = true;

                app.getPrimaryView().clearPage();
                app.getPrimaryView().initBuffer();

                // Restore zoom preference (if one exists)
                ZoomCanvasAction zoomAction = ServiceLocator.get(ZoomCanvasAction.class);
                String percent = AppPreferences.getInstance().getValue2("CanvasZoomPercent");
                if (percent != null) {
                    Action a = zoomAction.getZoomBox().getAction();
                    zoomAction.getZoomBox().setAction(null);
                    zoomAction.getZoomBox().setSelectedItem(percent);
                    zoomAction.getZoomBox().setAction(a);
                }
                else {
                    zoomAction.resetZoom();
                }

                Page.release();

                StoryItem sect = (StoryItem) project.children.get(0);
                selectSection(sect);

                Ruler hr = app.getRuler(0);
                if (hr != null) {
                    hr.setLength(PageSizing.scaledDpi);
                }
                Ruler vr = app.getRuler(1);
                if (vr != null) {
                    vr.setLength(600);
                }

                // clear undos for new file
                this.app.getUndoManager().discardAllEdits();
                this.app.getPrimaryView().showObject(sect);

                this.app.updateDisplay();

                // Autoselect 1st page
                this.app.getSidePanel().getTree().setSelectionRow(1);

                this.app.updateDisplay();
                this.app.getFrame().requestFocus();

                this.app.getObjectEditor().setSectionView(this.app.getPrimaryView().getCurrentPage());
                this.app.getObjectEditor().getStyleEditor().reset();

                if (!this.app.getFrame().isVisible()) {
                    this.app.getFrame().setVisible(true);
                }

                AppPreferences.getInstance().pushValue("Recent", fileToOpen.getPath());
                app.getFileMenu().removeAll();
                app.rebuildFileMenu();

                app.getFrame().setTitle(mainWindowTitle());

                this.app.getDiskSizeMeter().setProject(this.project, this.projectFile);
                this.app.getDiskSizeMeter().selectDiskType(this.project);

                if (modified) {
                    ServiceLocator.get(SaveAction.class).perform();
                }

                new NaturalOrderComparator();

                // Offer conversion for projects from older versions.
                if (needsUpdate &&
                    NaturalOrderComparator.compareNatural(project.getAttribute("version"),
                        Messages.getString("BuilderVersion")) < 0) {
                    SwingUtilities.invokeLater(new ConvertAlbumRunnable(this));
                }
            }
            catch (JDOMException err) {
                opened = false;
                Throwable t = err.getCause();
                if (t instanceof EOFException) {
                    ErrorReporter.showError(
                        Messages.getString("ProjectOpenError"),
                        this.app.getFrame());
                }
                else if (t != null) {
                    ErrorReporter.showException(err.getCause(), this.app.getFrame());
                }
                else {
                    ErrorReporter.showException(err, this.app.getFrame());
                }
            }
            catch (Exception e) {
                opened = false;
                ErrorReporter.showException(e, this.app.getFrame());
            }
            if (opened) {
                // Create backup copy of project just opened
                String backupFolder = this.projectFolder.getProjectDir() +
                                      File.separator + "Restore";
                if (backupFolder != null) {
                    FileUtil.backupToDir(projectFile, backupFolder);
                }

                ((MainFrame) this.app).fireEvent(StoryEventType.OPENED);
            }

            this.app.getFrame().setCursor(Cursor.getDefaultCursor());
        }
        UiUtils.startFontListLoader();
        return processed;
    }

    /**
     * @param parent the item whose children are added
     * @param parentNode the encompassing tree node
     */
    private void addSectionNodes(
        StoryItem parent, DefaultMutableTreeNode parentNode)
    {
        Iterator iter = parent.children.iterator();
        boolean multiSections = FeatureFlags.getInstance().get("SupportMultiSection");
        while (iter.hasNext()) {
            StoryItem section = (StoryItem) iter.next();
            ProjNodeTransferable sectionWrapper = new ProjNodeTransferable(section);
            if (section instanceof Category) {
                this.addSectionNodes(section,
                    this.app.getSidePanel().insertNode(parentNode, sectionWrapper, true));
                continue;
            }
            if (section instanceof Page && multiSections) {
                this.app.getSidePanel().insertNode(parentNode, sectionWrapper, false);
            }
        }
    }

    /**
     * Rotates the page if needed, then refreshes the controls.
     */
    public final void deleteSelection() {

        this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
            Cursor.WAIT_CURSOR));
        if (this.app.getPrimaryView().removeSelectedObjects()) {
            this.modified = true;
        }
        this.app.updateDisplay();

        this.app.getFrame().setCursor(Cursor.getDefaultCursor());
        this.app.getPrimaryView().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Deselects and hides the selected objects.
     */
    public final void hideSelectedObjects()
    {
        List objs = this.app.getPrimaryView().getSelectedObjects();
        if (!objs.isEmpty()) {
            for (int i = objs.size() - 1; i >= 0; i--) {
                PageObject obj = (PageObject) objs.get(i);
                obj.setSelected(false);
                obj.setBoolean("hidden", true);
            }
        }
        this.modified = true;
        this.app.updateDisplay();
        this.app.getPrimaryView().refresh();
    }

    /**
     * Shows all objects of the current page again.
     */
    public final void showAllObjects()
    {
        StoryItem curr = this.app.getPrimaryView().getCurrentPage();
        if (curr != null) {
            List objs = curr.objects;
            if (objs != null) {
                for (Iterator iter = objs.iterator(); iter.hasNext(); ) {
                    ((PageObject) iter.next()).setBoolean("hidden", false);
                }
            }
        }
        modified = true;
    }

    /**
     * Ungroups all grouped objects in the whole project
     */
    public final void ungroupAll()
    {
        this.ungroupSections(this.project);
        app.updateDisplay();
        JOptionPane.showMessageDialog(app.getFrame(), "Everything's ungrouped!");
    }

    private void ungroupSections(StoryItem parent) {
        for (Iterator iter = parent.children.iterator(); iter.hasNext(); ) {
            StoryItem child = (StoryItem) iter.next();
            ungroupPage(child);

            if (child instanceof Category) {
                this.ungroupSections(child);
            }
        }
    }

    /**
     * Dissolves the groups on the page until no group is left.
     */
    private void ungroupPage(StoryItem child) {
        while (child != null) {
            List objs = child.objects;
            if (objs == null) {
                break;
            }
            Iterator iter = objs.iterator();
            boolean found = false;
            while (!found && iter.hasNext()) {
                PageObject obj = (PageObject) iter.next();
                if (obj instanceof GroupObject) {
                    GroupObject grouped = (GroupObject) obj;
                    Object[] arr = grouped.children.toArray();
                    for (int i = 0; i < arr.length; i++) {
                        grouped.removeObject((PageObject) arr[i]);
                    }

                    grouped.children.clear();
                    grouped.initialize();

                    child.removeObjectAt(child.objects.indexOf(grouped));
                    found = true;
                    this.modified = true;
                }
            }

            // check for other grouped objects
            iter = child.objects.iterator();
            found = false;
            while (!found && iter.hasNext()) {
                if (iter.next() instanceof GroupObject) {
                    found = true;
                }
            }
            if (!found) {
                break;
            }
        }
    }

    /**
     * @param obj the object to select later on the event thread
     */
    public final void selectObjectLater(PageObject obj)
    {
        if (obj != null) {
            SwingUtilities.invokeLater(new SelectionActionRunnable(this, obj));
        }
    }

    /**
     * Moves the selection with the keyboard arrows.
     */
    public final boolean moveSelection(int keyCode) {
        int amt = 1;
        if (PageCanvas.snapEnabled) {
            amt = PageCanvas.gridSpacing;
        }
        int x = 0, y = 0;
        switch (keyCode) {
            case KeyEvent.VK_LEFT:
                x = -amt;
                break;
            case KeyEvent.VK_UP:
                y = -amt;
                break;
            case KeyEvent.VK_RIGHT:
                x = amt;
                break;
            case KeyEvent.VK_DOWN:
                y = amt;
                break;
            default:
                break;
        }

        Rectangle bounds = new Rectangle(x, y, 0, 0);
        this.app.getPrimaryView().scaleRect(bounds);
        // Move at least one pixel when the scaled step is zero
        if (bounds.x == 0 && bounds.y == 0) {
            int dirX = x;
            int dirY = y;
            if (x < 0) {
                dirX = -1;
            }
            else if (x > 0) {
                dirX = 1;
            }
            if (y < 0) {
                dirY = -1;
            }
            else if (y > 0) {
                dirY = 1;
            }
            bounds.setLocation(dirX, dirY);
        }
        this.app.getPrimaryView().update(null, new Placement(bounds, ToolMode.MOVE));

        return false;
    }

    /**
     * Closes the current project and restores a project file
     * from the project's "Restore" folder.
     */
    public final void restoreProject() {
        if (this.project != null) {
            this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
                Cursor.WAIT_CURSOR));

            this.app.getUndoManager().discardAllEdits();
            this.app.updateDisplay();

            this.app.getPrimaryView().clearPage();
            this.app.getPrimaryView().showObject(null);
            this.app.getPrimaryView().setRootObject(null);
            this.app.getSidePanel().setRootNode(null);

            this.app.getSidePanel().setRootNode(null);
            this.app.getStatusLabel().setText("");

            this.projectFolder.clearTempDir();

            this.app.getDiskSizeMeter().setMeasuredSize(0);

            this.project.clearChildren(this.project);
            this.app.getFrame().setCursor(Cursor.getDefaultCursor());

            this.project = null;
            this.projectFolder = null;
            this.modified = false;

            ResourceCleaner.release();
        }

        JFileChooser fileChooser = new JFileChooser(AppPreferences.getInstance().currentDir);

        fileChooser.setFileHidingEnabled(true);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileFilter(
            new ExtensionFileFilter(
            Messages.getString("proj_nodot_ext"),
            Messages.getString("ProjFileDesc")));
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setApproveButtonText(
            "Select " + Messages.getString("Common.Project"));

        // Get the project folder to restore
        if (fileChooser.showOpenDialog(this.app.getPrimaryView()) == JFileChooser.APPROVE_OPTION) {

            File destDir = fileChooser.getSelectedFile();

            File projFile = new File(destDir,
                destDir.getName() + Messages.getString("project_ext"));

            if (projFile.exists() && projFile.isFile()) {
                AppPreferences.getInstance().currentDir = destDir.getParentFile().getPath();

                String restoreTo = destDir.getAbsolutePath() + File.separator + "Restore";
                RestoreXmlDialog restDlg = new RestoreXmlDialog();
                restDlg.setLocationRelativeTo(this.app.getFrame());
                restDlg.loadBackupFiles(restoreTo);
                restDlg.setVisible(true);

                if (restDlg.confirmed) {
                    File xmlFile = restDlg.getSelectedFile();
                    if (projFile.exists()) {
                        FileUtil.copyFile(xmlFile, projFile);
                        openProject(projFile);
                    }
                }
            }
        }
    }

    /**
     * Offers to save the project, then runs the project analyzer.
     */
    public final void analyzeProject() {
        int reply = 0;
        if (this.modified && (reply = JOptionPane.showConfirmDialog(this.app.getFrame(),
                Messages.getString("SaveCompile"),
                this.projectFile.getName(),
                JOptionPane.YES_NO_CANCEL_OPTION)) == JOptionPane.YES_OPTION) {
            ServiceLocator.get(SaveAction.class).perform();
        }
        if (reply != JOptionPane.CANCEL_OPTION) {
            AutoAnalyzerDialog dlg = new AutoAnalyzerDialog(this.app.getFrame(), this.project);
            dlg.start();
        }
    }

    /**
     * Shows the error report of the selected page or section.
     */
    public final void showErrorReport() {
        ProjNodeTransferable trans = this.app.getSidePanel().getSelectedNode();
        if (trans != null) {
            StoryItem node = trans.getNode();
            if (node instanceof Category) {
                node = PageCanvas.resolveCategory((Category) node);
            }
            this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
                Cursor.WAIT_CURSOR));
            FixReport report = node.buildFixReport();
            this.app.getFrame().setCursor(Cursor.getDefaultCursor());

            StringBuffer html = new StringBuffer("");
            html.append("<html><title>"
                        + Messages.getString("Common.Project")
                        + " Error Report</title>");
            html.append("<body>");
            if (report != null) {
                html.append(report.toHtml());
            }
            else {
                html.append(Messages.getString("No_Page_Error"));
            }

            html.append("</body></html>");

            HtmlPrintDialog dialog = new HtmlPrintDialog(this.app.getFrame());
            dialog.setHtml(html.toString());
            dialog.setTitle("Page Error Log");
            dialog.setLocationRelativeTo(this.app.getFrame());
            dialog.setVisible(true);
        }
    }

    /**
     * Locks or unlocks the selected page or section; unlocking warns about missing fonts.
     */
    public final void toggleLock() {
        TreePath path = this.app.getSidePanel().getTree().getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

        ProjNodeTransferable item = (ProjNodeTransferable) node.getUserObject();
        if (item != null) {
            StoryItem pg = item.getNode();
            if (pg instanceof Category) {
                pg = PageCanvas.resolveCategory((Category) pg);
            }

            if (pg.isLocked()) {
                List missing = this.findMissingFonts(pg, null);
                if (missing != null) {
                    StringBuffer notLocatedList = new StringBuffer();
                    for (int i = 0; i < missing.size(); i++) {
                        if (notLocatedList.length() > 0) {
                            notLocatedList.append(", ");
                        }
                        notLocatedList.append((String) missing.get(i));
                    }
                    String msg = UiUtils.format(Messages.getString("Unlock_MissingFontsMsg"),
                        notLocatedList.toString());

                    int option = JOptionPane.showConfirmDialog(this.app.getFrame(),
                        msg, "", JOptionPane.YES_NO_OPTION);

                    if (option == JOptionPane.NO_OPTION) {
                        return;
                    }
                }
                this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
                    Cursor.WAIT_CURSOR));
                pg.setLocked(false);
                pg.setEnabled(true);

                AppLauncher.mainWindow.setModified(true);
                this.app.getPrimaryView().refresh();
                this.app.getFrame().setCursor(Cursor.getDefaultCursor());
            }
            else {
                this.app.getPageStrip().commitEdits();
                pg.setLocked(true);
                pg.setEnabled(true);

                AppLauncher.mainWindow.setModified(true);
                this.app.getPrimaryView().selectObject(null);
                this.app.updateDisplay();
                this.app.getPrimaryView().refresh();
            }
            this.app.getObjectEditor().setSectionView(pg);
        }
    }

    /**
     * Shows or removes the trim marks named by the suffix of the
     * item name (BookTrim, CoverTrim, etc.).
     */
    public final void applyTrim(String itemName)
    {
        String suffix = itemName.substring(itemName.lastIndexOf('.') + 1);

        CropPreset defType = CropPreset.cropNone;
        String popupTitle = "";
        String popupMsg = "";

        if (suffix.equals("Photobook")) {
            defType = CropPreset.cropBook;
            popupTitle = Messages.getString("Item_Trim_Photobook");
            popupMsg = Messages.getString("BookTrimMsg");
        }
        else if (suffix.equals("CoverTrim")) {
            defType = CropPreset.cropCover;
            popupTitle = Messages.getString("Item_Trim_PhotoCover");
            popupMsg = Messages.getString("BookTrimMsg");
        }
        else if (suffix.equals("BookTrim")) {
            defType = CropPreset.cropBySize;
            popupTitle = Messages.getString("Item_Trim_Photobook");
            popupMsg = Messages.getString("BookTrimMsg");
        }
        else if (suffix.equals("Card")) {
            defType = CropPreset.cropCard;
            popupTitle = Messages.getString("Item_Trim_Card");
            popupMsg = Messages.getString("CardTrimMsg");
        }
        else if (suffix.equals("Calendar")) {
            defType = CropPreset.cropCalendar;
            popupTitle = Messages.getString("Item_Trim_Calendar");
            popupMsg = Messages.getString("CalendarTrimMsg");
        }
        else if (suffix.equals("Large")) {
            defType = CropPreset.trimLarge;
            popupTitle = Messages.getString("Item_Trim_LargeBook");
            popupMsg = Messages.getString("BookTrimMsg");
        }
        else if (suffix.equals("Small")) {
            defType = CropPreset.trimSmall;
            popupTitle = Messages.getString("Item_Trim_SmallBook");
            popupMsg = Messages.getString("BookTrimMsg");
        }
        else if (suffix.equals("Cards")) {
            defType = CropPreset.trimCards;
            popupTitle = Messages.getString("Item_Trim_TradingCards");
            popupMsg = Messages.getString("TradingCardsMsg");
        }
        else if (suffix.equals("8x10")) {
            defType = CropPreset.crop8x10;
            popupTitle = Messages.getString("Item_Trim_8x10");
            popupMsg = Messages.getString("PrintTrimMsg");
        }
        else if (suffix.equals("5x7")) {
            defType = CropPreset.crop5x7;
            popupTitle = Messages.getString("Item_Trim_5x7");
            popupMsg = Messages.getString("PrintTrimMsg");
        }
        else if (suffix.equals("4x6")) {
            defType = CropPreset.crop4x6;
            popupTitle = Messages.getString("Item_Trim_4x6");
            popupMsg = Messages.getString("PrintTrimMsg");
        }
        else if (suffix.equals("1x2")) {
            defType = CropPreset.crop1x2;
        }
        else if (suffix.equals("A4")) {
            defType = CropPreset.cropA4;
            popupTitle = Messages.getString("Item_Trim_A4");
            popupMsg = Messages.getString("PrintTrimMsg");
        }
        else if (suffix.equals("TV")) {
            defType = CropPreset.tvSafe;
            popupTitle = Messages.getString("Item_Trim_TVSafeArea");
            popupMsg = Messages.getString("DVDTrimMsg");
        }
        else if (suffix.equals("Trifold")) {
            defType = CropPreset.trifold;
            popupTitle = Messages.getString("Item_Trim_Trifold");
            popupMsg = Messages.getString("TrifoldTrimMsg");
        }
        else if (suffix.equals("CDDVD")) {
            defType = CropPreset.cropCD;
            popupTitle = Messages.getString("Item_Trim_CDDVD");
            popupMsg = Messages.getString("CDDVDTrimMsg");
        }
        else if (suffix.equals("Remove")) {
            defType = CropPreset.cropNone;
        }

        // Choosing the active trim again turns it off.
        if (PageCanvas.cropMode == defType) {
            defType = CropPreset.cropNone;
        }

        this.app.selectTrimMenuItem(defType, itemName);
        PageCanvas.cropMode = defType;
        this.app.getPrimaryView().refresh();

        this.showTrimPopup(defType, popupTitle, popupMsg);
    }

    /**
     * Gets main window title from application name, version and filename
     */
    private String mainWindowTitle()
    {
        return UiUtils.formatKeys("MainWindowName",
            new String[] {"AppName", "BuilderVersion"})
            + " - " + FileUtil.removeExtension(this.projectFile.getName());
    }

    /**
     * Shows the trim popup next to the canvas, or hides it when trim marks are removed.
     */
    protected void showTrimPopup(CropPreset defType, String title,
                                 String message) {

        PopupPanel panel = PopupPanel.getInstance("TrimPopupMessageKey");
        if (defType != CropPreset.cropNone)
        {
            panel.setTitle(title);
            panel.setMessage(message);
            if (!panel.isShown()) {
                Point p = app.getPrimaryView().getLocationOnScreen();
                Point2D.Double scale = app.getPrimaryView().getScale();
                int width = (int) (PageSizing.scaledDpi * scale.x);
                panel.setLocation(new Point(p.x + width, p.y + 20));
                panel.setPopupSize(new Dimension(378, 276));
                panel.setShown(true);
            }
        }
        else if (panel.isShown()) {
            panel.setShown(false);
        }
    }

    /**
     * Shows the online store popup if the feature is enabled
     */
    public static void showStorePopup(boolean basicOnly)
    {
        if (FeatureFlags.getInstance().get("ShowOnlineStorePopup")) {
            OnlineStorePopup panel = (OnlineStorePopup)
                OnlineStorePopup.getInstance("StorePopupMessageKey");

            panel.setAutoShow(basicOnly);

            if (!panel.isShown()) {
                panel.setShown(true);
            }
        }
    }

    /**
     * @return true if the page, or any page of the section, is locked.
     */
    public static boolean isLocked(StoryItem node)
    {
        if (node instanceof Page) {
            return node.isLocked();
        }
        boolean stillLocked = false;
        Iterator childIter = node.children.iterator();
        while (childIter.hasNext() && !stillLocked) {
            StoryItem child = (StoryItem) childIter.next();
            if (!(child instanceof Page) && !child.isLocked()) {
                stillLocked = isLocked(child);
                continue;
            }
            stillLocked = child.isLocked();
        }
        return stillLocked;
    }

    /**
     * Locks the selected item and all its enabled children
     */
    public final void lockSelected() {
        ProjNodeTransferable seldNode = this.app.getSidePanel().getSelectedNode();
        if (seldNode != null) {
            StoryItem page = seldNode.getNode();
            page.setLocked(true);
            this.lockChildren(page);
            this.modified = true;
            this.app.getSidePanel().getTree().repaint();
            this.app.updateDisplay();
        }
    }

    private void lockChildren(StoryItem item)
    {
        for (Iterator iter = item.children.iterator(); iter.hasNext(); ) {
            StoryItem child = (StoryItem) iter.next();
            if (child.isEnabled()) {
                child.setLocked(true);
            }
            if (!(child instanceof Page)) {
                this.lockChildren(child);
            }
        }
    }

    /**
     * Groups the selected objects
     */
    public final void groupSelected() {
        StoryItem section = this.app.getPrimaryView().getCurrentPage();
        List objs;
        if (section != null && (objs = this.app.getPrimaryView().getSelectedObjects()) != null
            && objs.size() > 1) {

            GroupObject grouped = new GroupObject(section);
            List items = section.objects;
            int smallestIndex = items.indexOf(objs.get(objs.size() - 1)) - objs.size() + 1;

            GroupEdit edit = new GroupEdit(section, grouped, objs.toArray());
            this.app.getUndoSupport().postEdit(edit);

            for (int i = 0; i < objs.size(); i++) {
                grouped.addObject((PageObject) objs.get(i));
            }
            objs.clear();
            section.insertObject(grouped, smallestIndex);

            try {
                grouped.addToPanel((JPanel) this.app.getPrimaryView());
            }
            catch (Throwable e) {
                ErrorReporter.showException(e,
                    "There was an error while grouping the selected objects.");
            }

            this.app.getPrimaryView().selectObject(grouped);
            this.app.getObjectEditor().showObjectEditor(grouped);
            this.app.setModified(true);
            this.app.getPrimaryView().showObject(section);
        }
    }

    /**
     * Dissolves the selected groups, selecting their members
     */
    public final void ungroupSelected() {
        StoryItem section = this.app.getPrimaryView().getCurrentPage();
        List objs;
        if (section != null && (objs = this.app.getPrimaryView().getSelectedObjects()) != null) {
            for (int i = 0; i < objs.size(); i++) {
                PageObject obj = (PageObject) objs.get(i);
                if (obj instanceof GroupObject) {
                    GroupObject grouped = (GroupObject) obj;
                    List children = grouped.children;
                    Object[] arr = children.toArray();

                    GroupEdit edit = new GroupEdit(section, grouped);
                    this.app.getUndoSupport().postEdit(edit);

                    for (int x = 0; x < arr.length; x++) {
                        grouped.removeObject((PageObject) arr[x]);
                        ((PageObject) arr[x]).setSelected(true);
                    }
                    children.clear();
                    grouped.initialize();

                    section.removeObjectAt(section.objects.indexOf(grouped));
                }
            }
            objs.clear();

            this.app.setModified(true);
            this.app.getPrimaryView().showObject(section);
        }
    }

    /**
     * Loads every object under the item (a project, section or page) that is not loaded yet, so
     * its images and shadow exist; see Project.isPrepared().
     */
    public static void prepare(StoryItem item)
    {
        for (Iterator iter = item.objects.iterator(); iter.hasNext(); ) {
            PageObject obj = (PageObject) iter.next();
            if (!obj.isSelected()) {
                try {
                    obj.addToPanel(AppLauncher.mainWindow.getPrimaryView());
                }
                catch (Exception e) {
                    log.error("Cannot load " + obj, e);
                }
            }
        }
        for (Iterator iter = item.children.iterator(); iter.hasNext(); ) {
            prepare((StoryItem) iter.next());
        }
    }

    /**
     * Sets the default drop shadow values from the preferences
     */
    public static void applyDefaultShadow(PageObject obj)
    {
        String opacityPref = "shadowopacity";
        String blurPref = "blur";
        String colorPref = "shadow";
        String offsetXPref = "offsetx";
        String offsetYPref = "offsety";

        Point offset = new Point(3, 4);
        if (obj instanceof TextObject) {
            opacityPref = "textshadowopacity";
            colorPref = "textshadowcolor";
            offsetXPref = "textoffsetx";
            offsetYPref = "textoffsety";

            offset.setLocation(1, 2);
        }
        else if (obj instanceof EmbellishObject) {
            opacityPref = "embellshadowopacity";
            blurPref = "embellshadowblur";
            colorPref = "embellshadowcolor";
            offsetXPref = "embellshadowoffsetx";
            offsetYPref = "embellshadowoffsety";
        }
        else if (!(obj instanceof StampObject) && obj instanceof ShapeObject) {
            opacityPref = "shapeshadowopacity";
            blurPref = "shapeshadowblur";
            colorPref = "shapeshadowcolor";
            offsetXPref = "shapeshadowoffsetx";
            offsetYPref = "shapeshadowoffsety";
        }

        String val;
        if ((val = AppPreferences.getInstance().getValue2(offsetXPref)) != null) {
            offset.x = Integer.valueOf(val);
        }
        if ((val = AppPreferences.getInstance().getValue2(offsetYPref)) != null) {
            offset.y = Integer.valueOf(val);
        }

        Color shadowColor = Color.black;
        if ((val = AppPreferences.getInstance().getValue2(colorPref)) != null) {
            shadowColor = new Color(Integer.valueOf(val).intValue());
        }

        float opacity = 0.65F;
        if ((val = AppPreferences.getInstance().getValue2(opacityPref)) != null) {
            opacity = Integer.valueOf(val).intValue() / 100.0F;
        }

        float blur = 7.0F;
        if ((val = AppPreferences.getInstance().getValue2(blurPref)) != null) {
            blur = Float.valueOf(val);
        }

        obj.setInt("offsetx", offset.x);
        obj.setInt("offsety", offset.y);
        obj.setInt("shadowred", shadowColor.getRed());
        obj.setInt("shadowgreen", shadowColor.getGreen());
        obj.setInt("shadowblue", shadowColor.getBlue());
        obj.setDouble("shadowopacity", opacity);
        obj.setBoolean("shadow", true);
        if (!(obj instanceof TextObject)) {
            obj.setDouble("blur", blur / 100.0F);
        }
        if (obj instanceof ImageObject) {
            obj.setBoolean("dropShadow", true);
        }
    }

    /**
     * Copies a page object, including its resource files.
     *
     * @param curr the object to copy
     * @param parent the new parent for the copied object
     * @return the copied object
     */
    private PageObject copyObject(PageObject curr, StoryItem parent) {

        PageObject copy = null;
        if (curr != null) {
            try {
                Constructor ct = curr.getClass().getConstructor(StoryItem.class);
                copy = (PageObject) ct.newInstance(parent);
            } catch (Exception e) {
                ErrorReporter.showException(e);
            }
            if (copy != null) {
                curr.copyPropertiesTo(copy);

                String fileName = curr.getProperty("fileName");
                if (fileName != null) {
                    File sourceFile;
                    if (curr instanceof TextObject && curr.modified) {
                        sourceFile = new File(this.projectFolder.getTempDir(), fileName);
                    }
                    else {
                        sourceFile = new File(this.projectFolder.getObjectsDir(), fileName);
                    }
                    File targetFile = new File(FileUtil.createUniqueFileName(
                        this.projectFolder.getObjectsDir(), FileUtil.getExtension(fileName)));

                    if (sourceFile.exists()) {
                        if (curr instanceof ImageObject) {
                            // Wait for a preview that is still being loaded.
                            ImageObject img = (ImageObject) curr;
                            if (img.hiresLoader != null && img.hiresLoader.isRunning()) {
                                try {
                                    img.hiresLoader.waitForCompletion();
                                }
                                catch (InterruptedException ie) {
                                }
                            }

                            String imageName = curr.getProperty("fileName");
                            File objectFile = new File(this.projectFolder.getObjectsDir(), imageName);
                            File thumbFile = new File(FileUtil.createUniqueFileName(
                                this.projectFolder.getObjectsDir(),
                                FileUtil.getExtension(imageName)));

                            String newFileName = null;
                            try {
                                newFileName = Thumbnails.writeThumbnail(
                                    objectFile.getAbsolutePath(),
                                    thumbFile.getAbsolutePath());
                                copy.setProperty("fileName", newFileName);
                            }
                            catch (Throwable e) {
                                ErrorReporter.showException(e,
                                    "There was an error copying the selected page object(s) to the clipboard.");
                            }

                            copy.setInt("sX", ((ImageObject) curr).subX);
                            copy.setInt("sY", ((ImageObject) curr).subY);
                            copy.setInt("sW", ((ImageObject) curr).subWidth);
                            copy.setInt("sH", ((ImageObject) curr).subHeight);

                            ((ImageObject) copy).subX = ((ImageObject) curr).subX;
                            ((ImageObject) copy).subY = ((ImageObject) curr).subY;
                            ((ImageObject) copy).subWidth = ((ImageObject) curr).subWidth;
                            ((ImageObject) copy).subHeight = ((ImageObject) curr).subHeight;

                            String hires = img.getProperty("hiresFileName");
                            if (hires != null && newFileName != null) {
                                copyImageToProject(
                                    new File(this.projectFolder.getObjectsDir(), hires),
                                    newFileName,
                                    new PageObject[] {copy});
                            }
                        }
                        else {
                            FileUtil.copyFile(sourceFile, targetFile);
                            copy.setProperty("fileName", targetFile.getName());
                        }
                    }
                }
                else if (curr instanceof GroupObject) {
                    Object[] constituents = ((GroupObject) curr).children.toArray();
                    for (int i = 0; i < constituents.length; i++) {
                        PageObject child = copyObject((PageObject) constituents[i], parent);
                        ((GroupObject) copy).children.add(child);
                    }
                }
            }
        }
        return copy;
    }

    /**
     * Sets shadows on the objects of the item and all its sub items.
     *
     * @param derivative the class to restrict the change to, null for all
     * @param parent the parent section or page
     * @param color the shadow color
     * @param offset the shadow offset
     * @param enabled whether the shadow is turned on
     * @param blur the blur
     * @param opacity the opacity
     */
    public final void applyShadows(Class derivative, StoryItem parent,
                                   Color color,
                                   Point offset,
                                   boolean enabled,
                                   float blur,
                                   float opacity)
    {
        if (!parent.isLocked()) {
            for (Iterator childIter = parent.objects.iterator(); childIter.hasNext(); ) {
                PageObject child = (PageObject) childIter.next();

                if (derivative != null && !derivative.isInstance(child)
                    || child instanceof BackgroundObject || child.getBoolean("themeElement")) {
                    continue;
                }
                child.setBoolean("dropShadow", enabled);
                child.setBoolean("shadow", enabled);
                child.setInt("shadowred", color.getRed());
                child.setInt("shadowgreen", color.getGreen());
                child.setInt("shadowblue", color.getBlue());
                child.setDouble("shadowopacity", opacity);
                child.setDouble("blur", blur);
                child.setInt("offsetx", offset.x);
                child.setInt("offsety", offset.y);

                child.setSelected(false);
                parent.changed = true;
            }
        }

        for (Iterator childIter = parent.children.iterator(); childIter.hasNext(); ) {
            StoryItem child = (StoryItem) childIter.next();
            applyShadows(derivative, child, color, offset, enabled, blur, opacity);
        }
        this.modified = true;
        this.app.getPrimaryView().refresh();
    }

    /**
     * Sets the matte on the image objects of the page or section
     *
     * @param parent the section or page
     * @param color the matte color
     * @param width in pixels
     * @param matted whether the objects are matted
     */
    public final void applyMattes(StoryItem parent, Color color,
                                  int width,
                                  boolean matted)
    {
        for (Iterator childIter = parent.objects.iterator(); childIter.hasNext(); ) {
            PageObject obj = (PageObject) childIter.next();
            if (obj instanceof ImageObject) {
                obj.setBoolean("matte", matted);
                obj.setInt("mattered", color.getRed());
                obj.setInt("mattegreen", color.getGreen());
                obj.setInt("matteblue", color.getBlue());
                obj.setInt("mattewidth", width);
                obj.initialize();
            }
        }
        parent.changed = true;
        this.modified = true;
    }

    /**
     * Removes shadows from all kinds of objects
     */
    public final void removeShadows() {
        this.removeShadows(null);
    }

    /**
     * Asks whether to remove the shadows from the selected objects,
     * the current page or all pages, and removes them.
     *
     * @param derivative the class to restrict the removal to, null for all
     */
    public final void removeShadows(Class derivative) {

        List selObj = app.getPrimaryView().getSelectedObjects();
        String msg = Messages.getString("Objects_low");
        if (derivative != null) {
            if (derivative == ShapeObject.class) {
                msg = Messages.getString("ShapeObs");
            }
            else if (derivative == EmbellishObject.class) {
                msg = Messages.getString("EmbellishObs");
            }
            else if (derivative == StampObject.class) {
                msg = Messages.getString("StampObs");
            }
            else if (derivative == TextObject.class) {
                msg = Messages.getString("TextObs");
            }
            else if (derivative == ImageObject.class) {
                msg = Messages.getString("ImageObs");
            }
        }
        Object[] options = {
            Messages.getString("Selected"),
            Messages.getString("ThisPage"),
            Messages.getString("AllPages")};

        String key;
        if (selObj.size() > 0) {
            key = "RemoveSelectedShadows";
        }
        else {
            key = "RemoveAllShadows";
        }

        msg = UiUtils.formatKey(key, msg, options[0], options[1], options[2]);

        Object[] reorderedOpts;
        if (selObj.size() > 0) {
            reorderedOpts = new String[4];
        }
        else {
            reorderedOpts = new String[3];
        }

        reorderedOpts[0] = options[2];
        reorderedOpts[1] = options[1];
        reorderedOpts[2] = options[0];
        reorderedOpts[reorderedOpts.length - 1] = Messages.getString("Cancel");

        int answer = JOptionPane.showOptionDialog(app.getFrame(),
                msg, "", JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null,
                reorderedOpts, reorderedOpts[reorderedOpts.length - 1]);
        if (answer != reorderedOpts.length - 1 && answer >= 0) {
            Page selPage = (Page) app.getPrimaryView().getCurrentPage();

            if (answer == 0) {
                this.removeShadows(selPage.getParent(), derivative);
                app.getPageStrip().refresh();
            }
            else if (answer == 1) {
                this.removeShadows(selPage, derivative);
            }
            else if (answer == 2) {
                for (int i = 0; i < selObj.size(); i++) {
                    PageObject obj = (PageObject) selObj.get(i);
                    if (derivative == null || derivative.isInstance(obj)) {
                        removeShadow(obj);
                        selPage.changed = true;
                    }
                }
                app.getPrimaryView().refresh();
            }
            this.app.setModified(true);
        }
    }

    /**
     * Removes shadows from the objects of the item and all its sub items
     */
    private void removeShadows(StoryItem parent, Class derivative) {

        for (Iterator childIter = parent.objects.iterator(); childIter.hasNext(); ) {
            PageObject obj = (PageObject) childIter.next();
            if (derivative != null && !derivative.isInstance(obj)) {
                continue;
            }
            removeShadow(obj);
            parent.changed = true;
        }

        for (Iterator childIter = parent.children.iterator(); childIter.hasNext(); ) {
            StoryItem child = (StoryItem) childIter.next();
            removeShadows(child, derivative);
        }
        this.modified = true;
        this.app.getPrimaryView().refresh();
    }

    /**
     * Removes the shadow of a single object
     */
    private static void removeShadow(PageObject obj) {
        if (obj instanceof ImageObject) {
            obj.setBoolean("dropShadow", false);
            if (((ImageObject) obj).shadow != null) {
                ((ImageObject) obj).setDropShadow(false);
            }
        } else if (obj instanceof EmbellishObject) {
            obj.setBoolean("dropShadow", false);
            if (((EmbellishObject) obj).shadow != null) {
                ((EmbellishObject) obj).setDropShadow(false);
            }
        }
        else if (obj instanceof StampObject) {
            obj.setBoolean("dropShadow", false);
            if (((StampObject) obj).shadow != null) {
                ((StampObject) obj).setDropShadow(false);
            }
        }
        // Last, as setDropShadow above marks the shadow as set
        obj.setBoolean("shadow", false);
    }

    /**
     * Asks whether to remove the mats from the selected objects,
     * the current page or all pages, and removes them.
     */
    public final void removeMats() {
        List selObj = app.getPrimaryView().getSelectedObjects();
        String format;
        if (selObj.size() > 0) {
            format = Messages.getString("RemoveSelectedMats");
        }
        else {
            format = Messages.getString("RemoveAllMats");
        }

        Object[] options = {
            Messages.getString("Selected"),
            Messages.getString("ThisPage"),
            Messages.getString("AllPages")};

        String msg = UiUtils.format(format, options);

        Object[] reorderedOpts;
        if (selObj.size() > 0) {
            reorderedOpts = new String[4];
        }
        else {
            reorderedOpts = new String[3];
        }

        reorderedOpts[0] = options[2];
        reorderedOpts[1] = options[1];
        reorderedOpts[2] = options[0];
        reorderedOpts[reorderedOpts.length - 1] = Messages.getString("Cancel");

        int answer = JOptionPane.showOptionDialog(app.getFrame(),
                msg, "", JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null,
                reorderedOpts, reorderedOpts[reorderedOpts.length - 1]);
        if (answer != reorderedOpts.length - 1 && answer >= 0) {

            Page selPage = (Page) app.getPrimaryView().getCurrentPage();

            if (answer == 0) {
                removeMats(selPage.getParent());
                app.getPageStrip().refresh();
            }
            else if (answer == 1) {
                removeMats(selPage);
            }
            else if (answer == 2) {
                for (int i = 0; i < selObj.size(); i++) {
                    PageObject obj = (PageObject) selObj.get(i);
                    if (obj instanceof ImageObject && obj.getProperty("matte") != null) {
                        ((ImageObject) obj).setMatte(false);
                        Rectangle bds = obj.getBounds2();
                        ((ImageObject) obj).setShadowSize(bds.width, bds.height);
                        selPage.changed = true;
                    }
                }
                app.getPrimaryView().refresh();
            }
            this.app.setModified(true);
        }
    }

    /**
     * Removes mats from the objects of the item and all its sub items
     */
    private void removeMats(StoryItem parent) {
        for (Iterator childIter = parent.objects.iterator(); childIter.hasNext(); ) {
            PageObject obj = (PageObject) childIter.next();
            if (obj instanceof ImageObject && obj.getProperty("matte") != null) {
                ((ImageObject) obj).setMatte(false);

                Rectangle bds = obj.getBounds2();
                ((ImageObject) obj).setShadowSize(bds.width, bds.height);
                parent.changed = true;
            }
        }

        for (Iterator childIter = parent.children.iterator(); childIter.hasNext(); ) {
            StoryItem child = (StoryItem) childIter.next();
            removeMats(child);
        }
        this.modified = true;
        this.app.getPrimaryView().refresh();
    }

    /**
     * Points page links from an old page id to a new one.
     */
    private void remapLinks(StoryItem parent, String oldId, String newId)
    {
        for (Iterator childIter = parent.objects.iterator(); childIter.hasNext(); ) {
            PageObject obj = (PageObject) childIter.next();
            if (obj instanceof LinkObject) {
                if (obj.getInt("type") == 2 && oldId.equals(obj.getProperty("link"))) {
                    obj.setProperty("link", newId);
                    log.info("Changing link on: " + parent.getName2()
                        + " from: " + oldId + " to: " + newId);
                }
                continue;
            }
            if (obj instanceof GroupObject) {
                remapGroupedLinks(obj, oldId, newId);
            }
        }
        for (Iterator childIter = parent.children.iterator(); childIter.hasNext(); ) {
            StoryItem child = (StoryItem) childIter.next();
            remapLinks(child, oldId, newId);
        }
    }

    /**
     * Points grouped page links from an old page id to a new one.
     */
    private void remapGroupedLinks(PageObject obj, String oldId, String newId)
    {
        if (obj instanceof GroupObject) {
            for (Iterator childIter = ((GroupObject) obj).children.iterator(); childIter.hasNext(); ) {
                PageObject child = (PageObject) childIter.next();
                if (child instanceof LinkObject) {
                    if (child.getInt("type") == 2 && oldId.equals(child.getProperty("link"))) {
                        child.setProperty("link", newId);
                        log.info("Changing grouped link on: " + obj.getPage().getName2()
                            + " from: " + oldId + " to: " + newId);
                    }
                    continue;
                }
                if (child instanceof GroupObject) {
                    remapGroupedLinks(child, oldId, newId);
                }
            }
        }
    }

    /**
     * Removes the links to the enabled pages of a section being deleted
     */
    private void removeLinksToChildren(StoryItem parent) {
        for (Iterator childIter = parent.children.iterator(); childIter.hasNext(); ) {
            StoryItem child = (StoryItem) childIter.next();
            if (child.isEnabled() && child instanceof Page) {
                this.removeLinksTo(this.project, child.getAttribute("id"));
            }
        }
    }

    /**
     * Deletes link objects pointing to the given page from the item
     * and its enabled sub items.
     */
    private void removeLinksTo(StoryItem parent, String pageId) {

        List constituents = parent.objects;
        for (int i = constituents.size() - 1; i >= 0; i--) {
            PageObject obj = (PageObject) constituents.get(i);
            if (obj instanceof LinkObject && obj.getInt("type") == 2
                && pageId.equals(obj.getProperty("link"))) {
                parent.removeObjectAt(i);
            }
        }

        for (Iterator childIter = parent.children.iterator(); childIter.hasNext(); ) {
            StoryItem child = (StoryItem) childIter.next();
            if (child.isEnabled()) {
                removeLinksTo(child, pageId);
            }
        }
    }

    /**
     * Returns "Page #" where # follows the highest page number in the section
     */
    public static String nextPageName(StoryItem parent) {
        int max = 0;
        for (Iterator childIter = parent.children.iterator(); childIter.hasNext(); ) {
            StoryItem child = (StoryItem) childIter.next();
            String title;
            int pos;
            if (child instanceof Page && (pos = (title = child.getName2()).lastIndexOf(' ')) > 0) {
                try {
                    max = Math.max(Integer.valueOf(title.substring(pos + 1)).intValue(), max);
                }
                catch (NumberFormatException pe) {
                    ErrorReporter.logStackTrace(pe);
                }
            }
        }
        return Messages.getString("Page") + " " + ++max;
    }

    /**
     * Selects the next unlocked page (or category), wrapping around.
     */
    public final void selectNextUnlocked() {
        TreePath path = this.app.getSidePanel().getTree().getSelectionPath();
        TreeNode next;
        if (path != null) {
            next = nextNode((TreeNode) path.getLastPathComponent());
        }
        else {
            next = (TreeNode) this.app.getSidePanel().getTree().getPathForRow(0)
                .getLastPathComponent();
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) next;

        // Save node in case wrap is needed.
        DefaultMutableTreeNode start = node;

        if (node != null) {
            StoryItem psi = ((ProjNodeTransferable) node.getUserObject()).getNode();
            while (node != null &&
                   (psi.isLocked() || !psi.isEnabled() || !DraggableTree.isWithinFolder(node))) {
                if ((node = (DefaultMutableTreeNode) nextNode(node)) != null) {
                    psi = ((ProjNodeTransferable) node.getUserObject()).getNode();
                }
                if (node == start) {
                    // All pages in project are locked
                    node = null;
                    JOptionPane.showMessageDialog(this.app.getFrame(),
                        Messages.getString("EverythingsLocked"), "",
                        JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
        if (node != null) {
            this.app.getSidePanel().getTree().setSelectionPath(
                new TreePath(node.getPath()));
        }
    }

    /**
     * Returns the next tree node, wrapping to the root.
     */
    private TreeNode nextNode(TreeNode child) {
        TreeNode next = ((DefaultMutableTreeNode) child).getNextNode();
        if (next == null) {
            next = (TreeNode) this.app.getSidePanel().getTree().getPathForRow(0)
                .getLastPathComponent();
        }
        return next;
    }

    /**
     * Adds a text object immediately below the base object, using the
     * default font preferences.
     *
     * @param root the page to add the text object to.
     * @param baseObj the object the text is placed below.
     * @param msgBody the text object body
     * @return the newly added text object.
     */
    public final TextObject addCaption(Page root, PageObject baseObj,
            String msgBody)
    {
        Rectangle baseBounds = baseObj.getBounds2();
        TextObject to = new TextObject(baseObj.getPage());
        if (baseBounds.y + baseBounds.height + 21 > 600) {
            baseBounds.y -= 21;
        }
        to.setBounds(new Rectangle(baseBounds.x, baseBounds.y +
                baseBounds.height, baseBounds.width, 30));

        // Write an xml file to represent the new text content
        try {
            File textFile = new File(FileUtil.createUniqueFileName(this.projectFolder.getObjectsDir(), ".srw"));
            XMLOutputter opt = new XMLOutputter(" ", true);
            FileOutputStream out = new FileOutputStream(textFile);
            String fontName = AppPreferences.getInstance().getValue2("fontName");
            if (fontName == null) {
                fontName = "Serif";
            }

            String fontSize = AppPreferences.getInstance().getValue2("fontSize");
            if (fontSize == null) {
                fontSize = "14";
            }

            String fontStyle = AppPreferences.getInstance().getValue2("fontStyle");
            String styleAtt = "";
            if (fontStyle == null) {
                fontStyle = "0";
            }
            else {
                int s = Integer.valueOf(fontStyle);

                // Underline is written as its own attribute
                if ((s & 4) > 0) {
                    styleAtt = "\" underline=\"true";
                    s &= ~4;
                }
                fontStyle = String.valueOf(s);
            }

            String textAlign;
            String aAlign = AppPreferences.getInstance().getValue2("fontAlignment");
            if (aAlign == null) {
                textAlign = "CENTER";
            }
            else {
                int align = Integer.valueOf(aAlign).intValue();
                if (align == 0) {
                    textAlign = "CENTER";
                }
                else if (align == 4) {
                    textAlign = "RIGHT";
                }
                else {
                    textAlign = "LEFT";
                }
            }

            Color c = Color.black;
            String pref = AppPreferences.getInstance().getValue2("fontColor");
            if (pref != null) {
                c = new Color(Integer.valueOf(pref).intValue());
            }

            byte[] beginBytes = ("<document><paragraph align=\"" +
                    textAlign +
                    "\"><content fontsize=\"" +
                    fontSize +
                    "\" fontstyle=\"" +
                    fontStyle +
                    styleAtt +
                    "\" colorRed=\"" +
                    c.getRed() +
                    "\" colorGreen=\"" +
                    c.getGreen() +
                    "\" colorBlue=\"" + c.getBlue() + "\" fontname=\"" +
                    fontName + "\">").getBytes();
            byte[] endBytes = "</content></paragraph></document>".getBytes();

            out.write(beginBytes, 0, beginBytes.length);
            opt.output(new org.jdom.Text(msgBody), out);
            out.write(endBytes, 0, endBytes.length);
            out.close();
            to.setProperty("fileName", textFile.getName());
            root.addObject(to);
        }
        catch (Exception ioe) {
            ErrorReporter.showException(ioe);
        }
        return to;
    }

    /**
     * Reloads the text objects of the selected page.
     */
    public final void reloadTextObjects() {
        ProjNodeTransferable node = this.app.getSidePanel().getSelectedNode();
        if (node != null) {
            StoryItem section = node.getNode();
            if (section instanceof Category) {
                section = PageCanvas.resolveCategory((Category) section);
            }

            for (Iterator iter = section.objects.iterator(); iter.hasNext(); ) {
                PageObject obj = (PageObject) iter.next();
                if (obj instanceof TextObject) {
                    ((TextObject) obj).initialize();
                }
            }
        }
    }

    /**
     * Opens the resource file of the selected object with the system application.
     */
    public final void openObjectFile() {
        PageObject curr = this.app.getPrimaryView().getFirstSelected();

        if (curr != null) {
            String fileName = curr.getProperty("fileName");
            if (curr instanceof TextObject) {
                fileName = curr.getProperty("textImageFile");
            }
            if (fileName != null && fileName.length() > 0) {
                String dir = this.projectFolder.getObjectsDir();
                DesktopHelper.openFile(dir + File.separator + fileName);
            }
        }
    }

    /**
     * Copies the original image of the selected object into the project again.
     */
    public final void reloadOriginalImage() {
        PageObject curr = this.app.getPrimaryView().getFirstSelected();
        String original;
        if (curr != null && (original = curr.getProperty("originalFile")) != null) {
            boolean opened = false;
            File source = new File(original);
            if (source.exists() && source.canRead()) {

                this.app.getFrame().setCursor(Cursor.getPredefinedCursor(
                    Cursor.WAIT_CURSOR));

                curr.setSelected(false);
                curr.initialize();

                File localFile = new File(FileUtil.createUniqueFileName(
                    this.projectFolder.getObjectsDir(),
                    FileUtil.getExtension(source.getName())));
                Dimension originalSize = null;
                String newFileName = null;

                try {
                    newFileName = Thumbnails.writeThumbnail(
                            source.getAbsolutePath(),
                            localFile.getAbsolutePath());
                    originalSize = Thumbnails.readImageSize(source.getAbsolutePath());

                    this.copyImageToProject(source, newFileName, new PageObject[] {curr});
                }
                catch (Throwable e) {
                    ErrorReporter.showException(e,
                            "An error was encountered while copying the image");
                }

                // Check to see if image read operation failed
                if (newFileName != null) {
                    opened = true;

                    curr.setProperty("fileName", newFileName);
                    log.debug("New local filename: " + newFileName);

                    if (originalSize != null) {
                        curr.setInt("hires_Width", originalSize.width);
                        curr.setInt("hires_Height", originalSize.height);
                    }
                    try {
                        curr.addToPanel(AppLauncher.mainWindow.getPrimaryView());
                    }
                    catch (Exception err) {
                    }

                    this.app.setModified(true);
                    this.app.getPrimaryView().refresh();
                    this.app.updateDisplay();
                    this.app.getFrame().setCursor(Cursor.getDefaultCursor());
                    JOptionPane.showMessageDialog(this.app.getFrame(),
                            "Original image at:\n" + original +
                            "\nwas readded to the current project.");
                }
            }
            if (!opened) {
                JOptionPane.showMessageDialog(this.app.getFrame(),
                        "Original image at:\n" + original + "\nwas not found.");
            }
        }
    }

    /**
     * Shows a report of all movie links and movies in the project
     */
    public final void showVideoReport() {
        List leftovers = new Vector();
        this.collectVideos(this.project, leftovers);

        StringBuffer html = new StringBuffer("");
        html.append("<html><title>Project Video Report</title>");
        html.append("<body>");

        for (int i = 0; i < leftovers.size(); i++) {
            String entry = (String) leftovers.get(i);
            html.append(entry + "<br>");
        }

        html.append("</body></html>");

        HtmlPrintDialog dialog = new HtmlPrintDialog(this.app.getFrame());

        dialog.setHtml(html.toString());
        dialog.setLocationRelativeTo(this.app.getFrame());
        dialog.setTitle(Messages.getString("Common.Project") + " Video Report");
        dialog.setVisible(true);
    }

    /**
     * @param parent the section to search
     * @param leftovers the report lines found
     */
    private void collectVideos(StoryItem parent, List leftovers)
    {
        collectPageVideos(parent, leftovers);
        for (Iterator iter = parent.children.iterator(); iter.hasNext(); ) {
            StoryItem child = (StoryItem) iter.next();
            if (child.isEnabled()) {
                if (child instanceof Page) {
                    collectPageVideos(child, leftovers);
                    continue;
                }
                collectVideos(child, leftovers);
            }
        }
    }

    /**
     * @param parent the page or section
     * @param leftovers the report lines found
     */
    private static void collectPageVideos(StoryItem parent, List leftovers)
    {
        for (Iterator iter = parent.objects.iterator(); iter.hasNext(); ) {
            PageObject curr = (PageObject) iter.next();
            if (curr instanceof LinkObject) {
                // Movie link type
                if (curr.getInt("type") == 5) {
                    String link = curr.getProperty("fileName");
                    leftovers.add("Link on: " + parent.getName2() + " to " + link);
                }
                continue;
            }
            if (curr instanceof VideoObject) {
                String link = curr.getProperty("fileName");
                leftovers.add("Movie on: " + parent.getName2() + " - " + link);
            }
        }
    }

    /**
     * Shows file names, sizes and resolutions of the selected object
     * (or of the page background).
     */
    public final void showObjectInfo() {
        PageObject curr = this.app.getPrimaryView().getFirstSelected();
        StoryItem section;
        if (curr == null && (section = this.app.getPrimaryView().getCurrentPage()) != null) {
            curr = section.getBackgroundObject();
        }

        if (curr != null) {
            if (curr instanceof ImageObject ||
                curr instanceof EmbellishObject ||
                curr instanceof StampObject ||
                curr instanceof BackgroundObject) {

                String objName = Messages.getString("Common.Embellishment");
                if (curr instanceof ImageObject) {
                    objName = "Image";
                }
                else if (curr instanceof StampObject) {
                    objName = "Stamp";
                }
                else if (curr instanceof BackgroundObject) {
                    objName = "Background";
                }

                String projectPath = this.projectFolder.getObjectsDir();

                String original = curr.getProperty("originalFile");
                String localFile = curr.getProperty("fileName");
                String hiresFile = curr.getProperty("hiresFileName");

                String hiResolution = "??";
                String newResolution = "??";
                String hiSize = "??";
                String newSize = "??";

                Rectangle bds = new Rectangle();
                Point resolution = new Point();
                if (hiresFile != null) {
                    try {
                        MovieUtils.readImageSize(projectPath + File.separator + hiresFile,
                                bds, resolution);
                        hiSize = "Original size = " + bds.width + "x" + bds.height;
                        hiResolution = "Resolution: " + resolution.x + "x" + resolution.y;
                    }
                    catch (Exception err) {
                        ErrorReporter.logStackTrace(err);
                    }
                }

                if (localFile != null) {
                    String local = projectPath + File.separator + localFile;
                    try {
                        MovieUtils.readImageSize(local, bds, resolution);
                        newSize = "New size = " + bds.width + "x" + bds.height;
                        newResolution = "New: " + resolution.x + "x" + resolution.y;
                    }
                    catch (Exception err) {
                        ErrorReporter.logStackTrace(err);
                    }
                }

                if (original != null && localFile != null) {
                    JOptionPane.showMessageDialog(this.app.getFrame(),
                            "Original file = " + original +
                            "\nLocal filename = " + localFile +
                            "\nHiRes filename = " + hiresFile +
                            "\n" + hiSize + ",  " + newSize +
                            "\n" + hiResolution + ",  " + newResolution,
                            objName,
                            JOptionPane.INFORMATION_MESSAGE);
                }
                else {
                    if (original == null) {
                        if (localFile != null) {
                            JOptionPane.showMessageDialog(this.app.getFrame(),
                                    "Object filename = " + localFile +
                                    "\nHiRes filename = " + hiresFile +
                                    "\n" + newSize + "\n" + newResolution,
                                    objName,
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
                        return;
                    }
                    JOptionPane.showMessageDialog(this.app.getFrame(),
                            "Original file = " + original +
                            "\n" + hiSize + "\n" + hiResolution,
                            objName,
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else if (curr instanceof TextObject) {
                String txtFile = curr.getProperty("fileName");
                String fill = curr.getProperty("textImageFile");
                if (txtFile == null || fill == null) {
                    if (txtFile != null) {
                        JOptionPane.showMessageDialog(this.app.getFrame(),
                                "Text file = " + txtFile,
                                "Text",
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                    return;
                }
                String resolutionInfo = "??";
                String sizeInfo = "??";
                Rectangle bds = new Rectangle();
                Point resolution = new Point();
                String fillFile = this.projectFolder.getObjectsDir() + File.separator + fill;
                try {
                    MovieUtils.readImageSize(fillFile, bds, resolution);
                    sizeInfo = "Original size = " + bds.width + "x" + bds.height;
                    resolutionInfo = "Resolution: " + resolution.x + "x" + resolution.y;
                }
                catch (Exception err) {
                    ErrorReporter.logStackTrace(err);
                }
                JOptionPane.showMessageDialog(this.app.getFrame(),
                        "Text file = " + txtFile + "\nText fill image = " +
                        fill + "\n" + sizeInfo + "\n" + resolutionInfo,
                        "Text",
                        JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                String path;
                if (curr instanceof ShapeObject && (path = curr.getProperty("fileName")) != null) {
                    String resolutionInfo = "??";
                    String sizeInfo = "??";
                    Rectangle bds = new Rectangle();
                    Point resolution = new Point();
                    String shapeFile = this.projectFolder.getObjectsDir() + File.separator + path;
                    try {
                        MovieUtils.readImageSize(shapeFile, bds, resolution);
                        sizeInfo = "Original size = " + bds.width + "x" + bds.height;
                        resolutionInfo = "Resolution: " + resolution.x + "x" + resolution.y;
                    }
                    catch (Exception err) {
                        ErrorReporter.logStackTrace(err);
                    }
                    JOptionPane.showMessageDialog(this.app.getFrame(),
                            "Object filename = " + path +
                            "\n" + sizeInfo + "\n" + resolutionInfo,
                            Messages.getString("AppCommander.Shape"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }

    public final void selectAll() {
        this.app.getPrimaryView().selectAll();
        this.app.updateDisplay();
        this.app.getPrimaryView().refresh();
    }

    /**
     * @return the children of the section containing the selected page
     */
    public final List getSectionList() {
        List children = null;
        ProjNodeTransferable curr = this.app.getSidePanel().getSelectedNode();
        if (curr != null) {
            StoryItem section = curr.getNode();
            if (section instanceof Category) {
                section = PageCanvas.resolveCategory((Category) section);
            }
            if (section != null) {
                StoryItem parent = (Category) section.getParent();
                children = parent.children;
            }
        }
        return children;
    }

    /**
     * Copies the hires file for the given page objects in the background.
     *
     * @param hiresFile the file to use
     * @param fileName the local filename of the object resource
     * @param objs the page objects using the image
     */
    public final void copyImageToProject(File hiresFile,
                                         String fileName,
                                         PageObject[] objs)
    {
        new HiresFileCopier(this, hiresFile, objs).start();
    }

    /**
     * @return the current project
     */
    public final Project getProject() {
        return this.project;
    }

    /**
     * @param projectFolder ProjectFileManager
     */
    public final void setProjectFolder(ProjectFileManager projectFolder) {
        this.projectFolder = projectFolder;
    }

    /**
     * Unselects the selected page in the page list.
     */
    public final void clearPageSelection() {
        int selIndex = this.app.getPageStrip().getList().getSelectedIndex();
        this.app.getPageStrip().getList().removeSelectionInterval(selIndex, selIndex);
    }

    public final MarqueeSelectionController getSelectionController() {
        return this.selectionController;
    }

    /**
     * @param type the request type
     * @param file the file to open
     */
    public void handleOSXRequest(OSXAdapter.OSX_REQUEST_TYPE type,
                                 File file)
    {
        switch (type) {
            case QUIT:
                closeWindow();
                return;
            case ABOUT:
                showAboutDialog();
                return;
            case PREFS:
                ServiceLocator.get(PreferencesAction.class).perform();
                return;
            case OPEN:
                openProject(file);
                break;
            default:
                break;
        }
    }

    /**
     * @param evt StoryEvent
     */
    public void onStoryEvent(StoryEvent evt) {
        switch (evt.getType()) {
            case OPENED:
                DiscChooser.setProjectLoaded(true);
                return;
            case NEW:
                DiscChooser.setProjectLoaded(true);
                break;
            default:
                break;
        }
    }

    public static void exportJpeg()
    {
        ServiceLocator.get(JpegExportAction.class).perform();
    }

    public static void showThemes()
    {
        ServiceLocator.get(ThemeAction.class).perform();
    }

    public static void runAnalyzer() {
        ServiceLocator.get(AnalyzerAction.class).perform();
    }

    public static void showCardWizard() {
        ServiceLocator.get(CardWizardAction.class).perform();
    }

    public static void showReport() {
        ServiceLocator.get(ReportAction.class).perform();
    }

}
