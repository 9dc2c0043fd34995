/*
 * Runs in the background to copy pages from a saved theme project into the open project and, when
 * photo flowing is on, to place the chosen photos on them. doWork loads the theme, estimates a
 * page total for the progress bars, can fill existing pages first, then copies theme pages in the
 * chosen order, repeating the list while photos remain. The photo list, import position and stop
 * flag live on the owning ThemeWizardAction and are shared with its importImages. onDone selects
 * and shows the new pages only when the work finished without being cancelled.
 */
package com.gallarel.action;

import com.gallarel.preview.PageNavigator;
import com.gallarel.dlog.HeaderPanel;
import com.gallarel.framework.ui.ProjNodeTransferable;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.jdom.JDOMException;

public final class FlowPhotoInsertTask extends com.gallarel.util.BackgroundTask
{
	/**
	 * Wizard choices keyed by name: flowPictures, photos, custom, pages, neededImageCount,
	 * insertAfter, theme and fillInFromStart.
	 */
	private Map options;
	/**
	 * Created in doWork; the visibility, cancel and show helpers reach it through this task.
	 */
	com.gallarel.dlog.ProgressDialog progressDialog;
	/**
	 * Set through setCancelled; when true, onDone skips the selection and refresh.
	 */
	boolean cancelled;
	/**
	 * Set only after the page loop ends without an exception.
	 */
	private boolean completed;
	/**
	 * Page-list index that onDone selects: the target category's child count before insertion, or
	 * the insert position when inserting after the selection.
	 */
	private int originalSelection;
	private float scale = 1.0F;
	/**
	 * Category that receives the new pages: the project's first child, unless the side panel
	 * selects a category or a page inside one.
	 */
	private com.gallarel.model.StoryItem insertParent;
	final ThemeWizardAction owner;

	public FlowPhotoInsertTask(ThemeWizardAction owner, Component parent, Map options)
	{
		super(parent);
		this.owner = owner;
		this.options = options;
		// Clears the shared import state on the owner so the photo list, stop flag and index from
		// an earlier run do not carry over.
		owner.sources = null;
		owner.stopped = false;
		owner.importIndex = 0;
	}

