package com.gallarel.ui;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.LayoutGallery;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Layout gallery panel with flat borders.
 */
public final class PlainListPanel extends LayoutGallery {

/**
   * Creates a new <code>PlainListPanel</code> instance.
   *
   * @param context a <code>AppWindow</code> value
   */
  public PlainListPanel(AppWindow context) {
    super(context);
  }

  /**
   * Initializes the panel and removes its border.
   */
  protected final void init() {
    super.init();
    setBorder(BorderFactory.createEmptyBorder());
  }

  @Override
  protected final JComponent wrapList(JList list) {
    JComponent wrapper = super.wrapList(list);
    // Two pixels of padding on each side of the wrapped list.
    wrapper.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
    return wrapper;
  }

  /**
   * Wraps the superclass header in a panel with white side borders.
   * 
   * @return a <code>JComponent</code> value
   */
  @Override
  protected final JComponent buildHeader() {
    JComponent panel = super.buildHeader();
    Color color = Color.WHITE;
    // White line under the header; the same color is used for the outer panel's side edges.
    panel.setBorder(BorderFactory.createMatteBorder(0,0,1,0,color));
    JPanel outerPanel = new JPanel(new BorderLayout());
    // Same background color as the header backing in BorderedListPanel and the button row in
    // ResourceGroupPanel.
    outerPanel.setBackground(new Color(225,227,236));
    outerPanel.setBorder(BorderFactory.createMatteBorder(0,1,0,1,color));
    outerPanel.add(panel);

    return outerPanel;
  }
}
