/*
 * Removes the background object from the item shown in the primary view, posts a remove edit for
 * undo, marks a page as changed and refreshes the page strip and main window.
 */
package com.gallarel.clipart;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Page;
import com.gallarel.model.StoryItem;
import com.gallarel.undo.RemoveEdit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveObjectListener implements ActionListener {

    /**
     * The panel argument is not kept.
     */
    RemoveObjectListener(BackgroundPanel d){

    }
    /**
     * Invoked when the remove object button has been clicked
     * @param event the ActionEvent
     */
    public final void actionPerformed(ActionEvent event){
        StoryItem l=AppLauncher.mainWindow.getPrimaryView().getCurrentItem();
        BackgroundObject obj=l.getBackgroundObject();
        if(obj!=null){
            // The position is looked up first because removeObjectAt works by index.
            int objIndex=l.objects.indexOf(obj);
            StoryItem parent = l;
            l.removeObjectAt(objIndex);

            //support for undo
            RemoveEdit e=new RemoveEdit(parent,obj,0);
            AppLauncher.mainWindow.getUndoSupport().postEdit(e);

            // Only a Page carries the changed flag.
            if(l instanceof Page){
                ((Page)l).changed=true;
            }
            AppLauncher.mainWindow.getPageStrip().refresh();
            AppLauncher.mainWindow.refresh();
        }
    }
}
