/*
 * Draws one story item (a page, section or project) into an off-screen ARGB buffer that holds
 * renderScale times the logical page size, and paintComponent shrinks that buffer by
 * scale/renderScale onto the screen. renderBuffer layers the background, the item's own objects or
 * its prerendered page image, and objects inherited from sections and the project, then adds
 * editing aids on top. Selection is the set of objects whose attached flag is set. Mouse placement
 * changes arrive through update(Observable) and become undoable edits. renderPage repeats the
 * layering at output resolution onto a caller's Graphics2D. Screen coordinates pass through
 * unscalePoint or unscaleRect before they are compared with object bounds.
 */
package com.gallarel.canvas;

import com.gallarel.undo.MoveEdit;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.undo.PropertySnapshotEdit;
import com.gallarel.undo.RemoveEdit;
import com.gallarel.undo.RotateEdit;
import com.gallarel.dlog.ProcessDialogView;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.DragPoint;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.Ruler;
import com.gallarel.preview.MediaManager;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Category;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.GroupObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.LineObject;
import com.gallarel.model.LinkObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.model.VideoObject;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ImportTransferHandler;
import com.gallarel.util.MessageDialog;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.Placement;
import com.gallarel.util.ToolMode;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * This Swing panel shows one story item, rendered into an off-screen buffer in logical page units
 * (PageSizing.scaledDpi wide, 600 high) and scaled onto the screen. It also handles selection,
 * alignment, undoable edits, drag and drop, and full-resolution output rendering.
 */
public class PageCanvas extends JPanel implements DropTargetListener, Cloneable, Observer
{
	/**
	 * Item currently shown, or null when nothing is shown; clearPage sets it to null and
	 * showObject replaces it.
	 */
	StoryItem model;

	/**
	 * Topmost ancestor of the first item shown; drawPageContent casts it to Project to find the
	 * objects folder.
	 */
	private StoryItem rootObject;

	/**
	 * Off-screen image of PageSizing.scaledDpi * renderScale by 600 * renderScale pixels;
	 * initBuffer recreates it and disposeBuffer drops it.
	 */
	private BufferedImage buffer;

	@InjectedResource(key = "TreeDialog.noProjectBackground")
	protected Color noProjectBackground = Color.WHITE;

	@InjectedResource(key = "TreeDialog.dragOverSelection")
	public Color dragHighlight = Color.YELLOW;

	/**
	 * Drawing context of buffer; null after disposeBuffer, which turns renderBuffer into a no-op
	 * until initBuffer runs again.
	 */
	private Graphics2D graphics;

	/**
	 * Screen pixels per logical unit on each axis, set by updateLayout or setScale and read by
	 * getPageSize, paintComponent and every scale/unscale helper.
	 */
	private Point2D.Double scale = new Point2D.Double(1.0, 1.0);

	/**
	 * Supersampling factor of the buffer: with 2, each logical unit gets 2x2 buffer pixels, and
	 * paintComponent divides by it again.
	 */
	private int renderScale = 2;

	private boolean suppressed = false;

	/**
	 * When set, the background, grid, locked watermark and crop overlay are skipped, objects are
	 * drawn as ready, and an empty canvas shows the blank-page notice.
	 */
	public boolean insideCover = false;

	/**
	 * Output mode that skips the background and editing aids; inherited section objects other than
	 * links are also left out.
	 */
	public boolean printMode = false;

	/**
	 * Hides the grid, the locked watermark and the crop overlay, and marks drawn objects ready.
	 */
	public boolean exporting = false;

	/**
	 * Copied into LinkObject.highlighted whenever a ready link is drawn.
	 */
	public boolean showCropGuides = false;

	/**
	 * Grid step in logical units, static and so shared by every canvas.
	 */
	public static int gridSpacing = 18;

	public static boolean gridVisible = false;

	public static boolean snapEnabled = false;

	/**
	 * Static crop preset that renderBuffer shades around; cropNone turns the overlay off.
	 */
	public static CropPreset cropMode = CropPreset.cropNone;

	public DragPoint helper = new DragPoint();

	private static Logger log = Logger.getLogger(PageCanvas.class);

	/**
	 * Computed once when the class loads, so later changes to PageSizing.scaledDpi do not change
	 * this minimum.
	 */
	private static Dimension minSize =
		new Dimension(
			(int)Math.round(PageSizing.scaledDpi * 0.667),
			(int)Math.round(400.20000000000005D));

	/**
	 * Drop shadow thickness in pixels; updateLayout also subtracts it from the space available to
	 * the page.
	 */
	public static int shadowSize = 8;

	/**
	 * Built lazily by paintComponent and reset to null by initBuffer and disposeBuffer so it is
	 * rebuilt on the next paint.
	 */
	private DropShadowBorder shadowBorder;

	/**
	 * Injects the color resources, builds the buffer, and registers the canvas as its own drop
	 * target listener.
	 */
	public PageCanvas()
	{
		// Injection failures are swallowed, so the default colors given in the field declarations
		// stay in effect.
		try
		{
			ResourceInjector.get().inject(true, new Object[] {this});
		}
		catch (Exception ex)
		{

		}
		initBuffer();
		this.addMouseMotionListener(new ViewMouseMotionHandler(this));

		// Passing this as the listener routes drag events to dragEnter, dragOver, dragExit and
		// drop below.
		DropTarget dt = new DropTarget(this, this);
		this.setDropTarget(dt);
		// transferHandler is declared further down, but field initializers run before the
		// constructor body, so it is already set here.
		this.setTransferHandler(transferHandler);
	}

	/**
	 * Object.clone copies fields one by one, so the clone shares buffer, graphics, scale and model
	 * with this canvas.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Rebuilds the buffer for the current PageSizing.scaledDpi and resets the view to 1:1. For
	 * example, scaledDpi 900 with renderScale 2 gives a 1800x1200 buffer and a preferred size of
	 * 900x600 until updateLayout changes the scale.
	 */
	public final void initBuffer()
	{
		// Not opaque, so super.paintComponent fills no background and the parent shows around the
		// buffer and shadow.
		this.setOpaque(false);
		int dpi = PageSizing.scaledDpi;
		// A previous context is released, along with the root's object state, before the buffer is
		// replaced.
		if (graphics != null)
		{
			disposeBuffer();
		}
		buffer = new BufferedImage(dpi * renderScale, 600 * renderScale, BufferedImage.TYPE_INT_ARGB);
		graphics = buffer.createGraphics();
		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
		// Cleared so the next paint builds a new shadow border.
		shadowBorder = null;
		PageCanvas panel = this;
		// With scale reset to 1, getPageSize below returns the logical page size.
		scale = new Point2D.Double(1.0, 1.0);
		// Sizing errors are reported instead of thrown; the buffer is already usable at this
		// point.
		try
		{
			// Without a layout manager, any child component keeps the bounds it is given.
			this.setLayout(null);
			this.setMinimumSize(minSize);
			Dimension dimension = panel.getPageSize();
			this.setMaximumSize(dimension);
			this.setPreferredSize(dimension);
		}
		catch (Throwable ex)
		{
			ErrorReporter.showException(ex);
		}
	}

	/**
	 * Follows parent links up to the top; a null argument leaves the root null.
	 */
	public final void setRootObject(StoryItem object)
	{
		rootObject = object;
		while (rootObject != null && rootObject.getParent() != null)
		{
			rootObject = rootObject.getParent();
		}
	}

	/**
	 * A Category is first replaced by the page selected in the page strip, which can be null.
	 * Showing a different item first deselects and resets the old item's objects; showing the same
	 * item again keeps its selection.
	 */
	public final void showObject(StoryItem object)
	{
		if (object instanceof Category)
		{
			object = resolveActivePage((Category)object);
		}
		if (model != null)
		{
			if (model != object)
			{
				clearPage();
			}
		}
		model = object;
		// The root is taken only from the first item shown; later items keep the root found then.
		if (rootObject == null)
		{
			setRootObject(model);
		}
		renderBuffer();
	}

