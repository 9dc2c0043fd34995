/*
 * Copies the stroke width slider into its text field while dragging. Once the drag ends, it posts
 * a PropertyChangeEdit with the prior width and then writes the new width to the art object.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;
import com.gallarel.model.TextArtObject;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class StrokeWidthSliderListener implements ChangeListener {

	private TextArtControls owner;

	StrokeWidthSliderListener(TextArtControls owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent evt)
	{
		if (!TextStyleController.instance.isEditLocked())
		{
			JSlider slider = (JSlider) evt.getSource();
			int stroke = slider.getValue();
			owner.strokeWidthField.setText(String.valueOf(stroke));
			if (!slider.getValueIsAdjusting())
			{
				float orig = (float) owner.artObject.getDouble("strokeWidth");
				// When no strokeWidth is stored, the recorded old value is
				// TextArtObject.defaultStrokeWidth instead of whatever getDouble returns for an
				// absent key.
				if (owner.artObject.getProperty("strokeWidth") == null)
					orig = TextArtObject.defaultStrokeWidth;
				AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(owner.artObject, "Stroke Width", "strokeWidth", Float.toString(orig)));
				// Unlike the opacity listeners, the value is stored unscaled: 6 on the slider is
				// stored as width 6.0.
				owner.artObject.setDouble("strokeWidth", stroke);
				owner.artObject.getPage().changed = true;
				AppLauncher.mainWindow.getPrimaryView().refresh();
				AppLauncher.mainWindow.setModified(true);
			}
		}
	}
}
