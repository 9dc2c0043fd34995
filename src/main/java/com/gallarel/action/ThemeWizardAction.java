/*
 * Drives the theme wizard, which either builds a new project from a theme or, when the themeAdd
 * value is true, inserts themed photo pages into the open project. perform reads its inputs from
 * action values, picks a branch controller and shows the wizard dialog. Once the wizard has stored
 * its result map, perform starts a background task to create or fill pages. importImages and
 * insertPage fill and insert pages from the protected sources array, advancing the importIndex
 * cursor and honouring the stopped flag, while stripMediaProperties clears sound, narration and
 * missing-image data from pages.
 */
package com.gallarel.action;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.WaitSpinner;
import com.gallarel.dlog.ProgressDialog;
import com.gallarel.dlog.photos.FlowOptionsPanel;
import com.gallarel.dlog.photos.PageArranger;
import com.gallarel.dlog.photos.PhotoOrganizePage;
import com.gallarel.dlog.photos.ProjectNamePanel2;
import com.gallarel.dlog.photos.ReadyPanel;
import com.gallarel.dlog.photos.ThemePicker;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ListItem;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;
import com.gallarel.util.AppPreferences;

import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.netbeans.api.wizard.WizardResultReceiver;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPage;

public class ThemeWizardAction extends BuilderAction implements WizardResultReceiver {

	private JDialog dialog;
	/**
	 * Holds the result map from finished, or null after cancelled; perform starts a task only when
	 * it is non-null.
	 */
	private Map results;
	protected String themeShape;
	protected ThemePicker themePage;
	protected WaitSpinner progressPane;

	protected ListItem[] sources;
	/**
	 * Index of the next entry in sources to import; it carries over between calls to importImages,
	 * so each page continues where the last one stopped.
	 */
	protected int importIndex = 0;

	protected boolean stopped = false;

	Boolean autoCaptionsFlag;

	private Map settings;

	public ThemeWizardAction() {
		super(Messages.getString("AppName"));
	}

	@Override
	public final int perform() {
		String pThemeDir = null;
		Object obj = getValue("themeSettings");
		if (obj != null && obj instanceof Map) {
			settings = (Map) obj;
		}
		Object pThemeAdd = getValue("themeAdd");
		// With no themeAdd value a new project is made, so the open one is closed first;
		// cancelling that close abandons the wizard.
		if (pThemeAdd == null) {
			CloseProjectAction closeAction = ServiceLocator.get(CloseProjectAction.class);
			int x = closeAction.perform();
			if (x == JOptionPane.CANCEL_OPTION) {
				return 0;
			}
			if (settings != null) {
				pThemeDir = (String) settings.get("themeShape");
			}
			log.debug("pThemeDir: " + pThemeDir);
			if (pThemeDir != null) {
				// A themeShape of "square" becomes ComponentsDir/ThemesDir/square, with both
				// folder names read from Messages and joined by the platform separator.
				pThemeDir = Messages.getString("ComponentsDir") + File.separator + Messages.getString("ThemesDir") + File.separator + pThemeDir;
			}
		} else {
			// When adding to an open project without the EnableAllSizeImport flag and with no
			// settings supplied, settings are built so that the wizard receives the current
			// project's type and page size.
			if (!FeatureFlags.getInstance().get("EnableAllSizeImport") && settings == null) {
				settings = new HashMap();
				AppWindow parent = AppLauncher.mainWindow;
				Project project = parent.getProjectManager().project;
				String projectType = project.getAttribute("projectType");
				if (projectType != null) {
					settings.put("projectType", ProductType.valueOf(projectType));
				}
				settings.put("projectSize", PageSizing.getPageDimension());
			}
		}
		themeShape = pThemeDir;
		WizardBranchController controller = null;
		themePage = new ThemePicker();
		// The new-project controller gets the theme page, two alternative page runs and the page
		// classes that follow each; the insert variant shows insert options, puts one
		// FlowOptionsPanel with a fill-in check in both runs and ends with ReadyPanel instead of
		// ProjectNamePanel2.
		if (pThemeAdd == null) {
			controller = new ThemeBranchController(this, new WizardPage[] { themePage }, new WizardPage[] { new PageArranger(), new FlowOptionsPanel() },
					new Class[] { PhotoOrganizePage.class, ProjectNamePanel2.class }, new WizardPage[] { new FlowOptionsPanel() },
					new Class[] { ProjectNamePanel2.class });
		} else if (Boolean.TRUE.equals(pThemeAdd)) {
			themePage.showInsertOptions();
			FlowOptionsPanel flow = new FlowOptionsPanel();
			flow.showFillInCheck();
			controller = new ThemeAddBranchController(this, new WizardPage[] { themePage }, new WizardPage[] { new PageArranger(), flow },
					new Class[] { PhotoOrganizePage.class }, new WizardPage[] { flow }, new Class[] { ReadyPanel.class });
		}
		Wizard wizard = controller.createWizard();
		if (pThemeAdd != null && Boolean.TRUE.equals(pThemeAdd)) {
			if (settings == null) {
				settings = new HashMap();
			}
			settings.put("themeAdd", Boolean.TRUE);
		}
		dialog = ShareBookActionBase.createDialog(wizard, this, settings);
		dialog.setTitle((String) getValue(Action.NAME));
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		progressPane = new WaitSpinner(Messages.getString("Mix_BuildingListMsg"), 14);
		// TemplateDispatcher is queued to run later on the event thread, not during this setup.
		SwingUtilities.invokeLater(new TemplateDispatcher(this));
		dialog.setGlassPane(progressPane);
		dialog.setVisible(true);
		// finished or cancelled set results while the dialog is up; a non-null map starts the task
		// that matches the mode.
		if (results != null) {
			if (log.isDebugEnabled()) {
				Set set = results.keySet();
				Object value = null;
				final Iterator i = set.iterator();
				while (i.hasNext()) {
					String key = (String) i.next();
					value = results.get(key);
					log.debug("Key: " + key + " = " + value);
				}
			}
			BackgroundTask task = null;
			if (pThemeAdd == null) {
				task = new CreateProjectTask(this, AppLauncher.mainWindow.getFrame(), results);
			} else if (Boolean.TRUE.equals(pThemeAdd)) {
				task = new FlowPhotoInsertTask(this, AppLauncher.mainWindow.getFrame(), results);
			}
			task.start();
		}
		dialog.dispose();
		// The one-shot values are cleared so that the next run of this action starts without them,
		// and the settings map is emptied and released.
		if (pThemeAdd != null) {
			putValue("themeAdd", null);
		}
		if (settings != null) {
			putValue("themeSettings", null);
			settings.clear();
			settings = null;
		}
		return 0;
	}

