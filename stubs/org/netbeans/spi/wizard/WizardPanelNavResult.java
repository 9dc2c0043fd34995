/*
 * Stand-in for the NetBeans wizard library (not served by any registry): a small working
 * replacement with pages whose named components fill the wizard settings, branching, and a
 * Back/Next/Finish/Cancel panel that runs the wizard.
 * What a page answers when the user tries to leave it.
 */
package org.netbeans.spi.wizard;

public final class WizardPanelNavResult {
    public static final WizardPanelNavResult PROCEED = new WizardPanelNavResult("PROCEED");
    public static final WizardPanelNavResult REMAIN_ON_PAGE = new WizardPanelNavResult("REMAIN_ON_PAGE");

    private final String name;

    private WizardPanelNavResult(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
