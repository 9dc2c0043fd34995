package com.gallarel.action;

import com.gallarel.canvas.CardType;
import com.gallarel.dlog.CDBurnTask;
import com.gallarel.dlog.wizard.BurnOutputOptionsPanel;
import com.gallarel.dlog.wizard.LocationPage;
import com.gallarel.dlog.wizard.SummaryPage;
import com.gallarel.dlog.wizard.TransparentWizardPage;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.FileUtil;

import java.io.File;
import java.util.Map;

import javax.swing.JDialog;

import org.netbeans.api.wizard.WizardResultReceiver;
import org.netbeans.spi.wizard.Wizard;

/**
 * Finalize > Share CD (and Ctrl+Alt+C): the disc wizard. The user burns the project to a CD or
 * saves it as an ISO image; on finish the interactive disc folder is built (viewer files and the
 * encrypted project) and handed to the burn task.
 */
public class DiscBurnService implements WizardResultReceiver {
	private Map discOptions;

	private JDialog wizardDialog;

	/**
	 * Runs the disc wizard for the open project, then builds the disc folder inside the project
	 * folder (named after the project, the disc label) and burns it or writes the ISO image.
	 */
	public void burnDisc() {
		ProjectController pc = AppLauncher.mainWindow.getProjectManager();
		// no selection handles on the page images that the save before the compile draws
		AppLauncher.mainWindow.clearSelection();
		if (pc.project == null || !JpegExportAction.confirmFonts() || !JpegExportAction.confirmSaveFirst()) {
			return;
		}
		discOptions = null;
		BurnOutputOptionsPanel options = new BurnOutputOptionsPanel();
		TransparentWizardPage[] pre = { options };
		TransparentWizardPage[] burnPages = { new SummaryPage(CardType.INTERACTIVE) };
		TransparentWizardPage[] isoPages = { new LocationPage(CardType.INTERACTIVE_ISO), new SummaryPage(CardType.INTERACTIVE_ISO) };
		Wizard wizard = new DiscChoiceBranchController(this, pre, burnPages, isoPages).createWizard();
		wizardDialog = ShareBookActionBase.createWizardDialog(wizard, this, null);
		wizardDialog.setVisible(true);
		wizardDialog.dispose();
		if (discOptions == null) {
			return;
		}
		boolean burn = Boolean.TRUE.equals(discOptions.get("cdBurnRadio"));
		String name = FileUtil.removeExtension(pc.projectFile.getName());
		File discDir = new File(pc.projectFile.getParentFile(), name);
		if (discDir.exists()) {
			FileUtil.deleteContents(discDir);
		}
		// the viewer files go into the folder above the project copy's (CompileProgressDialog)
		File compileFile = new File(new File(discDir, "memview"), pc.projectFile.getName());
		compileFile.getParentFile().mkdirs();
		ProjectFileManager.compileProject(pc.project, compileFile.getAbsolutePath(), pc.project.folders);
		if (ProjectFileManager.cancelled) {
			return;
		}
		File isoLocation = burn ? pc.projectFile.getParentFile() : (File) discOptions.get("OutputDir");
		CDBurnTask.startBurn(discDir, isoLocation, burn, discOptions);
	}

	public void finished(Object settings) {
		discOptions = (Map) settings;
		wizardDialog.setVisible(false);
	}

	public void cancelled(Map settings) {
		discOptions = null;
		wizardDialog.setVisible(false);
	}
}
