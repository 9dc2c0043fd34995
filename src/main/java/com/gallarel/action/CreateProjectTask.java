/*
 * Builds a new project from a theme on a background task while a cancellable progress dialog is
 * shown. doWork reads the wizard's options map, creates the project and sets its size and type. It
 * then loads the theme project, copies theme pages into the new project one at a time and saves
 * the result. Photos are flowed into the pages through the owning ThemeWizardAction, whose
 * sources, importIndex and stopped fields this task shares. onDone selects the first page and
 * fires a NEW event only after an uncancelled success, and failures or cancellation close the
 * project and delete its folder.
 */
package com.gallarel.action;

import com.gallarel.dlog.HeaderPanel;
import com.gallarel.dlog.ProgressDialog;
import com.gallarel.events.StoryEventType;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.MainFrame;
import com.gallarel.framework.PageListView;
import com.gallarel.framework.PageThumbnailList;
import com.gallarel.framework.ui.Ruler;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.preview.PageNavigator;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;
import com.gallarel.util.UiUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.jdom.JDOMException;

/**
 * Background task for creating project from wizard options in ThemeWizardAction.
 */
final class CreateProjectTask extends BackgroundTask {
	ProgressDialog progressDialog;
	/**
	 * When true after the page loop, doWork closes and deletes the new project, and onDone skips
	 * its success steps.
	 */
	boolean cancelled;
	private Map options;
	/**
	 * Set only after the save call returns; an early return, a theme that fails to load or any
	 * caught error leaves it false.
	 */
	private boolean succeeded;
	final ThemeWizardAction owner;

	/**
	 * Resets the owner's shared photo state. The page loop and importImages read these fields, so
	 * values from an earlier run must not leak in.
	 */
	public CreateProjectTask(ThemeWizardAction owner, Component parent, Map options) {
		super(parent);
		this.owner = owner;
		this.options = options;
		owner.sources = null;
		owner.stopped = false;
		owner.importIndex = 0;
	}

