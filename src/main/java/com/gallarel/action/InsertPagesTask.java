/*
 * Runs in the background to append copies of a saved theme's pages under the target category and,
 * when flowPictures is on, to fill them with the chosen photos. doWork loads the theme, estimates
 * a page total for the progress bars, can fill existing pages first, then copies theme pages and
 * cycles through them again while photos remain. The photo list, import index and stop flag belong
 * to the owning ThemeWizardAction and are shared with its importImages. onDone selects and shows
 * the result only when the run completed and was not cancelled.
 */
package com.gallarel.action;

import com.gallarel.preview.PageNavigator;
import com.gallarel.dlog.HeaderPanel;
import com.gallarel.dlog.ProgressDialog;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.PageListView;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.jdom.JDOMException;

public final class InsertPagesTask extends com.gallarel.util.BackgroundTask
{
	/**
	 * Wizard choices by key; flowPictures, theme and fillInFromStart must be present.
	 */
	private Map options;
	/**
	 * Built in doWork and reached by the visibility, cancel and show helpers through this task.
	 */
	ProgressDialog progressDialog;
	/**
	 * Set by setCancelled; when true, onDone skips the selection and window refresh.
	 */
	boolean cancelled;
	/**
	 * True only when the page loop ran to its end without an exception.
	 */
	private boolean completed;
	/**
	 * Index that onDone selects: the target category's child count before any pages are added.
	 */
	private int originalSelection;
	private float scale;
	/**
	 * Target category: the project's first child, or the category selected in the side panel, or
	 * the parent of a selected page.
	 */
	private StoryItem insertParent;
	final ThemeWizardAction owner;

