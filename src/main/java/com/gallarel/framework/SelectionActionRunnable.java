/*
 * Opens the editor for one page object by testing its runtime type in a fixed order. Text art goes
 * to the EditTextArtAction service, and each other listed type goes to the matching edit method of
 * the owning ProjectController. The first matching test wins, so an object that is both a
 * TextArtObject and a TextObject is edited as text art, and an object of none of these types is
 * left alone.
 */
package com.gallarel.framework;

import com.gallarel.action.EditTextArtAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.LinkObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StampObject;
import com.gallarel.model.TextArtObject;
import com.gallarel.model.TextObject;

/**
 * Runs the editor that fits the type of the given page object.
 */
final class SelectionActionRunnable implements Runnable {

    private ProjectController owner;
    private PageObject target;

    SelectionActionRunnable(ProjectController owner, PageObject target) {
        this.owner = owner;
        this.target = target;
    }

    public final void run() {

        if (target instanceof TextArtObject) {
            // The action is looked up from ServiceLocator by its class on each run.
            EditTextArtAction editTextArtAction = ServiceLocator.getService(EditTextArtAction.class);
            editTextArtAction.editTextArt((TextArtObject)target);

        } else if (target instanceof TextObject) {
            owner.editTextObject((TextObject)target);

        } else if (target instanceof ImageObject) {
            // Images reuse editImageObject with the existing object.
            owner.editImageObject((ImageObject)target);

        } else if (target instanceof LinkObject) {
            owner.editLinkObject((LinkObject)target);

        } else if (target instanceof ShapeObject) {
            owner.editShapeObject((ShapeObject)target);

        } else if (target instanceof EmbellishObject) {
            owner.editEmbellishObject((EmbellishObject)target);

        } else if (target instanceof StampObject) {
            owner.editStampObject((StampObject)target);
        }
    }
}
