package com.gallarel.dlog;

import java.awt.Component;
import java.io.IOException;

import com.gallarel.util.ErrorReporter;

final class PrinterPropertiesTask
  extends com.gallarel.util.BackgroundTask
  {
  private PrinterSelectionDialog owner;

  /**
   * Constructs a PrinterPropertiesTask with the tasks' owner and parent component.
   *
   * @param owner the task's owner.
   * @param component the task's parent component.
   */
  PrinterPropertiesTask(PrinterSelectionDialog owner,
                        Component component)
    {
    super(component);
    this.owner = owner;
    }

  /**
   * This is the method that does the actual work of opening the properties dialog.
   */
  @Override
  protected final void doWork()
    {
    // If the process is already running, destroy it to clean up before starting the process again.
    if (owner.propertiesProcess != null)
      {
      // Only one properties process is kept. An earlier one is destroyed before a new one starts
      // and the field is overwritten.
      owner.propertiesProcess.destroy();
      }
    String printer = (String) owner.printerCombo.getSelectedItem();
    try
      {
      // The printer name is wrapped in quotes after /n so that a name with spaces reaches
      // PrintUIEntry as one argument.
      owner.propertiesProcess
        = Runtime.getRuntime()
                 .exec("rundll32 printui.dll,PrintUIEntry /e /n\"" + printer + "\"");
      // If the architecture is not x86, return without waiting for the process.
      if(!owner.architecture.contentEquals("x86"))
        {
        return;
        }
      else // On x86, wait for the rundll process to finish.
        {
        try
          {
          // On x86 this background thread blocks until rundll32 exits.
          owner.propertiesProcess.waitFor();
          }
        catch (InterruptedException ie)
          {
          // An interrupt is only logged and the task then ends normally.
          ErrorReporter.logStackTrace(ie);
          }
        }
      }
    catch (IOException ioe)
      {
      // A failure to start the process is shown to the user.
      ErrorReporter.showException(ioe);
      }
    }

  /**
   * This method is a no op.
   */
  @Override
  protected final void onDone()
    {
    // no op
    }
  }
