package com.gallarel.ui;

import com.gallarel.ui.plaf.TaskPaneUIFactory;

import org.jdesktop.swingx.JXTaskPane;

/**
 * Task pane that installs its own UI delegate.
 */
public final class StyledTaskPane extends JXTaskPane {

  @Override
  public final void updateUI() {
    try {
      // A NullPointerException from the factory leaves the current delegate installed.
      setUI(TaskPaneUIFactory.createUI(this));
    } catch(NullPointerException npe) {
      // The current UI is kept
    }
  }
}
