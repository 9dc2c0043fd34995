/*
 * Models a page object that draws a filled, outlined outline, chosen by a numeric type, a custom
 * point list or an SVG file, and can fill it with a project image, rotate it, mirror it, fade it
 * and give it a shadow. buildShape turns the object's bounds and properties into a Java2D Shape.
 * draw stacks rotation and mirror transforms on the caller's Graphics2D, then paints the shadow
 * from a cached blurred image, the outline, and either an image clipped to the shape or a fill
 * paint. Selection handles live in a SelectionTransformer that exists only while the object is
 * attached and is rebuilt whenever bounds change. setShapeType turns a menu name into a type code
 * plus defaults, and reportProblems checks the referenced files and the page bounds.
 */
package com.gallarel.model;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGRoot;
import com.kitfox.svg.SVGUniverse;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.SelectionTransformer;
import com.gallarel.preview.MediaManager;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.FixReport;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * ShapeObjects hold the outline of a shape (built-in, point-list or SVG).
 * In addition, ShapeObjects often contain image attributes as well as
 * information about their own appearance and location.
 */
public class ShapeObject extends PageObject {
  /**
   * Holds the blurred shadow bitmap that paintShadow builds on demand. initialize, the first
   * addToPanel after it, setBounds and clearCache drop it, so the next shadow paint rebuilds it
   * from the current outline.
   */
  private BufferedImage	cachedImage = null;
  /**
   * While true, draw tries the hiresFileName image before the scaled thumbnail. Only renderForOutput
   * sets it, and only for one draw call.
   */
  private boolean preferHiresImage = false;

  /**
   * Passes the owning story item to PageObject; the canvas, handles and cache are set up later by
   * addToPanel and setAttached.
   */
  public ShapeObject(StoryItem newParent) { super(newParent); }

  @Override
  public void addToPanel(JPanel newCanvas) {
    pageCanvas = (PageCanvas)newCanvas;
    // selected marks that setup has run, so only the first call after initialize() drops the
    // cache. Later calls only replace pageCanvas.
    if (selected)
      return;
    cachedImage = null;
    getShape2();
    selected = true;
  }

  /**
   * Returns the object to its pre-canvas state: it detaches (which hides handles unless the object
   * is locked), clears selected so the next addToPanel runs its setup again, and drops the shadow
   * cache.
   */
  @Override
  public void initialize() {
    setAttached(false);
    selected = false;
    cachedImage = null;
  }

  /**
   * Returns false only when a required fix was added; the off-page check adds an optional fix and
   * leaves the result unchanged.
   */
  @Override
  public boolean reportProblems(FixReport report) {
    boolean ok = true;
    String fileName = getProperty("fileName");
    String file = getProperty("originalFile");
    String name = "";
    // The original file's base name is only used to fill in the message text; it stays empty when
    // originalFile is unset.
    if(file != null) {
      File originalFile = new File(file);
      name = originalFile.getName();
    }
    // A referenced fill image must exist in the project's objects folder and be playable media;
    // each failure adds its own required fix.
    if (fileName != null) {
      Project localProjectMgr =
        ProjectFileManager.getProject(page);
      String objectsPath = localProjectMgr.folders.getObjectsDir() +
        File.separator + fileName;
      if (!MediaManager.fileExists(objectsPath)) {
        report.addRequiredFix(MessageFormat.format(
          Messages.getString("ShapeObject.Validate1"), Messages.getString(
          "ShapeObject.ValidateType"), name, fileName));
        ok = false;
      } else if (!MediaManager.isPlayableMedia(objectsPath)) {
        report.addRequiredFix(MessageFormat.format(
          Messages.getString("ShapeObject.Validate2"), Messages.getString(
          "ShapeObject.ValidateType"), name, fileName));
        ok = false;
      }
    }
    String shapeName = FileUtil.toNativeSeparators(getProperty("customShapeName"));
    // SVG shape names are searched in the shapes folder and then in its RetiredFiles subfolder,
    // the same order buildShape uses, so the fix is reported only when both lookups fail.
    if (shapeName != null && shapeName.endsWith(".svg") &&
        !MediaManager.fileExists(Messages.getString("ComponentsDir") +
          File.separator + Messages.getString("ShapesDir") +
	  File.separator + shapeName) &&
        !MediaManager.fileExists(Messages.getString("ComponentsDir") +
          File.separator + Messages.getString("ShapesDir") +
	  File.separator +
          "RetiredFiles" + File.separator + shapeName)) {
      report.addRequiredFix(MessageFormat.format(
        Messages.getString("ShapeObject.Validate4"), Messages.getString(
	"ShapeObject.ValidateType"), shapeName));
      ok = false;
    }
    Rectangle bounds = getBounds2();
    int degrees = getInt("rotation");
    // This writes the shared clipShape field when draw has not set it yet. An example: a 100x50
    // box rotated 90 degrees about its centre gives a 50x100 box, and that rotated box is what the
    // off-page test sees.
    if (clipShape == null && degrees != 0) {
      AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(
        degrees), bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
      clipShape = new GeneralPath(bounds).createTransformedShape(at);
    }
    if (clipShape != null) {
      bounds = clipShape.getBounds();
      log.debug("Checking rotated shape bounds: " + bounds.x + "," + bounds.y
        + "," + bounds.width + "," + bounds.height);
    }
    // Going off the page is reported as optional, so it never changes the returned flag.
    if (MediaManager.isOutside(bounds))
      report.addOptionalFix(MessageFormat.format(Messages.getString(
        "ShapeObject.Validate3"), Messages.getString(
        "ShapeObject.ValidateType"), Messages.getString(
	"ShapeObject.ValidateLower")));

    return ok;
  }

  @Override
  public Element toXmlBrief(boolean isEmpty) {
    // An empty brief yields no element at all; otherwise the full XML under the "shape" tag is
    // returned.
    if (isEmpty)
      return null;
    return super.toXml("shape");
  }

