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
     * OK is enabled only while 1 to numberOfPages pages are selected.
     */
    public final void propertyChange(PropertyChangeEvent evt)
    {
        int d = controller.pageChooser.countSelected();
        controller.okButtonState.setButtonsEnabled(
            d > 0 && d <= controller.numberOfPages);
    }
}
