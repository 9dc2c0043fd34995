package com.gallarel.dlog;

import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.ImageIcon;

import org.apache.batik.ext.awt.MultipleGradientPaint;

/**
 * Specialization of PaintChooserDialog for selecting fill colors.
 * <br>
 */
public final class FillColorDialog extends PaintChooserDialog {
  
  /**
   * @param owner
   * @param initialColor
   * @param message
   */
  public FillColorDialog(Component owner, Color initialColor, String message) {
    // All constructors use the application name as the window title.
    super(owner, Messages.getString("AppName"), initialColor, message);
  }

  /**
   * 
   * @param owner
   * @param initialColor
   * @param initialImage
   * @param message
   */
  public FillColorDialog(Component owner, Color initialColor,
      MultipleGradientPaint initialImage, String message, boolean allowImages) {
    super(owner, Messages.getString("AppName"), initialColor, initialImage,
        message, allowImages);
  }

  public FillColorDialog(Component owner, MultipleGradientPaint imageDialog,
      String message) {
    super(owner, Messages.getString("AppName"), imageDialog, message);
  }

  /**
   *  Lays out the dialog contents.
   * @param pane The container to which the HeaderPanel is added
   * at the North position.
   */
  @Override
  public final void configure(Container pane) {
    // The icon must be on the classpath at this path; getResource returns null when it is not.
    HeaderPanel hpanel = new HeaderPanel(
        Messages.getString("FillColorTitle"), //$NON-NLS-1$
        Messages.getString("FillColorDescription"), //$NON-NLS-1$
        new ImageIcon(getClass().getResource("/images/dlg/bkcolor48x48.png"))); //$NON-NLS-1$
    // Only the header is added here, in the North position of the given pane.
    pane.add(hpanel, BorderLayout.NORTH);
  }

}
