/*
 * Customises the resources panel with a 24-pixel header and footer, a row of clustered toggle
 * buttons that choose between card panels, and hover icons for the header. The icon fields filled
 * while building the header and the expand button are read by TitleHoverListener, which
 * createMouseHandler returns, to swap normal and hover icons depending on whether the collapse
 * pane is open. Cards and their buttons come in through addButton; selectButton then styles the
 * row, selects a button and sizes the panel to the row's width.
 */
package com.gallarel.ui;

import com.bric.plaf.ButtonCluster;
import com.bric.plaf.ShimmerUIEffect;
import com.gallarel.framework.ComponentFactory;
import com.gallarel.framework.ui.ButtonLabel;
import com.gallarel.framework.ui.CompositeIcon;
import com.gallarel.framework.ui.ResourcesPanel;
import com.gallarel.framework.ui.VerticalPosition;
import com.gallarel.ui.plaf.ToggleButtonUI;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

import org.jdesktop.swingx.JXPanel;

/**
 * Resources panel with its own header, footer and toggle button row.
 */
public final class ResourceGroupPanel extends ResourcesPanel {

  /**
   * State. The hover icon for the header title.
   */
  ImageIcon collapseHoverIcon;

  /**
   * State. A compound icon for the header button.
   */
  CompositeIcon expandIcon2;
  /**
   * State. Button expansion hover icon.
   */
  CompositeIcon expandHoverIcon;

  /**
   * Constructor.
   * 
   * @param panel a <code>JLabel</code> value
   * @param outerPanel a <code>ComponentFactory</code> value
   * @param initialGap an <code>int</code> value
   */
  public ResourceGroupPanel(JLabel panel, ComponentFactory outerPanel, int initialGap) {
    super(panel, outerPanel, initialGap);
  }


  protected final JComponent createHeader() {

    // Header keeps its natural width but a fixed height of 24, with 4 pixels of padding on the
    // left only.
    EdgeLinePanel panel = new EdgeLinePanel(null,VerticalPosition.TOP);
    panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
    panel.setPreferredSize(new Dimension(
            panel.getPreferredSize().width,24));

    /* Padding
     */
    Border eb = BorderFactory.createEmptyBorder(0,4,0,0);
    panel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(),eb));
    // If an icon fails to load, the error is shown and the label is built with whatever expandIcon
    // holds at that point.
    try {
      expandIcon = UiUtils.loadIcon("RG_collapse");
      collapseHoverIcon = UiUtils.loadIcon("RG_collapseHover");
    } catch(Exception t) {
      ErrorReporter.showException(t);
    }
    titleLabel = new JLabel(Messages.getString(
            "ResourcesTitle"), // NOI18N
            expandIcon,JLabel.LEFT);
    // Leading text position puts the title before the icon, 30 pixels apart.
    titleLabel.setHorizontalTextPosition(JLabel.LEADING);
    titleLabel.setIconTextGap(30);
    titleLabel.setToolTipText(Messages.getString(
            "ResourcesTitleToolTip")); // NOI18N
    // The hover handler swaps this label's icon on mouse enter and exit while the pane is open.
    titleLabel.addMouseListener(mouseHandler);
    titleLabel.setFont(titleFont);
    titleLabel.setForeground(titleForeground);
    panel.add(titleLabel);
    return panel;
  }

  protected final JComponent buildFooter() {
    // Footer matches the header height of 24 and pads the footer label by 4, 4, 3 and 0 pixels on
    // top, left, bottom and right.
    EdgeLinePanel panel = new EdgeLinePanel(new BorderLayout(),VerticalPosition.BOTTOM);
    panel.setPreferredSize(new Dimension(panel.getPreferredSize().
            width,24));
    panel.setBorder(BorderFactory.createCompoundBorder(
           BorderFactory.createEmptyBorder(),BorderFactory.createEmptyBorder(4,4,3,0)));
    panel.add(footerLabel,BorderLayout.CENTER);
    return panel;
  }
  
  public final void addButton(JXPanel panel, Icon c_icon, String key, String tiptext) {
    // A missing icon becomes a blank 16 by 16 icon, so the button still has an icon.
    if(c_icon == null) {
      c_icon = new org.jdesktop.swingx.icon.EmptyIcon(16,16);
    }
    JToggleButton button = new JToggleButton(c_icon);
    button.setOpaque(false);
    button.setUI(new ToggleButtonUI());
    button.addMouseListener(ShimmerUIEffect.mouseListener);
    button.putClientProperty("JButton.segmentHorizontalPosition", "middle");
    button.setFocusPainted(false);
    button.addActionListener(this);
    // The key is both the action command and the card name below, which ties each button to its
    // card.
    button.setActionCommand(key);
    button.setToolTipText(tiptext);

    buttonPanel.add(button);
    // While the row holds one button, that button and the row are hidden; adding a second shows
    // the row and every button, the first included.
    if(buttonPanel.getComponentCount() <= 1) {
      button.setVisible(false);
      buttonPanel.setVisible(false);
    } else {
      buttonPanel.setVisible(true);

      for(Component c : buttonPanel.getComponents()) {
        c.setVisible(true);
      }
    }
    buttonGroup.add(button);

    // Each card is added hidden.
    panel.setVisible(false);
    cardPanel.add(panel, key);
  }

  /**
   * Installs the clustered button look, selects the button and sizes the
   * panel to the width of the button row.
   */
  public final void selectButton(int index) {
    // The clustered look is installed on the finished row before selecting; the panel then takes
    // the row's preferred width and keeps its own height, so a row 180 wide on a panel 300 high
    // gives 180 by 300.
    ButtonCluster.install(buttonPanel, new ToggleButtonUI(), true);
    super.selectButton(index);
    JPanel panel = buttonPanel;
    Dimension dim = panel.getPreferredSize();
    setPreferredSize(new Dimension(dim.width, getPreferredSize().height));
  }

  /**
   * Paints nothing.
   */
  public final void paintComponent(Graphics g) {
  }

  @Override
  protected final JPanel createButtonPanel() {
    JPanel panel = super.createButtonPanel();
    panel.setOpaque(true);
    // Grey fill with white side borders, as in the gallery headers.
    panel.setBackground(new Color(225,227,236));
    panel.setBorder(BorderFactory.createMatteBorder(0,1,0,1,Color.WHITE));
    return panel;
  }

  @Override
  protected final javax.swing.JButton createExpandButton() {
    javax.swing.JButton button = super.createExpandButton();
    // This local shadows the field; the field receives a composite of the loaded hover image and
    // the button label, which mouseEntered shows while the pane is collapsed.
    ImageIcon expandHoverIcon = null;
    String expand = Messages.getString("ResourcesExpand"); // NOI18N
    ButtonLabel buttonLabel = new ButtonLabel(button, expand, 4);

    try {
      buttonIcon = UiUtils.loadIcon("RG_expand");
      expandHoverIcon = UiUtils.loadIcon("RG_expandHover");
    } catch(Exception t) {
      ErrorReporter.showException(t);
    }
    // Normal and hover icons both combine their image with the same label, so the text stays put
    // when the icons swap.
    expandIcon2 = new CompositeIcon(buttonIcon, buttonLabel, 1, 0, 0);

    button.setIcon(expandIcon2);
    this.expandHoverIcon = new CompositeIcon(expandHoverIcon,buttonLabel,1,0,0);

    return button;
  }

  /**
   * Hover listener for title.
   */
  protected final MouseInputAdapter createMouseHandler() {
    return new TitleHoverListener(this);
  }

  /**
   * Does nothing.
   */
  protected final void setButtonActive(AbstractButton button, boolean active) {
  }
}