	public InsertPagesTask(ThemeWizardAction owner, Component parent, Map options)
	{
		super(parent);
		this.scale = 1.0F;
		this.owner = owner;
		this.options = options;
		// Resets the owner's shared import state so values from an earlier run are not reused.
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
		HeaderPanel header = new HeaderPanel(
				"Inserting Pages",
				"This can be a lengthy process depending on the number of elements on each page and the number of pages to create. Please be patient.",
				icon);
		this.progressDialog = new ProgressDialog(window.getFrame(),
				com.gallarel.util.Messages.getString("AppName"), header, true);
		this.progressDialog.addComponentListener(new AddPagesVisibilityAdapter(this));
		this.progressDialog.addListener(new CancelAddPagesListener(this));
		// Showing is posted to the event thread, and the bar stays busy until the page total is
		// computed.
		SwingUtilities.invokeLater(new ShowAddPagesTask(this));
		this.progressDialog.setBusy(true);

		int numberOfThemePhotos = 0;
		int totalPages = 0;
		int photosOnThemePages = 0;
		Boolean flowPictures;
		// "flowPictures" must be present. flowPictures keeps its value and decides below whether photos are
		// placed on each page.
		flowPictures = (Boolean) this.options.get("flowPictures");
		if (flowPictures.booleanValue()) {
			this.owner.sources = ((com.gallarel.util.ListItem[]) this.options.get("photos"));
			numberOfThemePhotos = this.owner.sources.length;
		}
		int[] pageNums = null;
		// A custom choice supplies theme page indexes in pages and the photo-slot count of those
		// pages in neededImageCount.
		if (Boolean.TRUE.equals(this.options.get("custom"))) {
			pageNums = (int[]) this.options.get("pages");
			photosOnThemePages = ((Integer) this.options.get("neededImageCount")).intValue();
		}
		com.gallarel.framework.ProjectController pm = window.getProjectManager();
		Project project = pm.project;
		com.gallarel.model.ProjectFileManager fm = project.folders;
		com.gallarel.framework.PageListView toolPalette = window.getPageStrip();
		Project proj = project;

		this.insertParent = ((com.gallarel.model.StoryItem) project.children.get(0));
		ProjNodeTransferable ptrans = window.getSidePanel().getSelectedNode();
		if (ptrans != null) {
			com.gallarel.model.StoryItem parent = ptrans.getNode();
			if ((parent instanceof Category)) {
				this.insertParent = parent;
			}
			else if ((parent instanceof Page)) {
				this.insertParent = parent.getParent();
			}
		}
		this.originalSelection = this.insertParent.children.size();
		Project sourceProject = null;
		File sourceFile = (File) this.options.get("theme");
		this.progressDialog.setStatus(com.gallarel.util.Messages.getString("Mix_ImportingMsg"), "");
		this.progressDialog.showMessage(com.gallarel.util.Messages.getString("Mix_ImportingMsg") + "\n");
		try {
			String path = sourceFile.getAbsolutePath();
			File root = new File(path);
			// The project file sits inside the theme folder and is named after it: folder Beach
			// gives Beach.st1.
			File projectFile = new File(root, root.getName() + ".st1");
			sourceProject = ProjectFileManager.loadProject(projectFile);
		} catch (JDOMException je) {
			com.gallarel.util.ErrorReporter.showException(je);
		} catch (IOException ie) {
			com.gallarel.util.ErrorReporter.showException(ie);
		}
		try
		{
			// If loading failed, the loop is skipped and completed stays false, so onDone only
			// hides the dialog.
			if (sourceProject != null) {
				int numberOfCustomPages = 0;
				int lastImportIndex = sourceProject.getIntAttribute("canvasWidth");
				this.scale = ((float) com.gallarel.util.PageSizing.scaledDpi / lastImportIndex);
				if (this.scale > 1.0F) {
					this.scale = 1.0F;
				}
				Project srcProj = sourceProject;
				StoryItem category = (StoryItem) sourceProject.children.get(0);
				ThemeWizardAction.stripMediaProperties(category);
				List srcItems = category.children;
				int i = 0;
				// Without a custom choice, all theme pages are used in their stored order; 5 pages
				// give indexes 0 to 4.
				if (pageNums == null) {
					pageNums = new int[srcItems.size()];
					for (int ii = 0; ii < pageNums.length; ii++) {
						pageNums[ii] = ii;
					}
				}
				// Estimate how many pages are needed to place all the photos
				if ((numberOfThemePhotos != 0) && (numberOfThemePhotos > photosOnThemePages))
				{
					if (photosOnThemePages == 0) {
						// With no slot count, about 2.5 photos fit a page: 12 photos on a 2-page
						// theme give max(2, round(4.8)) = 5 pages.
						totalPages = Math.max(pageNums.length,
								Math.round(numberOfThemePhotos / 2.5F));
					}
					else if (numberOfThemePhotos > photosOnThemePages) {
						// The photos beyond the slots are divided by the slots per page before rounding:
						// 3 pages with 6 slots and 10 photos add round(4 * 3 / 6.0) = 2 pages.
						totalPages = pageNums.length
								+ Math.round((float) (numberOfThemePhotos - photosOnThemePages) * pageNums.length
										/ photosOnThemePages);
					}
				}
				else {
					totalPages = pageNums.length;
				}
				int maxImages = 1;
				this.progressDialog.setBusy(false);
				this.progressDialog.setOverallProgress(totalPages + 1);
				this.progressDialog.setOverallMaximum(totalPages + 1);

				this.progressDialog.setProgress(0);
				this.progressDialog.setMaximum(0);
				Boolean fillInFromStart;
				fillInFromStart = (Boolean) this.options.get("fillInFromStart");
				// When true, photos first go on the pages already under the target category; if
				// that uses up every photo, stopped is set and no pages are added.
				if (fillInFromStart.booleanValue()) {
					maxImages = insertPhotosOnPages(proj, 0);
					if (this.owner.importIndex >= this.owner.sources.length) {
						this.owner.stopped = true;
					}
				}

				int pageCount = 0;
				// Import index when a pass starts; if it is unchanged at the pass end, no photo
				// was placed and the loop stops.
				int passStartIndex = this.owner.importIndex;
				while (!this.owner.stopped)
				{
					// Page names count from originalSelection + 1 and keep counting across passes.
					Page srcPage = (Page) srcItems.get(pageNums[(i++)]);
					Page page = srcPage.copy();
					String name = com.gallarel.util.Messages.getString("Page") + " " + (this.originalSelection + (++pageCount));
					page.setName(name);
					String status = com.gallarel.util.UiUtils.formatKey(
							"Mix_CreatingPFbk",
							String.valueOf(this.originalSelection + pageCount));
					this.progressDialog.setStatus(status);
					// maxImages is both position and maximum of the inner bar; it rises by one per
					// page and takes the count returned by importImages.
					this.progressDialog.setProgress(maxImages);
					this.progressDialog.setMaximum(maxImages++);
					this.progressDialog.showMessage(status + "\n");
					// The copied page's resources are imported from the theme project before the
					// page joins the project.
					fm.importResources(page, sourceProject);
					ThemeWizardAction.insertPage(this.owner, this.insertParent, page, project, -1);

					if (flowPictures) {
						maxImages = this.owner.importImages(page, project.folders, this.progressDialog, maxImages);
						// After the last photo, the loop stops at the end of the first pass, or on
						// any page once a wrap has set numberOfCustomPages to 1.
						if ((this.owner.importIndex >= this.owner.sources.length) && ((i >= pageNums.length) || (numberOfCustomPages != 0)))
							this.owner.stopped = true;
					}
					if (i >= pageNums.length) {
						if ((!flowPictures) || (this.owner.sources.length <= 0)) {
							this.owner.stopped = true;
						} else {
							// All theme pages used; start over while photos remain
							if (this.owner.importIndex == passStartIndex) {
								this.owner.stopped = true;
							}
							numberOfCustomPages = 1;
							i = 0;
							passStartIndex = this.owner.importIndex;
						}
					}
					// Each new page is appended to the end of the page strip.
					toolPalette.addPage(page);
					// Yields between pages so other threads, such as the event thread, can run.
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
		// stopped is set on every way out of doWork, marking the shared import as finished.
		this.owner.stopped = true;
		PageNavigator.collectGarbage();

	}

	@Override
	protected final void onDone()
	{
		if ((!this.cancelled) && (this.completed)) {
			com.gallarel.framework.AppWindow window = com.gallarel.framework.AppLauncher.mainWindow;
			PageListView pages = com.gallarel.framework.AppLauncher.mainWindow.getPageStrip();
			// The selection listener is removed while the index is set so its handler does not
			// run, and is added back right after.
			pages.getList().removeListSelectionListener(pages.getSelectionListener());
			pages.getList().setSelectedIndex(this.originalSelection);
			pages.getList().addListSelectionListener(pages.getSelectionListener());
			if (!window.isCanvasMaximized()) {
				window.openSelectedPageFrame();
			}
			// Undo history is cleared, so neither the inserted pages nor earlier edits can be
			// undone.
			window.getUndoManager().discardAllEdits();
			window.repaintAll();
			window.getPrimaryView().showObject(this.insertParent);
			window.refresh();
		}
		// The dialog is hidden on every outcome.
		this.progressDialog.setVisible(false);
	}

	/**
	 * Puts photos on each page already under the target category, chosen the same way as
	 * insertParent, selecting each in the page strip and returning the updated progress count.
	 */
	private int insertPhotosOnPages(Project proj, int maxImages) throws InterruptedException
	{
		AppWindow mainWindow = com.gallarel.framework.AppLauncher.mainWindow;
		PageListView toolPalette = mainWindow.getPageStrip();
		// The selection listener is detached so that selecting each filled page does not trigger
		// its handler.
		toolPalette.getList().removeListSelectionListener(toolPalette.getSelectionListener());

		Project project = proj;

		StoryItem root = (StoryItem) proj.children.get(0);
		ProjNodeTransferable ptrans = mainWindow.getSidePanel().getSelectedNode();
		if (ptrans != null) {
			StoryItem parent = ptrans.getNode();
			if ((parent instanceof Category))
				root = parent;
			else if ((parent instanceof Page)) {
				root = parent.getParent();
			}
		}
		StoryItem parent = root;

		Iterator iter = root.children.iterator();
		while (iter.hasNext()) {
			// Each child of the chosen category is cast to Page.
			Page page = (Page) iter.next();
			maxImages = this.owner.importImages(page, proj.folders, this.progressDialog, maxImages);
			page.setEnabled(true);
			toolPalette.getList().setSelectedIndex(root.children.indexOf(page));
			toolPalette.refresh();
		}
		toolPalette.getList().addListSelectionListener(toolPalette.getSelectionListener());
		return maxImages;
	}

	// Always marks the task as cancelled, whatever flag is passed
	static boolean setCancelled(InsertPagesTask task, boolean cancelled)
	{
		task.cancelled = true;
		return true;
	}
}
