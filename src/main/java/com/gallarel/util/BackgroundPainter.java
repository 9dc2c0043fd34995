package com.gallarel.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * Paints background components (layers with opaque layouts under overlays).
 */
final class BackgroundPainter extends ComponentOverlay {
    private String propertyKey;
    int layer;

    /**
     * The key includes the layer number, so layer 5 gives "backgroundPainter5". Each pane holds at
     * most one painter per layer under this key.
     */
    static String clientPropertyName(int layer) {
        return "backgroundPainter" + layer;
    }

    /** Layer: the layer whose background we are painting.
     * 
     * @param layeredPane the pane this painter is registered on
     * @param layer the layer
     */
    public BackgroundPainter(JLayeredPane layeredPane, int layer) {
        super(layeredPane, 0, 0);
        this.layer = layer;
        propertyKey = clientPropertyName(layer);
        // Registering a second painter for the same layer on the same pane replaces the first one
        // in the client property map.
        layeredPane.putClientProperty(propertyKey, this);
    }

    /**
     * Without access to the containers' component count, paint() would draw every child again,
     * so components are then only filled with their background colour.
     */
    private static boolean isFastPaintEnabled() {
        return ncomponentsField == null;
    }

    /**
     * Sets the container's component count to zero and returns the previous count.
     */
    private static int takeComponentCount(Container component) {
        if (component == null)
            return 0;
        int count = component.getComponentCount();
        try {
            // reset the container's component counter so that paint() skips its children
            ncomponentsField.set(component, new Integer(0));
            return count;
        } catch (Exception e) {
            return component.getComponentCount();
        }
    }

    /**
     * Must be called with the value returned by takeComponentCount. Otherwise the container keeps
     * a count of zero and its children stop painting. Write failures are ignored.
     */
    private static void restoreComponentCount(Container component, int count) {
        if (component != null) {
            try {
                ncomponentsField.set(component, new Integer(count));
            } catch (Exception e) {
            }
        }
    }

    /**
     * The child graphics is translated to the component's origin. Child coordinates are relative
     * to their parent, so each level of recursion nests one more translation.
     */
    private void paintComponentTree(Graphics g2, JComponent component) {
        g2 = g2.create(component.getX(), component.getY(), component.getWidth(), component.getHeight());
        // paint the component and all underlying components.
        if (component.isOpaque()) {
            // If fast paint is enabled, just
            // fill the component's clip bounds with background color,
            // otherwise call component.paint() (which handles borders and complex background)
            if (isFastPaintEnabled()) {
                g2.setColor(component.getBackground());
                g2.fillRect(0, 0, component.getWidth(), component.getHeight());
            } else {
                // With the count at zero, paint() draws only this component's own background and
                // border. Its children are painted by the recursive loop below instead.
                int c = takeComponentCount(component);
                boolean dbuf = component.isDoubleBuffered();
                // Turning off double buffering makes paint() draw straight into g2 rather than
                // through an offscreen buffer.
                if (dbuf)
                    component.setDoubleBuffered(false);
                component.paint(g2);
                if (dbuf)
                    component.setDoubleBuffered(true);
                restoreComponentCount(component, c);
            }
        }

        // paint all children
        Component[] children = component.getComponents();
        for (int i = 0; i < children.length; ++i) {
            // Children that are not JComponents are skipped, along with everything below them.
            if (children[i] instanceof JComponent)
                paintComponentTree(g2, (JComponent)children[i]);
        }
        g2.dispose();
    }

    /**
     * Temporarily disables opaque for the component and all its children.
     * 
     * @return the components whose opaque flag was turned off
     */
    private List collectOpaque(Component component) {
        // Only JComponents that were opaque are listed, so the restore step sets exactly these
        // back to true. Turning opaque off keeps the third pass from repainting backgrounds over
        // the overlays.
        List list = new ArrayList();
        // save and turn off all opaque flags
        if (component.isOpaque() && component instanceof JComponent) {
            list.add(component);
            ((JComponent)component).setOpaque(false);
        }
        if (component instanceof Container) {
            Container container = (Container)component;
            Component[] children = container.getComponents();
            for (int i = 0; i < children.length; ++i) {
                // recurse
                list.addAll(collectOpaque(children[i]));
            }
        }
        return list;
    }

