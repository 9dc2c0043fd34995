package com.gallarel.framework.panels;

/**
 * Wraps TemplateListPanel.loadTemplates as a Runnable so it can be queued to run later.
 */
final class LoadTemplatesRunnable implements Runnable {

    private TemplateListPanel panel;

    LoadTemplatesRunnable(TemplateListPanel panel) {
        this.panel = panel;
    }

    public final void run() {
        panel.loadTemplates();
    }
}
