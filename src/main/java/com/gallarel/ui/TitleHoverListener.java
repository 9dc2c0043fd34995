package com.gallarel.ui;

import com.gallarel.framework.ui.HeaderMouseHandler;

import java.awt.event.MouseEvent;

/**
 * Mouse handler that swaps the header icons while the mouse is over them.
 */
public final class TitleHoverListener extends HeaderMouseHandler {
  /**
   * Constructor.
   * 
   * @param panel a <code>ResourceGroupPanel</code> value
   */
  protected TitleHoverListener(ResourceGroupPanel panel) {
    super(panel);
    owner = panel;
  }

  /**
   * State. Resource panel reference.
   */
  private ResourceGroupPanel owner;

  /**
   * Sets the hover icon which matches the state of the panel.
   * 
   * @param e a <code>MouseEvent</code> value
   */
  public final void mouseEntered(MouseEvent e) {
    // Expanded: the title label shows the hover icon; collapsed: the expand button does.
    if (!owner.collapsePane.isCollapsed()) {
      owner.titleLabel.setIcon(owner.collapseHoverIcon);
    } else {
      owner.expandButton.setIcon(owner.expandHoverIcon);
    }
    super.mouseEntered(e);
  }

  public final void mouseExited(MouseEvent e) {
    // Restores whichever component the collapse state now selects; enter and exit must see the
    // same state for the swapped icon to be reset.
    if (!owner.collapsePane.isCollapsed()) {
      owner.titleLabel.setIcon(owner.expandIcon);
    } else {
      owner.expandButton.setIcon(owner.expandIcon2);
    }
    super.mouseExited(e);
  }
}
