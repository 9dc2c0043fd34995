/*
 * Wizard page base that, once a background color is set, paints the wizard container behind it in
 * that color. It clears the opaque flag on the container's descendants so the color shows through.
 * Text components and components registered through exemptFromTransparency keep their opacity, and
 * the recursion never enters the file chooser's internal file pane. The work happens in
 * renderingPage, so subclasses that override it need to call super.
 */
package com.gallarel.dlog.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.netbeans.spi.wizard.WizardPage;

/**
 * A wizard page that can give its container a background color and make
 * the components inside it transparent
 * 
 */
public class TransparentWizardPage extends WizardPage {
  /**
   * Static and shared by all pages, so an exemption lasts for the whole run and keeps a strong
   * reference to its component.
   */
  private static final Set transparencyExemptions = new HashSet();
  
  private boolean paintContent;
  private boolean opaqueHeader;
  private Color background;

  /**
   * Filled by the resource injector in this class's constructor, so subclass constructors can
   * already read it.
   */
  @InjectedResource (key = "WizardPage.headerFont")
  protected Font headerFont;

  public TransparentWizardPage() {
    this(true, true);
  }

  public TransparentWizardPage(boolean paint, boolean keepTitleLabelOpaque) {
    this.paintContent = paint;
    this.opaqueHeader = keepTitleLabelOpaque;

    ResourceInjector.get().inject(true, new Object[]{this});
  }

  public final void setPageBackground(Color color) {
    background = color;
  }

  public static void exemptFromTransparency(JComponent component) {
    transparencyExemptions.add(component);
  }

  protected void renderingPage() {
    if (background != null) {
      // Requires a JComponent parent laid out with BorderLayout and holding a header at NORTH, as
      // the casts below assume.
      setOpaque(false);
  
      JComponent container = (JComponent) getParent();
      container.setBackground(background);
      
      if (paintContent) {
        makeTransparent(container);
      }
  
      JComponent header = (JComponent) ((BorderLayout) container.getLayout()).getLayoutComponent(BorderLayout.NORTH);
      // The flag works inverted: with opaqueHeader true the header itself becomes non-opaque and
      // its children are made transparent; with false the header stays opaque and its children are
      // left alone.
      header.setOpaque(!opaqueHeader);
  
      if (opaqueHeader) {
        makeTransparent(header);
      }
    }
  }
  
  private void makeTransparent(JComponent component) {
    for (Component child : component.getComponents()) {
      if (child instanceof JComponent) {
        JComponent cc = (JComponent) child;

        if (!transparencyExemptions.contains(cc) && !(cc instanceof JTextComponent)) {
          cc.setOpaque(false);
        }
        
        // The file chooser's file pane is not descended into
        if (!cc.getClass().getName().equals("sun.swing.FilePane")) {
          makeTransparent(cc);
        }
      }
    }
  }
}