	@Override
	protected final void doWork()
	{
		com.gallarel.framework.AppWindow window = com.gallarel.framework.AppLauncher.mainWindow;

		ImageIcon icon = null;
		try {
			icon = com.gallarel.util.UiUtils.loadIcon("Header_album");
		} catch (Exception ex) {
			com.gallarel.util.ErrorReporter.logStackTrace(ex);
		}
		HeaderPanel header = new HeaderPanel(com.gallarel.util.Messages.getString("Mix_Header_TitleAdd"),
				com.gallarel.util.Messages.getString("Mix_Header_Msg"), icon);
		this.progressDialog = new com.gallarel.dlog.ProgressDialog(window.getFrame(),
				com.gallarel.util.Messages.getString("AppName"), header, true);
		this.progressDialog.addComponentListener(new FlowPhotoVisibilityAdapter(this));
		this.progressDialog.addListener(new CancelFlowPhotoListener(this));
		// Showing is posted to the event thread; the dialog stays in busy mode until the page
		// total is known.
		SwingUtilities.invokeLater(new ShowFlowPhotoTask(this));
		this.progressDialog.setBusy(true);

		int numberOfThemePhotos = 0;
		int totalPages = 0;
		int photosOnThemePages = 0;
		// flowPictures must be present; when true, photos must be a ListItem array whose length is
		// the photo count.
		this.owner.autoCaptionsFlag = ((Boolean) this.options.get("flowPictures")).booleanValue();
		if (this.owner.autoCaptionsFlag) {
			this.owner.sources = ((com.gallarel.util.ListItem[]) this.options.get("photos"));
			numberOfThemePhotos = this.owner.sources.length;
		}
		int[] pageNums = null;
		// With a custom choice, pages holds indexes into the theme's page list and
		// neededImageCount is the number of photo slots on those pages.
		if (Boolean.TRUE.equals(this.options.get("custom"))) {
			pageNums = (int[]) this.options.get("pages");
			photosOnThemePages = ((Integer) this.options.get("neededImageCount")).intValue();
		}
		com.gallarel.framework.ProjectController pm = window.getProjectManager();
		com.gallarel.model.Project project = pm.project;
		com.gallarel.model.ProjectFileManager fm = project.folders;
		com.gallarel.framework.PageListView toolPalette = window.getPageStrip();

		int insertLocation = -1;
		Object optionResult = this.options.get("insertAfter");
		// getSelectedIndex gives -1 with nothing selected, so insertAfter then inserts at position
		// 0.
		if ((optionResult != null) && (Boolean.TRUE.equals(optionResult))) {
			insertLocation = toolPalette.getList().getSelectedIndex() + 1;
		}
		com.gallarel.model.Project proj = project;

		this.insertParent = ((com.gallarel.model.StoryItem) project.children.get(0));
		ProjNodeTransferable ptrans = window.getSidePanel().getSelectedNode();
		if (ptrans != null) {
			com.gallarel.model.StoryItem parent = ptrans.getNode();
			if ((parent instanceof com.gallarel.model.Category)) {
				this.insertParent = parent;
			} else if ((parent instanceof com.gallarel.model.Page)) {
				this.insertParent = parent.getParent();
			}
		}
		this.originalSelection = this.insertParent.children.size();
		if (insertLocation >= 0) {
			this.originalSelection = insertLocation;
		}
		com.gallarel.model.Project sourceProject = null;
		File sourceFile = (File) this.options.get("theme");
		this.progressDialog.setStatus(com.gallarel.util.Messages.getString("Mix_ImportingMsg"), "");
		this.progressDialog.showMessage(com.gallarel.util.Messages.getString("Mix_ImportingMsg") + "\n");
		try {
			String path = sourceFile.getAbsolutePath();
			File root = new File(path);
			// The theme is a folder holding a project file with the folder's name plus .st1; a
			// folder Travel holds Travel.st1.
			File projectFile = new File(root, root.getName() + ".st1");
			sourceProject = com.gallarel.model.ProjectFileManager.loadProject(projectFile);
		} catch (JDOMException je) {
			com.gallarel.util.ErrorReporter.showException(je);
		} catch (IOException ie) {
			com.gallarel.util.ErrorReporter.showException(ie);
		}
		try
		{
			// If loading failed, nothing is inserted and completed stays false, so onDone only
			// hides the dialog.
			if (sourceProject != null) {
				int numberOfCustomPages = 0;
				int lastImportIndex = sourceProject.getIntAttribute("canvasWidth");
				this.scale = ((float) com.gallarel.util.PageSizing.scaledDpi / lastImportIndex);
				if (this.scale > 1.0F) {
					this.scale = 1.0F;
				}
				com.gallarel.model.Project srcProj = sourceProject;
				com.gallarel.model.StoryItem category = (com.gallarel.model.StoryItem) sourceProject.children.get(0);
				ThemeWizardAction.stripMediaProperties(category);
				List srcItems = category.children;
				int i = 0;
				int pageCount = 0;
				// Without a custom choice, each theme page is used once per pass in its own order;
				// 4 theme pages give 0, 1, 2, 3.
				if (pageNums == null) {
					pageNums = new int[srcItems.size()];
					for (int ii = 0; ii < pageNums.length; ii++) {
						pageNums[ii] = ii;
					}
				}
				// Estimate how many pages are needed to place all the photos
				if ((numberOfThemePhotos == 0) || (numberOfThemePhotos <= photosOnThemePages))
				{
					totalPages = pageNums.length;
				} else
				{
					if (photosOnThemePages == 0) {
						// With no slot count, about 2.5 photos per page are assumed: 10 photos on
						// a 3-page theme give max(3, round(4.0)) = 4 pages.
						totalPages = Math.max(pageNums.length, Math.round(numberOfThemePhotos / 2.5F));
					}
					else if (numberOfThemePhotos > photosOnThemePages) {
						// The photos beyond the slots are divided by the slots per page before rounding:
						// 3 pages with 6 slots and 10 photos add round(4 * 3 / 6.0) = 2 pages.
						totalPages = pageNums.length + Math.round((float) (numberOfThemePhotos - photosOnThemePages) * pageNums.length / photosOnThemePages);
					}
				}
				int maxImages = 1;
				this.progressDialog.setBusy(false);
				this.progressDialog.setOverallProgress(totalPages + 1);
				this.progressDialog.setOverallMaximum(totalPages + 1);

				this.progressDialog.setProgress(0);
				this.progressDialog.setMaximum(0);


				// fillInFromStart must be present; when true, photos first go on the pages already
				// under the target category, and the loop is skipped if those take every photo.
				Boolean fillInFromStart = (Boolean) this.options.get("fillInFromStart");
				if (fillInFromStart.booleanValue()) {
					maxImages = insertPhotosOnPages(proj, 0);
					if (this.owner.importIndex >= this.owner.sources.length) {
						this.owner.stopped = true;
					}
				}

				// Import position at the start of a pass, compared at the pass end to detect a
				// pass that placed no photos.
				int passStartIndex = this.owner.importIndex;
				while (!this.owner.stopped)
				{
					// The page count is advanced before use, so with 3 existing pages the first
					// new page is named "Page 4".
					com.gallarel.model.Page srcPage = (com.gallarel.model.Page) srcItems.get(pageNums[(i++)]);
					com.gallarel.model.Page page = srcPage.copy();
					String name = com.gallarel.util.Messages.getString("Page") + " " + (this.originalSelection + (++pageCount));
					page.setName(name);
					String status = com.gallarel.util.UiUtils.formatKey(
							"Mix_CreatingPFbk",
							String.valueOf(this.originalSelection + pageCount));
					this.progressDialog.setStatus(status);
					// maxImages serves as both position and maximum of the inner bar; it rises by
					// one per page and takes the count returned by importImages.
					this.progressDialog.setProgress(maxImages);
					this.progressDialog.setMaximum(maxImages++);
					this.progressDialog.showMessage(status + "\n");
					// Resources the copied page refers to are brought in from the theme project
					// before the page is inserted.
					fm.importResources(page, sourceProject);
					ThemeWizardAction.insertPage(this.owner, this.insertParent, page, project, insertLocation);

					if (this.owner.autoCaptionsFlag) {
						maxImages = this.owner.importImages(page, project.folders, this.progressDialog, maxImages);
						// Once the photos run out, the loop stops at the end of the first pass, or
						// on any page of a later pass, because numberOfCustomPages becomes 1 at
						// the first wrap.
						if ((this.owner.importIndex >= this.owner.sources.length) && ((i >= pageNums.length) || (numberOfCustomPages != 0))) {
							this.owner.stopped = true;
						}
					}
					// At the end of the page list, stop if there are no photos, or if the whole
					// pass placed none (importIndex unchanged) so the loop cannot run forever.
					// Otherwise reuse the pages from the start.
					if (i >= pageNums.length) {
						if ((!this.owner.autoCaptionsFlag) || (this.owner.sources.length <= 0))
						{
							this.owner.stopped = true;
						}
						else {
							// All theme pages used; start over while photos remain
							if (this.owner.importIndex == passStartIndex) {
								this.owner.stopped = true;
							}
							numberOfCustomPages = 1;
							i = 0;
							passStartIndex = this.owner.importIndex;
						}
					}
					// Without an insert position, pages are appended; otherwise each one goes one
					// slot after the previous, which keeps the new pages in order.
					if (insertLocation < 0)
					{
						toolPalette.addPage(page);
					} else {
						toolPalette.insertPage(page, insertLocation++);
					}
					// Yields between pages so other threads, such as the event thread, get a turn.
					Thread.yield();
				}
				this.progressDialog.setStatus(com.gallarel.util.Messages.getString("Finishing"), "");
				this.progressDialog.setProgress(maxImages);
				this.progressDialog.setMaximum(maxImages);
				this.progressDialog.showMessage(com.gallarel.util.Messages.getString("Finishing") + "\n");
				this.completed = true;
			}
		}
		catch (InterruptedException ie) {
			com.gallarel.util.ErrorReporter.logError(com.gallarel.util.Messages.getString("Mix_QM_Interrupted"));
		} catch (OutOfMemoryError ome) {
			com.gallarel.util.ErrorReporter.showException(ome, com.gallarel.util.Messages.getString("ErrorMemError"), this.progressDialog);
		} catch (Exception ex) {
			com.gallarel.util.ErrorReporter.showException(ex);
		}
		// stopped is set however doWork ends, including on errors, so the shared import is marked
		// finished.
		this.owner.stopped = true;
		PageNavigator.collectGarbage();

	}

