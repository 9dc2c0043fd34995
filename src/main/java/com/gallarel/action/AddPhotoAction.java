package com.gallarel.action;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.dlog.BaseImageDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.ImageObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.undo.AddEdit;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Add Photo: puts photos chosen by the user, dropped on the page or clicked in the photo gallery
 * on the current page. The photo's thumbnail goes into the project's objects folder and its
 * full-size file is copied there in the background.
 */
public class AddPhotoAction extends BuilderAction {
	@InjectedResource(key = "TB_addPhoto") private ImageIcon toolbarAddPhotoIcon;
	@InjectedResource(key = "MB_addPhoto") private ImageIcon menuAddPhotoIcon;

	public AddPhotoAction() {
		super(Messages.getString("Item_AddPhoto"));
		ResourceInjector.get("images").inject(this);
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_addPhoto"));
		putValue(Action.LARGE_ICON_KEY, toolbarAddPhotoIcon);
		putValue(Action.SMALL_ICON, menuAddPhotoIcon);
	}

	@Override
	public int perform() {
		choosePhotos();
		return 0;
	}

	/**
	 * Lets the user choose photos and adds each one to the current page.
	 */
	public void choosePhotos() {
		AppWindow app = AppLauncher.mainWindow;
		if (app.getPrimaryView().getCurrentPage() == null) {
			return;
		}
		BaseImageDialog dialog = app.getDialogFactory().createImageChooser(app.getFrame(), true);
		dialog.setLocationRelativeTo(app.getFrame());
		dialog.setVisible(true);
		ListItem[] choice = dialog.getSelectedItems();
		if (dialog.approved && choice != null) {
			for (int i = 0; i < choice.length; i++) {
				addImage(null, choice[i].getName());
			}
		}
		dialog.dispose();
	}

	/** Adds the photo file at path to the current page, as {@link #addImage(Rectangle, String)}, on the event thread. */
	public static void addImageLater(final Rectangle bounds, final String path) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				addImage(bounds, path);
			}
		});
	}

	/**
	 * Adds the photo file at path to the current page, in bounds, or fitted to the page when bounds
	 * is null, and selects it. Returns the new photo object, or null when there is no page or the
	 * photo can't be read.
	 */
	public static ImageObject addImage(Rectangle bounds, String path) {
		AppWindow app = AppLauncher.mainWindow;
		ProjectController controller = app.getProjectManager();
		StoryItem page = app.getPrimaryView().getCurrentPage();
		if (page == null || controller.project == null) {
			return null;
		}
		app.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			File file = new File(path);
			ImageObject img = new ImageObject(page);
			String fileName;
			Dimension size;
			try {
				File localFile = new File(FileUtil.createUniqueFileName(controller.project.folders.getObjectsDir(), FileUtil.getExtensionWithDot(path)));
				fileName = Thumbnails.writeThumbnail(file.getAbsolutePath(), localFile.getAbsolutePath());
				size = Thumbnails.readImageSize(file.getAbsolutePath());
				controller.copyImageToProject(file, fileName, new PageObject[] { img });
			} catch (Throwable e) {
				ErrorReporter.showException(e, "An error was encountered while copying the image to the "
						+ Messages.getString("Common.project") + " object folder.");
				return null;
			}
			if (fileName == null) {
				return null;
			}
			img.setProperty("fileName", fileName);
			img.setProperty("originalFile", path);
			if (size != null) {
				img.setInt("hires_Width", size.width);
				img.setInt("hires_Height", size.height);
			}
			if (bounds != null) {
				img.setBounds(bounds);
			} else {
				img.setBounds(new Rectangle(0, 0, PageSizing.scaledDpi, 600));
				img.fitToBounds();
			}
			String addShadows = AppPreferences.getInstance().getValue2("defaultShadows");
			if (addShadows != null && Boolean.valueOf(addShadows).booleanValue()) {
				ProjectController.applyDefaultShadow(img);
			}
			page.addObject(img);
			try {
				img.addToPanel(app.getPrimaryView());
			} catch (Throwable e) {
				ErrorReporter.showException(e, "Unable to initialize the image object.");
			}
			app.getPrimaryView().selectObject(img);
			app.getObjectEditor().showObjectEditor(img);
			app.getUndoSupport().postEdit(new AddEdit(page, img));
			controller.modified = true;
			page.changed = true;
			app.updateDisplay();
			return img;
		} finally {
			app.getFrame().setCursor(Cursor.getDefaultCursor());
		}
	}
}
