/*
 * Rebuilds the print wizard's printer panel from the shared printer job's current print service,
 * then re-lays out and repacks the dialog. It also enables the setup button only when some page is
 * selected, and the back button only when picWrapper reports no printer type.
 */
package com.gallarel.dlog;

final class PrinterRefreshTask
  implements Runnable
{
  private PrintWizardDialog frame;

  PrinterRefreshTask(PrintWizardDialog dialog) { this.frame = dialog; }

  public final void run()
  {
    this.frame.setupButton.setEnabled(this.frame.pageSelector.countSelected() != 0);
    this.frame.previewPanel.remove(this.frame.printerPanel);
    this.frame.printerPanel = this.frame.createPrinterPanel(PrintWizardDialog.printerJob.getPrintService());
    this.frame.previewPanel.add(this.frame.printerPanel, "East");
    this.frame.previewPanel.validate();
    this.frame.backButton.setEnabled(!this.frame.picWrapper.hasPrinterType());

    this.frame.pack();
    this.frame.setLocationRelativeTo(this.frame.getOwner());
  }
}
