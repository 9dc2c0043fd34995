package com.gallarel.preview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 A handler to check page range fields as they are changed.
*/
final class NavigationEnabler
    implements PropertyChangeListener
{
    private PreviewDialog2 controller;
    
    NavigationEnabler(
        PreviewDialog2 preview2, CardPreviewPanel panel)
    {
        controller = preview2;
    }
    

    /**
     * OK is enabled only for page numbers from 1 to pageCount inclusive. Zero, negatives and
     * numbers past the last page disable it.
     */
    public final void propertyChange(PropertyChangeEvent evt)
    {
        int d = controller.pageChooser.getPageNumber();
        controller.okButtonState.setEnabled(
            d > 0 && d <= controller.pageCount);
    }
}
