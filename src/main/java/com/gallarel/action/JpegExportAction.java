package com.gallarel.action;

import com.blogofbug.utility.ImageUtilities;
import com.gallarel.canvas.CardExportTask;
import com.gallarel.canvas.CardType;
import com.gallarel.dlog.wizard.ExportOptionsPage;
import com.gallarel.dlog.wizard.ExportPagesPanel;
import com.gallarel.dlog.wizard.JpegQualityPage;
import com.gallarel.dlog.wizard.LocationPage;
import com.gallarel.dlog.wizard.SummaryPage;
import com.gallarel.dlog.wizard.TransparentWizardPage;
import com.gallarel.dlog.wizard.WelcomePage2;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXPanel;
import org.netbeans.api.wizard.WizardResultReceiver;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Exports card to jpeg by walking user through step-by-step.
 * 
 */
public class JpegExportAction extends BuilderAction implements WizardResultReceiver {
	@InjectedResource(key = "ExportWizard.leftPanelSize") protected Dimension leftPanelSize;

	private Map exportOptions;

	private JDialog wizardDialog;

	public JpegExportAction() {
		super("Export JPEG Wizard");
		ResourceInjector.get().inject(true, new Object[] { this });

		// The sidebar image is stored in UIManager, so it is built once and reused by later
		// instances.
		if (UIManager.get("wizard.sidebar.image") == null) {
			buildSidebarImage();
		}

		// A failed icon load is reported, but construction goes on without the icon.
		try { 
			putValue(Action.SMALL_ICON, UiUtils.loadIcon("MB_jpg"));
		} catch (Exception e) {
			ErrorReporter.showException(e);
		}
	}

	@Override
	public final int perform() {
		// The order is fonts check, commit of pending edits, then the save prompt. A refusal at
		// any step exports nothing.
		if (confirmFonts()) {
			if (AppLauncher.mainWindow.getProjectManager().modified) {
				AppLauncher.mainWindow.getPageStrip().commitEdits();
			}

			if (confirmSaveFirst()) {
				// display the wizard
				Wizard wizard = buildWizard();
				// run the wizard in a dialog; this action receives the finish and cancel callbacks
				JpegExportAction cancellListener = this; 
				wizardDialog = ShareBookActionBase.createWizardDialog(wizard, cancellListener, null);
				
				// finished stores the settings and cancelled clears them, and both hide the
				// dialog. Export runs only if options were set.
				wizardDialog.setVisible(true);
				
				// execute
				if (exportOptions != null) {
					JFrame frame = AppLauncher.mainWindow.getFrame();

					// validate output dir - it may have been removed externally
					File targetDir = (File) exportOptions.get("OutputDir");
					// The wizard's folder may be gone by now, so it is recreated.
					if (!targetDir.exists()) {
						log.debug("Creating jpeg output dir: " + targetDir.getAbsolutePath());
						if (!targetDir.mkdirs() && !targetDir.isDirectory()) {
							ErrorReporter.showError("Could not create jpeg output dir: " + targetDir.getAbsolutePath(), frame);
							wizardDialog.dispose();
							return 0;
						}
					}
					// Options are normalized for the export task. The integer Quality becomes a
					// float Compression (80 gives 0.8), and PageOrder holds 1-based page numbers.
					exportOptions.put("zip", false);
					exportOptions.put("ExportType", CardType.JPEG);
					exportOptions.put("Compression", resolveQuality(exportOptions));
					exportOptions.put("PageOrder", selectedPages(exportOptions));
					exportOptions.remove("Quality");

					if (log.isDebugEnabled()) {
						for (Object key : exportOptions.keySet()) {
							Object val = exportOptions.get(key);
							log.debug("Key: " + key + " = " + val);
						}
					}

					AppLauncher.mainWindow.getPrimaryView().selectObject((PageObject) null);

					// start the task
					CardExportTask instance = new CardExportTask(frame, exportOptions);
					instance.start();
				}
				wizardDialog.dispose();
			}
		}
		return 0;
	}

	public Wizard buildWizard() {
		String labelKey = "dialog.share.option.export.description";
		String welcomeDesc = Messages.getString(labelKey);

		BufferedImage welcomeImage = null;
		// A missing welcome image is tolerated. The page is then built with null.
		try { 
			welcomeImage = UiUtils.loadImage("DLG_jpegWelcome"); 
		} catch (Exception e) {
		}

		WelcomePage2 welcomePage = new WelcomePage2(welcomeImage, welcomeDesc);
		ExportPagesPanel pagesPanel = new ExportPagesPanel(CardType.JPEG);
		ExportOptionsPage optionsPage = new ExportOptionsPage();
		JpegQualityPage qualityPage = new JpegQualityPage(); // quality
		LocationPage locationPage = new LocationPage(CardType.JPEG);
		SummaryPage summaryPage = new SummaryPage(CardType.JPEG);

		// The wizard shows the pages in this order.
		TransparentWizardPage[] pages = { welcomePage, pagesPanel, optionsPage, qualityPage, locationPage, summaryPage };

		return WizardPage.createWizard((String) getValue(Action.NAME), pages);
	}

