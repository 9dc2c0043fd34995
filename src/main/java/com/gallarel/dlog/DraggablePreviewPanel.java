/*
 * Previews an image behind a translucent mask that has a hole in the shape of the text, and lets
 * the user drag the image to place it within that hole. The mouse handlers and paintComponent
 * share state on the owning TextImageDialog: imageBounds, objectBounds, the dragging flag and
 * offset. A press inside the image starts a drag, each drag moves imageBounds, a release ends the
 * drag, and every step repaints. Both hit testing and painting centre objectBounds in the panel,
 * clamped at zero, so the coordinates used for clicks match what is drawn.
 */
package com.gallarel.dlog;

import com.gallarel.model.TextArtObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import javax.swing.JPanel;

final class DraggablePreviewPanel extends JPanel implements MouseListener,
    MouseMotionListener {
  
  private Area clipArea = null;
  private int clipX;
  private int clipY;

  final TextImageDialog owner;

  private DraggablePreviewPanel(TextImageDialog textImageDialog, byte dummy) {
    this.owner = textImageDialog;
    addMouseListener(this);
    addMouseMotionListener(this);
    addKeyListener(new ArrowKeyListener(this, textImageDialog));
  }

  public final void mousePressed(MouseEvent e) {
    Point point = e.getPoint();

    // This is the same centring that paintComponent uses. For example, a 400-wide panel with
    // 300-wide object bounds gives cx = 50, so a click at x = 120 is tested at image x = 70.
    int cx = Math.max(0, (getWidth() - owner.objectBounds.width) / 2);
    int cy = Math.max(0, (getHeight() - owner.objectBounds.height) / 2);
    if (owner.imageBounds.contains(point.x - cx, point.y - cy))
    {
      owner.dragging = true;
      // The offset is kept in panel coordinates, so a drag adds only the mouse movement. For
      // example, imageBounds.x = 10 pressed at x = 50 gives an offset of -40, and dragging to 70
      // sets x to 30.
      owner.offset = new Point(owner.imageBounds.x - point.x, owner.imageBounds.y - point.y);
    }
    repaint();
  }

  public final void mouseDragged(MouseEvent e) {
    if (owner.dragging)
    {
      Point point = e.getPoint();
      point.translate(owner.offset.x, owner.offset.y);
      owner.imageBounds.x = point.x;
      owner.imageBounds.y = point.y;
    }
    repaint();
  }

  public final void mouseReleased(MouseEvent e) {
    // Cleared on every release, even when no drag was started.
    owner.dragging = false;
    repaint();
  }

  public final void mouseMoved(MouseEvent e) {
  }

  public final void mouseExited(MouseEvent e) {
  }

  public final void mouseEntered(MouseEvent e) {
  }

  public final void mouseClicked(MouseEvent e) {
  }

  @Override
  public final void paintComponent(Graphics g) {
    super.paintChildren(g);
    Graphics2D graphics = (Graphics2D) g;

    int x = (getWidth() - owner.objectBounds.width) / 2;
    int y = (getHeight() - owner.objectBounds.height) / 2;
    if (x < 0)
    {
      x = 0;
    }
    if (y < 0)
    {
      y = 0;
    }

    graphics.setColor(Color.white);
    graphics.fillRect(0, 0, getWidth(), getHeight());

    if (owner.image != null)
    {
      graphics.drawImage(owner.image, owner.imageBounds.x + x,
          owner.imageBounds.y + y, owner.imageBounds.width, owner.imageBounds.height,
          null);
    }
    // The mask is the size of the image canvas; the text outline is cut out of it below.
    Rectangle r = new Rectangle(0, 0, owner.imageCanvas.getWidth(),
        owner.imageCanvas.getHeight());
    Area a = new Area(r);
    graphics.setColor(new Color(100, 25, 25, 200));
    // The outline is built once, on first paint, using that paint's centring offset. It is
    // shifted to the current centring offset if the panel is later resized.
    if (clipArea == null)
    {
      if (owner.textObject instanceof TextArtObject)
      {
        Shape c = ((TextArtObject) owner.textObject).createTextShape(graphics, owner.objectBounds);
        clipArea = new Area(c);
      } else
      {
        Shape c = owner.textObject.buildTextShape();
        clipArea = new Area(c);
      }
      clipArea.transform(AffineTransform.getTranslateInstance(x, y));
      clipX = x;
      clipY = y;
    }
    a.subtract(clipArea.createTransformedArea(
        AffineTransform.getTranslateInstance(x - clipX, y - clipY)));
    // Dark red at alpha 200 dims everything outside the text shape, while the image stays fully
    // visible through the hole.
    graphics.fill(a);
    // When the outline option is on, the edges of the mask are stroked, including the border of
    // the text shape.
    if (owner.outlineCheckBox.isSelected())
    {
      graphics.draw(a);
    }
  }

  DraggablePreviewPanel(final TextImageDialog textImageDialog1) {
    this(textImageDialog1, (byte) 0);
  }

}
