package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

/**
 * Wraps another renderer and puts a separator below the items the subclass picks in
 * needsSeparator.
 */
public abstract class SeparatorCellRenderer implements ListCellRenderer {
  private ListCellRenderer renderer;
  private JPanel panel = new JPanel(new BorderLayout());
  private JSeparator separator = new JSeparator();
  
  public SeparatorCellRenderer(final NameDialog dialog, ListCellRenderer renderer) {
    this.renderer = renderer;
  }
  
  public Component getListCellRendererComponent(JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {
    Component comp = renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    
    
    // Index -1 is a combo box's closed display area, which never gets a separator.
    if (index == -1) {
      return comp;
    }
    
    if (needsSeparator(value)) {
      // One panel is shared by every cell. It is emptied first so it only ever holds the current
      // component.
      panel.removeAll();
      panel.add(comp, BorderLayout.CENTER);
      panel.add(separator, BorderLayout.SOUTH);
      return panel;
    }
    
    return comp;
  }
  
  protected abstract boolean needsSeparator(Object item);
}
