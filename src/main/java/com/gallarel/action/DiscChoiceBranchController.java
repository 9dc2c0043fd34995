/*
 * Chooses the wizard that follows the shared pages from the cdBurnRadio setting. TRUE selects the
 * burn pages, any other non-null value selects the plain media pages, and a missing value returns
 * null.
 */
package com.gallarel.action;

import java.util.Map;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Wizard controller that branches on the CD burn choice.
 */
public final class DiscChoiceBranchController extends WizardBranchController {
	private Wizard burnWizard;
	private Wizard plainWizard;

	/**
	 * discService is not kept; both sub-wizards are built once here and reused on every lookup.
	 */
	public DiscChoiceBranchController(DiscBurnService discService, WizardPage[] preBranch, WizardPage[] discWiz, WizardPage[] mediaWiz) {
		super(preBranch);

		this.burnWizard = WizardPage.createWizard(discWiz);
		this.plainWizard = WizardPage.createWizard(mediaWiz);
	}

	@SuppressWarnings("unchecked")
	public final Wizard getWizardForStep(String stepId, Map settings) {
		Wizard result = null;

		Object discChoice = settings.get("cdBurnRadio");
		if (discChoice != null) {
			if (Boolean.TRUE.equals(discChoice)) {
				result = burnWizard;
			} else {
				result = plainWizard;
			}
		}

		return result;
	}
}
