/*
 * Lets the user drag a rectangle around a fixed, centred target to set a shadow offset. It paints
 * the shadow at the dragged position and writes the resulting offset into the editor's label. A
 * mouse press starts a drag by setting the editor's dragging and suppressEvents flags, and later
 * drags and the release move the rectangle. Every move is clamped around the target. targetRect is
 * created only in paintComponent, so the panel must have painted before any mouse handler reaches
 * clampDragRect.
 */
package com.gallarel.dlog;

import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

final class ShadowOffsetPanel extends JPanel implements MouseListener, MouseMotionListener {
  private java.awt.Point dragOffset = new java.awt.Point();
  /**
   * Top-left corner of the dragged shadow. Width and height start at 0 and are set to a third of
   * the panel on each paint.
   */
  Rectangle dragRect = new Rectangle(60, 60, 0, 0);
  Rectangle targetRect;
  private PreferencesDialog editor;

  public ShadowOffsetPanel(PreferencesDialog editor) {
    super();
    this.editor = editor;
    this.addMouseMotionListener(this);
    this.addMouseListener(this);
    this.addKeyListener(new ArrowKeyListener2(this, editor));
  }

  public final void mousePressed(MouseEvent e) {
    Point location = e.getPoint();
    // Stores the offset from the press point to the rectangle corner, so drag and release keep the
    // same grab point. The press itself leaves the corner where it was.
    dragOffset.x = dragRect.x - location.x;
    dragOffset.y = dragRect.y - location.y;
    location.translate(dragOffset.x, dragOffset.y);
    dragRect.x = location.x;
    dragRect.y = location.y;
    this.clampDragRect();
    // Both flags are cleared only by mouseReleased, and only after a press on this panel.
    editor.suppressEvents = true;
    editor.dragging = true;
  }

  public final void mouseDragged(MouseEvent e) {
    // Moves the rectangle only while a press on this panel has set dragging.
    if(editor.dragging) {
      Point location = e.getPoint();
      location.translate(dragOffset.x, dragOffset.y);
      dragRect.x = location.x;
      dragRect.y = location.y;
    }
    // Clamping and repainting happen even when no drag is active.
    this.clampDragRect();
    this.repaint();
  }

  public final void mouseReleased(MouseEvent e) {
    if(editor.dragging) {
      Point location = e.getPoint();
      location.translate(dragOffset.x, dragOffset.y);
      dragRect.x = location.x;
      dragRect.y = location.y;
      editor.dragging = false;
      editor.suppressEvents = false;
    }
    this.clampDragRect();
    this.repaint();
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
  public final void paintComponent(Graphics graphics) {
    Graphics2D g2d = (Graphics2D)graphics;

    // background
    g2d.setColor(Color.white);
    g2d.fillRect(0, 0, getWidth(), getHeight());

    // target rectangle
    int w = this.getWidth()/3;
    int h = this.getHeight()/3;
    int x = (this.getWidth() - w)/2;
    int y = (this.getHeight() - h)/2;
    targetRect = new Rectangle(x, y, w, h);

    // The shown offset is dragRect plus the stored shadow offset minus the target corner. For
    // example, target x 100, dragRect x 110 and stored offset 5 give 15.
    String msg = UiUtils.formatWithArgs(
      Messages.getString("ShadowOffsetLbl"),
      String.valueOf(-(targetRect.x - (dragRect.x + this.editor.shadowOffset.x))),
      String.valueOf(-(targetRect.y - (dragRect.y + this.editor.shadowOffset.y))));
    editor.offsetLabel.setText(msg);

    editor.shadowModel.paintShadow(graphics, dragRect.x, dragRect.y);

    g2d.setColor(Color.red);
    g2d.fillRect(targetRect.x, targetRect.y, targetRect.width, targetRect.height);

    // dragRect takes a third of the panel size, the same as the target, so the outline drawn below
    // has the target's dimensions.
    w = this.getWidth()/3;
    h = this.getHeight()/3;
    dragRect.width = w;
    dragRect.height = h;

    g2d.setColor(Color.black);
    // The outline, shifted by the stored offset, appears only while a drag is in progress.
    if (editor.suppressEvents) {
      g2d.drawRect(dragRect.x + editor.shadowOffset.x, dragRect.y + editor.shadowOffset.y, dragRect.width, dragRect.height);
    }
    g2d.drawString(editor.offsetLabel.getText(), 6, this.getHeight() - 10);
  }

  /**
   * Keeps dragRect within 25 pixels of the target corner on each axis, after subtracting the
   * stored offset. For example, target x 100 with offset 5 allows x from 70 to 120.
   */
  public final void clampDragRect() {
    if (dragRect.x < targetRect.x - 25 - this.editor.shadowOffset.x)
      dragRect.x = targetRect.x - 25 - this.editor.shadowOffset.x;
    if (dragRect.x > targetRect.x + 25 - this.editor.shadowOffset.x)
      dragRect.x = targetRect.x + 25 - this.editor.shadowOffset.x;
    if (dragRect.y < targetRect.y - 25 - this.editor.shadowOffset.y)
      dragRect.y = targetRect.y - 25 - this.editor.shadowOffset.y;
    if (dragRect.y > targetRect.y + 25 - this.editor.shadowOffset.y)
      dragRect.y = targetRect.y + 25 - this.editor.shadowOffset.y;
  }
}
