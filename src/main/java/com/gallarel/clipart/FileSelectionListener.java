package com.gallarel.clipart;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for selection events on file list of PhotoBoxPanel
 */
final class FileSelectionListener implements ListSelectionListener {
    /** The PhotoBoxPanel */
    private PhotoBoxPanel browser;

    FileSelectionListener(PhotoBoxPanel b){
        browser=b;
    }

    /**
     * Invoked when the selection of a file has changed
     * @see PhotoBoxPanel#onSelectionChanged
     * @param le the ListSelectionEvent
     */
    public final void valueChanged(ListSelectionEvent le) {
        // Every selection event is passed on unfiltered, including those fired while the selection
        // is still adjusting.
        browser.onSelectionChanged(le);
    }/* end valueChanged */
}