	@Override
	protected final void doWork() {
		AppWindow frame = AppLauncher.mainWindow;
		ImageIcon icon = null;
		try {
			icon = UiUtils.loadIcon("Header_album");
		} catch (Exception e) {
			ErrorReporter.logStackTrace(e);
		}
		// The project name is stored under a localized message key, the same key
		// cleanupAfterFailure reads to find the folder.
		String name = (String) options.get(Messages.getString("dialog.instaMix.field.name.projectName"));
		HeaderPanel header = new HeaderPanel("Creating " + Messages.getString("Common.Project") + " - " + name,
				"This can be a lengthy process depending on the number of elements on each page and the number of pages to create. Please be patient.", icon);
		progressDialog = new ProgressDialog(frame.getFrame(), Messages.getString("AppName"), header, true);
		progressDialog.addComponentListener(new ReopenOnHideAdapter(this));
		progressDialog.addListener(new CancelNewProjectListener(this));
		// Showing the dialog is queued with invokeLater so it happens on the Swing event thread.
		SwingUtilities.invokeLater(new ShowDialogRunnable(this));
		progressDialog.setBusy(true);

		int photosRemaining = 0;
		int neededImages = 0;
		int totalWork = 0;

		Project projectFromTheme = null;
		Boolean flowPictures = (Boolean) options.get("flowPictures");
		// options must hold a non-null flowPictures entry, since it is unboxed here, before the
		// try block below.
		if (flowPictures.booleanValue()) {
			owner.sources = (ListItem[]) options.get("photos");
			photosRemaining = owner.sources.length;
		}

		int[] variantPages = null;
		// Boolean.TRUE.equals lets a missing custom entry count as false; when it is true, the
		// chosen page indices and the needed image count are read.
		if (Boolean.TRUE.equals(options.get("custom"))) {
			variantPages = (int[]) options.get("pages");
			neededImages = ((Integer) (options.get("neededImageCount"))).intValue();
		}

		progressDialog.setStatus(name, Messages.getString("Mix_CreatingFbk"));
		progressDialog.showMessage(Messages.getString("Mix_CreatingFbk") + '\n');

		try {
			String parentDirectory = (String) options.get("projectLocation"); //$NON-NLS-1$
			// 1. Create project
			if (!frame.getProjectManager().createProject(name, parentDirectory)) {
				// This return leaves doWork at once, skipping the stopped flag, the cancel cleanup
				// and the garbage collection call after the try.
				return;
			}

			Project project = frame.getProjectManager().project;

			project.setType("Theme");
			File theme = (File) options.get("theme");
			project.setAttribute2("projectTheme", theme.getAbsolutePath());
			project.setAttribute2("originalTheme", theme.getName());
			ProjectFileManager projectFolders = project.folders;

			Dimension size = (Dimension) options.get("projectSize");
			PageSizing.setPageSize(size.width, size.height);
			project.setIntAttribute("maxOutputWidth", size.width); //$NON-NLS-1$
			project.setIntAttribute("maxOutputHeight", size.height); //$NON-NLS-1$

			project.setAttribute2("projectType", ((ProductType) options.get("projectType")).toString());

			PageListView pageList = frame.getPageStrip();
			pageList.getList().setFixedCellWidth(PageThumbnailList.cellWidth);
			project.setIntAttribute("canvasWidth", PageSizing.scaledDpi);
			frame.getPrimaryView().initBuffer();
			ZoomCanvasAction zoomAction = ServiceLocator.get(ZoomCanvasAction.class);

			zoomAction.resetZoom();
			Page.release();
			Ruler ruler;
			if ((ruler = frame.getRuler(0)) != null) {
				ruler.setLength(PageSizing.scaledDpi);
			}
			if ((ruler = frame.getRuler(1)) != null) {
				ruler.setLength(600);
			}
			// The first child of the new project is its work area, which receives every new page.
			StoryItem projectWorkArea = (StoryItem) project.children.get(0);

			// 2. Load theme
			progressDialog.setStatus(Messages.getString("Mix_ImportingMsg"), "");
			progressDialog.showMessage(Messages.getString("Mix_ImportingMsg") + "\n");
			try {
				String path = theme.getAbsolutePath();
				File themesDir = new File(path);
				// The theme file sits inside the theme folder and is named after it with a .st1
				// extension, so a folder Travel gives Travel/Travel.st1.
				File themeFile = new File(themesDir, themesDir.getName() + ".st1");
				projectFromTheme = ProjectFileManager.loadProject(themeFile);
			} catch (JDOMException e) {
				ErrorReporter.showException(e);
			} catch (IOException e) {
				ErrorReporter.showException(e);
			}

			// Load errors are shown but not rethrown, so a null projectFromTheme skips the page
			// loop and the save, leaving succeeded false.
			if (projectFromTheme != null) {
				StoryItem firstPage = (StoryItem) projectFromTheme.children.get(0);

				ThemeWizardAction.stripMediaProperties(firstPage);

				List themePages = firstPage.children;

				// Work out the number of pages to create.
				int numPages = 0;
				int pageIndex = 0;

				int defaultIndices[] = variantPages;
				// Without custom page choices, every theme page is used in order, with indices 0
				// to size minus 1.
				if (defaultIndices == null) {
					defaultIndices = new int[themePages.size()];
					for (int i = 0; i < defaultIndices.length; i++) {
						defaultIndices[i] = i;
					}
				}
				// With no photos, or no more photos than the chosen pages need, one page is made
				// per index. With 25 photos and neededImages 0 it is max(length, round(25 / 2.5))
				// = max(length, 10). With 15 photos and neededImages 10 it is length + 10 / 5 =
				// length + 2; the int division happens before rounding.
				if (photosRemaining == 0 || photosRemaining <= neededImages) {
					numPages = defaultIndices.length;
				} else {
					if (neededImages == 0) {
						numPages = Math.max(defaultIndices.length, Math.round(photosRemaining / 2.5f));
					} else if (photosRemaining > neededImages) {
						numPages = defaultIndices.length + Math.round(neededImages / (photosRemaining - neededImages));
					}
				}

				totalWork = 1;
				progressDialog.setBusy(false);
				// The progress has numPages + 1 steps. totalWork starts at 1 and grows by one per
				// page plus whatever importImages adds.
				progressDialog.setOverallProgress(numPages + 1);
				progressDialog.setOverallMaximum(numPages + 1);
				progressDialog.setProgress(0);
				progressDialog.setMaximum(0);
				boolean photosEnded = false;
				// The loop ends only by setting owner.stopped. Once numPages is reached with photos
				// left, pageIndex goes back to 0 and pages are taken from the start again.
				while (!owner.stopped) {
					// pageIndex is incremented before use, so names start at Page 1, and the
					// modulo wraps back through the indices when more pages are made than there
					// are indices.
					Page page = (Page) themePages.get(defaultIndices[pageIndex++ % defaultIndices.length]);
					Page newPage = page.copy();
					newPage.setName(Messages.getString("Page") + " " + pageIndex);
					String progressMsg = UiUtils.formatKey("Mix_CreatingPFbk", String.valueOf(pageIndex));
					progressDialog.setStatus(progressMsg, "");
					// Progress and maximum are both set to totalWork before it is incremented, so
					// the bar shows the count of finished steps.
					progressDialog.setProgress(totalWork);
					progressDialog.setMaximum(totalWork++);
					progressDialog.showMessage(progressMsg + '\n');
					// Resources the copied page refers to are brought over from the theme project
					// before the page is inserted.
					projectFolders.importResources(newPage, projectFromTheme);
					ThemeWizardAction.insertPage(owner, projectWorkArea, newPage, project, -1);

					if (flowPictures && owner.sources.length > 0) {
						// importImages returns the new work total; the loop takes
						// owner.importIndex reaching sources.length to mean every photo has been
						// placed.
						totalWork = owner.importImages(newPage, projectFolders, progressDialog, totalWork);
						// Stops once all photos are placed and either the planned page count was
						// reached or a wrap back to the first page has already happened.
						if (owner.importIndex >= owner.sources.length && (pageIndex >= numPages || photosEnded)) {
							owner.stopped = true;
						}
					}
					if (pageIndex >= numPages) {
						if (!flowPictures || owner.sources.length == 0) {
							owner.stopped = true;
						} else {
							// If no photo was placed by the time the planned pages are done, the
							// loop stops instead of repeating pages; otherwise it restarts from
							// the first index.
							if (owner.importIndex == 0) {
								owner.stopped = true;
							}
							pageIndex = 0;
							photosEnded = true;
						}
					}
					pageList.addPage(newPage);
					Thread.yield();
				}

				// Work is done
				progressDialog.setStatus(Messages.getString("Finishing"), "");
				progressDialog.setProgress(totalWork);
				progressDialog.setMaximum(totalWork);
				progressDialog.showMessage(Messages.getString("Finishing") + "\n");
				// Set the first page as the selected page so it gets loaded
				pageList.getList().removeListSelectionListener(pageList.getSelectionListener());
				pageList.getList().setSelectedIndex(0);
				pageList.getList().addListSelectionListener(pageList.getSelectionListener());
				if (!frame.isCanvasMaximized()) {
					frame.openSelectedPageFrame();
				}
				frame.getPrimaryView().showObject(projectWorkArea);
				frame.refresh();
				progressDialog.setStatus(Messages.getString("Mix_Saving"), "");
				progressDialog.setProgress(progressDialog.getMaximum());
				progressDialog.setMaximum(progressDialog.getOverallMaximum());
				progressDialog.showMessage(Messages.getString("Mix_Saving"));
				SaveAction saveAction = ServiceLocator.get(SaveAction.class);
				// The save runs inside the try, so an exception here goes to the cleanup path and
				// succeeded stays false.
				saveAction.perform();
				succeeded = true;
			}
		} catch (InterruptedException t) {
			ErrorReporter.logError(Messages.getString("Mix_QM_Interrupted")); //$NON-NLS-1$
			cleanupAfterFailure();
		} catch (OutOfMemoryError t) {
			ErrorReporter.showException(t, Messages.getString("ErrorMemError"), progressDialog);
			cleanupAfterFailure();
		} catch (Exception t) {
			ErrorReporter.showException(t);
			cleanupAfterFailure();
		}
		// Set on every path that reaches here, so the owner sees the run as over even after an
		// exception.
		owner.stopped = true;
		if (cancelled) {
			// A cancelled run is removed even if its save already succeeded.
			cleanupAfterFailure();
		}
		PageNavigator.collectGarbage();
	}

