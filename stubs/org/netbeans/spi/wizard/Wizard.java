/*
 * Stand-in for the NetBeans wizard library (not served by any registry): a small working
 * replacement with pages whose named components fill the wizard settings, branching, and a
 * Back/Next/Finish/Cancel panel that runs the wizard.
 * A sequence of steps (page instances, or page classes made when first shown), optionally
 * followed by the pages a branch controller picks.
 */
package org.netbeans.spi.wizard;

import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;

import org.netbeans.api.wizard.WizardResultReceiver;

public final class Wizard {
    private final String title;
    private final Object[] steps;
    private final WizardPage[] pages;
    private final WizardBranchController branch;

    Wizard(String title, Object[] steps, WizardBranchController branch) {
        this.title = title;
        this.steps = steps.clone();
        this.pages = new WizardPage[steps.length];
        this.branch = branch;
    }

    String getTitle() {
        return title;
    }

    /** One step of one wizard. */
    static final class Step {
        final Wizard wizard;
        final int index;

        Step(Wizard wizard, int index) {
            this.wizard = wizard;
            this.index = index;
        }

        Class type() {
            Object s = wizard.steps[index];
            return s instanceof Class ? (Class) s : s.getClass();
        }

        String id() {
            return type().getSimpleName();
        }

        WizardPage page() {
            if (wizard.pages[index] == null) {
                Object s = wizard.steps[index];
                try {
                    wizard.pages[index] = s instanceof Class ? (WizardPage) ((Class) s).newInstance() : (WizardPage) s;
                } catch (InstantiationException e) {
                    throw new IllegalStateException("Cannot make page " + s, e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot make page " + s, e);
                }
            }
            return wizard.pages[index];
        }

        public boolean equals(Object o) {
            return o instanceof Step && ((Step) o).wizard == wizard && ((Step) o).index == index;
        }

        public int hashCode() {
            return System.identityHashCode(wizard) * 31 + index;
        }
    }

    /**
     * Adds the steps from here on, as far as the settings decide them; returns false when a
     * branch is still undecided.
     */
    boolean path(Map settings, List<Step> out) {
        for (int i = 0; i < steps.length; i++) {
            out.add(new Step(this, i));
        }
        if (branch == null) {
            return true;
        }
        Wizard next = branch.getWizardForStep(steps.length == 0 ? null : new Step(this, steps.length - 1).id(), settings);
        return next != null && next.path(settings, out);
    }

    /** The panel that runs this wizard (see WizardDisplayer). */
    public JComponent createDisplay(Action helpAction, Map initialProperties, WizardResultReceiver receiver) {
        return new WizardDisplay(this, helpAction, initialProperties, receiver);
    }
}
