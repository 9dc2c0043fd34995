/*
 * Bends a 200x20 rectangle, standing for a line of text, and checks the bounds of the result. An
 * arc of 90 keeps the top at 0 and pushes the bottom past 40. An arc of -90 keeps the bottom at 20
 * and lifts the top above -20. A wave of height 10 widens the vertical range by 10 on each side.
 */
package com.gallarel.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class ArcTransformTest {

    private static final Shape LINE_OF_TEXT = new Rectangle2D.Double(0, 0, 200, 20);

    @Test
    public void upwardArcKeepsTheMiddleAndLowersTheEnds() {
        ArcTransform arc = new ArcTransform(90f);
        // Only the upward test sets effects; the downward test uses the transform as constructed.
        arc.setEffects(new TransformEffects(1));

        Rectangle2D bent = arc.transform(LINE_OF_TEXT).getBounds2D();

        assertEquals(0, bent.getMinY(), 0.01);
        assertTrue(bent.getMaxY() > 40);
    }

    @Test
    public void downwardArcRaisesTheEnds() {
        Rectangle2D bent = new ArcTransform(-90f).transform(LINE_OF_TEXT).getBounds2D();

        assertEquals(20, bent.getMaxY(), 0.01);
        assertTrue(bent.getMinY() < -20);
    }

    @Test
    public void waveMovesPointsByItsHeight() {
        Rectangle2D waved = new WaveTransform(1, 10).transform(LINE_OF_TEXT).getBounds2D();

        assertEquals(-10, waved.getMinY(), 0.01);
        // Traced: the top moves from 0 to 0 - 10 = -10, and the bottom from 20 to 20 + 10 = 30.
        assertEquals(30, waved.getMaxY(), 0.01);
    }
}
