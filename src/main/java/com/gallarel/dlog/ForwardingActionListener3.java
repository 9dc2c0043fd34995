package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener3 implements ActionListener { // Image
  private ShapeImageDialog chooser;

  ForwardingActionListener3(ShapeImageDialog chooser) { this.chooser = chooser; }

  public final void actionPerformed(ActionEvent e) { // actionPerformed - forward the event to the dialog
    // All handling is in the dialog's zoom-out handler; this listener adds no behaviour of its own.
    chooser.zoomOutButton_actionPerformed(e);
  }
}
