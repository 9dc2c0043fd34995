package com.gallarel.action;

import com.gallarel.canvas.CardExportTask;
import com.gallarel.canvas.CardType;
import com.gallarel.framework.AppLauncher;
import com.gallarel.model.PageObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.util.Map;

import javax.swing.JDialog;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.api.wizard.WizardResultReceiver;
import org.netbeans.spi.wizard.Wizard;

/**
 * Share Book: runs the photobook order wizard that a subclass builds in createWizard2() and, when
 * it finishes, renders and uploads the chosen pages with a CardExportTask. Also builds the modal
 * dialogs in which the program's wizards run.
 */
public abstract class ShareBookActionBase extends BuilderAction implements WizardResultReceiver {

	private JDialog wizardDialog;
	private Map exportOptions;

	public ShareBookActionBase() {
		super(Messages.getString("Item_Share_Book"));
	}

	/** Builds the wizard whose pages collect the order options. */
	public abstract Wizard createWizard2();

	@Override
	public int perform() {
		// Same order as the JPEG export: fonts check, pending edits, then the save prompt.
		if (JpegExportAction.confirmFonts()) {
			if (AppLauncher.mainWindow.getProjectManager().modified) {
				AppLauncher.mainWindow.getPageStrip().commitEdits();
			}
			if (JpegExportAction.confirmSaveFirst()) {
				exportOptions = null;
				wizardDialog = createWizardDialog(createWizard2(), this, null);
				wizardDialog.setVisible(true);
				if (exportOptions != null) {
					File outputDir = (File) exportOptions.get("OutputDir");
					if (!outputDir.exists()) {
						log.debug("Creating photobook output dir: " + outputDir.getAbsolutePath());
						if (!outputDir.mkdirs() && !outputDir.isDirectory()) {
							ErrorReporter.showError("Could not create photobook output dir: " + outputDir.getAbsolutePath(), AppLauncher.mainWindow.getFrame());
							wizardDialog.dispose();
							return 0;
						}
					}
					exportOptions.put("zip", Boolean.FALSE);
					exportOptions.put("URL", Messages.getString("dialog.share.option.book.url.upload"));
					exportOptions.put("ExportType", CardType.PHOTOBOOK);
					exportOptions.put("Resolution", Integer.valueOf(200));
					exportOptions.put("Compression", JpegExportAction.resolveQuality(exportOptions));
					exportOptions.put("PageOrder", JpegExportAction.orderedPages(exportOptions));

					AppLauncher.mainWindow.getPrimaryView().selectObject((PageObject) null);
					new CardExportTask(AppLauncher.mainWindow.getFrame(), exportOptions).start();
				}
				wizardDialog.dispose();
			}
		}
		return 0;
	}

	public void finished(Object settings) {
		exportOptions = (Map) settings;
		wizardDialog.setVisible(false);
	}

	public void cancelled(Map settings) {
		exportOptions = null;
		if (wizardDialog != null) {
			wizardDialog.setVisible(false);
		}
	}

	/**
	 * Returns a modal dialog, owned by the main window, in which the wizard runs. The receiver gets
	 * the wizard's result on Finish and the settings on Cancel; settings, when given, are the
	 * wizard's starting settings.
	 */
	public static JDialog createWizardDialog(Wizard wizard, WizardResultReceiver receiver, Map settings) {
		Frame owner = AppLauncher.mainWindow != null ? AppLauncher.mainWindow.getFrame() : null;
		JDialog dialog = new JDialog(owner, Messages.getString("AppName"), true);
		dialog.getContentPane().setLayout(new BorderLayout());
		WizardDisplayer.installInContainer(dialog.getContentPane(), BorderLayout.CENTER, wizard, null, settings, receiver);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		return dialog;
	}

	/** Same as {@link #createWizardDialog(Wizard, WizardResultReceiver, Map)}. */
	public static JDialog createDialog(Wizard wizard, WizardResultReceiver receiver, Map settings) {
		return createWizardDialog(wizard, receiver, settings);
	}
}
