/*
 * Stand-in for the NetBeans wizard library (not served by any registry): a small working
 * replacement with pages whose named components fill the wizard settings, branching, and a
 * Back/Next/Finish/Cancel panel that runs the wizard.
 * A wizard whose first pages are fixed and whose later pages are the wizard the subclass picks
 * from the settings (none yet while it returns null).
 */
package org.netbeans.spi.wizard;

import java.util.Map;

public abstract class WizardBranchController {
    private final WizardPage[] basePages;

    protected WizardBranchController(WizardPage[] basePages) {
        this.basePages = basePages;
    }

    public Wizard createWizard() {
        return new Wizard(null, basePages, this);
    }

    /** The wizard that follows the base pages, given the last base step and the settings. */
    public abstract Wizard getWizardForStep(String step, Map settings);
}
