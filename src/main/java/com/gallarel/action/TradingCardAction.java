/*
 * Exports the project's pages as trading cards through a wizard. perform first checks the page
 * aspect ratio and, when it is 1 or more, offers the album shape dialog instead. Otherwise, after
 * the font and save checks, it shows the wizard, whose finished or cancelled callback stores or
 * clears shareOptions and hides the dialog. When options are present it creates the output folder,
 * adds fixed export settings and starts a CardExportTask.
 */
package com.gallarel.action;

import com.gallarel.canvas.CardExportTask;
import com.gallarel.canvas.CardType;
import com.gallarel.dlog.wizard.JpegQualityPage;
import com.gallarel.dlog.wizard.LocationPage;
import com.gallarel.dlog.wizard.ExportPagesPanel;
import com.gallarel.dlog.wizard.SummaryPage;
import com.gallarel.dlog.wizard.TransparentWizardPage;
import com.gallarel.dlog.wizard.WelcomePage2;
import com.gallarel.framework.AppLauncher;
import com.gallarel.model.PageObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.netbeans.api.wizard.WizardResultReceiver;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

public class TradingCardAction extends BuilderAction implements WizardResultReceiver {
	/**
	 * Set by finished and cleared by cancelled; perform reads it after the wizard dialog's
	 * setVisible call returns.
	 */
	private Map shareOptions;
	private JDialog wizardDialog;
	private ImageIcon tradingCardIcon;

	public TradingCardAction() {
		this(Messages.getString("dialog.share.option.tradingcard"));
	}

	private TradingCardAction(String name) {
		super(name);
		try {
			// A failed icon load is only printed, and SMALL_ICON is then set to null.
			tradingCardIcon = UiUtils.loadIcon("MB_tradingcard");
		} catch (Throwable t) {
			t.printStackTrace();
		}
		putValue(SMALL_ICON, tradingCardIcon);
	}

	/**
	 * @see com.gallarel.action.BuilderAction#perform()
	 */
	@Override
	public final int perform() {
		int option;

		// Check resolution
		if (PageSizing.getAspectRatio() >= 1) {
			option = JOptionPane.showConfirmDialog(AppLauncher.mainWindow.getFrame(), Messages.getString("TradingCardConvertMsg"),
					AppLauncher.mainWindow.getProjectManager().projectFile.getName(), JOptionPane.YES_NO_OPTION);
			if (option == JOptionPane.YES_OPTION) {
				AlbumShapeAction action = ServiceLocator.get(AlbumShapeAction.class);
				action.perform();
			}
		} else if (JpegExportAction.confirmFonts()) {
			if (AppLauncher.mainWindow.getProjectManager().project != null) {
				AppLauncher.mainWindow.getPageStrip().clearSelection();
			}
			if (JpegExportAction.confirmSaveFirst()) {
				// Create the wizard
				Wizard wizard = createWizard();
				// Create and display the dialog
				wizardDialog = ShareBookActionBase.createDialog(wizard, this, null);
				// shareOptions is read right after setVisible, so the wizard's callbacks must have
				// set or cleared it by then.
				wizardDialog.setVisible(true);

				if (shareOptions != null) {
					// Get the main window
					JFrame owner = AppLauncher.mainWindow.getFrame();

					String exportURL = Messages.getString("dialog.share.option.tradingcard.url.upload");

					// create the output dir if necessary
					File outputDir = (File) shareOptions.get("OutputDir");
					if (!outputDir.exists()) {
						log.debug("Creating trading card output dir: " + outputDir.getAbsolutePath());
						// mkdirs can return false if the folder appeared in the meantime, so
						// isDirectory is checked before reporting a failure.
						if (!outputDir.mkdirs() && !outputDir.isDirectory()) {
							ErrorReporter.showError("Could not create trading card output dir: " + outputDir.getAbsolutePath(), owner);
							wizardDialog.dispose();
							return 0;
						}
					}
					// These fixed values replace anything the wizard stored under the same keys.
					shareOptions.put("zip", Boolean.FALSE);
					shareOptions.put("URL", exportURL);
					shareOptions.put("ExportType", CardType.TRADINGCARD);

					// fixed resolution
					shareOptions.put("Resolution", Integer.valueOf(200));

					// The JPEG Export action is used for the settings, grab the quality and select pages
					JpegExportAction action = ServiceLocator.get(JpegExportAction.class);
					// Quality and page order are worked out by JpegExportAction's static helpers
					// from the wizard's entries, then stored back in the same map.
					shareOptions.put("Compression", JpegExportAction.resolveQuality(shareOptions));
					shareOptions.put("PageOrder", JpegExportAction.selectedPages(shareOptions));

					// Debug
					if (log.isDebugEnabled()) {
						Set entries = shareOptions.keySet();
						for (Iterator i = entries.iterator(); i.hasNext();) {
							Object o = i.next();
							Object v = shareOptions.get(o);
							log.debug("Key: " + o + " = " + v);
						}
					}

					// Kill the selected page objects in the viewer
					// Call the method with a null PageObject to unselect all objects
					AppLauncher.mainWindow.getPrimaryView().selectObject((PageObject) null);
					// Create a card export task
					CardExportTask task = new CardExportTask(owner, shareOptions);
					task.start();
				}
				// The dialog is disposed whether or not the export ran.
				wizardDialog.dispose();
			}
		}
		return 0;
	}

	/**
	 * finished and cancelled only hide the dialog; perform is the one that disposes it.
	 */
	public void finished(Object map) {
		this.shareOptions = (Map) map;
		wizardDialog.setVisible(false);
	}

	public void cancelled(Map map) {
		wizardDialog.setVisible(false);
		this.shareOptions = null;
	}

	private Wizard createWizard() {
		// create simple page
		String welcome = MessageFormat.format(Messages.getString("dialog.share.option.tradingcard.description"),
			Messages.getString("dialog.share.option.tradingcard.url.info"));
		BufferedImage img = null;
		try {
			// A failed image load is ignored, and the welcome page then gets a null image.
			img = UiUtils.loadImage("DLG_tradingwelcome");

		} catch (Exception e) {

		}
		TransparentWizardPage[] pages = {
			new WelcomePage2(img, welcome),
			new ExportPagesPanel(CardType.TRADINGCARD),
			new JpegQualityPage(),
			new LocationPage(CardType.TRADINGCARD),
			new SummaryPage(CardType.TRADINGCARD)
		};
		// The wizard's title is the action's NAME value.
		return WizardPage.createWizard((String) TradingCardAction.this.getValue(NAME), pages);
	}
}