	@Override
	protected final void onDone() {
		// Both flags are checked because a save can succeed even though cancel was pressed.
		if (!cancelled && succeeded) {
			JList pageList = AppLauncher.mainWindow.getPageStrip().getList();
			int n = pageList.getModel().getSize();
			if (n > 0) {
				pageList.setSelectedIndex(0);
			}
			AppLauncher.mainWindow.getObjectEditor().setSectionView(AppLauncher.mainWindow.getPrimaryView().getCurrentPage());
			AppLauncher.mainWindow.getObjectEditor().getPanel().repaint();
			((MainFrame)AppLauncher.mainWindow).fireEvent(StoryEventType.NEW);
		}
		// The progress dialog is hidden on every outcome.
		progressDialog.setVisible(false);
	}

	/**
	 * The project is marked unmodified before the close action runs, so no save is offered. The folder is rebuilt from the
	 * same name and location keys used at creation.
	 */
	private void cleanupAfterFailure() {
		AppLauncher.mainWindow.getProjectManager().modified = false;
		CloseProjectAction closeAction = ServiceLocator.get(CloseProjectAction.class);
		closeAction.perform();
		String name = (String) options.get(Messages.getString("dialog.instaMix.field.name.projectName")); //$NON-NLS-1$
		String projectLocation = (String) options.get("projectLocation"); //$NON-NLS-1$
		File projectFolder = new File(projectLocation, name);
		DeleteAlbumAction deleteAction = ServiceLocator.get(DeleteAlbumAction.class);
		DeleteAlbumAction.deleteAlbum(projectFolder);
	}
}
