/*
 * Opens a non-modal stamp chooser and places one stamp image on the page or category selected in
 * the side panel. addStamp uses the given bounds, or else scales the image by the page width ratio
 * and centres it. It then copies the file into the project's objects folder under a unique name
 * and stores the file names and fill colour on the stamp. Finally it adds the stamp to the node
 * and the view, posts one undoable edit, selects the stamp and saves.
 */
package com.gallarel.action;

import com.gallarel.dlog.StampChooserDialog;
import com.gallarel.undo.AddEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.model.Category;
import com.gallarel.model.StampObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import quicktime.QTException;

public class AddStampAction extends BuilderAction {

	@InjectedResource(key="TB_addStamp")
	private ImageIcon toolbarIcon;

	@InjectedResource(key="MB_addStamp")
	private ImageIcon menuIcon;

	/**
	 * Built on the first perform and reused afterwards.
	 */
	private StampChooserDialog stampDialog;

	public AddStampAction() {
		super(Messages.getString("Item_AddStamp"));
		ResourceInjector.get("images").inject(this);
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_newStamp"));
		putValue(Action.LARGE_ICON_KEY, toolbarIcon);
		putValue(Action.SMALL_ICON, menuIcon);
	}

	@Override
	public final int perform() {
		if (stampDialog == null) {
			stampDialog = new StampChooserDialog(AppLauncher.mainWindow.getFrame(), Messages.getString("AppName"), false);
		}
		stampDialog.setVisible(true);
		return 0;
	}

	/**
	 * buildStampBounds, when it is non-null, is used as given instead of the image's scaled size.
	 */
	public static void addStamp(Rectangle buildStampBounds, String imageFile, int fillColor)
	{
		AppWindow appWin = AppLauncher.mainWindow;
			ProjectController ctrl = appWin.getProjectManager();
		ProjNodeTransferable ptx = appWin.getSidePanel().getSelectedNode();
		if (ptx != null) {
			StoryItem node = ptx.getNode();
			if (node instanceof Category) {
				node = PageCanvas.resolveCategory((Category) node);
			}
			if (node != null && !node.isLocked()) {
				StampObject newImg = new StampObject(node);
				if (buildStampBounds != null) {
					newImg.setBounds(buildStampBounds);
				}
				else {
					Dimension size;
					try {
						size = Thumbnails.readImageSize(imageFile);
						int w = (int) (size.width * PageSizing.getWidthRatio(0));
						int h = (int) (size.height * PageSizing.getWidthRatio(0));

						newImg.setBounds(appWin.getPrimaryView().getCenteredBounds(new Dimension(w,h)));
					} catch (QTException e) {
						// When the image size can't be read, the stamp falls back to a box half a
						// scaled DPI wide and 300 high; with scaledDpi 600 that is 300x300 at
						// x=150, y=150.
						int rectWidth = PageSizing.scaledDpi / 2;
						newImg.setBounds(new Rectangle(rectWidth / 2, 150, rectWidth, 300));
					}
				}

				File inputFile = new File(imageFile);
				File destFile = new File(FileUtil.createUniqueFileName(ctrl.project.folders.getObjectsDir(), FileUtil.getExtensionWithDot(imageFile)));
				FileUtil.copyFile(inputFile, destFile);
				String dest = destFile.getName();

				if (dest != null) {
					newImg.setProperty("fileName", dest);
					newImg.setProperty("originalFile", imageFile);
					// The mask keeps the low 24 bits and drops alpha, so 0xFF336699 is stored as
					// 0x336699.
					newImg.setInt("fillColor", fillColor & 0x00ffffff);
					newImg.fitToImage();
					node.addObject(newImg);
					try {
						newImg.addToPanel(appWin.getPrimaryView());
					}
					catch (Throwable e) {
						// A failure to add the stamp to the view is only reported; the edit,
						// selection and save still follow.
						ErrorReporter.showException(e, "Unable to initialize stamp object");
					}
					AddEdit edit = new AddEdit(node, newImg);
					appWin.getEditSupport().postEdit(edit);
					appWin.getPrimaryView().selectObject(newImg);
					appWin.getObjectEditor().showObjectEditor(newImg);
					appWin.save();
					appWin.updateDisplay();
				}
				appWin.refresh();
				node.changed = true;
				appWin.getPrimaryView().showObject(node);
			}
		}
	}
}
