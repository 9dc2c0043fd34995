package com.gallarel.ui;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.swingx.JXTaskPane;

final class TaskPaneScroller implements PropertyChangeListener
{
    private AlbumEditPanel owner;
    
    /**
     * The Constructor.
     * 
     * @param raison the panel that owns the task panes
     */
    TaskPaneScroller(AlbumEditPanel raison){
        this.owner = raison;
    }    

    // //////////////////////////////////////////////////////////////
    // EVENT LISTENER
    // //////////////////////////////////////////////////////////////

    /**
     * Handles JXTaskPane property changes.
     * 
     * @param evt PropertyChangeEvent
     */
    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {
        // Every component in taskPaneContainer must be a JXTaskPane, or the casts throw
        // ClassCastException.
        if (evt.getNewValue() == "expanded") {
            // Set the preferred size on the expanded pane.
        	this.owner.setContentsTaskPanePreferredSize((JXTaskPane) evt.getSource());

            // Scroll the expanding task pane into view.
            this.owner.taskPaneContainer.scrollRectToVisible(((JXTaskPane) evt.getSource()).getBounds());
        }

        if (evt.getNewValue() == "collapsed") {

            // Scrolls to the first expanded pane in container order. If every pane is collapsed,
            // nothing scrolls.
            for (Component p : this.owner.taskPaneContainer.getComponents()) {
                if (!((JXTaskPane) p).isCollapsed()) {

                    // Scroll to the first expanded task pane.
                    this.owner.taskPaneContainer.scrollRectToVisible(p.getBounds());
                    break;
                }
            }
        }
    }


}
