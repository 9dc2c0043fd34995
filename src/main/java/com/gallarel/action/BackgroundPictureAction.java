/*
 * Lets the user pick an image and make it the current page's background. perform takes the page's
 * background object, or makes one if there is none, and shows an image chooser. On approval it
 * writes a thumbnail into the project's objects folder, copies the image into the project and
 * posts undo edits. It then clears the fill-related properties and turns the object into an image
 * background. The constructor fills both icons by resource injection before putting them on the
 * action.
 */
package com.gallarel.action;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.dlog.BaseImageDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.panels.OptionsPanelListener;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.undo.AddEdit;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;

import java.io.File;

import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class BackgroundPictureAction extends BuilderAction {
	@InjectedResource(key = "MB_backgroundPicture")
	private ImageIcon smallIcon;
	@InjectedResource(key = "CP_backgroundPicture")
	private ImageIcon largeIcon;

	public BackgroundPictureAction() {
		this(Messages.getString("Item_BackgroundPicture"));
	}

	private BackgroundPictureAction(String name) {
		super(name);
		// Injection must run before the putValue calls below, since it is what fills smallIcon and
		// largeIcon from the "images" resource set.
		ResourceInjector.get("images").inject(true, new Object[] { this });
		putValue(SMALL_ICON, smallIcon);
		putValue(LARGE_ICON_KEY, largeIcon);
	}

	@Override
	public final int perform() {
		// Records whether the background object was made here; such an object is added to the
		// page, with an AddEdit, only once the user approves, and then gets no PropertyChangeEdit.
		boolean createdNew = false;

		StoryItem page = AppLauncher.mainWindow.getPrimaryView().getCurrentPage();
		BackgroundObject obj = page.getBackgroundObject();
		if (obj == null) {
			obj = new BackgroundObject(page);
			createdNew = true;
		}

		BaseImageDialog fManager = AppLauncher.mainWindow.getDialogFactory().createImageChooser(AppLauncher.mainWindow.getFrame(),
				"Choose Background Image", true, true);
		fManager.setLocationRelativeTo(AppLauncher.mainWindow.getFrame());
		fManager.setVisible(true);

		if (fManager.approved) {
			// Stays null for a newly made background object, so for it only the AddEdit is posted.
			PropertyChangeEdit edit = null;
			if (createdNew) {
				page.addObject(obj);
				// add the edit for the background object
				AppLauncher.mainWindow.getUndoSupport().postEdit(new AddEdit(page, obj));
			}

			// only the first chosen file is used
			String filename = fManager.getSelectedItems()[0].getName();
			log.debug("Filename: " + filename);
			File f = new File(filename);
			Project proj = ProjectFileManager.getProject(obj.getPage());
			// The destination keeps the source file's extension and takes a name FileUtil makes
			// unique within the project's objects folder.
			File d = new File(FileUtil.createUniqueFileName(proj.folders.getObjectsDir(), FileUtil.getExtensionWithDot(filename)));
			String photoName = null;
			try {
				// If writing the thumbnail throws, photoName stays null and the object is left
				// unchanged; if only the copy throws, photoName is already set and the update
				// below still goes ahead.
				photoName = Thumbnails.writeThumbnail(f.getAbsolutePath(), d.getAbsolutePath());
				AppLauncher.mainWindow.getProjectManager().copyImageToProject(f, filename, new PageObject[] {obj});
			} catch (Throwable t) {
				ErrorReporter.showException(t, "Error copying image for background to album objects folder.");
			}
			if (photoName != null) {
				AppPreferences.save().imageDir = filename;
				if (!createdNew) {
					// prepare the edit
					int origType = obj.getInt("type");
					// The edit records the values about to be overwritten: for type 1 the type and
					// the fill colour, otherwise the two image file names.
					if (origType == 1) {
						// handle solid color fill
						edit = new PropertyChangeEdit(obj, "Background Setting", "type", origType);
						edit.addInt("fillColor", obj.getInt("fillColor"));
					} else {
						// otherwise keep the previous image file names
						String fileName = obj.getProperty("fileName");
						edit = new PropertyChangeEdit(obj, "Background Setting", "fileName", fileName);
						edit.addString("hiresFileName", obj.getProperty("hiresFileName"));
					}
				}

				// post the edit if one was prepared
				if (edit != null) {
					AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
				}

				OptionsPanelListener pgOptions = AppLauncher.mainWindow.getObjectEditor().getArrangeEditor();
				pgOptions.setOpacity(100);

				// Now we update the properties of the background object
				obj.removeProperty("fillColor");
				// Clears the settings of any earlier solid, gradient or tiled background so none
				// of them applies alongside the new image.
				obj.removeProperty("GradientDefinition");
				obj.removeProperty("imageopacity");
				obj.removeProperty("tileBackground");
				// Image background is type 2
				obj.setInt("type", 2);
				obj.setProperty("fileName", photoName);
				obj.setProperty("originalFile", filename);
				obj.setSelected(false);

				// mark the page as modified
				((Page) page).changed = true;

				// update the UI
				AppLauncher.mainWindow.refresh();
				AppLauncher.mainWindow.getPrimaryView().updateView();
			}
		}
		// Always dispose of the dialog
		fManager.dispose();
		// The dialog is disposed on both the approved and the cancelled path, and 0 is returned
		// either way.
		return 0;
	}
}