  @Override
  public void draw(Graphics canvas) {
    Graphics2D pad = (Graphics2D)canvas;
    // The caller's transform is saved so the rotation and mirror added below are undone at the
    // end, leaving the caller's Graphics2D as it was.
    AffineTransform transform = pad.getTransform();
    Paint color = Color.white;
    // Fill type 0 is treated as a solid fill and rewritten as 90 on the first draw. 90 uses the
    // fill colour, 91 parses the stored gradient, and any other value leaves plain white.
    int type = getInt("fillType");
    if (type == 0) {
      color = new Color(getInt("fillColor"));
      setInt("fillType", 90);
    } else if (type == 90)
      color = new Color(getInt("fillColor"));
    else if (type == 91)
      color = UiUtils.parseGradient(getProperty("GradientDefinition"));
    int lineColor = getInt("outlineColor");
    // The rotation property is in degrees; Math.toRadians converts it where a transform is built.
    int radians = getInt("rotation");
    pad.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			 RenderingHints.VALUE_ANTIALIAS_ON);
    Shape shape = getShape2();
    AffineTransform rotate = null;
    // Rotation turns about the bounds' centre. clipShape gets the rotated bounding rectangle for
    // reportProblems, or null when there is no rotation.
    if (radians != 0) {
      Rectangle cage = getBounds2();
      rotate = AffineTransform.getRotateInstance(Math.toRadians(radians),
        cage.getCenterX(), cage.getCenterY());
      pad.transform(rotate);
      clipShape = new GeneralPath(cage).createTransformedShape(rotate);
    } else
      clipShape = null;
    boolean mirror = getBoolean("mirror");
    boolean flip = getBoolean("flip");
    // scale(-1) followed by translate(-(2x+w)) maps a coordinate X to 2x+w-X, which reflects
    // across the box's vertical centre line. With x=100 and w=50, 100 maps to 150 and 150 maps to
    // 100; flip does the same on the y axis.
    if (mirror || flip) {
      Rectangle cage = getBounds2();
      AffineTransform mirror2 = new AffineTransform();
      mirror2.scale(mirror ? -1.0 : 1.0, flip ? -1.0 : 1.0);
      mirror2.translate(mirror ? -(2 * cage.x + cage.width) : 0.0,
                        flip ? -(2 * cage.y + cage.height) : 0.0);
      pad.transform(mirror2);
    }

    // Draw shadow.
    if (getBoolean("shadow"))
      paintShadow(pad, shape, this);

    int outlineWidth = getInt("outlineThickness");
    // The stroke is twice the thickness, and the interior fill painted later covers its inner
    // half, so only the thickness shows outside the shape. Thickness 3 gives a 6-pixel stroke with
    // 3 pixels visible.
    if (outlineWidth > 0) {
      Stroke oldStroke = pad.getStroke();
      pad.setStroke(new BasicStroke(outlineWidth << 1, BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND));
      pad.setColor(new Color(lineColor));
      pad.fill(shape);
      pad.draw(shape);
      pad.setStroke(oldStroke);
    }
    Composite composite = null;
    float opacity = getOpacity();
    // Opacity comes from the fill colour's alpha, so a fully opaque fill skips the composite. The
    // original composite is kept and put back after the fill or image is drawn.
    if (opacity >= 0 && opacity < 1) {
      composite = pad.getComposite();
      pad.setComposite(
          AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
    }

    // The fill image is resolved against this project's objects folder; if the file is missing,
    // the shape falls back to the colour or gradient fill.
    String sourceImage = getProperty("fileName");
    File objectsFile = null;
    if (sourceImage != null) {
      Project localProjectMgr = ProjectFileManager.getProject(page);
      String projectObjectsDir = localProjectMgr.folders.getObjectsDir();
      objectsFile = new File(projectObjectsDir, sourceImage);
    }
    if ((objectsFile != null) && objectsFile.exists()) {
      BufferedImage image = null;
      // Only renderForOutput asks for the hi-res file. A null result, or any draw outside that
      // call, uses the scaled thumbnail instead.
      if (preferHiresImage)
        image = loadImage(getProperty("hiresFileName"));
      if (image == null) {
        image = Thumbnails.loadImageScaled(objectsFile.getAbsolutePath(),
                                           2, false);
      }
      // When the shape is translucent and the image has no alpha channel, the image is first
      // copied into a translucent image of the same size that is compatible with the device.
      if (opacity >= 0 && opacity < 1 && !image.getColorModel().hasAlpha()) {
        BufferedImage imgNew = pad.getDeviceConfiguration()
                           .createCompatibleImage(image.getWidth(),
                                                  image.getHeight(),
                                                  Transparency.TRANSLUCENT);
        Graphics gb = imgNew.getGraphics();
        gb.drawImage(image, 0, 0, null);
        gb.dispose();
        image = imgNew;
      }
      // The clip is cut to the outline while the rotation and mirror are active, so the image is
      // trimmed to the rotated outline even when the image itself is drawn unrotated.
      Shape oldClip = pad.getClip();
      AffineTransform clipTransform = pad.getTransform();
      pad.clip(shape);
      // Bicubic interpolation is used only while the image is scaled; the previous hint is
      // restored afterwards when one was set.
      Object previousQuality = pad.getRenderingHint(
          RenderingHints.KEY_INTERPOLATION);
      pad.setRenderingHint(
          RenderingHints.KEY_INTERPOLATION,
          RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      // imageBounds gives a box that covers the shape's bounds at the image's aspect ratio. The
      // stored x, y, width and height offsets then shift and stretch that box.
      Rectangle bounds = imageBounds(image);
      int xOffset = getInt("xOffset"), yOffset = getInt("yOffset");
      int wOffset = getInt("wOffset"), hOffset = getInt("hOffset");
      // Tiling ignores the offsets. Each tile is the image scaled by the page width ratio, and the
      // anchor tile is centred in the bounds; for example, a 50x50 tile at ratio 1 in a 200x100
      // box at (0,0) is anchored at (75,25).
      if (getBoolean("tileFill")) {
        Rectangle cage = getBounds2();
        float widthRatio = PageSizing.getWidthRatio(0);
        int w = Math.round(image.getWidth() * widthRatio);
        int h = Math.round(image.getHeight() * widthRatio);
        cage.x += (cage.width - w) / 2;
        cage.y += (cage.height - h) / 2;
        cage.width = w;
        cage.height = h;
        Paint texture = new TexturePaint(image, cage);
        pad.setPaint(texture);
        log.debug("Tiling image: " + cage.width + "x" + cage.height);
        pad.fill(shape);
      } else if ((rotate != null) &&
                 ((radians == 0) || !getBoolean("rotateImage"))) {
        // Draw the image unrotated, then restore the rotation.
        pad.setTransform(transform);
        pad.drawImage(image, xOffset + bounds.x, yOffset + bounds.y,
                      bounds.width + wOffset, bounds.height + hOffset, null);
        pad.transform(rotate);
      } else {
        pad.drawImage(image, xOffset + bounds.x, yOffset + bounds.y,
                      bounds.width + wOffset, bounds.height + hOffset, null);
      }
      if (previousQuality != null)
        pad.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             previousQuality);
      // Restores the caller's clip, so later drawing, including the handles, is not cut to the shape.
      AffineTransform drawTransform = pad.getTransform();
      // getClip and setClip work in the current user space, so the transform that was active when
      // the clip was saved is put back before restoring it, and the drawing transform is
      // reinstated afterwards.
      pad.setTransform(clipTransform);
      pad.setClip(oldClip);
      pad.setTransform(drawTransform);
    } else {
      // Without an image, the fill colour or gradient is scaled to the bounds and painted inside
      // the outline.
      pad.setPaint(UiUtils.scaleGradient(color, getBounds2()));
      pad.fill(shape);
    }

    if (composite != null)
      pad.setComposite(composite);
    // Handles are painted while the rotation and mirror are still applied, before the caller's
    // transform is restored.
    if (!ready && isAttached())
      hitTester.paint(pad);
    pad.setTransform(transform);
  }

