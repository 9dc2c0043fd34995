package com.gallarel.action;

import java.util.Map;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Follows the shared base steps with either the photo or the no-photo page sequence.
 */
public final class PhotoBranchController extends WizardBranchController {
  private Wizard photosWizard, noPhotosWizard; //branch panels
  
  public PhotoBranchController(ThemeWizardAction        parent, 
                         org.netbeans.spi.wizard.WizardPage[] steps, 
                         Class[]                         photoSteps, 
                         Class[]                         noPhotoSteps) {
      super (steps);
      // Both branch wizards are built once here and reused on every lookup.
      photosWizard = WizardPage.createWizard(photoSteps);
      noPhotosWizard = WizardPage.createWizard(noPhotoSteps);
  }

  
  // Picks the branch from the "noPhotosRadio" setting; no branch until it is set
  public final Wizard getWizardForStep (String stepName, Map settings) {
    Object b = settings.get("noPhotosRadio");
    
    if (b != null) {
      // A value that is not a Boolean throws ClassCastException. FALSE selects the photo pages.
      if (((Boolean) b).equals(Boolean.TRUE)) {
        return noPhotosWizard;                  // user selected "No" - do with no photos
      } else {
        return photosWizard;                    // user selected "Yes" - do with photos
      }
    }
    
    return null;
  }
}
