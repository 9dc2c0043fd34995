package com.gallarel.ui.dnd;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Glass pane that draws the image of the item being dragged, centred on the drag point and
 * half transparent, over the whole window.
 */
public class DragGlassPane extends JComponent {

	private BufferedImage image;

	/** Width the image is drawn at; its height keeps the image's proportions. */
	private int width;

	private Point point = new Point();

	/** The area covered by the image before and after the last move. */
	private Rectangle dirty;

	public DragGlassPane() {
		setOpaque(false);
	}

	/** Sets the image drawn at the drag point; null clears it. */
	public void setImage(BufferedImage image, int width) {
		Rectangle old = getImageBounds();
		this.image = image;
		this.width = width;
		dirty = union(old, getImageBounds());
	}

	/** Moves the image so that it is centred on the point, in glass pane coordinates. */
	public void setPoint(Point p) {
		Rectangle old = getImageBounds();
		point = new Point(p);
		dirty = union(old, getImageBounds());
	}

	/** The area to repaint after the last change: where the image was and where it is now. */
	public Rectangle getDirtyBounds() {
		return dirty != null ? dirty : new Rectangle(0, 0, getWidth(), getHeight());
	}

	private Rectangle getImageBounds() {
		if (image == null || width <= 0) {
			return null;
		}
		int height = image.getHeight() * width / image.getWidth();
		return new Rectangle(point.x - width / 2, point.y - height / 2, width, height);
	}

	private static Rectangle union(Rectangle a, Rectangle b) {
		if (a == null) {
			return b;
		}
		return b == null ? a : a.union(b);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Rectangle r = getImageBounds();
		if (r == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		g2.drawImage(image, r.x, r.y, r.width, r.height, null);
		g2.dispose();
	}
}
