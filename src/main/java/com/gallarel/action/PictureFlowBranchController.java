/*
 * Selects the follow-on wizard from the flowPictures setting. TRUE gives the wizard built from the
 * right-hand page classes, while FALSE or a missing value gives the left-hand one. Both
 * sub-wizards are created once in the constructor, and the host action is not kept.
 */
package com.gallarel.action;

import java.util.Map;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Wizard controller that branches on the flow pictures choice.
 */
public final class PictureFlowBranchController extends WizardBranchController {

	private Wizard flowWizard;
	private Wizard standardWizard;

	public PictureFlowBranchController(ThemeWizardAction host, WizardPage[] preBranch, Class[] leftBranchWiz, Class[] rightBranchWiz) {
		super(preBranch);

		this.standardWizard = WizardPage.createWizard(leftBranchWiz);
		this.flowWizard = WizardPage.createWizard(rightBranchWiz);
	}

	@SuppressWarnings("unchecked")
	public final Wizard getWizardForStep(String stepId, Map settings) {
		Wizard result = null;

		Object flowPictures = settings.get("flowPictures"); 
		if (flowPictures != null) {
			// The cast assumes any stored flowPictures value is a Boolean.
			if ( ((Boolean)flowPictures).equals(Boolean.TRUE))  {
				result = flowWizard;
			} else {
				result = standardWizard;
			}
		} else {
			result = standardWizard;
		}

		return result;
	}
}
