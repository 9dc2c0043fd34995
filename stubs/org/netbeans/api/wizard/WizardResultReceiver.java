/*
 * Stand-in for the NetBeans wizard library (not served by any registry): a small working
 * replacement with pages whose named components fill the wizard settings, branching, and a
 * Back/Next/Finish/Cancel panel that runs the wizard.
 * Told how a displayed wizard ended.
 */
package org.netbeans.api.wizard;

import java.util.Map;

public interface WizardResultReceiver {
    /** The wizard finished; the result is its settings map. */
    void finished(Object result);

    /** The wizard was cancelled with these settings. */
    void cancelled(Map settings);
}
