package com.gallarel.action;

import java.util.Map;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Wizard controller of the theme wizard. After the theme step it follows the custom pages when
 * the theme page's "custom" box is checked, else the standard pages. Either way the photo flow
 * choice then picks the flow steps or the no-flow steps (see PictureFlowBranchController).
 */
public class ThemeBranchController extends WizardBranchController {
	private Wizard customWizard;
	private Wizard standardWizard;

	public ThemeBranchController(ThemeWizardAction host, WizardPage[] themeSteps, WizardPage[] customSteps, Class[] flowSteps,
			WizardPage[] standardSteps, Class[] noFlowSteps) {
		super(themeSteps);
		this.customWizard = new PictureFlowBranchController(host, customSteps, noFlowSteps, flowSteps).createWizard();
		this.standardWizard = new PictureFlowBranchController(host, standardSteps, noFlowSteps, flowSteps).createWizard();
	}

	public final Wizard getWizardForStep(String stepId, Map settings) {
		if (Boolean.TRUE.equals(settings.get("custom"))) {
			return customWizard;
		}
		return standardWizard;
	}
}
