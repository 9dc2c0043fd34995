/*
 * Copies the stroke opacity slider into its text field during a drag. Once the drag ends, it posts
 * a PropertyChangeEdit holding the old strokeOpacity as a string, then stores the new percent as a
 * fraction.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

	final class StrokeOpacitySliderListener implements ChangeListener
	{
	    private TextArtControls owner;

	    StrokeOpacitySliderListener(TextArtControls owner) {
	        this.owner = owner;
	    }

		public final void stateChanged(ChangeEvent evt)
		{
			if (!TextStyleController.instance.isEditLocked())
			{
				JSlider slider = (JSlider) evt.getSource();
				int opac = slider.getValue();
				owner.strokeOpacityField.setText(String.valueOf(opac));
				if (!slider.getValueIsAdjusting())
				{
					float orig = (float) owner.artObject.getDouble("strokeOpacity");
					// With no stored strokeOpacity property, the old value recorded for undo is
					// 1.0.
					if (owner.artObject.getProperty("strokeOpacity") == null)
						orig = 1.0f;
					AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(owner.artObject, "Stroke Opacity", "strokeOpacity", Float.toString(orig)));
					// For example, a slider value of 40 is stored as 0.4.
					owner.artObject.setDouble("strokeOpacity", opac / 100.0f);
					owner.artObject.getPage().changed = true;
					AppLauncher.mainWindow.getPrimaryView().refresh();
					AppLauncher.mainWindow.setModified(true);
				}
			}
		}
	}
