package com.gallarel.canvas;

import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/** Render a line of text along an arbitrary path.
 */
public final class TextOnPathStroke implements Stroke {
    /**
     * Glyphs are laid along the path; the stroked shape holds only the glyph outlines, and the
     * path itself is not drawn.
     */
    private String text;
    private Font font;
    private float tracking;
    /**
     * Reused for every glyph; setToTranslation resets it each time.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Never cleared once set, so it also reflects earlier calls on this instance.
     */
    private boolean truncated = false;
    
    public TextOnPathStroke(String text, Font font, float tracking) {
        this.text = text;
        this.font = font;
        this.tracking = tracking;
    }
    
    public Shape createStrokedShape(Shape s) {
        // create a FontRenderContext
        FontRenderContext frc = new FontRenderContext(null, true, true);
        // create GlyphVector
        GlyphVector gv = font.createGlyphVector(frc, text);
        GeneralPath result = new GeneralPath();
        // flatten the shape first
        double flatness = 1.0;
        // Flattening turns curves into line segments within 1 unit, so only move, line and close
        // segments reach the switch.
        PathIterator it = new FlatteningPathIterator(s.getPathIterator(null), flatness);
        float points[] = new float[6];
        float moveX = 0, moveY = 0;
        float lastX = 0, lastY = 0;
        float thisX = 0, thisY = 0;
        int type = 0;
        float next = 0;
        int currentChar = 0;
        int numChars = gv.getNumGlyphs();
        
        // Empty text gives an empty path.
        if (numChars == 0) return result;
        
        GlyphMetrics metrics ;
        float prevAdvance = 0;
        float advance = 0;
        
        while (currentChar < numChars && !it.isDone()) {
            type = it.currentSegment(points);
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    moveX = lastX = points[0];
                    moveY = lastY = points[1];
                    result.moveTo(moveX, moveY);
                    metrics = gv.getGlyphMetrics(currentChar);
                    // start next char half advance distance along path
                    next = advance = metrics.getAdvance()*0.5f;
                    break;
                case PathIterator.SEG_CLOSE:
                    // A close is handled as a line back to the subpath start.
                    points[0] = moveX;
                    points[1] = moveY;
                    // fall into....
                case PathIterator.SEG_LINETO:
                    thisX = points[0];
                    thisY = points[1];
                    float dx = thisX - lastX;
                    float dy = thisY - lastY;
                    // segment length
                    float distance = (float)Math.sqrt(dx*dx + dy*dy);
                    // A segment shorter than next places nothing, and the remainder carries over
                    // below.
                    if (distance >= next) {
                        float r = 1.0f/distance;
                        // absolute angle (used for rotation transform)
                        // atan2 gives the angle for every direction of the segment
                        float angle = (float)Math.atan2(dy, dx);
                        while (currentChar < numChars && distance >= next) {
                            // get glyph to be placed on the path
                            Shape glyph = gv.getGlyphOutline(currentChar);
                            // get the position of the glyph
                            Point2D p = gv.getGlyphPosition(currentChar);
                            float px = (float)p.getX();
                            float py = (float)p.getY();
                            // interpolate to get coordinate (x,y) at a distance
                            // of (next) along the line from (lastx, lasty) to (thisx, thisy)
                            float x = lastX + next*dx*r;
                            float y = lastY + next*dy*r;
                            
                            prevAdvance = advance;
                            
                            // half advance of the following glyph
                            advance = currentChar < numChars -1 ? gv.getGlyphMetrics(currentChar + 1).getAdvance() * 0.5f : 0;

                            // reset transform to identity
                            // move to correct location
                            transform.setToTranslation(x, y);
                            // rotate
                            transform.rotate(angle);
                            // translate by position of character
                            transform.translate(-px -prevAdvance, -py);

                            // transform the glyph
                            glyph = transform.createTransformedShape(glyph);
                            // add to result
                            result.append(glyph, false);

                            // increase distance along line by the half advances of this
                            // and the following char plus the tracking
                            next += prevAdvance + advance + tracking;
                            // go to next char
                            currentChar++;
                        }
                    } // end if distance >= next
                    // With next at 12 on a segment of length 7, 5 remain for the following
                    // segment.
                    next -= distance; // after loop next > distance
                    lastX = thisX;
                    lastY = thisY;
                    break;
            } // end switch
            it.next();
        }
        if(currentChar < numChars) {
            truncated = true;
        }
        return result;
    }
    
    /**
     * Only meaningful after createStrokedShape has run.
     */
    public boolean isTruncated() {
        return truncated;
    }
}