	/**
	 * Redraws the whole buffer in this order: white clear, background, own objects or page image,
	 * inherited objects, grid, locked watermark, crop shading. It ends with a repaint that copies
	 * the buffer to the screen.
	 */
	public final void renderBuffer()
	{
		if (!SwingUtilities.isEventDispatchThread() && getParent() != null)
		{
			// A canvas of the window is drawn and painted on the event thread: a background
			// task's redraw waits for it there. Off-screen renderers draw on their own thread.
			try
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						renderBuffer();
					}
				});
			}
			catch (Exception ex)
			{
				ErrorReporter.logStackTrace(ex);
			}
			// The nested call already drew on the event thread, so this call must not draw a
			// second time.
			return;
		}
		// A disposed buffer leaves nothing to draw into.
		if (graphics == null)
		{
			return;
		}
		graphics.setColor(Color.white);
		// The clear runs before scaling, so it is in buffer pixels. Everything after it draws in
		// logical page units: PageSizing.scaledDpi wide and 600 high.
		graphics.fillRect(0, 0, PageSizing.scaledDpi * renderScale, 600 * renderScale);
		// With no model, only the white clear and the inside-cover notice below are drawn.
		if (model != null)
		{
			// A wait cursor on the main window's root pane covers the drawing and is reset once
			// the overlays are done.
			JRootPane rootPane = null;
			if (AppContext.mainWindow != null)
			{
				rootPane = AppContext.mainWindow.getFrame().getRootPane();
			}
			if (rootPane != null)
			{
				rootPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
			PageCanvas panel = this;
			AffineTransform ats;
			ats = graphics.getTransform();
			// The x scale of the current transform is checked so a transform already carrying
			// renderScale is not scaled a second time; ats keeps the earlier transform for the
			// restore after drawing.
			if (ats.getScaleX() < panel.renderScale)
			{
				panel.graphics.scale(panel.renderScale, panel.renderScale);
			}
			// Only editable views get a background; the item's own background is used first,
			// otherwise its parent's.
			if (!panel.printMode && !panel.insideCover)
			{
				if (!panel.model.isLocked())
				{
					BackgroundObject bg = panel.model.getBackgroundObject();
					if (bg == null)
					{
						if (panel.model.getParent() != null)
						{
							bg = panel.model.getParent().getBackgroundObject();
						}
					}
					if (bg != null)
					{
						try
						{
							// Each object is added to the panel before it draws.
							bg.addToPanel(panel);
							bg.draw(panel.graphics);
						}
						catch (Throwable ex)
						{
							ErrorReporter.showException(ex, "An error was encountered while rendering the background.");
						}
					}
				}
			}
			// A page draws its own objects unless it is locked, printed or inside the cover and
			// also carries a pageimage attribute; for example, a locked page without pageimage
			// still draws its objects.
			if (panel.model instanceof Page)
			{
				if ((!panel.model.isLocked() && !panel.printMode && !panel.insideCover)
					|| panel.model.getAttribute("pageimage") == null)
				{
					panel.drawPageObjects(panel.model);
				}
				else
				{
					panel.drawPageContent(panel.model);
				}
				// Inherited objects are drawn after the page's own, so section and project objects
				// sit on top. A true masterObjectsOff or sectionObjectsOff attribute turns the
				// matching flag off.
				panel.drawSectionObjects(panel.model.getParent(),
					!panel.model.getBooleanAttribute("masterObjectsOff"),
					!panel.model.getBooleanAttribute("sectionObjectsOff"));
			}
			else
			{
				// For sections and the project the order reverses: inherited objects first, then
				// the item's own when it is an overlay or the Project.
				panel.drawSectionObjects(panel.model.getParent(),
					!panel.model.getBooleanAttribute("masterObjectsOff"),
					!panel.model.getBooleanAttribute("sectionObjectsOff"));
				if (panel.model.isOverlay() || panel.model instanceof Project)
				{
					panel.drawPageObjects(panel.model);
				}
			}
			// The grid shows only while editing inside the main window.
			if (!panel.insideCover && !panel.printMode && !exporting)
			{
				if (AppContext.mainWindow != null)
				{
					if (gridVisible)
					{
						panel.graphics.setColor(Color.gray);
						// Lines start one step in, so none is drawn on the page edge; with spacing
						// 18 they fall at 18, 36, 54 and so on while below the page width.
						for (int gx = gridSpacing; gx < PageSizing.scaledDpi; gx += gridSpacing)
						{
							panel.graphics.drawLine(gx, 0, gx, 600);
						}
						int gy = gridSpacing;
						while (gy < 600)
						{
							panel.graphics.drawLine(0, gy, PageSizing.scaledDpi, gy);
							gy += gridSpacing;
						}
						// center guide lines
						int mid = PageSizing.scaledDpi / 2;
						// Two-unit-wide guides mark the page centers; 299 and 300 straddle half of
						// the 600-unit height.
						panel.graphics.drawLine(mid - 1, 0, mid - 1, 600);
						panel.graphics.drawLine(mid, 0, mid, 600);
						panel.graphics.drawLine(0, 299, PageSizing.scaledDpi, 299);
						panel.graphics.drawLine(0, 300, PageSizing.scaledDpi, 300);
					}
				}
			}
			// A translucent yellow diagonal watermark marks a locked item while editing.
			if (panel.model.isLocked() && !panel.insideCover && !panel.printMode && !panel.exporting)
			{
				float centerH = 95F;
				int fontSize = 160;
				double rotAngle = 6.0D;
				// Tall pages move the text left, use a smaller font and rotate by PI/5 (36
				// degrees) instead of PI/6 (30 degrees); square pages keep 30 degrees with x 50
				// and size 150.
				if (PageSizing.getAspectRatio() < 1)
				{
					centerH = 40F;
					fontSize = 130;
					rotAngle = 5.0D;
				}
				else if (PageSizing.getAspectRatio() == 1)
				{
					centerH = 50F;
					fontSize = 150;
				}
				AttributedString asString = new AttributedString(Messages.getString("WMRK_LOCKED"));
				Font markFont = new Font("Serif", Font.BOLD, fontSize);
				asString.addAttribute(TextAttribute.FONT, markFont);
				panel.graphics.setFont(markFont);
				// Transform and composite are saved and restored so the translate, the rotate and
				// the 25% alpha do not carry over into later drawing.
				AffineTransform originalTx = panel.graphics.getTransform();
				Composite composite = panel.graphics.getComposite();
				panel.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25F));
				panel.graphics.setColor(Color.YELLOW);
				panel.graphics.translate(centerH, 500D);
				panel.graphics.rotate(-Math.PI / rotAngle);
				panel.graphics.drawString(asString.getIterator(), 0, 0);
				panel.graphics.setTransform(originalTx);
				panel.graphics.setComposite(composite);
			}
			PageCanvas panel2 = panel;
			Dimension aggrCrop = new Dimension(PageSizing.scaledDpi, 600);
			// The crop overlay is computed in logical units (width PageSizing.scaledDpi, height 600) and
			// only shows while editing.
			if (!panel2.insideCover && !panel2.printMode && !panel2.exporting && cropMode != CropPreset.cropNone)
			{
				// wm and pw start at the full logical width and height; each preset shrinks them,
				// and the shape built from them is centered on the page.
				int wm = PageSizing.scaledDpi;
				int pw = 600;
				// Stays zero for the shaped presets; only the ratio presets set it, and the
				// outline step at the end checks it.
				float dpiRatio = 0.0F;
				if (cropMode == CropPreset.cropBySize)
				{
					// One insert is taken from each side on both axes. Example with width ratio 1:
					// insert 75, so width loses 150 and height becomes 450.
					float insert = PageSizing.getWidthRatio(0) * 300F * 0.25F;
					wm -= Math.round(insert * 2.0F);
					pw = 600 - Math.round(insert * 2.0F);
				}
				else if (cropMode == CropPreset.cropBook)
				{
					// Width loses eight inserts and height four. Example with width ratio 1:
					// insert 37.5, width minus 300, height 450.
					float insert = PageSizing.getWidthRatio(0) * 300F * 0.125F;
					if (PageSizing.getAspectRatio() != 1)
					{
						int oldWidth = wm;
					}
					wm -= Math.round(insert * 2.0F * 4.0F);
					pw = 600 - Math.round(insert * 2.0F * 2.0F);
				}
				else if (cropMode == CropPreset.cropCover)
				{
					// Both axes lose ten inserts; with width ratio 1 that is 375, leaving a height
					// of 225.
					float insert = PageSizing.getWidthRatio(0) * 300F * 0.125F;
					wm -= Math.round(insert * 2.0F * 5.0F);
					pw = 600 - Math.round(insert * 2.0F * 5.0F);
				}
				else if (cropMode == CropPreset.cropCard)
				{
					// Both axes lose two inserts; with width ratio 1 the height becomes 525.
					float insert = PageSizing.getWidthRatio(0) * 300F * 0.125F;
					wm -= Math.round(insert * 2.0F);
					pw = 600 - Math.round(insert * 2.0F);
				}
				else if (cropMode == CropPreset.cropCalendar)
				{
					// Width loses four inserts and height eight; with width ratio 1 that is 150
					// and 300, leaving a height of 300.
					float insert = PageSizing.getWidthRatio(0) * 300F * 0.125F;
					wm -= Math.round(insert * 2.0F * 2.0F);
					pw = 600 - Math.round(insert * 2.0F * 4.0F);
				}
				else if (cropMode == CropPreset.trimSmall)
				{
					// The insert depends on the page shape: square and wide pages use a fraction
					// of the page width, tall pages a fixed 27.27 units, which gives a height of
					// 545 after rounding 54.55.
					float insert;
					if (PageSizing.getAspectRatio() == 1)
					{
						insert = 0.041666668F * PageSizing.scaledDpi;
					}
					else if (PageSizing.getAspectRatio() > 1)
					{
						insert = 0.03508772F * PageSizing.scaledDpi;
					}
					else
					{
						insert = 27.272728F;
					}
					wm -= Math.round(insert * 2.0F);
					pw = 600 - Math.round(insert * 2.0F);
				}
				else if (cropMode == CropPreset.trimLarge)
				{
					// Same as trimSmall except for the fraction used on wide pages.
					float insert;
					if (PageSizing.getAspectRatio() == 1)
					{
						insert = 0.041666668F * PageSizing.scaledDpi;
					}
					else if (PageSizing.getAspectRatio() > 1)
					{
						insert = 0.045454547F * PageSizing.scaledDpi;
					}
					else
					{
						insert = 27.272728F;
					}
					wm -= Math.round(insert * 2.0F);
					pw = 600 - Math.round(insert * 2.0F);
				}
				else if (cropMode == CropPreset.trimCards)
				{
					// Only the width changes: 600 * 0.71429 rounds to 429, and the height stays
					// 600.
					wm = Math.round(600 * 0.71429F);
				}
				else if (cropMode == CropPreset.trifold)
				{
					// Two inserts on each axis; the area is then split into three panels below.
					float insert = PageSizing.getWidthRatio(0) * 300F * 0.125F;
					wm -= Math.round(insert * 2.0F);
					pw = 600 - Math.round(insert * 2.0F);
				}
				else if (cropMode == CropPreset.tvSafe)
				{
					// Math.round(521.25F) gives 521, and 521 * 1.33 = 692.93 rounds to a width of
					// 693.
					pw = Math.round(521.25F);
					wm = Math.round(pw * 1.33F);
				}
				else if (cropMode == CropPreset.cropCD)
				{
					// A square as wide as 4.58 width units; for example, wi 100 gives 458 by 458.
					float wi = PageSizing.getWidthRatio(0) * 300F;
					wm = Math.round(wi * 4.58F);
					pw = wm;
				}
				else
				{
					// Ratio presets keep a short-to-long side ratio. Tall pages take the width
					// from the height, and wide or square pages take the height from the width.
					// Either result is capped by the page, and the other side is then recomputed.
					// Example: 8x10 on a 900-wide page gives a height of 720, capped to 600 with a
					// width of 750.
					if (cropMode == CropPreset.crop4x6)
					{
						dpiRatio = 0.66667F;
					}
					else if (cropMode == CropPreset.crop8x10)
					{
						dpiRatio = 0.8F;
					}
					else if (cropMode == CropPreset.crop5x7)
					{
						dpiRatio = 0.71429F;
					}
					else if (cropMode == CropPreset.cropA4)
					{
						dpiRatio = 0.707F;
					}
					else if (cropMode == CropPreset.crop1x2)
					{
						dpiRatio = 0.5F;
					}
					if (PageSizing.getAspectRatio() < 1)
					{
						wm = Math.round(600 * dpiRatio);
						if (wm > PageSizing.scaledDpi)
						{
							wm = PageSizing.scaledDpi;
							pw = Math.round(wm / dpiRatio);
						}
					}
					else
					{
						pw = Math.round(wm * dpiRatio);
						if (pw > 600)
						{
							pw = 600;
							wm = Math.round(600 / dpiRatio);
						}
					}
				}
				aggrCrop.width = wm;
				aggrCrop.height = pw;
				Shape cropArea;
				// Three equal panels separated by 3-unit gaps. Example: wm 825 gives panels (825 -
				// 6) / 3 = 273 wide at cx, cx + 276 and cx + 552.
				if (cropMode == CropPreset.trifold)
				{
					double cx = (double)(PageSizing.scaledDpi - wm) / 2D;
					double cy = (double)(600 - pw) / 2D;
					Rectangle2D.Double shape = new Rectangle2D.Double(cx, cy, (wm - 3 * 2) / 3, pw);
					Area panels = new Area(shape);
					shape.x += shape.width + (double)3;
					panels.add(new Area(shape));
					shape.x += shape.width + (double)3;
					panels.add(new Area(shape));
					cropArea = panels;
				}
				else if (cropMode == CropPreset.cropCD)
				{
					// The disc is the full square's circle minus a center hole 1.74 width units
					// across. A 0.96-unit ring is only outlined, before the shading, and is not
					// cut out.
					Area disc = new Area(new Ellipse2D.Double((PageSizing.scaledDpi - wm) / 2, (600 - pw) / 2, wm,
						pw));
					float wi = PageSizing.getWidthRatio(0) * 300F;
					int dia = Math.round(wi * 1.74F);
					Area hole = new Area(new Ellipse2D.Double((PageSizing.scaledDpi - dia) / 2, (600 - dia) / 2,
						dia, dia));
					dia = Math.round(wi * 0.96F);
					Shape shadeLine = new Ellipse2D.Double((PageSizing.scaledDpi - dia) / 2, (600 - dia) / 2, dia,
						dia);
					panel2.graphics.setColor(new Color(100, 100, 100, 200));
					panel2.graphics.draw(shadeLine);
					disc.subtract(hole);
					cropArea = disc;
				}
				else if (cropMode == CropPreset.tvSafe)
				{
					cropArea =
					new RoundRectangle2D.Double((PageSizing.scaledDpi - wm) / 2, (600 - pw) / 2, wm, pw, 50D, 50D);
				}
				else
				{
					cropArea = new Rectangle2D.Double((PageSizing.scaledDpi - wm) / 2,
						(600 - pw) / 2, wm, pw);
				}
				// shade everything outside the crop area
				Area picture = new Area(new Rectangle(PageSizing.scaledDpi, 600));
				// Everything on the page outside the crop shape gets a gray fill at alpha 100 of
				// 255.
				picture.subtract(new Area(cropArea));
				panel2.graphics.setColor(new Color(100, 100, 100, 100));
				panel2.graphics.fill(picture);
				panel2.graphics.setColor(new Color(10, 10, 10, 100));
				// Shaped presets also get a dark outline, while ratio presets show the shading
				// alone.
				if (dpiRatio == 0.0F)
				{
					panel2.graphics.draw(cropArea);
				}
			}
			// Restores the pre-scale transform so the next render starts from the same base.
			panel.graphics.setTransform(ats);
			if (rootPane != null)
			{
				rootPane.setCursor(Cursor.getDefaultCursor());
			}
		}
		// Shown only for an inside cover with no item. This path applies no scale, so the two
		// lines sit at y 200 and 230 in buffer pixels.
		if (insideCover && model == null)
		{
			graphics.setColor(Color.BLACK);
			int textWidth = graphics.getFontMetrics().stringWidth("This page intentionally left blank");
			int x = (PageSizing.scaledDpi - textWidth) / 2;
			graphics.drawString("This page intentionally left blank", x, 200);
			textWidth = graphics.getFontMetrics().stringWidth("(inside of cover)");
			x = (PageSizing.scaledDpi - textWidth) / 2;
			graphics.drawString("(inside of cover)", x, 230);
		}
		// Asks Swing to call paintComponent, which copies the new buffer to the screen.
		repaint();
	}

	/**
	 * Draws the item's objects in list order, so later objects cover earlier ones; background
	 * objects are left to renderBuffer. A failing object is reported and the loop goes on with the
	 * next one.
	 */
	private void drawPageObjects(StoryItem page)
	{
		AffineTransform savedAt = graphics.getTransform();
		StoryItem p = page;
		List items = page.objects;
		if (items != null)
		{
			Iterator its = items.iterator();
			while (its.hasNext())
			{
				PageObject object = (PageObject)its.next();
				if (!(object instanceof BackgroundObject))
				{
					// Objects count as ready only in the output modes: inside cover, print or
					// export.
					object.ready = insideCover || printMode || exporting;
					try
					{
						object.addToPanel(this);
						if (object instanceof LinkObject)
						{
							// Only ready links take showCropGuides; in editing they keep the
							// highlight they already had.
							if (object.ready)
							{
								((LinkObject)object).highlighted = showCropGuides;
							}
						}
						object.draw(graphics);
						// Each object starts from the same transform, whatever the previous draw
						// left behind.
						graphics.setTransform(savedAt);
					}
					catch (Throwable ex)
					{
						ErrorReporter.showException(ex, "Error drawing page object.");
					}
				}
			}
		}
	}

	/**
	 * Draws the saved page image from the project's objects folder and then only link and group
	 * objects over it; a missing file skips the image but not the links. Requires rootObject to be
	 * a Project.
	 */
	private void drawPageContent(StoryItem page)
	{
		String imageName = page.getAttribute("pageimage");
		if (imageName != null)
		{
			String folder = ((Project)rootObject).folders.getObjectsDir();
			File imageFile = new File(folder, imageName);
			if (imageFile.exists())
			{
				try
				{
					BufferedImage image = Thumbnails.loadImageScaled(imageFile.getAbsolutePath(), 2, false);
					// Drawn at the logical origin, since the scale is already applied.
					graphics.drawImage(image, null, null);
					image.flush();
				}
				catch (Throwable ex)
				{
					ErrorReporter.showException(ex);
				}
			}
		}
		// The caller passes the model, so this is the same item as page.
		StoryItem p = model;
		List items = p.objects;
		if (items != null)
		{
			Iterator its = items.iterator();
			while (its.hasNext())
			{
				PageObject object = (PageObject)its.next();
				if (object instanceof LinkObject)
				{
					drawLinkObject((LinkObject)object);
				}
				else if (object instanceof GroupObject)
				{
					// Groups are only added to the panel here, not drawn.
					try
					{
						((GroupObject)object).addToPanel(this);
					}
					catch (MalformedURLException ex)
					{
						ErrorReporter.showException(ex);
					}
				}
			}
		}
	}

	/**
	 * Draws one link object with the current mode flags; errors are reported and drawing
	 * continues. Unlike drawPageObjects it does not reset the transform afterwards.
	 */
	public final void drawLinkObject(LinkObject object)
	{
		object.ready = insideCover || printMode || exporting;
		try
		{
			object.addToPanel(this);
			if (object.ready)
			{
				object.highlighted = showCropGuides;
			}
			object.draw(graphics);
		}
		catch (Throwable ex)
		{
			ErrorReporter.showException(ex, "Unable to draw link page object.");
		}
	}

	/**
	 * Recurses to the root first, so ancestors draw beneath descendants. The flags are ANDed down
	 * the chain, so an off attribute on any item in between switches off the objects of all items
	 * above it. The Project needs masterOn and draws only themeElement objects unless it is an
	 * overlay. Other items draw only as overlays with sectionOn. Example: a page with
	 * masterObjectsOff makes the Project return at once.
	 */
	private void drawSectionObjects(StoryItem page, boolean masterOn, boolean sectionOn)
	{
		if (page == null)
		{
			return;
		}
		if (page instanceof Project && !masterOn)
		{
			return;
		}
		StoryItem p = page.getParent();
		drawSectionObjects(p, masterOn & !page.getBooleanAttribute("masterObjectsOff"),
			sectionOn & !page.getBooleanAttribute("sectionObjectsOff"));
		if (!page.isOverlay() && !(page instanceof Project))
		{
			return;
		}
		if (!sectionOn && !(page instanceof Project))
		{
			return;
		}
		p = page;
		AffineTransform savedAt = graphics.getTransform();
		List items = p.objects;
		if (items != null && items.size() > 0)
		{
			Iterator its = items.iterator();
			while (its.hasNext())
			{
				PageObject object = (PageObject)its.next();
				// In print mode only link objects pass; background objects never do.
				if (printMode && !(object instanceof LinkObject) || object instanceof BackgroundObject)
				{
					continue;
				}
				if (!page.isOverlay() && !object.getBoolean("themeElement"))
				{
					continue;
				}
				try
				{
					object.addToPanel(this);
					// Inherited objects are always drawn as ready, whatever the mode.
					object.ready = true;
					if (object instanceof LinkObject)
					{
						((LinkObject)object).highlighted = showCropGuides;
					}
					object.draw(graphics);
					graphics.setTransform(savedAt);
				}
				catch (Throwable ex)
				{
					ErrorReporter.showException(ex);
				}
			}
		}
	}

	public final StoryItem getModel()
	{
		return model;
	}

	/**
	 * Unlike showObject, this neither resets the previous item nor redraws.
	 */
	public final void setModel(StoryItem aModel)
	{
		model = aModel;
	}

	/**
	 * The item shown on this canvas, as the editors ask for it.
	 */
	public final StoryItem getCurrentPage()
	{
		return model;
	}

	public final StoryItem getCurrentItem()
	{
		return model;
	}

	/**
	 * Renders the shown item again after its objects changed, and repaints.
	 */
	public final void refresh()
	{
		renderBuffer();
	}

	public final void redraw()
	{
		renderBuffer();
	}

	public final void updateView()
	{
		renderBuffer();
	}

	/**
	 * Deselects and resets every object of the shown item, drops the item and removes all child
	 * components. It does not redraw, so the buffer keeps its last picture until renderBuffer
	 * runs.
	 */
	public final void clearPage()
	{
		if (model != null)
		{
			StoryItem page = model;
			List items = page.objects;
			if (items != null)
			{
				Iterator its = items.iterator();
				while (its.hasNext())
				{
					PageObject object = (PageObject)its.next();
					object.setAttached(false);
					object.initialize();
				}
			}
		}
		model = null;
		removeAll();
	}

	/**
	 * Scales by scale/renderScale so the buffer fills the page size on screen: with scale 0.5 and
	 * renderScale 2, an 1800-pixel buffer becomes 450 pixels, which is 900 logical units times
	 * 0.5. The shadow and the overlays below are drawn in that same scaled space.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		super.paintComponent(g2);
		AffineTransform savedAt = g2.getTransform();
		g2.scale(scale.x / renderScale, scale.y / renderScale);
		g2.drawImage(buffer, null, null);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (shadowBorder != null)
		{
			g2.setColor(UIManager.getColor("controlShadow"));
			g2.drawRect(0, 0, buffer.getWidth(), buffer.getHeight());
		}
		if (shadowBorder == null)
		{
			shadowBorder = new DropShadowBorder(Color.BLACK, shadowSize);
		}
		shadowBorder.paintBorder(this, g2, 0, 0, buffer.getWidth() + shadowBorder.getShadowSize(), buffer.getHeight()
			 + shadowBorder.getShadowSize());
		// An item that is disabled, or that has a disabled ancestor below the root, gets a red
		// translucent watermark at buffer position (200, 440).
		if (model != null)
		{
			boolean objectsEnabled = isObjectEnabled(model);
			if (!objectsEnabled)
			{
				AttributedString asString = new AttributedString(Messages.getString("WMRK_INACTIVE"));
				Font markFont = new Font("Serif", Font.BOLD, 80);
				asString.addAttribute(TextAttribute.FONT, markFont);
				g2.setFont(markFont);
				Composite composite = graphics.getComposite();
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25F));
				g2.setColor(Color.RED);
				g2.drawString(asString.getIterator(), 200, 440);
				g2.setComposite(composite);
			}
		}
		else
		{
			// With no item and no open project, a placeholder fill and two message lines are
			// drawn. The fonts are 16 * renderScale, so they come out at 16 after the scale. Line1
			// is bold and sits one font height above Line2, and both lines use Line2's centered x.
			if (AppContext.mainWindow.getProjectManager().project == null)
			{
				g2.setColor(noProjectBackground);
				g2.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
				g2.setColor(Color.DARK_GRAY);
				g2.setFont(new Font("SansSerif", Font.PLAIN, 16 * renderScale));
				FontMetrics fm = g2.getFontMetrics();
				int x = (buffer.getWidth() - fm.stringWidth(Messages.getString("NoAlbumOpenLine2"))) / 2;
				g2.drawString(Messages.getString("NoAlbumOpenLine2"), x, buffer.getHeight() / 2 - 15 * renderScale);
				g2.setFont(new Font("SansSerif", Font.BOLD, 16 * renderScale));
				g2.drawString(
					Messages.getString("NoAlbumOpenLine1"),
					x,
					buffer.getHeight() / 2 - 15 * renderScale - fm.getHeight());
			}
		}
		// Restores the transform so Swing's later painting is not scaled.
		g2.setTransform(savedAt);
	}

	/**
	 * A top-level item counts as enabled whatever its own flag. Otherwise the item and each
	 * ancestor below the root must be enabled. Example: page, disabled section, project gives
	 * false; a disabled project alone is never checked.
	 */
	private static boolean isObjectEnabled(StoryItem object)
	{
		StoryItem appObj = object.getParent();
		if (appObj == null)
		{
			return true;
		}
		if (!object.isEnabled())
		{
			return false;
		}
		appObj = object.getParent();
		while (appObj.getParent() != null)
		{
			if (!appObj.isEnabled())
			{
				return false;
			}
			appObj = appObj.getParent();
		}
		return true;
	}

	/**
	 * Returns a new image at logical size (scaledDpi by 600), scaled down from the last rendered
	 * buffer.
	 */
	public final BufferedImage createSnapshot()
	{
		int dPI = PageSizing.scaledDpi;
		BufferedImage image = new BufferedImage(dPI, 600, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		g2.drawImage(buffer, 0, 0, PageSizing.scaledDpi, 600, null);
		g2.dispose();
		return image;
	}

	/**
	 * Needs a live graphics context, since it disposes it without a null check. It resets only the
	 * root item's direct objects; renderBuffer does nothing until initBuffer runs again.
	 */
	public final void disposeBuffer()
	{
		graphics.dispose();
		graphics = null;
		buffer = null;
		shadowBorder = null;
		if (rootObject != null)
		{
			StoryItem page = rootObject;
			List items = page.objects;
			if (items != null)
			{
				Iterator its = items.iterator();
				while (its.hasNext())
				{
					( (PageObject)its.next() ).initialize();
				}
			}
		}
	}

	/**
	 * Same as updateLayout(mode, true).
	 */
	public final void updateLayout(LayoutMode mode)
	{
		updateLayout(mode, true);
	}

	/**
	 * VARIABLE mode fits the whole page into the canvas panel: it subtracts the shadow and, when
	 * rulers are on, their size plus 10, and both axes take the smaller ratio so the aspect stays.
	 * Example: a 1000x700 area with a 900-wide page gives min(1.111, 1.167) = 1.111. Other modes
	 * keep the current scale and resize to it. Both then update the rulers, resync selected hit
	 * testers and redraw.
	 */
	public final void updateLayout(LayoutMode mode, boolean takesAdjustment)
	{
		Container scroll = AppContext.mainWindow.getCanvasPanel();
		if (scroll == null)
		{
			return;
		}
		Dimension area = scroll.getSize();
		log.debug("width " + area.getWidth() + ", height " + area.getHeight());
		boolean rulerVisible = false;
		// Boolean parsing is true only for the text true in any case; a missing preference leaves
		// rulers off.
		String visble = AppPreferences.save().getValue2("ShowRuler");
		if (visble != null)
		{
			rulerVisible = new Boolean(visble).booleanValue();
		}
		if (mode == LayoutMode.VARIABLE)
		{
			area.width -= shadowSize;
			area.height -= shadowSize;
			if (rulerVisible)
			{
				area.height -=  (AppContext.mainWindow.getRuler(0).getPreferredSize().height + 10);
				area.width -=  (AppContext.mainWindow.getRuler(1).getPreferredSize().width + 10);
			}
			double verticalScale = area.getHeight() / 600D;
			double horizontalScale = area.getWidth() / (double)PageSizing.scaledDpi;
			scale.x = Math.min(horizontalScale, verticalScale);
			scale.y = Math.min(horizontalScale, verticalScale);
			// In this mode the preferred size drops to the minimum, while the actual and maximum
			// sizes follow the fitted page.
			this.setPreferredSize(minSize);
			Dimension size = getPageSize();
			this.setMaximumSize(size);
			this.setSize(size);
			Ruler horizontal = AppContext.mainWindow.getRuler(0);
			horizontal.setLength(size.width);
			Ruler vertical = AppContext.mainWindow.getRuler(1);
			vertical.setLength(size.height);
		}
		else
		{
			Dimension size = getPageSize();
			this.setPreferredSize(size);
			this.setSize(size);
			Ruler horizontal = AppContext.mainWindow.getRuler(0);
			horizontal.setLength(size.width);
			Ruler vertical = AppContext.mainWindow.getRuler(1);
			vertical.setLength(size.height);
		}
		boolean checkSelection = true;
		List selected = getSelectedObjects();
		if (selected.isEmpty())
		{
			checkSelection = false;
		}
		if (model == null)
		{
			checkSelection = false;
		}
		if (checkSelection)
		{
			// Each selected object's hit tester is reset to the object's current bounds after the
			// resize.
			for (int i = selected.size() - 1; i >= 0; i--)
			{
				PageObject object = (PageObject)selected.get(i);
				Rectangle bounds = object.getBounds2();
				object.getHitTester().setBounds(bounds);
			}
		}
		renderBuffer();
	}

	/**
	 * Example: scaledDpi 900 at scale 0.75 gives 675x450 pixels.
	 */
	public final Dimension getPageSize()
	{
		return new Dimension((int)Math.round(PageSizing.scaledDpi * scale.x), (int)Math.round(600D * scale.y));
	}

	/**
	 * Observer callback from an object's hit tester; bounds must be a Placement in screen pixels,
	 * and it is unscaled in place. Nothing happens without a selection and a model. MOVE uses the
	 * bounds' x and y as a delta, SUCKUP moves a photo into a frame, ROTATE turns the notifying
	 * object, and any other mode resizes it.
	 */
	public void update(Observable o, Object bounds)
	{
		boolean checkSelection = true;
		List selected = getSelectedObjects();
		if (selected.isEmpty())
		{
			checkSelection = false;
		}
		if (model == null)
		{
			checkSelection = false;
		}
		if (checkSelection)
		{
			Placement placement = (Placement)bounds;
			unscaleRect(placement.bounds);
			if (placement.mode == ToolMode.MOVE)
			{
				// A zero delta records no edit and skips the redraw.
				if (placement.bounds.x == 0 && placement.bounds.y == 0)
				{
					return;
				}
				int dx = placement.bounds.x;
				int dy = placement.bounds.y;
				MoveEdit undoEdit = null;
				boolean offCanvas = false;
				// Old bounds are recorded into one MoveEdit before each translate, so a single
				// undo restores the whole group.
				int i = selected.size() - 1;
				while (i >= 0)
				{
					PageObject object = (PageObject)selected.get(i);
					Rectangle bounds2 = object.getBounds2();
					if (undoEdit == null)
					{
						undoEdit = new MoveEdit(object, bounds2);
					}
					else
					{
						undoEdit.addItem(object, bounds2);
					}
					bounds2.translate(dx, dy);
					Rectangle newBounds = new Rectangle(bounds2);
					int rotate = object.getInt("rotation");
					// Rotated objects are tested by the bounding box of the rectangle turned about
					// its center; for example, 100x20 turned 90 degrees is checked as 20x100
					// around the same center.
					if (rotate != 0)
					{
						AffineTransform rotateInstance = AffineTransform.getRotateInstance(Math.toRadians(rotate),
							newBounds.x + (newBounds.width / 2), newBounds.y + (newBounds.height / 2));
						Shape rotated = rotateInstance.createTransformedShape(bounds2);
						newBounds = rotated.getBounds();
					}
					// Only an object whose box misses the page entirely counts; partial overlap is
					// allowed.
					if (!newBounds.intersects(new Rectangle(0, 0, PageSizing.scaledDpi, 600)))
					{
						offCanvas = true;
					}
					// For a video object outside the media area or past y 540 the loop ends. That
					// object, already in the edit, and all objects earlier in the list keep their
					// positions, while those already handled stay moved.
					if (object instanceof VideoObject)
					{
						if (MediaManager.isOutside(bounds2))
						{
							break;
						}
						else if (bounds2.y + bounds2.height > 540)
						{
							break;
						}
					}
					// Snapping comes after the off-canvas test, so the test uses the unsnapped
					// position.
					if (snapEnabled)
					{
						AppContext.mainWindow.snapToGrid(bounds2);
					}
					object.applyBounds(bounds2);
					i--;
				}
				if (undoEdit != null)
				{
					// When any moved object ends up fully off the page, the user is told, and the
					// edit is handed to OffCanvasMoveReverter on the event queue instead of being
					// posted.
					if (offCanvas)
					{
						JOptionPane.showMessageDialog(
							AppContext.mainWindow.getFrame(),
							Messages.getString("ObjectOffCanvasMsg"),
							Messages.getString("ObjectOffCanvasTitle"),
							JOptionPane.INFORMATION_MESSAGE);
						SwingUtilities.invokeLater(new OffCanvasMoveReverter(this, undoEdit));
					}
					else
					{
						// The status line shows the new selection origin in logical units.
						AppContext.mainWindow.getUndoSupport().postEdit(undoEdit);
						Rectangle selectionBounds = getSelectionBounds();
						AppContext.mainWindow.getStatusLabel().setText(
							"X:" + selectionBounds.x + " Y:" + selectionBounds.y);
					}
				}
			}
			else if (placement.mode == ToolMode.SUCKUP)
			{
				// Copies the photo of the first selected object into the target frame
				// placement.element, then removes the source. Clearing the field keeps the same
				// target from being handled twice.
				PageObject object = placement.element;
				placement.element = null;
				if (object != null)
				{
					// The property edit is posted before the properties change, and the source's
					// removal is posted as a separate edit.
					PropertyChangeEdit undoEdit = new PropertyChangeEdit(object, "Insert Photo", "fileName", null);
					undoEdit.addString("originalFile", null);
					undoEdit.addString("hiresFileName", null);
					AppContext.mainWindow.getUndoSupport().postEdit(undoEdit);
					// The source must be read before selectObject below, which replaces the
					// selection with the target.
					PageObject source = getFirstSelected();
					object.setProperty("fileName", source.getProperty("fileName"));
					object.setProperty("originalFile", source.getProperty("originalFile"));
					object.setProperty("hiresFileName", source.getProperty("hiresFileName"));
					// High-resolution size is copied only when the source has one.
					if (source.getProperty("hires_Width") != null)
					{
						object.setInt("hires_Width", source.getInt("hires_Width"));
						object.setInt("hires_Height", source.getInt("hires_Height"));
					}
					object.setSelected(false);
					object.setBoolean("templateobj", true);
					// The target must be an ImageObject for this cast.
					ImageObject image = (ImageObject)object;
					image.cropToBoundsAspect();
					selectObject(object);
					StoryItem aPage = model;
					int sourceIndex = aPage.objects.indexOf(source);
					// The source is removed only while it is still in the shown item's object
					// list.
					if (sourceIndex >= 0)
					{
						aPage = model;
						aPage.removeObjectAt(sourceIndex);
						RemoveEdit undoRemove = new RemoveEdit(model, source, sourceIndex);
						AppContext.mainWindow.getUndoSupport().postEdit(undoRemove);
						source.initialize();
					}
					AppContext.mainWindow.getObjectEditor().showObject(object);
					AppContext.mainWindow.refresh();
				}
			}
			else if (placement.mode == ToolMode.ROTATE)
			{
				// Only the first selected object, from the end, whose hit tester sent the notice
				// is rotated; its old rotation is posted for undo first.
				boolean done = false;
				int i = selected.size() - 1;
				while (i >= 0 && !done)
				{
					PageObject template = (PageObject)selected.get(i);
					if (template.getHitTester() == o)
					{
						int rotation = template.getInt("rotation");
						RotateEdit undoEdit = new RotateEdit(template, rotation);
						AppContext.mainWindow.getUndoSupport().postEdit(undoEdit);
						template.applyRotation(placement.rotation);
						AppContext.mainWindow.getObjectEditor().showObject(template);
						AppContext.mainWindow.refresh();
						done = true;
					}
					i--;
				}
			}
			else
			{
				boolean done = false;
				int i = selected.size() - 1;
				while (i >= 0 && !done)
				{
					PageObject template = (PageObject)selected.get(i);
					if (template.getHitTester() == o)
					{
						Rectangle bounds2 = template.getBounds2();
						// Growing an image beyond what its high-resolution pixels fit shows a
						// warning. The resize goes ahead only when the dialog's confirmed flag is
						// set.
						if (placement.bounds.width > bounds2.width
							|| placement.bounds.height > bounds2.height)
						{
							if (!PageObject.fitsHiresBounds(
								template,
								placement.bounds,
								null))
							{
								MessageDialog dialog =
									new MessageDialog(
										AppContext.mainWindow.getFrame(),
										Messages.getString("GrowPixelMsg"),
										"GrowPhotoKey");
								if (!dialog.confirmed)
								{
									return;
								}
							}
						}
						// The edit is posted before the bounds change; snapping then adjusts
						// placement.bounds in place.
						MoveEdit undoEdit = new MoveEdit(template, bounds2);
						AppContext.mainWindow.getUndoSupport().postEdit(undoEdit);
						if (snapEnabled)
						{
							AppContext.mainWindow.snapToGrid(placement.bounds);
						}
						template.applyBounds(placement.bounds);
						// The object editor is refreshed here only for line objects.
						if (template instanceof LineObject)
						{
							AppContext.mainWindow.getObjectEditor().showObject(template);
						}
						done = true;
					}
					i--;
				}
			}
			// end else
			model.changed = true;
			renderBuffer();
			selected.clear();
		}
		// end checkSelection
	}

	/**
	 * Maps the page strip's selected index to a child index. Without a match, the category itself
	 * is returned when the SupportMultiSection flag is on, otherwise null.
	 */
	public static StoryItem resolveActivePage(Category parent)
	{
		List children = parent.children;
		int sel;
		JList pageList;
		if (children.size() > 0)
		{
			pageList = AppContext.mainWindow.getPageStrip().getList();
			sel =
				ProjectFileManager.indexOfPage(
					parent,
					pageList.getSelectedIndex());
			if (sel >= 0)
			{
				return (StoryItem)children.get(sel);
			}
		}
		if (FeatureFlags.getInstance().get("SupportMultiSection"))
		{
			return parent;
		}
		return null;
	}

	/**
	 * Same as resolveActivePage.
	 */
	public static StoryItem resolveCategory(Category parent)
	{
		return resolveActivePage(parent);
	}

	/**
	 * The model's parent must be a Category, and the strip index is mapped through indexOfPage.
	 * Returns null with no model or no children.
	 */
	public final Page getPageAt(int index)
	{
		Page value = null;
		if (model != null)
		{
			StoryItem section = model.getParent();
			Category parent = (Category)section;
			List children = parent.children;
			if (children.size() > 0)
			{
				int sel = ProjectFileManager.indexOfPage(parent, index);
				value = (Page)children.get(sel);
			}
		}
		return value;
	}

	/**
	 * Takes a point in logical units and finds the topmost unlocked, non-theme object containing
	 * it, searching from the end of the list. Example: in [A, B, C], when B and C both contain the
	 * point, C wins. Non-overlay items always give null.
	 */
	public final PageObject getObjectAt(Point point)
	{
		PageObject object = null;
		if (model != null && model.isOverlay())
		{
			StoryItem page = model;
			List items = page.objects;
			if (items != null)
			{
				boolean found = false;
				for (int i = 0, n = items.size(); i < n && !found; i++)
				{
					object = (PageObject)items.get(n - 1 - i);
					if (!object.isLocked() && object.containsPoint(point) && !object.getBoolean("themeElement"))
					{
						found = true;
					}
				}
				if (!found)
				{
					object = null;
				}
			}
		}
		return object;
	}

	/**
	 * The attached flag marks selection; this returns the earliest selected object in list order.
	 */
	public final PageObject getFirstSelected()
	{
		if (model != null)
		{
			StoryItem page = model;
			List items = page.objects;
			if (items != null)
			{
				Iterator its = items.iterator();
				while (its.hasNext())
				{
					PageObject object = (PageObject)its.next();
					if (object.isAttached())
					{
						return object;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns a new list in list order, so callers can clear it without changing the selection.
	 */
	public final List getSelectedObjects()
	{
		List items = new ArrayList();
		if (model != null)
		{
			StoryItem page = model;
			List objects = page.objects;
			if (objects != null)
			{
				Iterator its = objects.iterator();
				while (its.hasNext())
				{
					PageObject object = (PageObject)its.next();
					if (object.isAttached())
					{
						items.add(object);
					}
				}
			}
		}
		return items;
	}

	public final int getSelectedCount()
	{
		int count = 0;
		if (model != null)
		{
			StoryItem page = model;
			List items = page.objects;
			if (items != null)
			{
				Iterator its = items.iterator();
				while (its.hasNext())
				{
					PageObject object = (PageObject)its.next();
					if (object.isAttached())
					{
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Single selection. It acts only when object is null or not yet selected: it clears every flag
	 * and then selects object. Returns true if anything had been selected or object was given.
	 * Example: passing an already selected object changes nothing and returns false.
	 */
	public final boolean selectObject(PageObject object)
	{
		boolean result = false;
		if (model != null && (object == null || object != null && !object.isAttached()))
		{
			StoryItem page = model;
			List items = page.objects;
			if (items != null)
			{
				Iterator its = items.iterator();
				while (its.hasNext())
				{
					PageObject item = (PageObject)its.next();
					if (item.isAttached())
					{
						result = true;
					}
					item.setAttached(false);
				}
			}
			if (object != null)
			{
				object.setAttached(true);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Multi-select toggles one object and always returns true.
	 */
	public final boolean selectObject(PageObject object, boolean multiSelect)
	{
		if (multiSelect)
		{
			if (object != null)
			{
				object.setAttached(!object.isAttached());
			}
			return true;
		}
		else
		{
			return selectObject(object);
		}
	}

	/**
	 * Union of the selected objects' bounds, or null when nothing is selected.
	 */
	public final Rectangle getSelectionBounds()
	{
		Rectangle box = null;
		if (model != null)
		{
			StoryItem page = model;
			List items = page.objects;
			if (items != null)
			{
				Iterator its = items.iterator();
				while (its.hasNext())
				{
					PageObject object = (PageObject)its.next();
					if (object.isAttached())
					{
						if (box == null)
						{
							box = object.getBounds2();
						}
						else
						{
							box.add(object.getBounds2());
						}
					}
				}
			}
		}
		return box;
	}

	/**
	 * Walks the selection from the end. Because the list is in page order, higher indices go first
	 * and each recorded index still matches the page before removal. Template objects stay on the
	 * page, reduced to geometry, shape, shadow and matte, each with its own snapshot edit. All
	 * other objects go into one RemoveEdit. Returns true whenever something was selected.
	 */
	public final boolean removeSelectedObjects()
	{
		boolean changed = false;
		List selected = getSelectedObjects();
		if (!selected.isEmpty())
		{
			if (model != null)
			{
				RemoveEdit undoRemove = null;
				StoryItem aPage;
				for (int i1 = selected.size() - 1; i1 >= 0; i1--)
				{
					PageObject object = (PageObject)selected.get(i1);
					aPage = model;
					int removeIndex = aPage.objects.indexOf(object);
					if (removeIndex >= 0)
					{
						object.initialize();
						if (object.getBoolean("templateobj"))
						{
							// template objects are reset to plain objects, keeping their geometry and styling
							PropertySnapshotEdit snapshot = new PropertySnapshotEdit(object);
							AppContext.mainWindow.getUndoSupport().postEdit(snapshot);
							Rectangle bounds = object.getBounds2();
							double rotate = object.getDouble("rotation");
							// type starts at 4 and is written back only when it differs; shape
							// details are kept only when positive, and customShapeName only for
							// type 20.
							int type = 4;
							int sides = 0;
							int depth = 0;
							int corners = 0;
							int frameWidth = 0;
							String shapeName = null;
							if (object.getProperty("type") != null)
							{
								type = object.getInt("type");
								if (type == 20)
								{
									shapeName = object.getProperty("customShapeName");
								}
								sides = object.getInt("sides");
								depth = object.getInt("starDepth");
								corners = object.getInt("cornerRounding");
								frameWidth = object.getInt("frameWidth");
							}
							boolean shadow = object.getBoolean("shadow");
							boolean dropShadow = false;
							int r = 0;
							int g = 0;
							int b = 0;
							int dx = 0;
							int dy = 0;
							double opacity = 0.0D;
							double blur = 0.0D;
							if (shadow)
							{
								dropShadow = object.getBoolean("dropShadow");
								r = object.getInt("shadowred");
								g = object.getInt("shadowgreen");
								b = object.getInt("shadowblue");
								dx = object.getInt("offsetx");
								dy = object.getInt("offsety");
								opacity = object.getDouble("shadowopacity");
								blur = object.getDouble("blur");
							}
							boolean matte = object.getBoolean("matte");
							int red = 0;
							int green = 0;
							int blue = 0;
							int wt = 0;
							if (matte)
							{
								red = object.getInt("mattered");
								green = object.getInt("mattegreen");
								blue = object.getInt("matteblue");
								wt = object.getInt("mattewidth");
							}
							object.clearProperties();
							object.setBounds(bounds);
							// Images keep a double rotation; other objects are truncated, so 12.7
							// becomes 12.
							if (rotate != 0.0D)
							{
								if (object instanceof ImageObject)
								{
									object.setDouble("rotation", rotate);
								}
								else
								{
									object.setInt("rotation", (int)rotate);
								}
							}
							if (type != 4)
							{
								object.setInt("type", type);
								if (type == 20 && shapeName != null)
								{
									object.setProperty("customShapeName", shapeName);
								}
								if (sides > 0)
								{
									object.setInt("sides", sides);
								}
								if (depth > 0)
								{
									object.setInt("starDepth", depth);
								}
								if (corners > 0)
								{
									object.setInt("cornerRounding", corners);
								}
								if (frameWidth > 0)
								{
									object.setInt("frameWidth", frameWidth);
								}
							}
							// Shadow and matte values are written back only when the feature was
							// on; otherwise they stay cleared.
							if (shadow)
							{
								object.setBoolean("shadow", shadow);
								object.setBoolean("dropShadow", dropShadow);
								object.setInt("shadowred", r);
								object.setInt("shadowgreen", g);
								object.setInt("shadowblue", b);
								object.setInt("offsetx", dx);
								object.setInt("offsety", dy);
								object.setDouble("shadowopacity", opacity);
								object.setDouble("blur", blur);
							}
							if (matte)
							{
								object.setBoolean("matte", matte);
								object.setInt("mattered", red);
								object.setInt("mattegreen", green);
								object.setInt("matteblue", blue);
								object.setInt("mattewidth", wt);
							}
						}
						else
						{
							aPage = model;
							aPage.removeObjectAt(removeIndex);
							if (undoRemove == null)
							{
								undoRemove = new RemoveEdit(model, object, removeIndex);
							}
							else
							{
								undoRemove.addItem(object, removeIndex);
							}
						}
					}
				}
				if (undoRemove != null)
				{
					AppContext.mainWindow.getUndoSupport().postEdit(undoRemove);
				}
				model.changed = true;
				renderBuffer();
			}
			selected.clear();
			changed = true;
		}
		return changed;
	}

	/**
	 * Aligns the selection to the union of its bounds, computed once before anything moves. Top,
	 * Bottom, Left and Right skip objects already in place; Middle and Center always count as a
	 * change. CenterV and CenterH center on the page instead. Example for Middle: selection y 100,
	 * height 200 and an object of height 50 gives y 175.
	 */
	public final void alignSelection(String command)
	{
		int changed = 0;
		List selected = getSelectedObjects();
		if (!selected.isEmpty())
		{
			if (model != null)
			{
				MoveEdit undoEdit = null;
				Rectangle selectionBounds = getSelectionBounds();
				// Only the text after the last dot is compared with the localized item names; for
				// example, a.b.Top becomes Top.
				command = command.substring(command.lastIndexOf('.') + 1);
				for (int i2 = selected.size() - 1; i2 >= 0; i2--)
				{
					PageObject object = (PageObject)selected.get(i2);
					Rectangle bounds = object.getBounds2();
					if (undoEdit == null)
					{
						undoEdit = new MoveEdit(object, bounds);
					}
					else
					{
						undoEdit.addItem(object, bounds);
					}
					// changed is never reset, so after the first change every later object is also
					// applied and shown in the status line.
					if (command.equals(Messages.getString("Item_Top"))
						&& bounds.y != selectionBounds.y)
					{
						bounds.y = selectionBounds.y;
						changed = 1;
					}
					else if (command.equals(Messages.getString("Item_Middle")))
					{
						bounds.y = selectionBounds.y + (selectionBounds.height - bounds.height) / 2;
						changed = 1;
					}
					else if (command.equals(Messages.getString("Item_Bottom"))
						&& bounds.y != selectionBounds.y + selectionBounds.height - bounds.height)
					{
						bounds.y = selectionBounds.y + selectionBounds.height - bounds.height;
						changed = 1;
					}
					else if (command.equals(Messages.getString("Item_Left"))
						&& bounds.x != selectionBounds.x)
					{
						bounds.x = selectionBounds.x;
						changed = 1;
					}
					else if (command.equals(Messages.getString("Item_Center")))
					{
						bounds.x = selectionBounds.x + (selectionBounds.width - bounds.width) / 2;
						changed = 1;
					}
					else if (command.equals(Messages.getString("Item_Right"))
						&& bounds.x != selectionBounds.x + selectionBounds.width - bounds.width)
					{
						bounds.x = selectionBounds.x + selectionBounds.width - bounds.width;
						changed = 1;
					}
					else if (command.equals(Messages.getString("Item_CenterV")))
					{
						bounds.y = (600 - bounds.height) / 2;
						changed = 1;
					}
					else if (command.equals(Messages.getString("Item_CenterH")))
					{
						bounds.x = (PageSizing.scaledDpi - bounds.width) / 2;
						changed = 1;
					}
					if (changed != 0)
					{
						object.applyBounds(bounds);
						AppContext.mainWindow.getStatusLabel().setText("X:" + bounds.x + " Y:" + bounds.y);
					}
				}
				if (undoEdit != null)
				{
					// Every selected object's bounds are recorded, but the edit is posted only if
					// something moved.
					if (changed != 0)
					{
						AppContext.mainWindow.getUndoSupport().postEdit(undoEdit);
					}
				}
				model.changed = true;
				selected.clear();
				renderBuffer();
			}
		}
	}

	/**
	 * The leftmost and the furthest-reaching objects stay put; the gap is the free space divided
	 * by n - 1. Example: x 0 w 100, x 150 w 50, x 400 w 100 gives a total width of 250, a span of
	 * 500 and a gap of 125. The middle object then lands at 0 + 100 + 125 = 225.
	 */
	public final void distributeSelection(String command)
	{
		if (command.equals(Messages.getString("Item_DistributeH")))
		{
			// distribute horizontally
			PageCanvas page = this;
			List selected = page.getSelectedObjects();
			if (!selected.isEmpty())
			{
				if (page.model != null)
				{

					StoryItem aPage;
					int hTotal = 0;
					int vSpace = 0;
					PageObject first = null;
					int min = PageSizing.scaledDpi;
					PageObject last = null;
					int max = 0;
					Iterator its = selected.iterator();
					while (its.hasNext())
					{
						PageObject object = (PageObject)its.next();
						Rectangle bounds = object.getBounds2();
						hTotal += bounds.width;
						if (bounds.x < min)
						{
							min = bounds.x;
							first = object;
						}
						if (bounds.x + bounds.width > max)
						{
							max = bounds.x + bounds.width;
							last = object;
						}
					}
					vSpace = max - min - hTotal;
					float gap = (float)vSpace / (float)(selected.size() - 1);
					// The start uses the first object's width property, not its bounds.
					int gapSize = first.getInt("width");
					float next = min + gapSize + gap;
					log.debug(
						"Selection H total: "
							+ hTotal
							+ ", for: "
							+ selected.size()
							+ " objects, hSpace: "
							+ gap);
					MoveEdit undoEdit = null;
					int i3 = selected.size() - 1;
					// Middle objects are placed in reverse list order, not sorted by position.
					// With a single object the gap is not finite, but nothing moves since it is
					// both first and last.
					while (i3 >= 0)
					{
						PageObject object = (PageObject)selected.get(i3);
						if (object != first && object != last)
						{
							Rectangle bounds = object.getBounds2();
							if (undoEdit == null)
							{
								undoEdit = new MoveEdit(object, bounds);
							}
							else
							{
								undoEdit.addItem(object, bounds);
							}
							bounds.x = Math.round(next);
							object.applyBounds(bounds);
							next += bounds.width + gap;
						}
						i3--;
					}
					if (undoEdit != null)
					{
						AppContext.mainWindow.getUndoSupport().postEdit(undoEdit);
					}
					aPage = page.model;
					aPage.changed = true;
					selected.clear();
					page.renderBuffer();
				}
			}
		}
		else if (command.equals(Messages.getString("Item_DistributeV")))
		{
			distributeVertically();
		}
	}

	/**
	 * Vertical twin of the horizontal case, using y, height and the first object's height
	 * property.
	 */
	private void distributeVertically()
	{
		List selected = getSelectedObjects();
		if (!selected.isEmpty())
		{
			if (model != null)
			{

				StoryItem aPage;
				int vTotal = 0;
				int vSpace = 0;
				PageObject first = null;
				int min = 600;
				PageObject last = null;
				int max = 0;
				Iterator its = selected.iterator();
				while (its.hasNext())
				{
					PageObject object = (PageObject)its.next();
					Rectangle bounds = object.getBounds2();
					vTotal += bounds.height;
					if (bounds.y < min)
					{
						min = bounds.y;
						first = object;
					}
					if (bounds.y + bounds.height > max)
					{
						max = bounds.y + bounds.height;
						last = object;
					}
				}
				vSpace = max - min - vTotal;
				float gap = (float)vSpace / (float)(selected.size() - 1);
				int gapSize = first.getInt("height");
				float next = min + gapSize + gap;
				log.debug(
					"Selection V total: "
						+ vTotal
						+ ", for: "
						+ selected.size()
						+ " objects, vSpace: "
						+ gap);
				MoveEdit undoEdit = null;
				int i4 = selected.size() - 1;
				while (i4 >= 0)
				{
					PageObject object = (PageObject)selected.get(i4);
					if (object != first && object != last)
					{
						Rectangle bounds = object.getBounds2();
						if (undoEdit == null)
						{
							undoEdit = new MoveEdit(object, bounds);
						}
						else
						{
							undoEdit.addItem(object, bounds);
						}
						bounds.y = Math.round(next);
						object.applyBounds(bounds);
						next += bounds.height + gap;
					}
					i4--;
				}
				if (undoEdit != null)
				{
					AppContext.mainWindow.getUndoSupport().postEdit(undoEdit);
				}
				aPage = model;
				aPage.changed = true;
				selected.clear();
				renderBuffer();
			}
		}
	}

	/**
	 * Adds every non-theme object to the selection; theme elements that are already selected stay
	 * selected.
	 */
	public final void selectAll()
	{
		if (model != null)
		{
			StoryItem aPage = model;
			List objects = aPage.objects;
			if (objects != null)
			{
				Iterator its = objects.iterator();
				while (its.hasNext())
				{
					PageObject object = (PageObject)its.next();
					if (!object.getBoolean("themeElement"))
					{
						object.setAttached(true);
					}
				}
			}
		}
	}

	/**
	 * Replaces the selection with exactly the embellishment objects.
	 */
	public final void selectEmbellishments()
	{
		if (model != null)
		{
			StoryItem aPage = model;
			List objects = aPage.objects;
			if (objects != null)
			{
				Iterator its = objects.iterator();
				while (its.hasNext())
				{
					PageObject object = (PageObject)its.next();
					object.setAttached(object instanceof EmbellishObject);
				}
			}
		}
	}

	/**
	 * Unscales the screen rectangle in place and adds each intersecting object to the selection,
	 * keeping what was already selected.
	 */
	public final void selectInRect(Rectangle rect)
	{
		if (model != null)
		{
			StoryItem page = model;
			List items = page.objects;
			if (items != null)
			{
				unscaleRect(rect);
				Iterator its = items.iterator();
				while (its.hasNext())
				{
					PageObject object = (PageObject)its.next();
					if (object.intersects2(rect))
					{
						object.setAttached(true);
					}
				}
			}
		}
	}

	public final void setSuppressed(boolean flag)
	{
		suppressed = flag;
	}

	/**
	 * Moves the main window, not this canvas.
	 */
	public static void setWindowBounds(int x, int y, int w, int h)
	{
		AppContext.mainWindow.setBounds(x, y, w, h);
	}

	public final boolean isSuppressed()
	{
		return suppressed;
	}

	/**
	 * Renders a page at output size into g2, whose clip bounds set the size; g2 must carry a clip.
	 * Cancelling before the start throws ViewException, and each object advances the progress
	 * step. Any object failure is logged and aborts with ViewException.
	 */
	public final void renderPage(Graphics2D g2, Page page, ProcessDialogView dlg)
	{
		if (dlg != null)
		{
			if (dlg.isCancelled())
			{
				throw new ViewException("canceled");
			}
			else
			{
				dlg.setStatus(page.getName2(), "Rendering: ");
				int step = dlg.getStep();
				step++;
				dlg.setProgress(step);
			}
		}
		StoryItem p = page;
		List objects = page.objects;
		PageObject object;
		double margin = 0.0D;
		BackgroundObject background = page.getBackgroundObject();
		if (background == null)
		{
			if (page.getParent() != null)
			{
				background = page.getParent().getBackgroundObject();
			}
		}
		if (background != null)
		{
			try
			{
				object = background;
				object.addToPanel(this);
				object.renderForOutput(g2);
				object = background;
				object.initialize();
				// The background's bleed size becomes the margin for everything drawn after it.
				margin = object.getDouble("bleedSize");
			}
			catch (Throwable ex)
			{
				ErrorReporter.logStackTrace(ex);
				throw new ViewException("A problem was encountered while trying to render background object.\nThe rendering process cannot continue.");
			}
		}
		Rectangle clipBounds = g2.getClipBounds();
		// Example: a 3000x2000 clip with scaledDpi 900 gives about 3.333 on both axes.
		double tx = (double)clipBounds.width / (double)PageSizing.scaledDpi;
		double ty = (double)clipBounds.height / (double)600;
		if (margin != 0.0D)
		{
			AffineTransform bleedTransform;
			bleedTransform = AffineTransform.getTranslateInstance(margin, margin);
			g2.transform(bleedTransform);
			// With bleed, the clip is ignored: drawing is shifted by the margin and scaled by 1 /
			// width ratio, so a ratio of 0.5 gives 2.
			tx = ty = (float)1 / PageSizing.getWidthRatio(0);
		}
		g2.scale(tx, ty);
		if (objects != null)
		{
			Iterator its = objects.iterator();
			// Cancelling during the loop ends it quietly, without the exception thrown at the
			// start.
			while (its.hasNext() && (dlg == null || !dlg.isCancelled()))
			{
				object = (PageObject)its.next();
				if (!(object instanceof BackgroundObject))
				{
					try
					{
						object.addToPanel(this);
						int step;
						if (dlg != null)
						{
							step = dlg.getStep();
							step++;
							dlg.setProgress(step);
						}
						if (object instanceof ImageObject)
						{
							ImageObject image = (ImageObject)object;
							if (image.hiresImage == null)
							{
								// Images without a loaded high-resolution image are skipped and
								// not initialized.
								continue;
							}
						}
						object.renderForOutput(g2);
						object.initialize();
					}
					catch (Throwable ex)
					{
						ErrorReporter.logStackTrace(ex);
						throw new ViewException("A problem was encountered while trying to render page object\nThe rendering process cannot continue.");
					}
				}
			}
			// Inherited objects are rendered only when the page has an object list.
			renderSectionObjects(g2, page.getParent(), !page.getBooleanAttribute("masterObjectsOff"), !page
				.getBooleanAttribute("sectionObjectsOff"), dlg);
		}
	}

	/**
	 * Uses the same recursion and flags as drawSectionObjects, but without the print-mode and
	 * themeElement filters. Ancestors render first, backgrounds are skipped, and any failure
	 * aborts with ViewException.
	 */
	private void renderSectionObjects(
		Graphics2D g2,
		StoryItem page,
		boolean masterOn,
		boolean sectionOn,
		ProcessDialogView dlg)
	{
		StoryItem p;
		if (page == null)
		{
			return;
		}
		if (page instanceof Project && !masterOn)
		{
			return;
		}
		p = page.getParent();
		renderSectionObjects(g2, p, masterOn & !page.getBooleanAttribute("masterObjectsOff"),
			sectionOn & !page.getBooleanAttribute("sectionObjectsOff"), dlg);
		if (!page.isOverlay() && !(page instanceof Project))
		{
			return;
		}
		if (!sectionOn && !(page instanceof Project))
		{
			return;
		}
		p = page;
		List objects = p.objects;
		if (objects != null)
		{
			Iterator its = objects.iterator();
			while (its.hasNext() && (dlg == null || !dlg.isCancelled()))
			{
				PageObject object = (PageObject)its.next();
				if (!(object instanceof BackgroundObject))
				{
					try
					{
						object.addToPanel(this);
						int step;
						if (dlg != null)
						{
							step = dlg.getStep();
							step++;
							dlg.setProgress(step);
						}
						if (object instanceof ImageObject)
						{
							ImageObject image = (ImageObject)object;
							if (image.hiresImage == null)
							{
								continue;
							}
						}
						object.renderForOutput(g2);
						object.initialize();
					}
					catch (Throwable ex)
					{
						ErrorReporter.logStackTrace(ex);
						throw new ViewException("A problem was encountered while trying to render a section object\nThe rendering process cannot continue.");
					}
				}
			}
		}
	}

	/**
	 * Refuses the drag when the handler can import none of the offered flavors.
	 */
	public void dragEnter(DropTargetDragEvent event)
	{
		DataFlavor flavors[] = event.getCurrentDataFlavors();
		boolean filterMatch = transferHandler.canImport(this, flavors);
		if (!filterMatch)
		{
			event.rejectDrag();
		}
	}

	/**
	 * Used for the drag checks, for drops and, through setTransferHandler, for Swing transfers.
	 */
	private ImportTransferHandler transferHandler = new ImportTransferHandler();

	/**
	 * Forgets the frame under the cursor and repaints its area.
	 */
	public void dragExit(DropTargetEvent event)
	{
		if (hoverObject != null)
		{
			Rectangle rect = hoverObject.getBounds2();
			this.repaint(rect.x, rect.y, rect.width, rect.height);
			hoverObject = null;
		}
	}

	/**
	 * Empty image frame under the cursor during a drag; drop fills it instead of placing a new
	 * object.
	 */
	private PageObject hoverObject;

	/**
	 * When the topmost object under the cursor is an empty image frame, its color is swapped to
	 * dragHighlight only for one render, so the buffer shows the highlight while the object keeps
	 * its own color. Leaving a frame renders once more without the highlight.
	 */
	public void dragOver(DropTargetDragEvent event)
	{
		PageObject image = getObjectAt(unscalePoint(event.getLocation()));
		if (image instanceof ImageObject && image.getProperty("fileName") == null)
		{
			// highlight the empty image frame under the cursor
			Color background = ( (ImageObject)image ).backgroundColor;
			( (ImageObject)image ).backgroundColor = dragHighlight;
			this.renderBuffer();
			( (ImageObject)image ).backgroundColor = background;
			hoverObject = image;
		}
		else
		{
			if (hoverObject != null)
			{
				renderBuffer();
				hoverObject = null;
			}
		}
	}

	/**
	 * Only points inside the logical page are handled; a drop outside is neither accepted nor
	 * rejected. A model must be shown, and a locked one refuses drops. The drop is accepted before
	 * the import and is completed only on success.
	 */
	public void drop(DropTargetDropEvent event)
	{
		Point dropPoint = unscalePoint(event.getLocation());
		if (dropPoint.x < PageSizing.scaledDpi && dropPoint.y < 600)
		{
			DataFlavor flavors[] = event.getCurrentDataFlavors();
			boolean filterMatch = transferHandler.canImport(this, flavors);
			if (filterMatch && ! (model.isLocked()))
			{
				event.acceptDrop(event.getDropAction());
				if (hoverObject != null)
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					if (transferHandler.importDataToObject(this, hoverObject, event.getTransferable()))
					{
						hoverObject = null;
						model.changed = true;
						event.dropComplete(true);
					}
					renderBuffer();
				}
				else
				{
					if (transferHandler.importDropAt(this, event.getTransferable(), dropPoint))
					{
						event.dropComplete(true);
					}
				}
				setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	public void dropActionChanged(DropTargetDragEvent event)
	{
	}

	/**
	 * Converts screen pixels to logical units in place and returns the same object; at scale 0.5,
	 * (100, 40) becomes (200, 80).
	 */
	public final Point unscalePoint(Point point)
	{
		if (point != null)
		{
			point.x = (int)Math.round(point.x / scale.x);
			point.y = (int)Math.round(point.y / scale.y);
		}
		return point;
	}

	public final Point scalePoint(Point point)
	{
		if (point != null)
		{
			point.x = (int)Math.round(point.x * scale.x);
			point.y = (int)Math.round(point.y * scale.y);
		}
		return point;
	}

	/**
	 * Converts logical units to screen pixels in place; a positive size never collapses to zero.
	 * Example: width 1 at scale 0.3 rounds to 0 and is kept at 1.
	 */
	public final Rectangle scaleRect(Rectangle rect)
	{
		if (rect != null)
		{
			rect.x = (int)Math.round(rect.x * scale.x);
			rect.y = (int)Math.round(rect.y * scale.y);
			if (rect.width > 0 && Math.round(rect.width * scale.x) == 0L)
			{
				rect.width = 1;
			}
			else
			{
				rect.width = (int)Math.round(rect.width * scale.x);
			}
			if (rect.height > 0 && Math.round(rect.height * scale.y) == 0L)
			{
				rect.height = 1;
			}
			else
			{
				rect.height = (int)Math.round(rect.height * scale.y);
			}
		}
		return rect;
	}

	/**
	 * Converts screen pixels back to logical units in place, with no minimum size.
	 */
	public final Rectangle unscaleRect(Rectangle rect)
	{
		if (rect != null)
		{
			rect.x = (int)Math.round(rect.x / scale.x);
			rect.y = (int)Math.round(rect.y / scale.y);
			rect.width = (int)Math.round(rect.width / scale.x);
			rect.height = (int)Math.round(rect.height / scale.y);
		}
		return rect;
	}

	/**
	 * Returns the live instance, so changes made through it act on this canvas at once.
	 */
	public final Point2D.Double getScale()
	{
		return scale;
	}

	/**
	 * Copies the values into the existing instance; it neither relays out nor redraws.
	 */
	public final void setScale(Point2D.Double value)
	{
		this.setScaleXY(value.x, value.y);
	}

	public final void setScaleXY(double x, double y)
	{
		scale.x = x;
		scale.y = y;
	}

	/**
	 * Null unless the direct parent is a JViewport.
	 */
	public final JViewport getScrollViewport()
	{
		JViewport port = null;
		Container parent = getParent();
		if (parent instanceof JViewport)
		{
			port = (JViewport)parent;
		}
		return port;
	}

	/**
	 * Returns a rectangle of the given logical size centered in the visible part of the page, in
	 * logical units. A viewport parent is required. Example at scale 1: view (0, 0, 800, 500) on a
	 * 900x600 page centers at (400, 250), so 200x100 gives (300, 200).
	 */
	public final Rectangle getCenteredBounds(Dimension size)
	{
		int width = (int)Math.round(PageSizing.scaledDpi * scale.x);
		int height = (int)Math.round(600D * scale.y);
		Rectangle viewRect = getScrollViewport().getViewRect();
		// Only the width and height are capped to the page; the view origin is kept.
		if (width < viewRect.width)
		{
			viewRect.width = width;
		}
		if (height < viewRect.height)
		{
			viewRect.height = height;
		}
		int x = (int)viewRect.getCenterX();
		int y = (int)viewRect.getCenterY();
		int adjustedWidth = (int)Math.round(size.width * scale.x);
		int adjustedHeight = (int)Math.round(size.height * scale.y);
		x = x - adjustedWidth / 2;
		y = y - adjustedHeight / 2;
		x = (int)Math.round(x / scale.x);
		y = (int)Math.round(y / scale.y);
		Rectangle bounds = new Rectangle(x, y, size.width, size.height);
		if (log.isDebugEnabled())
		{
			log.debug("view rect = " + viewRect);
			log.debug("Center x = " + x);
			log.debug("Center y = " + y);
			log.debug("Centered view bounds: " + bounds);
		}
		return bounds;
	}
}
