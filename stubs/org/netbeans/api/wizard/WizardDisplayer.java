/*
 * Stand-in for the NetBeans wizard library (not served by any registry): a small working
 * replacement with pages whose named components fill the wizard settings, branching, and a
 * Back/Next/Finish/Cancel panel that runs the wizard.
 * Puts a wizard, with its navigation buttons, into a container.
 */
package org.netbeans.api.wizard;

import java.awt.Container;
import java.util.Map;

import javax.swing.Action;

import org.netbeans.spi.wizard.Wizard;

public final class WizardDisplayer {

    private WizardDisplayer() {
    }

    /**
     * Adds the wizard's panel to the container under the layout constraint. The settings start
     * as a copy of initialProperties (when given); the receiver gets them on Finish or Cancel. A
     * help action, when given, gets a Help button.
     */
    public static void installInContainer(Container container, Object layoutConstraint, Wizard wizard,
            Action helpAction, Map initialProperties, WizardResultReceiver receiver) {
        container.add(wizard.createDisplay(helpAction, initialProperties, receiver), layoutConstraint);
    }
}
