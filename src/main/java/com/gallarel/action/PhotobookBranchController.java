package com.gallarel.action;

import java.util.Map;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Wizard controller of the photobook order: after the cover type step, a photo cover goes on with
 * the spine options pages, a non-photo cover (no spine text) with the other pages.
 */
public final class PhotobookBranchController extends WizardBranchController {
	private Wizard spineWizard;
	private Wizard plainWizard;

	public PhotobookBranchController(ShareBookActionBase host, WizardPage[] preBranch, WizardPage[] spineWiz, WizardPage[] plainWiz) {
		super(preBranch);
		this.spineWizard = WizardPage.createWizard(spineWiz);
		this.plainWizard = WizardPage.createWizard(plainWiz);
	}

	public final Wizard getWizardForStep(String stepId, Map settings) {
		if (Boolean.TRUE.equals(settings.get("PhotoRadioButton"))) {
			return spineWizard;
		}
		return plainWizard;
	}
}
