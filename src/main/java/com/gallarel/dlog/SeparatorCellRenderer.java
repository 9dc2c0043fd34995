/*
 * Delegates rendering to the wrapped renderer. For rows the subclass selects, it returns a shared
 * panel holding that component with a separator along the bottom.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

/**
 * Wraps another renderer and puts a separator below the items the subclass picks in
 * shouldSeparate.
 */
public abstract class SeparatorCellRenderer implements ListCellRenderer {
  private ListCellRenderer renderer;
  /**
   * One panel and one separator are reused. Each separated row empties and refills the panel, so a
   * returned panel holds only the latest row's component.
   */
  private JPanel panel = new JPanel(new BorderLayout());
  private JSeparator separator = new JSeparator();
  
  public SeparatorCellRenderer(final NewProjectDialog dialog, ListCellRenderer renderer) {
    this.renderer = renderer;
  }

  public SeparatorCellRenderer(ChangeSizeDialog2 owner, ListCellRenderer c) {
    this.renderer = c;
  }
  
  public Component getListCellRendererComponent(JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {
    Component comp = renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    
    
    // Index -1 is the combo box's closed display area, which is returned without a separator.
    if (index == -1) {
      return comp;
    }
    
    if (shouldSeparate(value)) {
      // removeAll drops the previous row's component before the new one is added.
      panel.removeAll();
      panel.add(comp, BorderLayout.CENTER);
      panel.add(separator, BorderLayout.SOUTH);
      return panel;
    }
    
    return comp;
  }
  
  protected abstract boolean shouldSeparate(Object item);
}
