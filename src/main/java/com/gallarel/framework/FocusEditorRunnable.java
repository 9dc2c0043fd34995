package com.gallarel.framework;

import com.gallarel.model.TextObject;

/**
 * Gives the keyboard focus to the editor of the first selected text object.
 */
final class FocusEditorRunnable implements Runnable {
    
    private ProjectController owner;

    FocusEditorRunnable(ProjectController owner) {
        this.owner = owner;
    }

    public final void run() {
        // The first selected object must be a TextObject, or the cast fails.
        TextObject textObject = (TextObject)owner.app.getPrimaryView().getFirstSelected();
        textObject.getEditor().requestFocus();
    }
}
