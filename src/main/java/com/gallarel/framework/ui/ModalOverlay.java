package com.gallarel.framework.ui;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.animation.timing.Animator;

import com.gallarel.framework.AppLauncher;

/**
 * Translucent overlaying panel that can be attached to a {@link JDialog} or
 * to the main frame.
 * 
 */
public class ModalOverlay
   extends JComponent
   implements AWTEventListener, ComponentListener
{
   /**
    * The layered pane the overlay is added to
    */
   private JLayeredPane layeredPane;

   /**
    * Composite used during painting
    */
   private AlphaComposite overlayComposite = null;

   /**
    * Animator started when the overlay is to be closed
    */
   private Animator animator = null;

   /**
    * Whether closing is pending
    */
   private boolean pendingClose = false;

   /**
    * The layer the overlay is added to.
    */
   public static Integer OVERLAY_LAYER = JLayeredPane.POPUP_LAYER;

   final static Logger logger = Logger.getLogger(ModalOverlay.class);

   /**
    * Constructor
    * 
    * @param dlg
    *           Dialog to attach the overlay to
    */
   public ModalOverlay(JDialog dlg)
   {
      super();
      // The overlay covers the given dialog's layered pane.
      this.layeredPane = dlg.getLayeredPane();
      initialize();
   }

   /**
    * Constructor
    * 
    */
   public ModalOverlay()
   {
      super();
      // Without a dialog, the overlay covers the main frame, so AppLauncher.mainWindow must
      // already be set.
      this.layeredPane = AppLauncher.mainWindow.getFrame().getLayeredPane();
      initialize();
   }

   private void initialize()
   {
      setBackground(Color.BLACK);
      addMouseListener(new PopupMouseListener(this));
      addKeyListener(new PopupKeyListener(this));
      // The initial size comes from the layered pane. While visible, componentResized keeps it
      // matched.
      setBounds(0, 0, layeredPane.getWidth(), layeredPane.getHeight());
   }

   /**
    * Sets an animator that is started when the user presses Escape. If the
    * animator is not set, then the panel gets hidden directly on Escape.
    * 
    * @param anim
    *           The animator to fade the window out with.
    */
   public final void setAnimator(Animator anim)
   {
      this.animator = anim;
      // Every call adds another FadeOutHider to the given animator. A null animator throws
      // NullPointerException here.
      this.animator.addTarget(new FadeOutHider(this));
   }

   @Override
   public void setVisible(boolean value)
   {
      if (value)
      {
         // A toolkit-wide key listener sees Escape whatever has focus. It is registered only while
         // visible and removed on hide.
         Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
         layeredPane.addComponentListener(this);
         // Added at OVERLAY_LAYER so the overlay sits above the default and palette layers.
         layeredPane.add(this, OVERLAY_LAYER);
      }
      else
      {
         Toolkit.getDefaultToolkit().removeAWTEventListener(this);
         layeredPane.removeComponentListener(this);
         layeredPane.remove(this);
         // The repaint clears the area the overlay covered. Focus returns to the main frame even
         // when the overlay belongs to a dialog.
         layeredPane.repaint();
         AppLauncher.mainWindow.getFrame().requestFocusInWindow();
      }
      super.setVisible(value);
   }

   /**
    * Paints a translucent fill over the clip area.
    */
   @Override
   protected void paintComponent(Graphics g)
   {
      // Only the clip area is filled, with 50% of the background color over what lies beneath.
      super.paintComponent(g);
      Graphics2D g2d = (Graphics2D) g;
      Rectangle bounds = g.getClipBounds();
      if (this.overlayComposite == null)
      {
         // The composite is created once, on first paint, and then reused.
         this.overlayComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.50f);
      }

      Composite orig = g2d.getComposite();
      g2d.setComposite(overlayComposite);
      g2d.setColor(getBackground());
      g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
      // The original composite is restored so later painting with this Graphics is not
      // translucent.
      g2d.setComposite(orig);
   }

   /**
    * @see java.awt.event.AWTEventListener#eventDispatched(java.awt.AWTEvent)
    */
   public void eventDispatched(AWTEvent event)
   {
      // The source must be a Component for the window-ancestor lookup below.
      boolean window = event.getSource() instanceof Component;
      if (event instanceof KeyEvent && window)
      {
         KeyEvent keyEvent = (KeyEvent) event;

         // Hide the popup on Escape press
         if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE
               && keyEvent.getID() == KeyEvent.KEY_PRESSED)
         {
            ModalOverlay popupPanel = this;

            // Start the animation unless it is already running; Escape may be
            // pressed several times while it runs
            if (this.animator != null)
            {
               if (!popupPanel.animator.isRunning())
                  popupPanel.animator.start();
            }
            else
            {
               popupPanel.setVisible(false);
            }
         }
         Window src = SwingUtilities.getWindowAncestor((Component) event.getSource());
         Window popup = SwingUtilities.getWindowAncestor(layeredPane);
         // Every key event, not only Escape, is consumed when it comes from the overlay's own
         // window. Key events from other windows pass through.
         boolean visible = src != null && src.equals(popup);
         if (visible)
         {
            keyEvent.consume();
         }
      }
   }

   /**
    * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
    */
   public void componentHidden(ComponentEvent e)
   {
   }

   /**
    * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
    */
   public void componentMoved(ComponentEvent e)
   {
   }

   /**
    * {@inheritDoc}
    */
   public void componentResized(ComponentEvent e)
   {
      // Keeps the overlay the same size as the layered pane it covers.
      setSize(e.getComponent().getWidth(), e.getComponent().getHeight());
   }

   /**
    * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
    */
   public void componentShown(ComponentEvent e)
   {
   }
}