	protected final void startImportThread() {
		progressPane.start();
		ThemeRefreshTask runnable = new ThemeRefreshTask(this);
		Thread t = new Thread(runnable);
		t.start();
	}

	protected final void startExportThread() {
		progressPane.start();
		DelayedRefreshTask runnable = new DelayedRefreshTask(this);
		Thread t = new Thread(runnable);
		t.start();
	}

	public void finished(Object o) {
		results = (Map) o;
		dialog.setVisible(false);
	}

	public void cancelled(Map data) {
		dialog.setVisible(false);
		results = null;
	}

	/**
	 * Each child page is unlocked and loses its sound and narration attributes, and every object
	 * loses originalFile. An image object whose fileName is missing, or names no file in the
	 * objects folder, also loses its file and crop properties; an image whose file still exists
	 * keeps them.
	 */
	protected static void stripMediaProperties(StoryItem project) {
		PageObject obj;
		for (Iterator p = project.children.iterator(); p.hasNext();) {
			StoryItem page;
			page = (StoryItem) p.next();
			page.setLocked(false);
			page.removeAttribute("backgroundSound");
			page.removeAttribute("backgroundSoundName");
			page.removeAttribute("loop");
			page.removeAttribute("muteMusic");
			page.removeAttribute("originalFile");
			page.removeAttribute("pageNarration");
			page.removeAttribute("narrationOff");
			// Strip attributes of the objects on this page.
			for (Iterator o = page.objects.iterator(); o.hasNext();) {
				obj = (PageObject) o.next();
				obj.removeProperty("originalFile");
				if (obj instanceof ImageObject) {
					boolean stripFiles = true;
					if (obj.getProperty("fileName") != null) {
						Project directories = ProjectFileManager.getProject(project);
						String objectsDir = directories.folders.getObjectsDir();
						String fileNameProp = obj.getProperty("fileName");
						File file = new File(objectsDir, fileNameProp);
						if (file.exists()) {
							stripFiles = false;
						}
					}
					if (stripFiles) {
						obj.removeProperty("fileName");
						obj.removeProperty("hiresFileName");
						obj.removeProperty("sX");
						obj.removeProperty("sY");
						obj.removeProperty("sW");
						obj.removeProperty("sH");
						obj.removeProperty("imageopacity");
						obj.removeProperty("SubImage");
					}
				}
			}
		}
	}

