/*
 * Preview panel for a shadow editor: it paints a sample object and its soft shadow on white, lets
 * the user drag the shadow within a fixed range of its start, and writes the resulting offset back
 * to the editor. paintComponent picks a drawing path from the editor's object type code, builds
 * the blurred shadow once into the editor's cachedImage, and re-centres everything while the
 * editor's pendingReset is set. Mouse handlers move shadowBounds and repaint; each paint derives
 * editor.offset from shadowBounds minus the base position and shows it in the editor's offset
 * label.
 */
package com.gallarel.dlog;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

import javax.swing.JPanel;

final class ObjectCanvas extends JPanel implements MouseListener, MouseMotionListener{ // Text/Shape/Image
  private ShadowPropertiesDialog editor;

  /**
   * Shadow corner minus press point, kept so the shadow follows the pointer without jumping to it.
   */
  private Point dragOffset = new Point();
  Rectangle shadowBounds;                                    // current shadow position
  private Rectangle baseBounds;                              // unshifted shadow location
  /**
   * Sample text outline in panel coordinates, set on a reset and filled on each text paint.
   */
  private Shape outline;
  /**
   * pressed adds a black frame around the text shadow; dragging gates pointer updates after
   * release.
   */
  private boolean pressed;
  private boolean dragging;

  /**
   * Bitmap for the image type codes; while null those paths paint only the white background.
   */
  BufferedImage sourceImage;
  private TextLayout textLayout;

  public ObjectCanvas(ShadowPropertiesDialog editor) { // ObjectCanvas - contain painting for changing shadow characteristics
    super();

    this.editor = editor;

    dragOffset = new Point();
    pressed = false;
    dragging = false;
    sourceImage = null;
    // Sample text for the text path, laid out at 80 points with an identity render context.
    textLayout = new TextLayout("TeXt", new Font("Arial", Font.PLAIN, 80), new FontRenderContext(null, false, false));
    addMouseListener(this);
    addMouseMotionListener(this);
    addKeyListener(new ArrowKeyNudgeListener(this, editor));    // add keyboard listener
  }

