/*
 * Runs a find-and-replace over the XML text files behind text objects, starting at the node
 * selected in the project tree. perform shows the search dialog and, unless it was stopped, calls
 * searchAndReplace, which walks an item's objects and then recurses into its children. Each text
 * object's file is parsed and handed to the dialog's processElement; when that reports a change,
 * the document is written to a new uniquely named file in the temp folder and the object is
 * pointed at it. The dialog's stopped flag ends the walk at every level.
 */
package com.gallarel.action;

import com.gallarel.dlog.SearchReplaceDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.model.TextObject;
import com.gallarel.model.PageObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class FindReplaceAction extends BuilderAction {

    public FindReplaceAction() {
        super(Messages.getString("Item_FindReplace"));
        putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_findReplace"));
    }

    @Override
    public final int perform() {
        AppWindow mainWindow = AppLauncher.mainWindow;
        SearchReplaceDialog searchReplace = mainWindow.getDialogFactory().createFindReplaceDialog(mainWindow.getFrame());
        searchReplace.setLocationRelativeTo(mainWindow.getFrame());
        searchReplace.setVisible(true);
        // The replace pass only runs when the dialog's stopped flag is false after the dialog
        // returns.
        if (!searchReplace.stopped) {
            // A node must be selected in the project tree.
            Object item = mainWindow.getSidePanel().getSelectedNode();
            // The cast requires the selection to be a ProjNodeTransferable; its node is the item
            // the search starts from.
            StoryItem source = ((ProjNodeTransferable) item).getNode();
            boolean update = searchAndReplace(searchReplace, source);
            mainWindow.refresh();
            // The done message only appears when the walk finished without being stopped partway.
            if (update) {
                JOptionPane.showMessageDialog(mainWindow.getFrame(), Messages.getString("FindReplaceDoneMsg"), Messages.getString("FindReplaceTitle"),
						JOptionPane.INFORMATION_MESSAGE);
            }
        }
        return 0;
    }

    private boolean searchAndReplace(SearchReplaceDialog dialog, StoryItem project) {
        // nextFlag turns false when the user stops the dialog; it is returned so that the caller's
        // loop over sibling items ends too.
        boolean nextFlag = true;
        Iterator i;
        Document wdoc = null;
        PageObject matchingObject = null;
        ProjectFileManager directories = ProjectFileManager.getProject(project).folders;
        AppWindow mainWindow = AppLauncher.mainWindow;
        // Search the text objects of this item, then those of its children.
        if (!project.isLocked()) {
            for (i = project.objects.iterator(); i.hasNext() && nextFlag; ) {
                matchingObject = (PageObject) i.next();
                if (matchingObject instanceof TextObject) {
                    String fileName = matchingObject.getProperty("fileName");
                    if (fileName != null) {
                        try {
                            File wfile;
                            // An object already edited has its current text in the temp folder, so
                            // its file name is looked up there instead of in the objects folder.
                            boolean modified = matchingObject.modified;
                            // Get the document model for the text file.
                            if (modified) {
                                // Grab the 'modified' version of the text file.
                                wfile = new File(directories.getTempDir(), fileName);
                            } else {
                                // Grab the default version of the text file.
                                wfile = new File(directories.getObjectsDir(), fileName);
                            }
                            SAXBuilder wbuilder = new SAXBuilder();
                            // External general and parameter entities are turned off, so the
                            // parser does not load content referenced from outside the text file.
                            wbuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            wbuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            FileInputStream winput = new FileInputStream(wfile);
                            try {
                                wdoc = wbuilder.build(winput);
                            } finally {
                                winput.close();
                            }
                            dialog.setTitle("Searching: " + project.getName2());
                            Element root = wdoc.getRootElement();
                            // processElement receives the item and the root element; a return of 1
                            // means it changed the document in memory, which is then saved below.
                            int changed = dialog.processElement(project, root);
                            if (dialog.stopped) {
                                nextFlag = false;
                            }
                            if (changed == 1) {
                                // discardTempFile runs while fileName still names the previous
                                // file, before the object is given a new .srw name in the temp
                                // folder.
                                matchingObject.discardTempFile();
                                // Find a file name in the temp folder.
                                wfile = new File(FileUtil.createUniqueFileName(directories.getTempDir(), ".srw"));
                                // Update the object's file name property
                                matchingObject.setProperty("fileName", wfile.getName());
                                // Save the modified document model.
                                XMLOutputter wxmlOut = new XMLOutputter(" ", true);
                                FileOutputStream wstream = new FileOutputStream(wfile);
                                try {
                                    wxmlOut.output(wdoc, wstream);
                                } finally {
                                    wstream.close();
                                }
                                // Change the 'modified' flag to true.
								matchingObject.modified = true;
                                // deselect the selected object...
                                matchingObject.setSelected(false);
                                // Update the UI.
                                mainWindow.refresh();
                                // assume modified
                                project.changed = true;
                            }
                        } catch (IOException e) {
                            // A read or parse failure is reported with the item's name, and the
                            // loop moves on to the next object.
                            ErrorReporter.showException(e, Messages.getString("StyleReadError") + project.getName2(), mainWindow.getFrame());
                        } catch (JDOMException e) {
                            ErrorReporter.showException(e, Messages.getString("StyleReadError") + project.getName2(), mainWindow.getFrame());
                        }
                    }
                }
            }
        }
        // Children are searched depth first; a recursion that returns false skips the remaining
        // siblings.
        for (i = project.children.iterator(); i.hasNext() && nextFlag; ) {
            nextFlag = searchAndReplace(dialog, (StoryItem) i.next());
        }
        return nextFlag;
    }
}
