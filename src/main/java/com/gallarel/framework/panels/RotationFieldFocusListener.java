/*
 * Focus handler for the rotation field of TextArtControls. On focus gain it schedules a task on
 * the event thread. On focus loss it commits the typed value, syncs the rotation slider and hands
 * focus back to the primary view.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.AppLauncher;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

/**
 * This class implements the focus listener for the text rotation field.
 * 
 * 
 */
public final class RotationFieldFocusListener implements FocusListener
{
   private TextArtControls owner;
   
   /**
    * Constructor
    */
   public RotationFieldFocusListener(TextArtControls owner)
   {
      this.owner = owner;
   }

   /** {@inheritDoc} */
   public final void focusGained(FocusEvent mEvent)
   {
      // invokeLater runs the task only after the current focus event has been fully processed.
      SwingUtilities.invokeLater(new FocusSelectAllTask2(this, mEvent));
      
   }

   /** {@inheritDoc} */
   public final void focusLost(FocusEvent event)
   {
      JFormattedTextField field = (JFormattedTextField) (event.getSource());

      try
      {
          // commitEdit parses the text into the field's value. On a ParseException the slider sync
          // is skipped and the field keeps its previous value.
          field.commitEdit();     // use the new value
          TextArtControls.logger.debug("Rotation field focus lost");
          owner.syncRotationSlider();
      }
      catch (ParseException x)
      {       // edited value is invalid
      }
      TextArtControls.logger.debug("Main frame requesting focus.");
      // Focus returns to the primary view whether or not the value parsed.
      AppLauncher.mainWindow.getPrimaryView().requestFocus();
   }
}
