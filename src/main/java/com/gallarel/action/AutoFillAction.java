/*
 * Runs a one-page photo-organising wizard and, when it finishes, hands its result map to a
 * WizardRunner; importImages then fills the empty image slots on a page from the sources array.
 * The wizard's finished and cancelled callbacks hide the dialog and set or clear results, which
 * perform reads once setVisible returns. importImages reads the stopped flag and advances the
 * shared sourceIndex, so a later call for another page resumes at the next unused source.
 */
package com.gallarel.action;

import com.gallarel.dlog.ProgressDialog;
import com.gallarel.dlog.photos.PhotoOrganizePage;
import com.gallarel.framework.AppLauncher;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.model.ImageObject;
import com.gallarel.model.PageObject;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.netbeans.api.wizard.WizardResultReceiver;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

public class AutoFillAction extends BuilderAction implements WizardResultReceiver {

	private JDialog wizardDialog;
	private Map results;
	protected com.gallarel.util.ListItem[] sources;
	/**
	 * Checked before each import; once it is true, importImages returns after the current image.
	 */
	protected boolean stopped = false;
	/**
	 * Index of the next source to import; nothing here resets it, so it carries across pages.
	 */
	protected int sourceIndex = 0;
	private Map wizardSettings;

	@InjectedResource(key="TB_autoFill")
	private ImageIcon toolbarIcon;

	@InjectedResource(key="MB_autoFill")
	private ImageIcon menuIcon;

	public AutoFillAction() {
		super(Messages.getString("AppName"));
		ResourceInjector.get("images").inject(this);
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_autoFill"));
		putValue(Action.LARGE_ICON_KEY, toolbarIcon);
		putValue(Action.SMALL_ICON, menuIcon);
	}

	@Override
	public final int perform() {
		final PhotoOrganizePage ppPage = new PhotoOrganizePage();
		ppPage.setPreferredSize(new Dimension(525, 430));
		final Wizard wizard = WizardPage.createWizard((String) getValue(NAME), new WizardPage[] { ppPage });
		// The settings map is created for a run, then cleared and dropped after the dialog is
		// disposed.
		if (wizardSettings == null) wizardSettings = new HashMap();
		wizardDialog = ShareBookActionBase.createWizardDialog(wizard, this, wizardSettings);
		wizardDialog.setTitle((String) getValue(NAME));
		wizardDialog.pack();
		wizardDialog.setLocationRelativeTo(wizardDialog.getOwner());

		wizardDialog.setVisible(true);
		// A null results, as set by cancelled, skips the runner.
		if (results != null) {
			if (log.isDebugEnabled()) {
				Set<String> keys = results.keySet();
				for (String key: keys) {
					Object value = results.get(key);
					log.debug("Key: " + key + " = " + value);
				}
			}			
			WizardRunner runner = new WizardRunner(this, AppLauncher.mainWindow.getFrame(), results);
			runner.run();
		}
		wizardDialog.dispose();
		if (wizardSettings != null) {
			wizardSettings.clear();
			wizardSettings = null;
		}
		return 0;
	}

	public void finished(Object result) {
		results = (Map) result;
		wizardDialog.setVisible(false);
	}

	public void cancelled(Map map) {
		wizardDialog.setVisible(false);
		results = null;
	}
	
