package com.gallarel.framework.ui;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLayeredPane;

import org.jdesktop.animation.timing.Animator;

/**
 * Subclasses JLayeredPane to include layout capability
 */
final class AnimatedLayerPane extends JLayeredPane implements PropertyChangeListener {
  
  /*
   * Animation Engine
   */
  private Animator animator = new Animator(500, new PanelCrossfader(this) );

  /*
   * Old and new values of the last gallery change
   */
  int oldValue;
  /**
   * Both values are taken from the event before the animator is restarted, so each run works on
   * the latest gallery change.
   */
  int newValue;
  
  /*
   * Parent Object
   */
  private ResourcesPanel owner;
  
  
  public AnimatedLayerPane (ResourcesPanel owner) {
    super();
    this.owner = owner;
    // These are fractions of the 500 ms run: it speeds up over the first 100 ms and slows down
    // over the last 200 ms.
    animator.setAcceleration( 0.2f );
    animator.setDeceleration( 0.4f );
    
  }
  
  /**
   * Requires a String constraint; the layer is taken from the button panel's component count
   */
  @Override
  public final void add( Component comp, Object cons ) {
    if ( cons instanceof String ) {
      // The string value is ignored. The layer is the button count minus one, so with 3 buttons
      // the component goes on layer 2.
      super.add( comp, Integer.valueOf( owner.buttonPanel.getComponentCount()-1 ) );
    } else {
      throw new IllegalArgumentException( "unknown constraint" );
    }
  }
  
  /**
   * Starts the transition animation when the gallery selection changes.
   * 
   * @param evt
   *            the property change event
   */
  public final void propertyChange (PropertyChangeEvent evt) {
    if (evt.getPropertyName().contentEquals (ResourcesPanel.galleryChangedEvent)) {
      oldValue = (Integer) evt.getOldValue ();
      newValue = (Integer) evt.getNewValue ();

      // Timing Framework's start() throws on a running Animator. A quick second change therefore
      // restarts the fade from the beginning.
      if (animator.isRunning()) {
        animator.stop();
      }
      
      animator.start ();
    }
  }

  @Override
  public final void doLayout() {
    // Every child fills the whole pane, so layers differ only in stacking order.
    synchronized ( getTreeLock() ) {
      int w = getWidth();
      int h = getHeight();
      
      Component[] children = getComponents();
      int numChildren = children.length;
      
      for ( int i = 0; i < numChildren; i++ ) {
        Component comp = children[i];
        comp.setBounds(0, 0, w, h);
      }
  
    }
  }
  
}
