package com.gallarel.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Draw on top of a swing component using an overlay.
 */
public abstract class ComponentOverlay {
    /**
     * Painter origin in component coordinates; OverlayPainter translates by its negation so paint2
     * draws in component coordinates.
     */
    Point offset = new Point(0, 0);
    private ComponentTracker listener;
    private OverlayPainter painter;
    JComponent component;
    int layerOffset;
    private int constraint;
    private java.awt.Rectangle bounds;

    /**
     * Store the current container of the decorated component.
     */
    private Container parentContainer;
    static Field ncomponentsField;

    static {
        // Left null when the field cannot be looked up or made accessible, so any reader must
        // handle null.
        try {
            ncomponentsField = Container.class.getDeclaredField("ncomponents");
            ncomponentsField.setAccessible(true);
        } catch (Exception e) {
            // ignore: the 'ncomponents' field is not available
            ncomponentsField = null;
        }
    }

    /**
     * Create an Overlay painter. The paint2() method must be implemented.
     *
     * @param decorated java.awt.component to decorate
     */
    public ComponentOverlay(final JComponent decorated) {
        // Places the overlay one layer above the decorated component's top-level container in the
        // layered pane.
        this(decorated, 1);
    }

    /**
     * Create an overlay painter placed just above the decorated component.
     *
     * @param    decorated    java.awt.Component to decorate
     * @param    layerOffset  ignored; the layer offset is always +1
     */
    private ComponentOverlay(final JComponent decorated,
            final int layerOffset) {
        this(decorated, 1, 0);
    }

    /**
     * Create an Overlay painter. The paint2() method must be implemented.
     * 
     * @param decor java.awt.Component to decorate
     * @param layerInt offset from the layer of the component's top-level
     *                 container in the layered pane; negative values place
     *                 the overlay below
     * @param constraint ignored; the painter is always added at index 0
     */
    public ComponentOverlay(final JComponent decor, final int layerInt, final int constraint) {
        this.component = decor;
        this.layerOffset = layerInt;
        this.constraint = 0;
        this.bounds = null;
        // remember the current parent of the component
        parentContainer = component.getParent();

        // create the painter
        painter = new OverlayPainter(this);
        // track hierarchy, component and property changes of the component
        listener = new ComponentTracker(this);
        // Listeners are registered before attach so later hierarchy, size and property changes can
        // reattach; detach removes all three.
        decor.addHierarchyListener(listener);
        decor.addComponentListener(listener);
        decor.addPropertyChangeListener(listener);
        // attach it
        attach();
    }

    /**
     * Attach the painter JComponent, usually done by calling attach() from hierarchyChanged(),
     * resized() and componentMoved()
     */
    protected final void attach() {
        // insert the painter on the layered pane
        Window window = SwingUtilities.getWindowAncestor(component);
        // if the component is no longer attached to a window, remove the painter
        if (window instanceof RootPaneContainer) {
            // Before the component is in a RootPaneContainer window, attach only removes any old
            // painter and moves the parent listener.
            JLayeredPane lpane;
            lpane = ((RootPaneContainer)window).getLayeredPane();

            // default is the drag layer.
            //
            Component container = component;
            int layerValue = JLayeredPane.DRAG_LAYER;
            int layer;
    
            // A BackgroundPainter uses its own layer rather than one derived from the component.
            if (this instanceof BackgroundPainter) {
                layerValue = ((BackgroundPainter)this).layer;
                painter.setLayer(layerValue);
            } else if (container == lpane) {
                painter.setLayer(layerValue);
            } else {
                // get the container for the component
                for (; container.getParent() != lpane; ){
                    container = container.getParent();
                }
                layer = lpane.getLayer(container);
                // E.g. base layer 0 with offset 1 adds the painter at layer 1; offset -1 adds it
                // at layer -1, below.
                layerValue = layer + layerOffset;
                // add painter to the available layer if needed
                if (layerOffset < 0) {
                    BackgroundPainter bg;
                    // Reuses the BackgroundPainter held in the layered pane's client property for
                    // this layer when there is one.
                    bg = (BackgroundPainter)lpane.getClientProperty(BackgroundPainter.
                            clientPropertyName(layer));
                    if (bg == null) {
                        // create the background painter for that layer
                        bg = new BackgroundPainter(lpane, layer);
                    }
                }
                // getLayer() reports the base layer, not layerValue, the layer the painter is
                // actually added at.
                painter.setLayer(layer);
            }
            // add the painter to the container
            lpane.add(painter, new Integer(layerValue), constraint);
        } else {
            // component no longer displayble, is the painter still there?
            Container old = painter.getParent();
            if (old != null) {
                // remove the old painter
                old.remove(painter);
            }
        }
        // detect changes of parent, adds a listener to the new parent
        if (parentContainer != null){
            parentContainer.removeComponentListener(listener);
        }
        parentContainer = component.getParent();
        if (parentContainer != null) {
            parentContainer.addComponentListener(listener);
        }
        // == now set correctly the size of the painter
        updateBounds();
    }

