/*
 * Mirrors the shadow blur slider into its field while dragging. When the drag ends it posts an
 * undo edit with the old blur, stores the new integer blur on the owner's text art object, marks
 * the page changed and repaints. Nothing happens while edits are locked.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;
import com.gallarel.model.TextArtObject;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ShadowBlurListener implements ChangeListener {
    ShadowBlurListener(TextArtControls c) {
        owner = c;
    }

    public final void stateChanged(ChangeEvent evt) {
        if (TextStyleController.instance.isEditLocked())
            return;

        JSlider slider = (JSlider)evt.getSource();
        int val = slider.getValue();
		// A slider value of 0 is both shown and stored as 1.
		if (val == 0)
			val++;
        owner.shadowBlurField.setText(String.valueOf(val));

        if (!slider.getValueIsAdjusting()) {
			int old = owner.artObject.getInt("blur");
			// An unset blur records TextArtObject.defaultBlur as the value to undo to.
			if (null == owner.artObject.getProperty("blur"))
				old = TextArtObject.defaultBlur;
			AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(owner.artObject,
																					"Shadow Blur",
																					"blur",
																					old));

            owner.artObject.setInt("blur", val);
            owner.artObject.getPage().changed = true;

            AppLauncher.mainWindow.getPrimaryView().redraw();
            AppLauncher.mainWindow.refresh();
        }
    }

    private TextArtControls owner;
}
