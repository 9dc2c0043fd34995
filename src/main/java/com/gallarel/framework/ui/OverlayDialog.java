/*
 * A JDialog paired with a ModalOverlay, which covers the owning JDialog's layered pane when the
 * owner is a JDialog and the main frame's otherwise. Each setVisible call shows or hides the
 * overlay before the dialog itself. All constructors lead to the two that call super and then
 * initOverlay.
 */
package com.gallarel.framework.ui;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

public class OverlayDialog
   extends JDialog
{
   protected ModalOverlay overlay;

   public OverlayDialog(Frame owner, String title, boolean modal)
   {
      this(owner, modal);
      setTitle(title);
   }

   public OverlayDialog(Frame owner)
   {
      this(owner, false);
   }

   public OverlayDialog(Frame owner, boolean modal)
   {
      super(owner, modal);
      initOverlay();
   }

   public OverlayDialog(Dialog owner, boolean modal)
   {
      super(owner, modal);
      initOverlay();
   }

   public OverlayDialog(Dialog owner, String title, boolean modal)
   {
      this(owner, modal);
      setTitle(title);
   }

   protected void initOverlay()
   {
      overlay = getOwner() instanceof JDialog ? new ModalOverlay((JDialog) getOwner()) : new ModalOverlay();
      overlay.addComponentListener(new HiddenComponentListener(this));
      addWindowListener(new DialogWindowListener(this));
   }

   @Override
   public void setVisible(boolean b)
   {
      overlay.setVisible(b);
      super.setVisible(b);
   }
}