    /**
     * Temporarily turns off double buffering for the component and all its children.
     * 
     * @return the components whose double buffering was turned off
     */
    private List collectDoubleBuffered(Component component) {
        List list = new ArrayList();
        if (component.isDoubleBuffered() && component instanceof JComponent) {
            list.add(component);
            ((JComponent)component).setDoubleBuffered(false);
        }
        if (component instanceof Container) {
            Container container = (Container)component;
            Component[] children = container.getComponents();
            for (int i = 0; i < children.length; ++i) {
                // recurse
                list.addAll(collectDoubleBuffered(children[i]));
            }
        }
        return list;
    }

    private void paintRestoringFlags(Graphics g2, JComponent component) {
        List opaqueList = collectOpaque(component);
        // Both flags are collected before the single paint call and restored after it. The two
        // lists are independent of each other.
        List dbufList = collectDoubleBuffered(component);

        component.paint(g2);

        // restore opaque flags
        for (Iterator it = opaqueList.iterator(); it.hasNext();) {
            ((JComponent)it.next()).setOpaque(true);
        }
        // restore double-buffered flags
        for (Iterator it = dbufList.iterator(); it.hasNext();) {
            ((JComponent)it.next()).setDoubleBuffered(true);
        }
    }

    @Override
    public final void paint2(Graphics g2) {
        // This assumes the overlay is attached to a JLayeredPane.
        JLayeredPane parent = (JLayeredPane)getComponent();
        Component[] children = parent.getComponents();

        // Scan components and build clip area as combined area
        // of all child overlays on the same layer.
        Area clipArea = new Area();
        // background components and overlays of this layer
        List backgroundComponents = new ArrayList();
        List paintList = new ArrayList();

        // Children in layeredpane go from front to back,
        // but painting itself is done from back to front so we have to process
        // components from end of list (back order).
        for (int i = children.length - 1; i >= 0; i--) {
            Component currentComponent = children[i];
            if (currentComponent instanceof OverlayPainter) {
                OverlayPainter painter = (OverlayPainter)currentComponent;
                // Only showing overlays on this painter's layer are taken, and only those whose
                // owner has a negative layerOffset, meaning they sit beneath the components.
                if (((ComponentOverlay) painter.owner).layerOffset < 0 &&
                        painter.getLayer() == layer && painter.isShowing()) {
                    paintList.add(painter);
                    // The clip is the union of the overlay bounds. For example, rectangles
                    // (0,0,10,10) and (5,5,10,10) give a non-rectangular area.
                    clipArea.add(new Area(painter.getBounds()));
                }
            } else if (parent.getLayer(children[i]) == layer && children[i] instanceof JComponent) {
                // Background components must be on the same layer and must be JComponents.
                backgroundComponents.add(children[i]);
            }
        }

        if (paintList.size() == 0) {
            // no overlays left on this layer - detach this painter
            detach();
            return;
        }
        // This replaces any clip already on g2 rather than intersecting with it.
        g2.setClip(clipArea);

        // First, paint all background components (but only in areas where overlays will be painted).
        for (Iterator it = backgroundComponents.iterator(); it.hasNext();) {
            JComponent component = (JComponent)it.next();
            this.paintComponentTree(g2, component);
        }
        // Second, paint all overlays
        for (Iterator it = paintList.iterator(); it.hasNext();) {
            OverlayPainter painter = (OverlayPainter)it.next();
            Graphics g = g2.create(painter.getX(), painter.getY(), painter.getWidth(), painter.getHeight());
            painter.paint(g);
            g.dispose();
        }
        // Third, paint all background components again over the overlays,
        // with opaque and double buffering temporarily turned off.
        for (Iterator it = backgroundComponents.iterator(); it.hasNext();) {
            JComponent component = (JComponent)it.next();
            Graphics g = g2.create(component.getX(), component.getY(), component.getWidth(), component.getHeight());
            paintRestoringFlags(g, component);
            g.dispose();
        }
    }

    /**
     * Removes this painter's client property from the pane and detaches it.
     */
    @Override
    public final void detach() {
        // The property is cleared before detaching, so the pane no longer maps this layer's key to
        // this painter.
        getComponent().putClientProperty(propertyKey, null);
        super.detach();
    }

    @Override
    public final String toString() {
        return propertyKey + " on " + getComponent();
    }

}
