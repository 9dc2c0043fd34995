/*
 * Builds the JPEG export wizard and its sidebar artwork. buildWizard creates a run of four opening
 * pages and two alternative tails, one with a JPEG quality page before location and summary and
 * one without, and hands all three to a FormatBranchController that creates the wizard.
 * buildSidebarImage renders a shadowed, fading white panel to an image and publishes it under a
 * UIManager key for the wizard sidebar.
 */
package com.gallarel.action;

import com.blogofbug.utility.ImageUtilities;

import com.gallarel.canvas.CardType;
import com.gallarel.dlog.wizard.ExportOptionsPage;
import com.gallarel.dlog.wizard.ExportPagesPanel;
import com.gallarel.dlog.wizard.ExportImageTypePage;
import com.gallarel.dlog.wizard.JpegQualityPage;
import com.gallarel.dlog.wizard.LocationPage;
import com.gallarel.dlog.wizard.SummaryPage;
import com.gallarel.dlog.wizard.TransparentWizardPage;
import com.gallarel.dlog.wizard.WelcomePage2;
import com.gallarel.framework.AppLauncher;
import com.gallarel.ui.ThemePainters;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;

import org.apache.batik.ext.awt.LinearGradientPaint;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.util.PaintUtils;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;
import org.netbeans.spi.wizard.Wizard;

public class ExportWizardProvider extends JpegExportAction {

	@Override
	public final Wizard buildWizard() {
		WelcomePage2 welcome;
		ExportPagesPanel arrange;
		ExportOptionsPage flow;
		ExportImageTypePage flow2;
		LocationPage location;
		SummaryPage summary;
		JpegQualityPage quality;
		// wizard dialog descriptions
		String jpegWelcome = Messages.getString("dialog.share.option.export.description");
		BufferedImage img = null;
		try {
			// A missing or unreadable welcome image is ignored, so the welcome page is built with
			// a null image rather than stopping the wizard.
			img = UiUtils.loadImage("DLG_jpegWelcome");
		} catch (Exception e) {
		}
		// pages for JPEG export branch
		welcome = new WelcomePage2(img, jpegWelcome);
		arrange = new ExportPagesPanel(CardType.JPEG);
		flow = new ExportOptionsPage();
		flow2 = new ExportImageTypePage();
		quality = new JpegQualityPage();
		location = new LocationPage(CardType.JPEG);
		summary = new SummaryPage(CardType.JPEG);
		TransparentWizardPage[] mainBranch;
		TransparentWizardPage[] sideStep1;
		TransparentWizardPage[] sideStep2;
		mainBranch = new TransparentWizardPage[] { welcome, arrange, flow, flow2 };
		sideStep1 = new TransparentWizardPage[] { quality, location, summary };
		// The same location and summary page instances appear in both tails, so whichever tail is
		// taken uses those page objects.
		sideStep2 = new TransparentWizardPage[] { location, summary };
		FormatBranchController controller = new FormatBranchController(this, mainBranch, sideStep1, sideStep2);
		Wizard wizard = null;
		wizard = controller.createWizard();
		return wizard;
	}

	@Override
	public final void buildSidebarImage() {
		// When no main window exists yet, the sidebar image is left unset.
		if (AppLauncher.mainWindow == null) {
			return;
		}
		JXPanel shadow = new JXPanel();
		Painter shadowPainter = ThemePainters.getInstance().createShadowPainter(1);
		// The gradient spans the panel's full height: solid white over the top tenth, fading to
		// alpha 50 at 70 percent and to fully transparent at the bottom, painted over the shadow
		// painter.
		shadow.setBackgroundPainter(new CompoundPainter(shadowPainter, new MattePainter(new LinearGradientPaint(0f, 0f, 0f, (float) leftPanelSize.getHeight(),
				new float[] { 0.0f, .1f, .7f, 1.0f }, new Color[] { Color.WHITE, Color.WHITE, PaintUtils.setAlpha(Color.WHITE, 50),
						PaintUtils.setAlpha(Color.WHITE, 0) }, LinearGradientPaint.NO_CYCLE))));
		shadow.setSize(leftPanelSize);
		UIManager.put("wizard.sidebar.image", ImageUtilities.renderComponentToImage(shadow));
	}
}
