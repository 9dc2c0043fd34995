/*
 * When a field gains focus, a select-all is queued on the event thread. When it loses focus, the
 * typed text is committed and copied into the slider tied to that field, and focus then moves to
 * the main window's primary view. The owner panel supplies both the field references compared here
 * and the sync methods. A new field therefore needs a branch here and a matching sync method on
 * the owner.
 */
package com.gallarel.framework.panels;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import com.gallarel.framework.AppLauncher;

/**
 * When these editable text fields lose focus, commit their value and update the matching control.
 */
public final class FormattedFieldFocusListener implements FocusListener
{
    private TextArtControls owner;
    
    public FormattedFieldFocusListener(TextArtControls owner) {
        this.owner = owner;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        
        // The select-all is queued with invokeLater rather than run directly, so it happens after
        // the current focus event has finished being processed.
        SwingUtilities.invokeLater(new FocusSelectAllRunnable(this, e));
    }

    public final void focusLost(FocusEvent e)
    {
        
		final JFormattedTextField ff = (JFormattedTextField) e.getSource();
		try
		{
			// commitEdit parses the text into the field's value. On a ParseException every sync
			// below is skipped and the slider keeps its previous position.
			ff.commitEdit();
			// Fields are matched one after another by equals. A field not listed is still
			// committed, but no slider is updated for it.
			if (ff.equals(owner.opacityField))
			{
				TextArtControls.logger.debug("Opacity field focus lost");
				owner.syncOpacitySlider();
			}
			else if (ff.equals(owner.fillOpacityField))
			{
				TextArtControls.logger.debug("Fill opacity field focus lost");
				owner.syncFillOpacitySlider();
			}
			else if (ff.equals(owner.strokeOpacityField))
			{
				TextArtControls.logger.debug("Stroke opacity field focus lost");
				owner.syncStrokeOpacitySlider();
			}
			else if (ff.equals(owner.strokeWidthField))
			{
				TextArtControls.logger.debug("Stroke width field focus lost");
				owner.syncStrokeWidthSlider();
			}
			else if (ff.equals(owner.bevelHeightField))
			{
				TextArtControls.logger.debug("Bevel height field focus lost");
				owner.syncBevelHeightSlider();
			}
			else if (ff.equals(owner.bevelSoftnessField))
			{
				TextArtControls.logger.debug("Bevel softness field focus lost");
				owner.syncBevelSoftnessSlider();
			}
			else if (ff.equals(owner.shadowBlurField))
			{
				TextArtControls.logger.debug("Shadow blur field focus lost");
				owner.syncShadowBlurSlider();
			}
			else if (ff.equals(owner.shadowOpacityField))
			{
				TextArtControls.logger.debug("Shadow opacity field focus lost");
				owner.syncShadowOpacitySlider();
			}
			else if (ff.equals(owner.waveHeightField))
			{
				TextArtControls.logger.debug("Wave height field focus lost");
				owner.syncWaveHeightSlider();
			}
			else if (ff.equals(owner.arcAngleField))
			{
				TextArtControls.logger.debug("Arc angle field focus lost");
				owner.syncArcAngleSlider();
			}
			else if (ff.equals(owner.shearXField))
			{
				TextArtControls.logger.debug("Shear X field focus lost");
				owner.syncShearXSlider();
			}
			else if (ff.equals(owner.shearYField))
			{
				TextArtControls.logger.debug("Shear Y field focus lost");
				owner.syncShearYSlider();
			}
		}
		catch (ParseException pe)
		{
		}

		// This runs after a successful commit and after a parse failure alike, so focus leaves the
		// field in both cases.
		TextArtControls.logger.debug("Main frame requesting focus.");
		AppLauncher.mainWindow.getPrimaryView().requestFocus();
    }

}
