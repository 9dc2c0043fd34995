/*
 * Stand-in for the blogofbug Swing effects library (not served by any registry): one timed
 * animation step painted over a component.
 */
package com.blogofbug.swing.components.effects;

import java.awt.Graphics2D;

public interface Effect {

    /** Moves the effect on by the given milliseconds; returns false once it has finished. */
    boolean advance(long elapsedMillis);

    /** Paints the effect's current state over an area of the given size. */
    void paint(Graphics2D g, int width, int height);
}
