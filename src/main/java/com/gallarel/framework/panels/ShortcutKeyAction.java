package com.gallarel.framework.panels;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.text.StyleConstants;

/**
 * keyboard shortcut action
 * 
 */
public final class ShortcutKeyAction extends AbstractAction {
  private TextEditPanel panel;

  public ShortcutKeyAction(TextEditPanel p) {
    super();
    panel = p;
  }

  /**
   * Does nothing unless the panel has a model and that model is prepared on the canvas.
   */
  public final void actionPerformed(ActionEvent e) {
    if ((panel.model == null) || !panel.model.isSelected()) {
      return;
    }

    // what did you hit?
    String message = e.getActionCommand();

    // Each branch matches either the toggle's own action command or the key text (compared without
    // case), so a button click and a shortcut key take the same path.
    if (message.equals(panel.boldToggle.getActionCommand()) || message.equalsIgnoreCase(KeyEvent.getKeyText(KeyEvent.VK_B))) {
      // The toggle is set first; the controller then gets whatever isBold() reports after that
      // change.
      panel.boldToggle.setSelected(!panel.isBold());
      TextStyleController.instance.applyBold(panel.isBold());
    } else if (message.equals(panel.italicToggle.getActionCommand())
        || message.equalsIgnoreCase(KeyEvent.getKeyText(KeyEvent.VK_I))) {
      panel.italicToggle.setSelected(!panel.isItalic());
      TextStyleController.instance.applyItalic(panel.isItalic());
    } else if (message.equals(panel.underlineToggle.getActionCommand())
        || message.equalsIgnoreCase(KeyEvent.getKeyText(KeyEvent.VK_U))) {
      panel.underlineToggle.setSelected(!panel.isUnderline());
      TextStyleController.instance.applyUnderline(panel.isUnderline());
    } else if (message.equals(panel.leftAlignToggle.getActionCommand())
        || message.equalsIgnoreCase(KeyEvent.getKeyText(KeyEvent.VK_L))) {
      // Codes 0, 1 and 2 (left, center, right) go to both setAlignment and applyAlignment.
      panel.setAlignment(0);
      TextStyleController.instance.applyAlignment(StyleConstants.ALIGN_LEFT);
    } else if (message.equals(panel.centerAlignToggle.getActionCommand())
        || message.equalsIgnoreCase(KeyEvent.getKeyText(KeyEvent.VK_E))) {
      panel.setAlignment(1);
      TextStyleController.instance.applyAlignment(StyleConstants.ALIGN_CENTER);
    } else if (message.equals(panel.rightAlignToggle.getActionCommand())
        || message.equalsIgnoreCase(KeyEvent.getKeyText(KeyEvent.VK_R))) {
      panel.setAlignment(2);
      TextStyleController.instance.applyAlignment(StyleConstants.ALIGN_RIGHT);
    }
    // Redraws even when no branch matched.
    AppLauncher.mainWindow.getPrimaryView().redraw();
  }
}