    /**
     * Intializes the painter bounds, ie the bounds of component in painter
     * coordinates.
     */
    private void updateBounds() {
        // update size and position of painter to match component's bounds
        Container layeredPane = painter.getParent();
        // only need to update bounds if the painter is still in the layered
        // pane
        if (layeredPane != null) {

            // Painter bounds are the clip bounds intersected with the visible area, in
            // layered-pane coordinates. E.g. clip (0,0,300,200) with visible (0,50,300,100) gives
            // painter bounds (0,50,300,100) and offset (0,50).
            Rectangle visible = component.getVisibleRect();
            // intersects the component's visible with the potential ancestor visible
            //
            Container parent;
            if ((visible.x == 0) &&
                    (visible.y == 0) &&
                    (visible.width == component.getWidth()) &&
                    (visible.height == component.getHeight())) {
                // the whole component is reported visible, use the parent's
                // visible rectangle instead (if it is a JComponent)
                parent = component.getParent();
                if (parent instanceof JComponent) {
                    // convert it to component coordinates
                    visible = ((JComponent)parent).getVisibleRect();
                    // The parent's visible rectangle can extend past the component; the clip
                    // intersection below trims it.
                    visible.x -= component.getX();
                    visible.y -= component.getY();
                }
            }

            // the clipping bounds in component coordinates
            Rectangle clipBounds = getClipBounds();
            // by default sets the offset of the painter to sync with the
            // original bounds, later refined
            offset.x = clipBounds.x;
            offset.y = clipBounds.y;
            // intersect visible bounds and clip bounds
            Rectangle paintBounds = clipBounds.intersection(visible);

            // correct the offset when the clip bounds start outside the visible area
            if (clipBounds.x < visible.x) {
                offset.x += (visible.x - clipBounds.x);
            }
            if (clipBounds.y < visible.y) {
                offset.y += (visible.y - clipBounds.y);
            }
            // convert the paintbounds to the layered pane coordinates
            paintBounds.setLocation(SwingUtilities.convertPoint(component,
                    paintBounds.x, paintBounds.y, layeredPane));
            // is there a painting zone?
            if ((paintBounds.width > 0) && (paintBounds.height > 0)) {
                // set the painter to the same space
                painter.setLocation(paintBounds.x, paintBounds.y);
                // same size than the component
                painter.setSize(paintBounds.width, paintBounds.height);
                // update the drawing area for the painter.
                repaintAll();
                // ensure that the painting is done
                setPainterVisible(true);
            } else {
                // no paint surface, stop the drawing
                setPainterVisible(false);
            }
        }
        // validate the bounds first, then paint
        painter.revalidate();
        // Runs even when the painter is not in a layered pane.
        painter.repaint();
    }

    /**
     * Sets the clip bounds: only the area inside this clipping area should
     * be painted.
     */
    public final void setClipBounds(Rectangle bounds) {
        // The first call keeps the caller's Rectangle itself; later calls copy values into that
        // same object.
        if (this.bounds == null) {
            // bounds are new
            this.bounds = bounds;
        } else {
            this.bounds.setBounds(bounds);
        }
        // update the painter coordinates
        updateBounds();
    }

    /**
     * Returns the clip bounds: only the area inside this clipping area should
     * be painted. Clip bounds are the whole component unless set otherwise.
     */
    protected final Rectangle getClipBounds() {
        // returns the clip bounds if defined, otherwise return the component
        // bounds
        return (bounds == null) ? new Rectangle(0, 0, component.getWidth(), component.getHeight()) : bounds;
    }

    /**
     * Get the watched component.
     */
    protected final JComponent getComponent() {
        return component;
    }

    /**
     * Get the painter component
     */
    protected final JComponent getPainter() {
        return painter;
    }

    /**
     * Returns the tool tip text of the painter.
     *
     * @return java.lang.String Tool tip text.
     */
    public final String getToolTipText() {
        return painter.getToolTipText();
    }

    /**
     * Repaints both the component and the painter.
     */
    public final void repaintAll() {
        // both repaint the whole area to ensure there is nothing lost
        component.repaint();
        painter.repaint();
    }

    /**
     * Clears component, so the overlay cannot be attached or painted again. The painter's bounds
     * are read before removal so its old area can be repainted.
     */
    public void detach() {
        // remove the listeners
        component.removeHierarchyListener(listener);
        component.removeComponentListener(listener);
        component.removePropertyChangeListener(listener);
        // also remove the listener on the parent Container
        if (parentContainer != null){
            parentContainer.removeComponentListener(listener);
        }
        Container painterParent = painter.getParent();
        // remove the painter and repaint the area it occupied
        if (painterParent != null) {
            // keep its previous bounds to repaint
            Rectangle bounds = painter.getBounds();
            // remove painter from the parent and repaint properly
            painterParent.remove(painter);
            painterParent.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        // finish by repainting the area underneath
        component.repaint();
        component = null;
    }

    /**
     * Draw the painter. The graphic context related to the paintPanel is
     * already correctly translated, so the drawing should be made taking only
     * account of the source component coordinates' system.
     *
     * @param g Graphic context to use.
     */
    public abstract void paint2(Graphics g);

    /**
     * Show or hide the painter component.
     */
    public final void setPainterVisible(boolean show) {
        painter.setVisible(show);
    }

    public String toString() {
        return super.toString() + " on " + component;
    }

}
