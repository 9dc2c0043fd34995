package com.gallarel.framework.panels;

import com.gallarel.model.PageObject;

/**
 * This interface is implemented by classes which request page object linking.
 * 
 * 
 */
public interface LinkSelector extends ModelCallback
{
    /* Methods */
    /** Methods return {@code true} if this object is capable of selecting
     * the linked object as the link source */
    boolean canSelectLink(PageObject mObject);

    /** Methods to call to link the selected object to the link source */
    void selectLink(PageObject mObject);
}