	/**
	 * Get the Quality setting and store it as a project attribute when it differs from the stored one.
	 */
	public static Float resolveQuality(Map settings) {
		// Defaults to 80 when the wizard gave no quality.
		Integer quality = 80;
		Object value = settings.get("Quality");
		if (value != null) {
			quality = (Integer) value;
		}

		// project attribute
		Project project = AppLauncher.mainWindow.getProjectManager().project;
		// Also defaults to 80, so an absent attribute with quality 80 writes nothing.
		int projQuality = 80;
		if (project.getAttribute("jpegQuality") != null) {
			projQuality = project.getIntAttribute("jpegQuality");
		}
		// projQuality is an int, so quality is unboxed and the values are compared, not
		// references.
		if (quality != projQuality) {
			// The attribute is written and the window refreshed only when the value changes.
			project.setIntAttribute("jpegQuality", quality);
			AppLauncher.mainWindow.refresh();
		}

		// Converts to a fraction, for example 80 gives 0.8f.
		return (Float) (quality / 100f); // use percentage	
	}

	public void buildSidebarImage() {
		// With no main window nothing is stored, so the next instance tries again.
		if (AppLauncher.mainWindow != null) {
			JXPanel paintPanel = new JXPanel();
			paintPanel.setBackgroundPainter(AppLauncher.mainWindow.getComponentFactory().createShadowPainter(1));
			paintPanel.setSize(leftPanelSize);

			Image sidebar = ImageUtilities.renderComponentToImage(paintPanel);
			UIManager.put("wizard.sidebar.image", sidebar);
		}
	}

	/**
	 * Reads "Page:1", "Page:2" and so on until the first absent key. A gap ends the scan. For
	 * example, Page:1=true, Page:2=false, Page:3=true with no Page:4 gives [1, 3]. No keys gives
	 * an empty array.
	 */
	public static int[] selectedPages(Map settings) {
		// walk and choose while page exists
		List list = new ArrayList();

		int pageCounter = 1;
		Object pageProp = settings.get("Page:" + pageCounter++);
		while (pageProp != null) {
			if (pageProp.equals(Boolean.TRUE)) {
				// pageCounter was post-incremented, so pageCounter - 1 is the number of the key
				// just read.
				list.add(pageCounter - 1);
			}
			pageProp = settings.get("Page:" + pageCounter++);
		}
		// transfer to array
		int[] selected = new int[list.size()];
		for (int c = 0; c < list.size(); c++) {
			selected[c] = (Integer) list.get(c);
		}
		return selected;
	}

	/**
	 * The order an order wizard's page order step keeps as "Order:0", "Order:1", ... (0-based page
	 * indexes, "-1" for an inserted blank page), as the 1-based page numbers, -1 for a blank, that
	 * CardExportTask reads. Without that step's entries, the pages ticked as "Page:n".
	 */
	public static int[] orderedPages(Map settings) {
		if (settings.get("Order:0") == null) {
			return selectedPages(settings);
		}
		int count = 0;
		while (settings.get("Order:" + count) != null) {
			count++;
		}
		int[] pages = new int[count];
		for (int i = 0; i < count; i++) {
			int index = Integer.parseInt((String) settings.get("Order:" + i));
			pages[i] = index < 0 ? -1 : index + 1;
		}
		return pages;
	}

	public void finished(Object settings) {
		// Settings are stored before hiding so perform sees them once the dialog returns.
		this.exportOptions = (Map) settings;
		wizardDialog.setVisible(false);
	}

	public void cancelled(Map settings) {
		wizardDialog.setVisible(false);
		this.exportOptions = null;
	}

	/**
	 * Verify that any fonts used have actually been installed by the user.
	 */
	public static boolean confirmFonts() {
		ProjectController manager = AppLauncher.mainWindow.getProjectManager();
		List missing = manager.findMissingFonts(manager.project, null);
		boolean pass = true;
		if (missing != null) {
			StringBuffer buffer = new StringBuffer();
			for (int k = 0; k < missing.size(); k++) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				String s = (String) missing.get(k);
				buffer.append(s);
			}

			// show error
			int status = JOptionPane.showConfirmDialog(AppLauncher.mainWindow.getFrame(), UiUtils.formatKey("Export_MissingFontsMsg",
					buffer.toString()), "", JOptionPane.YES_NO_OPTION);
			if (status == JOptionPane.NO_OPTION || status == JOptionPane.CANCEL_OPTION || status == JOptionPane.CLOSED_OPTION) {
				pass = false;
			} else {
				pass = true;
			}
		}
		return pass;
	}

	/**
	 * Prompt user to save if there are changes to the current project. Returns false only if the user hits cancel; yes and no are successful for this
	 * purpose.
	 */
	public static boolean confirmSaveFirst() {
		ProjectController manager = AppLauncher.mainWindow.getProjectManager();

		boolean pass = false;
		// Prompts only for a saved project file with pending changes. Otherwise it passes without
		// asking.
		if (manager.projectFile != null && manager.modified) {
			// user is working inside a project
			int status = JOptionPane.showConfirmDialog(AppLauncher.mainWindow.getFrame(), Messages.getString("SaveCompile"), Messages.getString("SaveTitle"),
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (status == JOptionPane.YES_OPTION) {
				// Yes runs the cache flush service before continuing.
				ServiceLocator.get(SaveAction.class).perform();
				pass = true;
			} else if (status == JOptionPane.NO_OPTION) {
				pass = true;
			} else if (status == JOptionPane.CANCEL_OPTION || status == JOptionPane.CLOSED_OPTION) {
				pass = false;
			}
		} else {
			// no saved project with pending changes, nothing to save
			pass = true;
		}
		return pass;
	}
}
