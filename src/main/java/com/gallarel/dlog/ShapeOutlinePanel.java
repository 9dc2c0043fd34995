package com.gallarel.dlog;

import com.gallarel.model.ShapeObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * A panel to render a shape on. The shape's properties are copied on
 * instantiation. On the first paint the copy is scaled to 75% of the panel,
 * then it is rendered with the owner's outline settings.
 * 
 */
final class ShapeOutlinePanel extends JPanel {
    private ShapeObject shape;
    
    private boolean shapeFitted;
    
    private MatteDialog owner;
    
    public ShapeOutlinePanel(MatteDialog owner, ShapeObject shape) {
	// Draws a fresh copy, so fitting and outline changes never touch the caller's shape. File
	// names and the shadow are dropped from the copy.
	this.shape = new ShapeObject(null);
	shapeFitted = false;
	this.owner = owner;
	shape.copyPropertiesTo(this.shape);
	this.shape.removeProperty("fileName");
	this.shape.removeProperty("hiresFileName");
	this.shape.removeProperty("shadow");
    }

    public final void paintComponent(Graphics g) {
	// Fitting runs only once, at the first paint. For a 200x100 panel and a 100x100 shape, sf =
	// min(1.5, 0.75) = 0.75, giving 75x75 at (62,12).
	if (!shapeFitted) {
	    Rectangle b = shape.getBounds2();
	    float sf = Math.min(0.75f * getWidth() / b.width, 0.75f
		    * getHeight() / b.height);
	    int left = (getWidth() - (int) (sf * b.width)) / 2;
	    int top = (getHeight() - (int) (sf * b.height)) / 2;
	    Rectangle bds = new Rectangle(left, top, (int) (sf * b.width),
		    (int) (sf * b.height));
	    shape.setBounds(bds);
	    shapeFitted = true;
	}
	// The outline is read from the owner on every paint, so matte changes show on the next
	// repaint.
	shape.setInt("outlineThickness", owner.matteSize);
	shape.setInt("outlineColor", owner.matteColor.getRGB());
	
	Graphics2D g2 = (Graphics2D) g;
	g2.setColor(Color.LIGHT_GRAY);
	g2.fillRect(0, 0, getWidth(), getHeight());

	try {
	    shape.draw(g2);
	} catch (Throwable t) {
	    ErrorReporter.showException(t, Messages
		    .getString("MattePropertiesDialog.UnableToDrawShapeOutline"));
	}
    }
}
