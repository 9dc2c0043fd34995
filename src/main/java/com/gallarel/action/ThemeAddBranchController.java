package com.gallarel.action;

import org.netbeans.spi.wizard.WizardPage;

/**
 * Wizard controller of the theme wizard when pages are added to the open project; it branches
 * like ThemeBranchController, ending in the photo step or the ready step.
 */
public final class ThemeAddBranchController extends ThemeBranchController {

	public ThemeAddBranchController(ThemeWizardAction host, WizardPage[] themeSteps, WizardPage[] customSteps, Class[] flowSteps,
			WizardPage[] standardSteps, Class[] noFlowSteps) {
		super(host, themeSteps, customSteps, flowSteps, standardSteps, noFlowSteps);
	}
}
