/*
 * Restyles the inherited background gallery. init removes the outer border, and the list's wrapper
 * gets two pixels of side padding. The inherited header sits in a tinted panel ruled in white on
 * its left, right and bottom.
 */
package com.gallarel.ui;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.BackgroundGalleryDialog;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

public final class BackgroundGalleryPanel extends BackgroundGalleryDialog {
  public BackgroundGalleryPanel(AppWindow mainWindow) {
    super(mainWindow);
  }

  @Override
  protected final void init() {
    super.init();
    // Applied after super.init(), so this empty border is the one left in place, not any border
    // set during the inherited setup.
    setBorder(BorderFactory.createEmptyBorder());
  }

  @Override
  protected final JComponent wrapList(JList list) {
    JComponent c = super.wrapList(list);
    c.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    return c;
  }

  @Override
  protected final JComponent buildHeader() {
    JComponent c = super.buildHeader();
    c.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.white));

    JPanel p = new JPanel(new BorderLayout());
    // Light grey-blue fill, RGB 225, 227, 236, behind the header inside the white side rules.
    p.setBackground(new Color(225, 227, 236));
    p.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Color.white));

    p.add(c);

    return p;
  }
}