	/**
	 * firstStep is the progress value to start from; the return value is the step after the last
	 * import, for the next page's call.
	 */
	protected final int importImages(com.gallarel.model.Page page, com.gallarel.model.ProjectFileManager project, ProgressDialog progress, int firstStep)
	{
		boolean done = false;
		int step = firstStep;
		String selectedFile = null;
		File file;
		int newStep;
		int sl = sources.length;
		com.gallarel.model.Page np = page;
		List li = np.objects;
		// The slot count is taken once. Each pass rescans the list for the first ImageObject with
		// no fileName, so a filled slot drops out of the next scan.
		int s = li.size();
		PageObject po = null;
		File destFile;
		boolean autoCaptions = false;
		
		// selectedFile briefly holds the autoCaptions preference string; a missing value leaves
		// captions off.
		if ((selectedFile = AppPreferences.save().getValue2("autoCaptions")) != null) { 
			autoCaptions = Boolean.valueOf(selectedFile); 
		}
		while (!stopped && !done) {
			if (sourceIndex < sl) {					
				po = null;															
				ListItem li2 = sources[sourceIndex];
				for (int ix = 0; ix < s && po == null; ix++) {
					PageObject po2 = (PageObject) li.get(ix);
					if (po2.getProperty("fileName") == null && po2 instanceof ImageObject) {
						po = po2;
					}
				}
				if (po != null) {
					file = new File(li2.getName());
					progress.setStatus(file.getName(), Messages.getString("Mix_ImportingLbl"));
					progress.setProgress(step);
					newStep = step++;
					progress.setMaximum(newStep);
					progress.showMessage(Messages.getString("Mix_ImportingLbl") + " " + file.getName() + "\n");
					// An interrupted worker thread becomes an unchecked throw of
					// InterruptedException. Thread.interrupted clears the flag, and the page is
					// left partly filled.
					if (Thread.interrupted()) {
						throw sneakyThrow(new InterruptedException());
					}
					Thread.yield();
					String targetFileName = FileUtil.createUniqueFileName(project.getObjectsDir(), FileUtil.getExtensionWithDot(file.getName()));
					destFile = new File(targetFileName);
					String thumb = null; 
					try {
						// The display copy is written with auto-rotation using the source's cycle
						// index. On failure this source is skipped and the slot stays empty for
						// the next source.
						thumb = Thumbnails.writeThumbnailAutoRotate(file.getAbsolutePath(), destFile.getAbsolutePath(), 21, li2.getCycleIndex());
						Dimension sz = Thumbnails.readImageSize(file.getAbsolutePath());
						if (sz != null) {
							po.setInt("hires_Width", sz.width);
							po.setInt("hires_Height", sz.height);
						}
					} catch (Throwable e) {
						ErrorReporter.showException(e, "Error copying image to project objects folder.", progress);
						sourceIndex++;
						continue;
					}
					// A second unique name holds the full-resolution copy, which is stored as
					// hiresFileName apart from the display file.
					targetFileName = FileUtil.createUniqueFileName(project.getObjectsDir(), FileUtil.getExtensionWithDot(file.getName()));
					destFile = new File(targetFileName);
					targetFileName = destFile.getName();
					// Cycle index 0 copies the file unchanged; any other index writes a rotated
					// version, falling back to a plain copy if rotation fails.
					if (li2.getCycleIndex() == 0) {
						FileUtil.copyFile(file, destFile);
					}
					else {
						try {
						targetFileName = Thumbnails.writeRotatedThumbnail(file.getAbsolutePath(), destFile.getAbsolutePath(), 21, li2.getCycleIndex(),false);
						} catch (Throwable e1) {
							ErrorReporter.logStackTrace(e1);
							FileUtil.copyFile(file, destFile);
						}
					}
					po.setProperty("fileName", thumb);
					po.setProperty("originalFile", file.getPath());
					po.setBoolean("templateobj", true);
					po.setProperty("hiresFileName", targetFileName);
					((ImageObject)po).cropToBoundsAspect();
					sourceIndex++;
					if (autoCaptions) {
						AppLauncher.mainWindow.getProjectManager().addCaption(page, po, FileUtil.removeExtension(file.getName()));
					}
				}
				else {
					done = true;	
				}
			}
			else {
				done = true;
			}
		}

		// The page is marked changed even when no slot was filled.
		page.changed = true;

		
		return step;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets the checked exception pass through callers that don't declare
		// it; the RuntimeException return type only lets call sites write throw.
		throw (T) thrown;
	}
	
}