  @Override
  public void applyBounds(Rectangle bounds) {
    // Handles are rebuilt only if they exist. setBounds then stores the new box and drops the
    // shadow cache.
    if (hitTester != null) {
      hitTester.clearHandles();
      hitTester.setBounds(bounds);
      updateHandles();
    }
    setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  @Override
  public void applyRotation(int nRotation) { setRotation(nRotation); }

  public Shape getShape2() { return buildShape(this); }

  /**
   * Builds the outline in page coordinates from the given object's bounds and its type, sides and
   * type-specific properties. Several branches pass the shape through a zero-degree rotation, and
   * rotation itself is applied only by draw and fitBounds. Unknown types fall through to a regular
   * polygon.
   */
  public final Shape buildShape(PageObject object) {
    AffineTransform transform;
    Shape shape2;
    Rectangle cage = object.getBounds2();
    int type = object.getInt("type");
    int sides = object.getInt("sides");
    object.getInt("rotation");

    if (type == 4) { //Rectangle
      shape2 = cage;
    } else if (type == 6) { //Diamond
      sides = 4;
      Polygon shape = regularPolygon(cage, sides, 0);
      transform = AffineTransform.getRotateInstance(Math.toRadians(0),
                    cage.getCenterX(), cage.getCenterY());
      shape2 = transform.createTransformedShape(shape);
    } else if (type == 7) { //Rounded Rectangle
      // A cornerRounding of 0 means the default 30, which is used as both the arc width and the
      // arc height.
      int radius = object.getInt("cornerRounding");
      if (radius == 0)
        radius = 30;

      RoundRectangle2D shape = new RoundRectangle2D.Double(
        cage.x, cage.y, cage.width, cage.height, radius, radius);
      transform = AffineTransform.getRotateInstance(Math.toRadians(0),
                    cage.getCenterX(), cage.getCenterY());
      shape2 = transform.createTransformedShape(shape);
    } else if (type == 0) { //Oval
      Ellipse2D shape = new Ellipse2D.Double(
        cage.x, cage.y, cage.width, cage.height);
      shape2 = shape;
    } else if (type == 13) { //Circle
      // The diameter is the shorter side, and the circle is centred along the longer side. A
      // 200x100 box gives diameter 100 with x moved right by 50.
      int radius = Math.min(cage.width, cage.height);
      if (radius == cage.width) cage.y += (cage.height - radius) / 2;
      else cage.x += (cage.width - radius) / 2;
      Ellipse2D shape = new Ellipse2D.Double(cage.x, cage.y, radius, radius);
      shape2 = shape;
    } else if (type == 3){ //Triangle
      Polygon polygon = new Polygon();
      polygon.addPoint(cage.x + cage.width/2, cage.y);
      polygon.addPoint(cage.x, cage.y + cage.height);
      polygon.addPoint(cage.x + cage.width, cage.y + cage.height);
      transform = AffineTransform.getRotateInstance(Math.toRadians(0),
                    cage.getCenterX(), cage.getCenterY());
      shape2 = transform.createTransformedShape(polygon);
    } else if (type == 8) { //Right Triangle
      Polygon polygon = new Polygon();
      polygon.addPoint(cage.x, cage.y);
      polygon.addPoint(cage.x, cage.y + cage.height);
      polygon.addPoint(cage.x + cage.width, cage.y + cage.height);
      transform = AffineTransform.getRotateInstance(Math.toRadians(0),
                    cage.getCenterX(), cage.getCenterY());
      shape2 = transform.createTransformedShape(polygon);
    } else if (type == 2) {  //Star
      // For a star, sides is the number of points, and values below 1 become 5.
      int nRadius = sides;
      if (nRadius < 1)
        nRadius = 5;
      Polygon shape = starPolygon(object, cage, nRadius, 0);
      transform = AffineTransform.getRotateInstance(Math.toRadians(0),
                    cage.getCenterX(), cage.getCenterY());
      shape2 = transform.createTransformedShape(shape);
    } else if (type == 1) {  //Heart
      // The heart starts at a notch a little below the top centre and runs two cubic curves down
      // to the bottom centre and back. Their control points lie outside the box and are nearly
      // mirror images about the vertical centre line, which forms the two lobes.
      Point2D.Float p1 = new Point2D.Float(
        cage.x + cage.width / 2, cage.y + cage.height / 5.5f);
      Point2D.Float p2 = new Point2D.Float(
        cage.x + cage.width / 2, cage.y + cage.height);
      Point2D.Float p3 = new Point2D.Float(
        cage.x + cage.width * 0.056f, cage.y + cage.height * -0.3f);
      Point2D.Float p4 = new Point2D.Float(
        cage.x + cage.width * -0.367f, cage.y + cage.height * 0.26f);
      Point2D.Float p5 = new Point2D.Float(
        cage.x + cage.width * 0.94f, cage.y + cage.height * -0.3f);
      Point2D.Float p6 = new Point2D.Float(
        cage.x + cage.width * 1.367f, cage.y + cage.height * 0.26f);

      GeneralPath shape = new GeneralPath();
      shape.moveTo(p1.x, p1.y);
      shape.curveTo(p3.x, p3.y, p4.x, p4.y, p2.x, p2.y);
      shape.curveTo(p6.x, p6.y, p5.x, p5.y, p1.x, p1.y);
      shape.closePath();
      transform = AffineTransform.getRotateInstance(Math.toRadians(0),
                    cage.getCenterX(), cage.getCenterY());
      shape2 = transform.createTransformedShape(shape);
    } else if (type == 11) { //Inward-curved corners
      GeneralPath shape = new GeneralPath();
      // One inset, a sixth of the width, is used on both axes. Each corner is a quadratic curve
      // whose control point sits inset from the corner, so the corners curve inward; width 120
      // gives an inset of 20.
      float offset = cage.width / 6f;
      shape.moveTo(cage.x + offset, cage.y);
      shape.lineTo(cage.x + cage.width - offset, cage.y);
      shape.quadTo(cage.x + cage.width - offset, cage.y + offset,
                   cage.x + cage.width, cage.y + offset);
      shape.lineTo(cage.x + cage.width, cage.y + cage.height - offset);
      shape.quadTo(cage.x + cage.width - offset, cage.y + cage.height - offset,
		   cage.x + cage.width - offset, cage.y + cage.height);
      shape.lineTo(cage.x + offset, cage.y + cage.height);
      shape.quadTo(cage.x + offset, cage.y + cage.height - offset,
                   cage.x, cage.y + cage.height - offset);
      shape.lineTo(cage.x, cage.y + offset);
      shape.quadTo(cage.x + offset, cage.y + offset, cage.x + offset, cage.y);
      shape.closePath();
      transform = AffineTransform.getRotateInstance(Math.toRadians(0),
                    cage.getCenterX(), cage.getCenterY());
      shape2 = transform.createTransformedShape(shape);
    } else if(type == 12) { //Picture Frame
      // A frameWidth of 0 means the default 30. Subtracting the inset hole leaves a ring, so a
      // 200x150 box with frame 30 has a 140x90 hole starting 30 in from each side.
      int frameWidth = object.getInt("frameWidth");
      if(frameWidth == 0)
        frameWidth = 30;
      Rectangle hole = new Rectangle(cage.x + frameWidth,
        cage.y + frameWidth, cage.width - (frameWidth << 1),
        cage.height - (frameWidth << 1));
      Area shape = new Area(cage);
      shape.subtract(new Area(hole));
      shape2 = shape;
    } else if(type == 9) { //Talk Bubble
      // The arc spans the left 80% of the width and runs from -20 degrees through 340 degrees,
      // leaving a 20-degree gap at the lower right. The line to the bottom-right corner and the
      // closePath make the tail across that gap.
      Arc2D.Double arc = new Arc2D.Double(cage.x, cage.y, cage.width * 0.8f,
        cage.height, -20, 340, Arc2D.OPEN);
      GeneralPath shape = new GeneralPath(arc);
      shape.lineTo(cage.x + cage.width, cage.y + cage.height);
      shape.closePath();
      transform = AffineTransform.getRotateInstance(Math.toRadians(0),
                    cage.getCenterX(), cage.getCenterY());
      shape2 = transform.createTransformedShape(shape);
    } else if(type == 10) { //Thought Bubble
      // The body covers the left 80% of the width. Three shrinking ellipses step along the
      // diagonal toward the bottom-right corner, sized from the smaller of the height and the body
      // width, and they are appended without joining the outline.
      float ellipseWidth = cage.width * 0.8f;
      float minDim = Math.min(cage.height, ellipseWidth);
      Ellipse2D.Double thoughtBody = new Ellipse2D.Double(cage.x,
        cage.y, ellipseWidth, cage.height);
      GeneralPath shape = new GeneralPath(thoughtBody);
      Ellipse2D.Double bubble1 = new Ellipse2D.Double(
        cage.x + cage.width * 0.75f, cage.y + cage.height * 0.75f,
        minDim * 0.2f, minDim * 0.22f);
      shape.append(bubble1, false);
      Ellipse2D.Double bubble2 = new Ellipse2D.Double(
        cage.x + cage.width * 0.89f, cage.y + cage.height * 0.89f,
        minDim * 0.1f, minDim * 0.11f);
      shape.append(bubble2, false);
      Ellipse2D.Double bubble3 = new Ellipse2D.Double(
        cage.x + cage.width * 0.98f, cage.y + cage.height * 0.98f,
        minDim * 0.05f, minDim * 0.05f);
      shape.append(bubble3, false);
      transform = AffineTransform.getRotateInstance(Math.toRadians(0),
                    cage.getCenterX(), cage.getCenterY());
      shape2 = transform.createTransformedShape(shape);
    } else if (type == 20) { // Custom shape: point list or SVG file
      // Stored points are scaled from the customDim size recorded when they were read to the
      // current bounds. With customDim 100x50 and bounds 200x100 at (10,10), the point (50,25)
      // becomes (110,60).
      if (object.getProperty("custPtX0") != null) {
        int currX = 0, currY = 1;
        int nOldW = object.getInt("customDimWidth");
        int nOldH = object.getInt("customDimHeight");
        double xScale = (double)cage.width / (double)nOldW;
        double yScale = (double)cage.height / (double)nOldH;
        int pt = 1;
        GeneralPath shape = new GeneralPath();
        GeneralPath subShape = new GeneralPath();
        currX = object.getInt("custPtX0");
        currY = object.getInt("custPtY0");
        subShape.moveTo(cage.x + Math.round(currX * xScale),
                        cage.y + Math.round(currY * yScale));
        boolean start = false;
        while (object.getProperty("custPtX" + pt) != null) {
          // A "move" entry closes the current sub-path and adds it to the shape; the next numeric
          // point starts a new sub-path with moveTo instead of lineTo.
          if (object.getProperty("custPtX" + pt).contentEquals("move")) {
            start = true;
            subShape.closePath();
            shape.append(subShape, false);
            subShape = new GeneralPath();
            pt++;
          } else {
            currX = object.getInt("custPtX" + pt);
            currY = object.getInt("custPtY" + pt);
            pt++;
	    if (start) {
              subShape.moveTo(cage.x + Math.round(currX * xScale),
                              cage.y + Math.round(currY * yScale));
              start = false;
            } else {
              subShape.lineTo(cage.x + Math.round(currX * xScale),
                              cage.y + Math.round(currY * yScale));
	    }
          }
        }
	// The last sub-path has no "move" after it, so it is closed and added here.
	subShape.closePath();
	shape.append(subShape, false);
        transform = AffineTransform.getRotateInstance(Math.toRadians(0),
                      cage.getCenterX(), cage.getCenterY());
        shape2 = transform.createTransformedShape(shape);
      } else if (object.getProperty("customShapeName") != null &&
                 object.getProperty("customShapeName").endsWith(".svg")) {
        String customName = FileUtil.toNativeSeparators(object.getProperty(
          "customShapeName"));
        // Uses the same lookup order as setShapeType and reportProblems: the shapes directory first, then
        // RetiredFiles.
        File svgFile = new File(Messages.getString("ComponentsDir") +
                                File.separator +
                                Messages.getString("ShapesDir"),
                                customName);
        if (!svgFile.exists()) {
          svgFile = new File(Messages.getString("ComponentsDir") +
                             File.separator +
                             Messages.getString("ShapesDir"), "RetiredFiles" +
                             File.separator + customName);
        }
        // The SVG root's shape is scaled from the diagram's device size to the bounds and then
        // moved to the bounds' origin. If the diagram cannot be loaded, a regular polygon with the
        // stored side count is used instead.
        SVGUniverse universe = new SVGUniverse();
        SVGDiagram diagram = universe.getDiagram(svgFile.toURI());
        if (diagram != null) {
          diagram.setIgnoringClipHeuristic(true);
          SVGRoot root = diagram.getRoot();
          Shape shape = root.getShape();
          AffineTransform scale = AffineTransform.getScaleInstance(
            cage.getWidth() / root.getDeviceWidth(),
            cage.getHeight() / root.getDeviceHeight());
          shape = scale.createTransformedShape(shape);
          transform = AffineTransform.getTranslateInstance(cage.x, cage.y);
          shape = transform.createTransformedShape(shape);

          shape2 = shape;
        } else {
	  Polygon shape = regularPolygon(cage, sides, 0);
	  transform = AffineTransform.getRotateInstance(Math.toRadians(0),
	                cage.getCenterX(), cage.getCenterY());
	  shape2 = transform.createTransformedShape(shape);
	}
      } else {
        // Fewer than 2 sides is raised to 2 before the polygon is built.
        if (sides < 2)
	  sides = 2;
        Polygon shape = regularPolygon(cage, sides, 0);
        transform = AffineTransform.getRotateInstance(Math.toRadians(0),
                      cage.getCenterX(), cage.getCenterY());
        shape2 = transform.createTransformedShape(shape);
      }
    } else { //Polygon
        if (sides < 2)
	  sides = 2;
        Polygon shape = regularPolygon(cage, sides, 0);
        transform = AffineTransform.getRotateInstance(Math.toRadians(0),
                      cage.getCenterX(), cage.getCenterY());
        shape2 = transform.createTransformedShape(shape);
    }
    return shape2;
  }

  /**
   * Places nradius vertices on the ellipse inscribed in the bounds, starting at the top (-90
   * degrees) and stepping 2π/nradius, with each coordinate truncated to int. For 4 vertices in a
   * 100x100 box at the origin, this gives (50,0), (100,50), (50,100) and (0,50).
   */
  private static Polygon regularPolygon(Rectangle cage,
      int nradius, int phase) {
    int x0 = cage.x + cage.width/2;
    int y0 = cage.y + cage.height/2;
    double a = cage.width/2;
    double b = cage.height/2;
    double segment = 2 * Math.PI / nradius;
    double offset = Math.toRadians(-90);
    Polygon poly = new Polygon();

    for (int i = 0; i < nradius; i++) {
      double angle = i * segment + offset;
      int x = x0 + (int)(a * Math.cos(angle));
      int y = y0 + (int)(b * Math.sin(angle));
      poly.addPoint(x, y);
    }
    return poly;
  }

  /**
   * Makes 2·nradius vertices that alternate between the outer ellipse and an inner ellipse at
   * half-step angles. The inner radii are the outer ones divided by 1 + starDepth/10, and a
   * starDepth of 0 gives 2; starDepth 5 with width 100 puts the outer x radius at 50 and the inner
   * at about 33.
   */
  private static Polygon starPolygon(PageObject object, Rectangle cage,
                         int nradius, int phase) {
    int x0 = cage.x + cage.width/2;
    int y0 = cage.y + cage.height/2;
    double a = cage.width/2;
    double b = cage.height/2;
    double segment = 2 * Math.PI / nradius;
    double offset = Math.toRadians(-90);
    Polygon poly = new Polygon();

    double nRatio = 1 + object.getInt("starDepth") / 10.0;
    if(nRatio == 1.0)
      nRatio = 2.0;
    // Inner points lie on a smaller ellipse, halfway between outer points.
    double innerA = a / nRatio;
    double innerB = b / nRatio;
    segment /= 2;
    for (int i = 0; i < nradius; i++) {
      double angle = i * segment * 2 + offset;
      int x = x0 + (int)(a * Math.cos(angle));
      int y = y0 + (int)(b * Math.sin(angle));
      poly.addPoint(x, y);
      angle += segment;
      x = x0 + (int)(innerA * Math.cos(angle));
      y = y0 + (int)(innerB * Math.sin(angle));
      poly.addPoint(x, y);
    }
    return poly;
  }

  public final Rectangle imageBounds(BufferedImage image) {
    return fitBounds(image.getWidth(),image.getHeight());
  }

  /**
   * Returns a box at the given aspect ratio that covers the bounding box of the outline and shares
   * its centre. Shape 200x100 with a 400x100 image: the width-based height 50 is too short, so the
   * box becomes 400x100 with x moved left by 100.
   */
  public final Rectangle fitBounds(double width, double height) {
    AffineTransform rotate;
    int radians = getInt("rotation");
    Rectangle cage = getBounds2();
    // When rotateImage or unrotateShape is set, the unrotated outline is measured; otherwise the
    // box around the rotated outline is used, which matches the upright image draw uses in that
    // case.
    if (getBoolean("rotateImage") || getBoolean("unrotateShape"))
      radians = 0;
    rotate = AffineTransform.getRotateInstance(Math.toRadians(radians),
               cage.getCenterX(), cage.getCenterY());
    Shape shape = rotate.createTransformedShape(getShape2());
    Rectangle r = shape.getBounds();

    double imgRatio = height / width;
    int newWidth = r.width;
    int newHeight = (int)(imgRatio * newWidth);
    if(newHeight < r.height) {
      newHeight = r.height;
      newWidth = (int)(newHeight / imgRatio);
    }
    r.x += (r.width - newWidth) / 2;
    r.y += (r.height - newHeight) / 2;
    r.width = newWidth;
    r.height = newHeight;
    return r;
  }

  /**
   * Resets sides, rotation, colours and outline to defaults, then maps a menu name to a type code.
   * A null name or "Square/Rectangle" gives a rectangle, and any unlisted name is treated as a
   * custom shape file.
   */
  public final void setShapeType(String type) {
    setInt("sides", 5);
    setInt("rotation", 0);
    setInt("fillColor", 0XFFE1E1E0);
    setInt("outlineColor", 0XFF000000);
    setInt("outlineThickness", 0);
    if (type != null && !type.equals("Square/Rectangle")) {
      if (type.equals("Circle/Oval")) {
        setInt("type", 0);
      } else if (type.equals("Circle")) {
        setInt("type", 13);
      } else if(type.equals("Triangle")||type.equals("Triangle 1")) {
        setInt("type", 3);
      } else if(type.equals("Right Triangle")||type.equals("Triangle 2")) {
        setInt("type", 8);
      } else if(type.equals("Diamond")) {
        setInt("type", 6);
      } else if(type.equals("Polygon")) {
        setInt("type", 5);
        setInt("sides", 5);
      } else if(type.equals("Rounded Corners")) {
        setInt("type", 7);
      } else if(type.equals("Star")) {
        setInt("type", 2);
        setInt("sides", 5);
      } else if(type.equals("Heart")) {
        setInt("type", 1);
      } else if(type.equals("Picture Frame")) {
        setInt("type", 12);
      } else if(type.equals("Talk Bubble")) {
        setInt("type", 9);
      } else if(type.equals("Think Bubble")) {
        setInt("type", 10);
      } else {
        setInt("type", 20);
        // The points and name of an earlier custom shape go first, so none of them outlives it.
        for (int index = 0; getProperty("custPtX" + index) != null; index++) {
          removeProperty("custPtX" + index);
          removeProperty("custPtY" + index);
        }
        removeProperty("customShapeName");
	String shapeType = type;
	File shapeFile = new File(Messages.getString("ComponentsDir") +
	  File.separator + Messages.getString("ShapesDir") +
	  File.separator + shapeType + ".shp");
	// A .shp file holds one "x,y" integer pair per line, and a line with no comma after its first
	// character becomes a "move" marker. The largest x and y become customDim, so buildShape maps
	// that extent to the bounds' far edges. A part that is not an integer makes parseInt throw
	// NumberFormatException, which passes out of this method because only IOException is caught.
	if (shapeFile.exists()) {
          try {
            FileReader fr = new FileReader(shapeFile);
            BufferedReader br = new BufferedReader(fr);
            String line;
            int index = 0, nSeparator;
            int x, y, maxX = 0, maxY = 0;
            while((line = br.readLine()) != null) {
              nSeparator = line.indexOf(',');
              if(nSeparator > 0) {
                x = Integer.parseInt(line.substring(0,nSeparator));
                y = Integer.parseInt(line.substring(nSeparator+1));
                setInt("custPtX" + index, x);
                setInt("custPtY" + index, y);
                index++;
                if(x > maxX)
                  maxX = x;
                if(y > maxY)
                  maxY = y;
              } else {
                setProperty("custPtX" + index, "move");
                setProperty("custPtY" + index, "move");
                index++;
              }
            }
	    fr.close();
	    br.close();
            setInt("customDimWidth", maxX);
            setInt("customDimHeight", maxY);
            // This name carries no ".svg" suffix, so the shape-file check in reportProblems does not apply
            // to point-list shapes.
            setProperty("customShapeName", shapeType);
          } catch(IOException e) {
              ErrorReporter.showException(e, "Reading custom shape file.");
          }
	} else {
          // Without a .shp file, an SVG is looked up in the shapes folder and then in
          // RetiredFiles. When it loads, width and height are set from the diagram size divided by
          // 72, times a factor built from scaledDpi and the page width.
          File aFile = new File(Messages.getString("ComponentsDir") +
                                File.separator +
                                Messages.getString("ShapesDir"),
                                shapeType + ".svg");
          if (!aFile.exists()) {
            aFile = new File(Messages.getString("ComponentsDir") +
                             File.separator +
                             Messages.getString("ShapesDir"),
                             "RetiredFiles" + File.separator + shapeType +
                             ".svg");
          }
          if (aFile.exists()) {
            setProperty("customShapeName", shapeType + ".svg");
	    SVGUniverse universe = new SVGUniverse();
	    SVGDiagram diagram = universe.getDiagram(aFile.toURI());
	    if (diagram != null) {
	      float screenWidth = PageSizing.getPageDimension().width;
	      float factor = PageSizing.scaledDpi / (screenWidth / 300);
	      setInt("width", Math.round((diagram.getWidth() / 72) * factor));
	      setInt("height", Math.round((diagram.getHeight() / 72) * factor));
	    }
	  }
        }
      }
    } else {
      setInt("type", 4);
    }
  }

  /**
   * Translates the type numbers used by buildShape into a second code numbering, and codeToType
   * reverses it for every listed case. Types with no case, such as 11 and 13, fall to code 0,
   * which codeToType reads back as 4.
   */
  public static int typeToCode(int type) {
    int nCode = 0;
    switch (type) {
      case 0: // Oval
              nCode = 2;
              break;
      case 1: // Heart
              nCode = 3;
              break;
      case 2: // Star
              nCode = 4;
              break;
      case 3: // Triangle
              nCode = 10;
              break;
      case 4: // Rectangle
              nCode = 0;
              break;
      case 5: // Polygon
              nCode = 6;
              break;
      case 6: // Diamond
              nCode = 5;
              break;
      case 7: // Rounded corners
              nCode = 1;
              break;
      case 8: // Right Triangle
              nCode = 11;
              break;
      case 9: // Talk Bubble
              nCode = 8;
              break;
      case 10: // Think Bubble
              nCode = 9;
              break;
      case 12: // Picture Frame
              nCode = 7;
              break;
      case 20: // Custom shape
              nCode = 12;
              break;
      default:
              nCode = 0;
              break;
    }
    return nCode;
  }

  /**
   * An unknown code becomes 20, the custom-shape type.
   */
  public static int codeToType(int type) {
    int nType = 0;
    switch (type) {
      case 0:nType = 4; // Rectangle
              break;
      case 1:nType = 7; // Rounded cornered
              break;
      case 2:nType = 0; // Oval
              break;
      case 3:nType = 1; // Heart
              break;
      case 4:nType = 2; // Star
              break;
      case 5:nType = 6; // Diamond
              break;
      case 6:nType = 5; // Polygon
              break;
      case 7:nType = 12; //Picture Frame
              break;
      case 8:nType = 9; // Talk Bubble
              break;
      case 9:nType = 10; // Think Bubble
              break;
      case 10:nType = 3; // Triangle
              break;
      case 11:nType = 8; // Right Triangle
              break;
      case 12:nType = 20; // Custom shape
              break;
      default:
              nType = 20;
              break;
    }
    return nType;
  }

  @Override
  public boolean containsPoint(Point xy) {
    boolean contained = super.containsPoint(xy);

    return contained;
  }

  /**
   * Replaces only the fill colour's alpha byte: opacity 0.5 rounds to 128 and gives 0x80 in the
   * top byte, leaving the RGB unchanged.
   */
  public final void setOpacity(float opacity) {
    int fillColor = getInt("fillColor");
    Color color = new Color(fillColor, true);
    int alpha = Math.round(255 * opacity) << 24;
    setInt("fillColor", (color.getRGB() & 0x00ffffff) | alpha);
  }

  /**
   * Reads the alpha byte of the fill colour as a fraction from 0 to 1, so the default opaque fill
   * gives 1.
   */
  public final float getOpacity() {
    float opacity = 1.0f;
    int fillColor = getInt("fillColor");
    Color color = new Color(fillColor, true);
    opacity = (float)color.getAlpha() / 255;
    return opacity;
  }

  /**
   * Keeps the handle box's rotation in step with the stored property when handles exist.
   */
  public void setRotation(int degrees) {
    setInt("rotation", degrees);
    if (hitTester != null)
      hitTester.setRotation(degrees);
  }

  @Override
  public void setAttached(boolean val) {
    if (isLocked())
      return;
    if (isAttached() == val)
      return;
    super.setAttached(val);
    if (val)
      showHandles();
    else
      hideHandles();
  }

  /**
   * Needs pageCanvas from addToPanel, since the canvas both owns the transformer and observes it.
   * Returns early if handles already exist.
   */
  public void showHandles() {
    if (hitTester != null)
      return;
    int radians = getInt("rotation");
    hitTester = new SelectionTransformer(pageCanvas, getBounds2());
    if (radians != 0)
      hitTester.setRotation(radians);
    hitTester.addObserver(pageCanvas);
    updateHandles();
  }

  public final void clearCache() {
    cachedImage = null;
  }

  /**
   * Draws the shadow from the cached bitmap, which is built once from the outline padded by 60
   * pixels on each side, filled and stroked in the shadow colour, then box-blurred. The blur value
   * times 100 gives the kernel side, so the default 0.06 gives a 6x6 kernel with each weight 1/36.
   */
  public final void paintShadow(Graphics g, Shape shape, final PageObject object) {
    float alpha = (float)object.getDouble("shadowopacity");
    int xOffset = object.getInt("offsetx");
    int yOffset = object.getInt("offsety");
    Rectangle bounds = shape.getBounds();
    int padding = 60;
    if (cachedImage == null) {
      int red = object.getInt("shadowred");
      int green = object.getInt("shadowgreen");
      int blue = object.getInt("shadowblue");
      Color color = new Color(red, green, blue);
      int w = bounds.width + 2*padding;
      int h = bounds.height + 2*padding;
      BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
      AffineTransform xform = AffineTransform.getTranslateInstance(
        -bounds.x + padding, -bounds.y + padding);
      shape = xform.createTransformedShape(shape);
      Graphics2D buff = (Graphics2D)bi.getGraphics();
      buff.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			    RenderingHints.VALUE_ANTIALIAS_ON);
      buff.setColor(color);
      buff.fill(shape);
      int outlineWidth = object.getInt("outlineThickness");
      if (outlineWidth > 0) {
        buff.setStroke(new BasicStroke(outlineWidth << 1,
          BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        buff.draw(shape);
      }
      buff.dispose();
      //convolve the image
      float acorn = 0.06f;
      if(object.getProperty("blur") != null)
        acorn = (float)object.getDouble("blur");
      int radius = (int)(acorn * 100.0);
      float[] data = new float[radius * radius];
      for (int i = 0; i < data.length; i++) {
        data[i] = 1.0f / (float)data.length;
      }
      Kernel kernel = new Kernel(radius, radius, data);
      ConvolveOp cop = new ConvolveOp(kernel);
      bi = cop.filter(bi, null);
      cachedImage = bi;
    }
    Graphics2D g2 = (Graphics2D)g;
    float opacity = 1.0f;
    // A translucent shape or image thins its shadow by the amount it is transparent, stopping at
    // 0. Shadow opacity 0.8 with fill alpha 128 gives about 0.30.
    if (object instanceof ShapeObject) {
      int fillColor = object.getInt("fillColor");
      if (object.getProperty("fillColor") != null) {
        if ((fillColor & 0XFF000000) != 0XFF000000) {
          Color color = new Color(fillColor, true);
          opacity = (float)color.getAlpha() / 255;
        }
      }
    } else if (object instanceof ImageObject) {
      float objectOpacity = (float)object.getDouble("imageopacity");
      if(objectOpacity >= 0 && objectOpacity < 1) {
        if (object.getProperty("imageopacity") != null) {
          opacity = objectOpacity;
        }
      }
    }
    if (opacity >= 0 && opacity < 1) {
      alpha -= (1.0f - opacity);
      if (alpha < 0)
        alpha = 0;
    }

    // The graphics are already rotated and mirrored by draw, so the offset is rotated back by the
    // object's angle and its signs are flipped with the object. The shadow then falls in the same
    // page direction whatever the object's orientation.
    if (!(object instanceof LineObject)) {
      Point orig = new Point(xOffset, yOffset);
      int angle = object.getInt("rotation");
      AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(-angle));
      at.transform(orig, orig);
      xOffset = orig.x;
      yOffset = orig.y;
      if(object.getBoolean("flip"))
        yOffset = -yOffset;
      if(object.getBoolean("mirror"))
        xOffset = -xOffset;
    }
    Composite originalComposite = g2.getComposite();
    if (alpha >= 0 && alpha < 1)
      g2.setComposite(AlphaComposite.getInstance(
        AlphaComposite.SRC_OVER, alpha));
    // The padded bitmap is drawn back at the shape's bounds minus the padding, plus the offset,
    // and the caller's composite is restored after it.
    g2.drawImage(cachedImage,
      bounds.x - padding + xOffset, bounds.y - padding + yOffset, null);
    g2.setComposite(originalComposite);
  }

  /**
   * Detaches observers before disposing, and nulls the field so showHandles can build a fresh
   * transformer.
   */
  public void hideHandles() {
    if (hitTester == null)
      return;
    hitTester.deleteObservers();
    hitTester.dispose();
    hitTester = null;
  }

  /**
   * Needs a non-null hitTester. The four corners get ids 8, 2, 4 and 6 clockwise from the top
   * left, and the edge midpoints get 1, 3, 5 and 7; a circle (type 13) gets only the corner
   * handles.
   */
  private void updateHandles() {
    Rectangle bounds = getBounds2();
    hitTester.addHandle(new Point(bounds.x, bounds.y), 8);
    hitTester.addHandle(new Point(bounds.x + bounds.width, bounds.y), 2);
    hitTester.addHandle(new Point(bounds.x + bounds.width,
                                  bounds.y + bounds.height), 4);
    hitTester.addHandle(new Point(bounds.x, bounds.y + bounds.height), 6);

    if (getInt("type") != 13) {
      hitTester.addHandle(new Point(bounds.x + bounds.width / 2, bounds.y), 1);
      hitTester.addHandle(new Point(bounds.x + bounds.width,
                                    bounds.y + bounds.height / 2), 3);
      hitTester.addHandle(new Point(bounds.x + bounds.width / 2,
                                    bounds.y + bounds.height), 5);
      hitTester.addHandle(new Point(bounds.x, bounds.y + bounds.height / 2), 7);
    }
  }


  @Override
  public String toString() {
    Rectangle p=getBounds2();
    int aType=getInt("type");
    StringBuffer buf=new StringBuffer("");
    buf.append(Messages.getString("ShapeOb")+" Object\n");
    buf.append("Type is " + aType + "\n");
    buf.append("Boundary Rectangle is " + p.toString() + "\n");
    return buf.toString();

  }

  /**
   * A box lying wholly left of or above the page origin is moved back to 0 on that axis, so x=-150
   * with width 100 becomes x=0. A box that only overlaps the edge keeps its position.
   */
  public final void setBounds(int newX, int newY, int newWidth, int newHeight) {
    Rectangle bounds = getBounds2();
    bounds.x = newX;
    bounds.y = newY;
    bounds.width = newWidth;
    bounds.height = newHeight;
    if (bounds.x + bounds.width < 0)
      bounds.x = 0;
    if (bounds.y + bounds.height < 0)
      bounds.y = 0;
    setBounds(bounds);
    resizeHandles(bounds);
    // The shadow bitmap matches the old size, so it is dropped and rebuilt on the next paint; the
    // main window is then flagged as modified.
    cachedImage = null;
    AppLauncher.mainWindow.setModified(true);
  }

  public final void resizeHandles(Rectangle bounds) {
    if (hitTester == null)
      return;
    hitTester.clearHandles();
    hitTester.setBounds(bounds);
    updateHandles();
  }

  @Override
  public void renderForOutput(Graphics g) {
    // Multimedia objects produce no output here; other objects draw once with the hi-res image
    // preferred.
    if (this.getBoolean("multimediaObject"))
      return;
    preferHiresImage = true;
    draw(g);
    preferHiresImage = false;
  }

}
