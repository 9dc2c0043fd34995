/*
 * Keeps a LocationPage in step with its file chooser. On a selected-file or directory change it
 * stores owner.getOutputFile() under the OutputDir wizard key. A newly selected existing file also
 * has its name copied into fileNameField first.
 */
package com.gallarel.dlog.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

final class OutputFileChooserListener implements PropertyChangeListener 
  {
    private LocationPage owner;

    OutputFileChooserListener(LocationPage owner)
      {
        this.owner = owner;
      }

    public final void propertyChange(PropertyChangeEvent event) 
      {
        // These strings are the property names JFileChooser fires for
        // SELECTED_FILE_CHANGED_PROPERTY and DIRECTORY_CHANGED_PROPERTY.
        if(event.getPropertyName().contentEquals("SelectedFileChangedProperty"))
          {
            // Update the output file field
            File selected = (File)event.getNewValue();
            // A directory or a file that does not exist yet leaves the name field as it is.
            if(selected!=null && selected.isFile())
              {
                owner.fileNameField.setText(selected.getName());
              }
            this.owner.putWizardData("OutputDir", owner.getOutputFile());
            
          }
        else if(event.getPropertyName().contentEquals("directoryChanged"))
          {
            this.owner.putWizardData("OutputDir", owner.getOutputFile());
          }
      }
  }
