package com.gallarel.action;

import java.util.Map;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Branch controller for the Resolution and Format selection page 
 */
public final class FormatBranchController extends WizardBranchController {
	// branches' wizards
	private Wizard jpegWizard;
	private Wizard otherWizard;	

	/**
	 * 
	 * A constructor so we can create the wizard branches.
	 * 
	 * @param prevPanel
	 * @param basePages
	 * @param jpegPages
	 * @param otherPages
	 */
	public FormatBranchController(ExportWizardProvider prevPanel, WizardPage[] basePages,  WizardPage[] jpegPages, WizardPage[] otherPages) {
		// Both branch wizards are built once here and reused on every step lookup.
		super(basePages);
		// create branches' wizard
		this.jpegWizard = WizardPage.createWizard(jpegPages);
		this.otherWizard = WizardPage.createWizard(otherPages);
	}

	/**
	 * @see org.netbeans.spi.wizard.WizardBranchController#getWizardForStep(java.lang.String, java.util.Map)
	 */
	public final Wizard getWizardForStep(String stepId, Map settings) {
		// check which radio button has been selected to move to correct 
		// branch scenario
		Object keypressed = settings.get("JpegRadioButton");
		Wizard returnedWizard=null;
		
		if	(keypressed != null) {
			
			if (Boolean.TRUE.equals(keypressed)) {
				returnedWizard = jpegWizard;
			} else {
				returnedWizard = otherWizard;
			}
		}		
		return returnedWizard;
	}
}
