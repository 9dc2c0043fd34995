/*
 * Lets the user open a non-modal embellishments dialog and places copies of an image file on the
 * page or category selected in the side panel. insertEmbellishments first copies the file into the
 * project's objects folder: SVG files are copied as they are, and other images go through the
 * thumbnail writer. It then creates count objects that share that stored file, offsets each copy
 * from the one before, adds them to the node and the primary view, and gathers them into one
 * undoable edit posted on the event thread. On success the project is saved, and non-SVG originals
 * are handed to the project controller.
 */
package com.gallarel.action;

import com.gallarel.dlog.EmbellishmentsDialog;
import com.gallarel.undo.AddEdit;
import com.gallarel.events.StoryEventType;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.MainFrame;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.model.Category;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class AddEmbellishmentAction extends BuilderAction {

	@InjectedResource(key="TB_addEmbellishment")
	private ImageIcon toolbarIcon;

	@InjectedResource(key="MB_addEmbellishment")
	private ImageIcon menuIcon;

	/**
	 * Created on the first perform and reused afterwards, so repeated clicks show the same window;
	 * disposeDialog drops it so the next perform builds a new one.
	 */
	private EmbellishmentsDialog embellishDialog;

	public AddEmbellishmentAction() {
		super(Messages.getString("Item_AddEmbellishment"));
		ResourceInjector.get("images").inject(this);
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_addEmbellishment"));
		putValue(Action.LARGE_ICON_KEY, toolbarIcon);
		putValue(Action.SMALL_ICON, menuIcon);
	}

	@Override
	public final int perform() {
		if (embellishDialog == null) {
			embellishDialog = new EmbellishmentsDialog(AppLauncher.mainWindow.getFrame(), Messages.getString("AppName"), false);
		}
		embellishDialog.setVisible(true);
		return 0;
	}

	public final void disposeDialog() {
		if (embellishDialog != null) {
			embellishDialog.dispose();
			embellishDialog = null;
		}
	}


	/**
	 * location is the drop point and becomes the centre of the first copy; null centres it in the
	 * primary view instead. A count of 0 creates no objects but still saves and passes the file on
	 * when the copy succeeded.
	 */
	public static void insertEmbellishments(String imageFile, int count, Point location)
	{
		AppWindow appWin = AppLauncher.mainWindow;
		ProjectController ctrl = appWin.getProjectManager();
		ProjNodeTransferable ptx = appWin.getSidePanel().getSelectedNode();
		if (ptx != null) {
			StoryItem node = ptx.getNode();
			if (node instanceof Category) {
				// A category is resolved to a concrete node; a null result or a locked node ends
				// the method with no changes.
				node = PageCanvas.resolveCategory((Category) node);
			}
			if (node != null && !node.isLocked()) {
				File inputFile = new File(imageFile);
				// A unique name is requested in the objects folder, keeping the source extension,
				// so each insert gets its own stored file.
				File targetFile = new File(FileUtil.createUniqueFileName(ctrl.project.folders.getObjectsDir(), FileUtil.getExtensionWithDot(imageFile)));
				String targetFileName = null;
				String ext = FileUtil.getExtension(imageFile);
				boolean isSvg = false;
				// The extension match ignores case, so both svg and SVG take the plain-copy path.
				if (ext.toLowerCase().contentEquals("svg")) {
					isSvg = true;
				}
				try {
					if (isSvg) {
						FileUtil.copyFile(inputFile, targetFile);
						targetFileName = targetFile.getName();
					} else {
						// For raster images the name returned by the thumbnail writer becomes the
						// stored file name. A thrown error leaves targetFileName null, which skips
						// object creation, though the node is still marked changed and refreshed
						// below.
						targetFileName = Thumbnails.writeThumbnail(inputFile.getAbsolutePath(), targetFile.getAbsolutePath());
					}
				} catch (Throwable e) {
					ErrorReporter.showException(e, "Unable to copy " + Messages.getString("Common.embellishment") + " to " + Messages.getString("Common.project") + " objects folder.");
				}
				if (targetFileName != null) {
					boolean success = true;
					AddEdit edit = null;
					Rectangle lastPos = null;
					ArrayList fileNames = new ArrayList();
					for (int i=0; i<count; ++i) {
						EmbellishObject newImg = new EmbellishObject(node);
						newImg.setProperty("fileName", targetFileName);
						newImg.setProperty("originalFile", imageFile);

						fileNames.add(newImg);


						// Only the first copy works out its size and position. Later copies reuse
						// lastPos shifted by 10 pixels each time, so with count 3 and a first box
						// at (100,100) the copies sit at (100,100), (110,110) and (120,120).
						if (lastPos == null) {
							try {
								Dimension imgSize = new Dimension(200, 200); // default size for svg
								if (!isSvg) {
									imgSize = Thumbnails.readImageSize(inputFile.getAbsolutePath());
								}
								// Raster sizes are scaled by the page width ratio, so an 800x600
								// image at ratio 0.25 becomes 200x150; SVG keeps the 200x200
								// default unscaled.
								int w = isSvg ? imgSize.width : (int) (imgSize.width * PageSizing.getWidthRatio(0));
								int h = isSvg ? imgSize.height : (int) (imgSize.height * PageSizing.getWidthRatio(0));
								if (log.isDebugEnabled()) {
									log.debug(Messages.getString("Common.Embellishment") + " original size: " + imgSize);
									log.debug(Messages.getString("Common.Embellishment") + " scaled size: " + new Dimension(w,h));
								}

								Rectangle bounds;
								if (location == null) {
									bounds = appWin.getPrimaryView().getCenteredBounds(new Dimension(w,h));
								} else {
									// The drop point becomes the centre: a 200x150 box dropped at
									// (500,400) starts at (400,325).
									bounds = new Rectangle(location.x - (w/2), location.y - (h/2), w, h);
								}
								newImg.setBounds(bounds);
								// Later iterations change this rectangle in place and pass it to
								// setBounds.
								lastPos = newImg.getBounds2();
							} catch (Exception e) {
								ErrorReporter.showException(e, "An error was encountered adding " + Messages.getString("Common.embellishment") + Messages.getString("Common.embellishmentSuffix") + " to the page.");
								success = false;
								// The break leaves success false, so neither the save nor the
								// hand-off to the controller happens and the edit is never posted;
								// objects added in earlier iterations stay on the node.
								break;
							}
						}
						else {
							lastPos.x += 10;
							lastPos.y += 10;
							newImg.setBounds(lastPos);
						}

						// The object joins the node's model before the view; if addToPanel then
						// fails, it stays in the model, success turns false and the loop ends.
						node.addObject(newImg);
						try {
							newImg.addToPanel(appWin.getPrimaryView());
						}
						catch (Throwable e) {
							ErrorReporter.showException(e, "Error initializing " + Messages.getString("Common.embellishment") + " object. Could not add " + Messages.getString("Common.embellishment") + " image.");
							success = false;
							break;
						}
						// The first copy creates the edit and later ones join it, so all copies
						// share one undoable edit.
						if (i==0) {
							edit = new AddEdit(node, newImg);
						}
						else {
							edit.addItem(newImg);
						}
						// The edit is posted, and the object selected and opened in the object
						// editor, only after the last copy.
						if (i==count-1) {
							// The edit's redraw and the selection's handles belong to the event
							// thread, which draws them: a background task waits for them there.
							final AddEdit added = edit;
							Runnable select = new Runnable() {
								public void run() {
									appWin.getEditSupport().postEdit(added);
									appWin.getPrimaryView().selectObject(newImg);
									appWin.getObjectEditor().showObjectEditor(newImg);
								}
							};
							if (SwingUtilities.isEventDispatchThread()) {
								select.run();
							} else {
								try {
									// invokeAndWait blocks this thread until the event thread has
									// run the selection, so the save below only follows it.
									SwingUtilities.invokeAndWait(select);
								} catch (Exception e) {
									ErrorReporter.logStackTrace(e);
								}
							}
						}
					}
					if (success) {
						appWin.save();
						if (!isSvg) {
							// Only raster files are passed on, together with all created objects
							// as a PageObject array.
							ctrl.copyImageToProject(inputFile, targetFileName, (PageObject[]) fileNames.toArray(new PageObject[fileNames.size()]));
						}
					}
				}
				// These steps run whether or not the copy or the insertion succeeded, and the
				// fired event carries the source file's folder.
				node.changed = true;
				appWin.refresh();
				appWin.getPrimaryView().showObject(node);
				((MainFrame)appWin).fireEvent(StoryEventType.EMBELLISHMENT_ADDED, inputFile.getParentFile().getAbsolutePath(), null);
			}
		}
	}
}
