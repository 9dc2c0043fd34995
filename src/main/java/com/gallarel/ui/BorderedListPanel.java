package com.gallarel.ui;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.PhotoGalleryPanel;
import com.gallarel.framework.ui.PhotoList;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A photo gallery panel with flat borders.
 */
public final class BorderedListPanel extends PhotoGalleryPanel {

  /**
   * Constructor. Invokes superclass method.
   * 
   * @param context a <code>AppWindow</code> value
   * @param cancelLabel a <code>String</code> value
   */
  public BorderedListPanel(AppWindow context, String cancelLabel) {
    super(context, cancelLabel);
    setFolder(""); // NOI18N
  }

  /**
   * Initializes the panel and removes its border.
   */
  protected final void init() {
    super.init();
    setBorder(BorderFactory.createEmptyBorder());
  }

  @Override
  protected final JComponent createPhotoView(PhotoList list) {
   // The prototype lets JList size every cell from one rendered value instead of measuring each
   // element; it is set before the superclass wraps the list.
   list.setPrototypeCellValue(list.getCellRenderer().
           getListCellRendererComponent(list,null,0,false,false));
   JComponent wrapper = super.createPhotoView(list);
   // Two pixels of padding left and right.
   wrapper.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
   return wrapper;
  }

  /**
   * Wraps the superclass header in a panel with white side borders.
   * 
   * @return a <code>JComponent</code> value
   */
  protected final JComponent buildHeader() {
    JComponent panel = super.buildHeader();
    Color color = Color.WHITE;
    // White line under the header; the same color forms the outer panel's side edges.
    panel.setBorder(BorderFactory.createMatteBorder(0,0,1,0,color));
    JPanel outerPanel = new JPanel(new BorderLayout());
    // Same background color as the button row in ResourceGroupPanel.
    outerPanel.setBackground(new Color(225,227,236));
    outerPanel.setBorder(BorderFactory.createMatteBorder(0,1,0,1,color));
    outerPanel.add(panel);
    return outerPanel;
  }
}
