package com.gallarel.ui.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.action.ShareBookActionBase;
import com.gallarel.action.JpegExportAction;
import com.gallarel.canvas.CardExportTask;
import com.gallarel.canvas.CardType;
import com.gallarel.dlog.wizard.CalendarTypePanel;
import com.gallarel.dlog.wizard.ExportPagesPanel;
import com.gallarel.dlog.wizard.JpegQualityPage;
import com.gallarel.dlog.wizard.LocationPage;
import com.gallarel.dlog.wizard.PageOrderPanel;
import com.gallarel.dlog.wizard.SummaryPage;
import com.gallarel.dlog.wizard.TransparentWizardPage;
import com.gallarel.dlog.wizard.WelcomePage2;
import com.gallarel.framework.AppLauncher;
import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JDialog;

import org.netbeans.api.wizard.WizardResultReceiver;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Finalize menu Share Calendar item: runs the calendar order wizard and, when it finishes, renders
 * and uploads the chosen pages with a CardExportTask of type CALENDAR.
 */
public class ShareCalendarAction extends BuilderAction implements WizardResultReceiver {

	private JDialog dialog;

	private Map exportOptions;

	public ShareCalendarAction() {
		super(Messages.getString("Item_Share_Calendar"));
	}

	@Override
	public int perform() {
		// Same order as the other exports: fonts check, pending edits, then the save prompt.
		if (JpegExportAction.confirmFonts()) {
			if (AppLauncher.mainWindow.getProjectManager().modified) {
				AppLauncher.mainWindow.getPageStrip().commitEdits();
			}
			if (JpegExportAction.confirmSaveFirst()) {
				exportOptions = null;
				dialog = ShareBookActionBase.createDialog(createWizard(), this, null);
				dialog.setVisible(true);
				if (exportOptions != null) {
					File outputDir = (File) exportOptions.get("OutputDir");
					if (!outputDir.exists()) {
						outputDir.mkdirs();
					}
					exportOptions.put("zip", Boolean.FALSE);
					exportOptions.put("URL", Messages.getString("dialog.share.option.calendar.url.upload"));
					exportOptions.put("ExportType", CardType.CALENDAR);
					exportOptions.put("Resolution", Integer.valueOf(200));
					exportOptions.put("Compression", JpegExportAction.resolveQuality(exportOptions));
					// The order page's arrangement wins over the plain page selection.
					exportOptions.put("PageOrder", JpegExportAction.orderedPages(exportOptions));

					AppLauncher.mainWindow.getPrimaryView().setRootObject((StoryItem) null);
					new CardExportTask(AppLauncher.mainWindow.getFrame(), exportOptions).start();
				}
				dialog.dispose();
			}
		}
		return 0;
	}

	public void finished(Object settings) {
		exportOptions = (Map) settings;
		dialog.setVisible(false);
	}

	public void cancelled(Map settings) {
		exportOptions = null;
		dialog.setVisible(false);
	}

	/** Welcome, page selection, calendar type, page order, JPEG quality, location and summary. */
	private Wizard createWizard() {
		BufferedImage welcomeImg = null;
		// A missing welcome image leaves the page without one.
		try {
			welcomeImg = UiUtils.loadImage("DLG_cardwelcome");
		} catch (Exception e) {
		}
		WizardPage[] pages = new TransparentWizardPage[] {
				new WelcomePage2(welcomeImg, Messages.getString("dialog.share.option.calendar.description")),
				new ExportPagesPanel(CardType.CALENDAR),
				new CalendarTypePanel(),
				new PageOrderPanel(),
				new JpegQualityPage(),
				new LocationPage(CardType.CALENDAR),
				new SummaryPage(CardType.CALENDAR) };
		return WizardPage.createWizard((String) getValue(Action.NAME), pages);
	}
}