	@Override
	protected final void onDone()
	{
		if ((!this.cancelled) && (this.completed)) {
			com.gallarel.framework.AppWindow window = com.gallarel.framework.AppLauncher.mainWindow;
			com.gallarel.framework.PageListView pages = com.gallarel.framework.AppLauncher.mainWindow.getPageStrip();
			// The selection listener is detached while the first new page is selected, so its
			// handler does not fire, and is attached again right after.
			pages.getList().removeListSelectionListener(pages.getSelectionListener());
			pages.getList().setSelectedIndex(this.originalSelection);
			pages.getList().addListSelectionListener(pages.getSelectionListener());
			if (!window.isCanvasMaximized()) {
				window.openSelectedPageFrame();
			}
			// The bulk insert leaves no undo history; all earlier edits are discarded as well.
			window.getUndoManager().discardAllEdits();

			window.repaintAll();
			window.getPrimaryView().showObject(this.insertParent);
			window.refresh();
		}
		// The dialog is hidden whether the task completed, failed or was cancelled.
		this.progressDialog.setVisible(false);
	}

	/**
	 * Places photos on each page already under the target category (chosen the same way as
	 * insertParent), selecting each in the page strip as it goes, and returns the updated progress
	 * count.
	 */
	private int insertPhotosOnPages(com.gallarel.model.Project proj, int maxImages) throws InterruptedException
	{
		com.gallarel.framework.AppWindow mainWindow = com.gallarel.framework.AppLauncher.mainWindow;
		com.gallarel.framework.PageListView toolPalette = mainWindow.getPageStrip();
		// The listener stays detached for the whole loop, and the finally block attaches it again
		// even if importImages throws.
		toolPalette.getList().removeListSelectionListener(toolPalette.getSelectionListener());

		com.gallarel.model.Project project = proj;

		com.gallarel.model.StoryItem root = (com.gallarel.model.StoryItem) proj.children.get(0);
		ProjNodeTransferable ptrans = mainWindow.getSidePanel().getSelectedNode();
		if (ptrans != null) {
			com.gallarel.model.StoryItem parent = ptrans.getNode();
			if ((parent instanceof com.gallarel.model.Category))
				root = parent;
			else if ((parent instanceof com.gallarel.model.Page)) {
				root = parent.getParent();
			}
		}
		com.gallarel.model.StoryItem parent = root;

		Iterator iter = root.children.iterator();
		try {
			while (iter.hasNext()) {
				// Every child of the chosen category is cast to Page.
				com.gallarel.model.Page page = (com.gallarel.model.Page) iter.next();
				maxImages = this.owner.importImages(page, proj.folders, this.progressDialog, maxImages);
				page.setEnabled(true);
				toolPalette.getList().setSelectedIndex(root.children.indexOf(page));
				toolPalette.refresh();
			}
		} finally {
			toolPalette.getList().addListSelectionListener(toolPalette.getSelectionListener());
		}
		return maxImages;
	}

	// Always marks the task as cancelled, whatever flag is passed
	static boolean setCancelled(FlowPhotoInsertTask task, boolean cancelled)
	{
		task.cancelled = true;
		return true;
	}
}
