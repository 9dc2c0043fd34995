/*
 * Builds the photobook export wizard for the shared book-sharing action base: four common pages
 * followed by one of two branches picked by a branch controller. The first branch adds the spine
 * options page ahead of the quality, location and summary pages that both branches use.
 */
package com.gallarel.action;

import com.gallarel.canvas.CardType;
import com.gallarel.dlog.wizard.AlbumPageLimitPage;
import com.gallarel.dlog.wizard.CoverTypePage;
import com.gallarel.dlog.wizard.JpegQualityPage;
import com.gallarel.dlog.wizard.LocationPage;
import com.gallarel.dlog.wizard.PageOrderPanel2;
import com.gallarel.dlog.wizard.SpineOptionsPage;
import com.gallarel.dlog.wizard.SummaryPage;
import com.gallarel.dlog.wizard.WelcomePage;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

public class PhotobookExportAction extends ShareBookActionBase {

	@Override
	public final Wizard createWizard2() {
		WelcomePage welcomePanel = new WelcomePage();
		
		AlbumPageLimitPage pageLimitPanel = new AlbumPageLimitPage(CardType.PHOTOBOOK);
		CoverTypePage coverChoicePanel = new CoverTypePage();
		PageOrderPanel2 pageOrderPanel = new PageOrderPanel2();
		// Only the first branch array includes this page.
		SpineOptionsPage discChoicePage = new SpineOptionsPage();
		
		JpegQualityPage qualityPage = new JpegQualityPage(); // quality
		LocationPage locationPage = new LocationPage(CardType.PHOTOBOOK);
		SummaryPage summaryPage = new SummaryPage(CardType.PHOTOBOOK);

		WizardPage[] preBranch = { welcomePanel, pageLimitPanel, coverChoicePanel, pageOrderPanel };

		WizardPage[] discWiz = { discChoicePage, qualityPage, locationPage, summaryPage };
		// The same page objects are placed in both branch arrays rather than in separate copies.
		WizardPage[] mediaWiz = { qualityPage, locationPage, summaryPage };

		// The controller receives this action and the three page sets, and produces the final
		// wizard.
		return new PhotobookBranchController(this, preBranch, discWiz, mediaWiz).createWizard();
	}
}