	protected final int importImages(Page currentPage, ProjectFileManager directories, ProgressDialog dialog, int index) throws InterruptedException {
		File aFile;
		PageObject currentObj = null;
		try {
			// Progress is counted across pages: it starts at the index passed in and rises by one
			// per imported file, so index 4 with two files placed returns 6.
			final int maxProgress = sources.length;
			final List objects = currentPage.objects;
			final int count = objects.size();
			boolean done = false;
			int progress = index;
			Boolean autoCaptions = Boolean.FALSE;
			String autoTextFlag = null;
			if ((autoTextFlag = AppPreferences.getInstance().getValue2("autoCaptions")) != null) {
				autoCaptions = Boolean.valueOf(autoTextFlag);
			}
			while (!stopped && !done) {
				// Each outer loop tick adds at most one file to the page
				if (importIndex < maxProgress) {
					currentObj = null;
					ListItem listEntry = sources[importIndex];
					// The first image object without a fileName is the next free slot; when none
					// is left the page is full and the loop ends.
					for (int t = 0; t < count && currentObj == null; t++) {
						PageObject obj = (PageObject) objects.get(t);
						// look for available places on this page
						if ((obj.getProperty("fileName") == null) && obj instanceof ImageObject) {
							currentObj = obj;
						}
					}
					if (currentObj == null) {
						done = true;
						continue;
					} else {
						aFile = new File(sources[importIndex].getName());
						dialog.setStatus(aFile.getName(), Messages.getString("Mix_ImportingLbl"));
						dialog.setProgress(progress);
						dialog.setMaximum(progress++);
						dialog.showMessage(Messages.getString("Mix_ImportingLbl") + " " + aFile.getName() + "\n");
						// An interrupt on this thread ends the import with InterruptedException
						// before the file is copied.
						if (Thread.interrupted()) {
							throw new InterruptedException();
						}
						Thread.yield();
					}
					// The display copy comes from writeThumbnailAutoRotate with the entry's cycle
					// index, and the source's full size is recorded when it can be read; a failure
					// is reported and leaves targetFile null.
					File thumb = new File(FileUtil.createUniqueFileName(directories.getObjectsDir(), FileUtil.getExtensionWithDot(aFile.getName())));
					String targetFile = null;
					try {
						targetFile = Thumbnails.writeThumbnailAutoRotate(aFile.getAbsolutePath(), thumb.getAbsolutePath(), 21,
								listEntry.getCycleIndex());
						Dimension size;
						if ((size = Thumbnails.readImageSize(aFile.getAbsolutePath())) != null) {
							currentObj.setInt("hires_Width", size.width);
							currentObj.setInt("hires_Height", size.height);
						}
					} catch (Throwable t2) {
						ErrorReporter.showException(t2, "Error copying image to project objects folder.", dialog);
					}
					File hires;
					String hiresFileName;
					hires = new File(FileUtil.createUniqueFileName(directories.getObjectsDir(), FileUtil.getExtensionWithDot(aFile.getName())));
					hiresFileName = hires.getName();
					// With a cycle index of 0 the original is copied unchanged as the
					// high-resolution file; otherwise a rotated copy is written, and a failure
					// leaves hiresFileName null.
					if (listEntry.getCycleIndex() == 0) {
						FileUtil.copyFile(aFile, hires);
					} else {
						try {
							hiresFileName = Thumbnails.writeRotatedThumbnail(aFile.getAbsolutePath(), hires.getAbsolutePath(), 21,
									listEntry.getCycleIndex(), false);
						} catch (Throwable t3) {
							ErrorReporter.logStackTrace(t3);
							hiresFileName = null;
						}
					}
					currentObj.setProperty("fileName", targetFile);
					currentObj.setProperty("originalFile", aFile.getPath());
					currentObj.setBoolean("templateobj", true);
					currentObj.setProperty("hiresFileName", hiresFileName);
					((ImageObject) currentObj).cropToBoundsAspect();
					// The cursor advances only after a file is placed, so when a page fills up,
					// the same source waits for the next page.
					importIndex++;
					if (autoCaptions) {
						ProjectController pc = AppLauncher.mainWindow.getProjectManager();
						pc.addCaption(currentPage, currentObj, FileUtil.removeExtension(aFile.getName()));
					}
				} else {
					done = true;
				}
				// Each tick that places a file, or finds the sources used up, pauses one second; a
				// tick that finds no free slot leaves through continue without the pause.
				Thread.sleep(1000);
			}
			currentPage.changed = true;
			return progress;
		} catch (Throwable t) {
			// Any failure, including InterruptedException, is rethrown unchanged through rethrow.
			throw rethrow(t);
		}
	}

	/**
	 * Inserts the page into the parent item and registers its id with the project, giving it a fresh id if the current one is taken.
	 */
	static Page insertPage(ThemeWizardAction action, StoryItem parent, Page page, Project project, int index) {
		try {
			// An interrupt before insertion keeps the page from being added, and the 10 ms sleep
			// also responds to interrupts.
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			Thread.sleep(10L);
			// A negative index appends the page; otherwise it is inserted at that position among
			// the parent's children.
			if (index < 0) {
				parent.addChild(page);
			} else {
				parent.insertChild(page, index);
			}
			page.setParent(parent);
			page.setEnabled(true);
			String id = page.getAttribute("id");
			Map ids;
			// A page whose id is already registered gets a new one from newPageId; the final id is
			// registered either way.
			if ((ids = project.getPageIds()).get(id) != null) {
				id = project.newPageId();
				page.setAttribute2("id", id);
			}
			project.registerPageId(id);
			page.changed = true;
			return page;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/** Rethrows any throwable, checked or not, without wrapping it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked exception escapes without being
		// declared; the RuntimeException return type only lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
