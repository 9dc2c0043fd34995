package com.gallarel.dlog;

import com.gallarel.model.Page;
import com.gallarel.model.StoryItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A helper class to react to changes in the page drop down selection.
 */
final class PageSelectionListener implements ActionListener {

    // Instance fields
    private HighResImageDialog host;

    // Public methods

    /**
     * Initializes the class.
     * <p>
     * @param host Dialog that hosts this component
     */
    PageSelectionListener(HighResImageDialog host) {
        this.host = host;
    }

    /**
     * Captures change in the drop down box selection.
     * <p>
     * @param event Change event
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {

        // Ignore events while page events are suppressed
        if (host.suppressPageEvents)
            return;

        // Get the index selected in the page combo box
        int index = host.pageCombo.getSelectedIndex();

        // Get the list of the other pages in the story
        StoryItem story = host.page.getParent();

        // The combo index is used directly as a position in the story's children, so the combo
        // must list pages in that order.
        Page page = (Page) story.children.get(index);

        // If the page is not null, show it
        if (page != null) {
            // The host page is replaced before the loader is notified and the dialog repainted.
            host.page = page;
            RenderHiResImageDialog.showCentered(host.loader);
            host.repaint();
        }
    }
}