  @Override
  public final void paintComponent(Graphics g) { // ObjectCanvas - paints the object and its shadow on a white background
    Graphics2D g2 = (Graphics2D)g;

    g2.setColor(Color.white);
    g2.fillRect(0, 0, getWidth(), getHeight());
    // Codes 1, 4 and 5 need sourceImage, 3 uses the editor's shape object, and any other code
    // draws the sample text.
    if (editor.objectType == 1) {
      if (sourceImage != null) {
        int panelWidth = getWidth();
        int panelHeight = getHeight();
        // Centres the image, e.g. 100 pixels wide in a 300-pixel panel starts at x = 100.
        final int sx = (panelWidth - sourceImage.getWidth()) / 2;
        final int sy = (panelHeight - sourceImage.getHeight()) / 2;

        // The blurred shadow is built only while the editor's cache is null and reused afterwards.
        if (editor.cachedImage == null) {
          // Create shadow image filter
          int w = sourceImage.getWidth() + 40;
          // A 20-pixel margin on each side leaves room for the blur to spread past the image edge.
          int h = sourceImage.getHeight() + 40;
          BufferedImage softShadow = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
          Graphics2D g2d = (Graphics2D)softShadow.getGraphics();
          g2d.setColor(editor.shadowColor);
          g2d.fillRect(20, 20, sourceImage.getWidth(), sourceImage.getHeight());
          // Kernel side is 100 times blur, e.g. blur 0.05 gives a 5 by 5 kernel of 25 weights each
          // 1/25, averaging each pixel with its neighbours.
          int s = (int)(100.0 * editor.blur);                  // image smoothing
          float[] value = new float[s*s];

          for (int i = 0; i < value.length; i++) { value[i] = 1.0f/value.length; }
          Kernel kernel = new Kernel(s, s, value);
          ConvolveOp op = new ConvolveOp(kernel);
          editor.cachedImage = op.filter(softShadow, null);
        }

        // A reset paint must come first, since baseBounds is used below and by the mouse handlers;
        // the shadow starts at the centred corner plus the saved offset.
        if (editor.pendingReset) {
          baseBounds = new Rectangle(sx, sy, sourceImage.getWidth(), sourceImage.getHeight());
          shadowBounds = new Rectangle(sx + editor.offset.x, sy + editor.offset.y, sourceImage.getWidth(), sourceImage.getHeight());
          editor.pendingReset = false;
        }

        // Opacity applies only to the shadow; the saved composite is restored before the object is
        // drawn.
        Composite composite = g2.getComposite();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, editor.opacity));
        // Offset is read back from the dragged position, e.g. base x 100 and shadow x 108 give 8.
        editor.offset.x = -(baseBounds.x - shadowBounds.x);
        editor.offset.y = -(baseBounds.y - shadowBounds.y);

        if (editor.shadowEnabled) {
          // Undoing the 20-pixel margin puts the filled rectangle exactly on shadowBounds.
          g2.drawImage(editor.cachedImage, shadowBounds.x - 20, shadowBounds.y - 20, shadowBounds.width + 40, shadowBounds.height + 40, null);
        }

        g2.setComposite(composite);
        g2.drawImage(sourceImage, sx, sy, null);
        editor.offsetLabel.setText(com.gallarel.util.UiUtils.formatWithArgs(com.gallarel.util.Messages.getString("ShadowOffsetLbl"),
            String.valueOf(editor.offset.x), String.valueOf(editor.offset.y)));
      }
    }
    else if (editor.objectType == 4) {
      if (sourceImage != null) {
        drawImageShadow(g2);
      }
    }
    else if (editor.objectType == 5) {
      if (sourceImage != null) {
        drawImageShadow(g2);
      }
    }
    else if (editor.objectType == 3) { drawShapeShadow(g2); }
    else { drawTextShadow(g2); }
  }

  private void drawImageShadow(Graphics2D g) {
    int w = getWidth();
    int h = getHeight();
    final int sx = (w - sourceImage.getWidth()) / 2;
    final int sy = (h - sourceImage.getHeight()) / 2;

    // The editor's renderer is given size, opacity and colour just before creating the shadow.
    if (editor.cachedImage == null) {
      int s = (int)(100.0f * editor.getBlur());
      editor.shadowRenderer.setSize(s);
      editor.shadowRenderer.setOpacity(editor.getOpacity());
      editor.shadowRenderer.setColor(editor.getShadowColor());

      editor.cachedImage = editor.shadowRenderer.createShadow(sourceImage);
    }

    if (editor.pendingReset) {
      baseBounds = new Rectangle(sx, sy, sourceImage.getWidth(), sourceImage.getHeight());
      shadowBounds = new Rectangle(sx + editor.offset.x, sy + editor.offset.y, sourceImage.getWidth(), sourceImage.getHeight());
      editor.pendingReset = false;
    }

    Composite composite = g.getComposite();
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, editor.opacity));
    editor.offset.x = -(baseBounds.x - shadowBounds.x);
    editor.offset.y = -(baseBounds.y - shadowBounds.y);

    if (editor.shadowEnabled) {
      // Drawn at natural size, shifted up and left by the same size value given to the renderer.
      g.drawImage(editor.cachedImage, shadowBounds.x - (int)(100.0f * editor.getBlur()), shadowBounds.y - (int)(100.0f * editor.getBlur()),
                                      editor.cachedImage.getWidth(), editor.cachedImage.getHeight(), null);
    }

    g.setComposite(composite);
    g.drawImage(sourceImage, sx, sy, null);
    editor.offsetLabel.setText(com.gallarel.util.UiUtils.formatWithArgs(com.gallarel.util.Messages.getString("ShadowOffsetLbl"),
        String.valueOf(editor.offset.x), String.valueOf(editor.offset.y)));
  }

  private void drawShapeShadow(Graphics2D g) {
    if (editor.pendingReset) {
      Rectangle bounds = editor.shadowObject.getBounds2();
      // Fits the shape into 75 percent of the panel, e.g. 200 by 100 in 400 by 300 gives min(1.5,
      // 2.25) = 1.5, so 300 by 150 at (50, 75).
      float zoom = Math.min(this.getWidth() * 0.75f / bounds.width, this.getHeight() * 0.75f / bounds.height);

      int panelWidth = getWidth(), panelHeight = getHeight();
      final int sx = (panelWidth - (int)(zoom * (float)bounds.width)) / 2;
      final int sy = (panelHeight - (int)(zoom * (float)bounds.height)) / 2;
      baseBounds = new Rectangle(sx, sy, (int)(zoom * (float)bounds.width), (int)(zoom * (float)bounds.height));
      // The editor's shape object is resized in place and its shadow property set false.
      editor.shadowObject.setBounds(baseBounds);
      editor.shadowObject.setBoolean("shadow", false);
      shadowBounds = new Rectangle(baseBounds.x + editor.offset.x, baseBounds.y + editor.offset.y, baseBounds.width, baseBounds.height);
      editor.pendingReset = false;
    }

    Shape shape = editor.shadowObject.getShape2();

    if (editor.cachedImage == null) {
      int w = getWidth();
      int h = getHeight();
      // The panel-sized image holds the shape at its panel position, so drawing it at the offset
      // alone shifts it by exactly that amount.
      BufferedImage softShadow = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
      Graphics2D g2 = (Graphics2D)softShadow.getGraphics();
      g2.setColor(editor.shadowColor);
      g2.fill(shape);
      int s = (int)(100.0 * editor.blur);
      float[] value = new float[s*s];
      for (int i = 0; i < value.length; i++) { value[i] = 1.0f/value.length; }
      Kernel kernel = new Kernel(s, s, value);
      ConvolveOp op = new ConvolveOp(kernel);
      editor.cachedImage = op.filter(softShadow, null);
    }

    Composite composite = g.getComposite();
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, editor.opacity));
    editor.offset.x = -(baseBounds.x - shadowBounds.x);
    editor.offset.y = -(baseBounds.y - shadowBounds.y);

    if (editor.shadowEnabled) { g.drawImage(editor.cachedImage, editor.offset.x, editor.offset.y, null); }

    g.setComposite(composite);
    g.setPaint(java.awt.Color.red);
    g.fill(shape);
    editor.offsetLabel.setText(com.gallarel.util.UiUtils.formatWithArgs(com.gallarel.util.Messages.getString("ShadowOffsetLbl"),
        String.valueOf(editor.offset.x), String.valueOf(editor.offset.y)));
  }

  private void drawTextShadow(Graphics2D g) {
    Rectangle bounds = textLayout.getOutline(null).getBounds();
    Shape outline2 = textLayout.getOutline(null);
    Rectangle bounds2 = outline2.getBounds();

    if (editor.cachedImage == null) {
      // Outline bounds plus 12 pixels per side, with the outline translated to the centre.
      BufferedImage softShadow = new BufferedImage(bounds2.width + 24, bounds2.height + 24, BufferedImage.TYPE_INT_ARGB_PRE);
      Graphics2D g2 = (Graphics2D)softShadow.getGraphics();
      int w = softShadow.getWidth();
      int h = softShadow.getHeight();
      g2.setColor(editor.shadowColor);
      g2.translate((w - bounds2.width) / 2 - bounds2.x, (h - bounds2.height) / 2 - bounds2.y);
      g2.fill(outline2);
      // A fixed 6 by 6 kernel of equal weights; the editor's blur value is not used for text.
      float[] value = new float[36];
      for (int i = 0; i < value.length; i++) { value[i] = 1.0f/value.length; }
      Kernel kernel = new Kernel(6, 6, value);
      ConvolveOp op = new ConvolveOp(kernel);
      editor.cachedImage = op.filter(softShadow, null);
    }

    if (editor.pendingReset) {
      AffineTransform at = new AffineTransform();
      // The vertical term adds the text height because outline coordinates are relative to the
      // baseline.
      at.translate((this.getWidth() - bounds.getWidth()) / 2 - 1, (this.getHeight()-bounds.getHeight()) / 2 + bounds.height);
      outline = textLayout.getOutline(at);
      baseBounds = (outline.getBounds()).getBounds();
      shadowBounds = new Rectangle(outline.getBounds().x + editor.offset.x, outline.getBounds().y + editor.offset.y, (int)bounds.getWidth(),
              (int)bounds.getHeight());
      editor.pendingReset = false;
    }

    Composite composite = g.getComposite();
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, editor.opacity));

    // Subtracting 12 undoes the padding so the shadow outline lands on shadowBounds.
    if (editor.shadowEnabled) { g.drawImage(editor.cachedImage, shadowBounds.x - 12, shadowBounds.y - 12, null); }

    g.setComposite(composite);
    g.setColor(Color.red);
    g.fill(outline);

    editor.offset.x = -(outline.getBounds().x-shadowBounds.x);
    editor.offset.y = -(outline.getBounds().y-shadowBounds.y);
    editor.offsetLabel.setText(com.gallarel.util.UiUtils.formatWithArgs(com.gallarel.util.Messages.getString("ShadowOffsetLbl"),
        String.valueOf(editor.offset.x), String.valueOf(editor.offset.y)));

    if (pressed) { g.setColor(Color.black); g.drawRect(shadowBounds.x, shadowBounds.y, shadowBounds.width, shadowBounds.height); }
  }

  public final void mousePressed(MouseEvent e) {           // Text, image, rounded, shape
    // Pointer plus dragOffset gives back the same corner, so pressing alone never moves the
    // shadow.
    Point point = e.getPoint();
    dragOffset.x = shadowBounds.x - point.x;
    dragOffset.y = shadowBounds.y - point.y;
    point.translate(dragOffset.x, dragOffset.y);
    shadowBounds.x = point.x;
    shadowBounds.y = point.y;

    editor.setShadowEnabled(true);
    clampShadowOffset();
    pressed = true;
    dragging = true;
    repaint();
  }

  public final void mouseDragged(MouseEvent e) {
    if (dragging) {
      // E.g. shadow x 110 pressed at 130 gives dragOffset -20; dragging to 150 moves it to 130
      // before clamping.
      Point point = e.getPoint();
      point.translate(dragOffset.x, dragOffset.y);

      shadowBounds.x = point.x;
      shadowBounds.y = point.y;
    }

    clampShadowOffset();
    repaint();
  }

  public final void mouseReleased(MouseEvent e) {
    if (dragging) {
      Point point = e.getPoint();
      point.translate(dragOffset.x, dragOffset.y);
      
      shadowBounds.x = point.x;
      shadowBounds.y = point.y;
      dragging = false;
      pressed = false;
    }

    clampShadowOffset();
    repaint();
  }

  public final void mouseMoved(MouseEvent e) {}

  public final void mouseExited(MouseEvent e) {}

  public final void mouseEntered(MouseEvent e) {}

  public final void mouseClicked(MouseEvent e) {}

  public final void clampShadowOffset() {  // utility method to keep shadow within 25 pixels of its original position
    Rectangle b = baseBounds;

    // E.g. baseBounds.x 100 confines shadowBounds.x to 75..125; width and height are untouched.
    if (shadowBounds.x < b.x - 25) { shadowBounds.x = b.x - 25; }
    if (shadowBounds.x > b.x + 25) { shadowBounds.x = b.x + 25; }

    if (shadowBounds.y < b.y - 25) { shadowBounds.y = b.y - 25; }
    if (shadowBounds.y > b.y + 25) { shadowBounds.y = b.y + 25; }
  }
}
