/*
 * Shows a document's high-resolution image scaled down in a modal dialog so a crop rectangle can
 * be marked on it, then maps that rectangle back to full-resolution coordinates and applies it as
 * an undoable effect. initialize must run before the dialog is shown: it scales the image to fit
 * the screen, maps any existing crop into view coordinates, and sizes and centres the crop panel.
 * The crop panel and button listeners share the crop fields with this class. commitCrop reads
 * those fields and either restores the whole image, when trimBounds is null, or applies the scaled
 * trim rectangle, then hides the dialog.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.undo.ImageEffectEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.model.FileEncryptor;
import com.gallarel.model.ImageObject;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

public class CropDialog extends OverlayDialog {
	ImageObject document;
	ImageCropPanel cropPanel;
	BufferedImage image;
	JPanel contentPanel;
	/**
	 * The crop edges are in view pixels, the coordinates of the scaled image, not the hires image;
	 * initialize keeps cropRight equal to cropX plus cropWidth and cropBottom equal to cropY plus
	 * cropHeight.
	 */
	int cropX;
	int cropY;
	int cropRight;
	int cropBottom;
	int cropWidth;
	int cropHeight;
	boolean trimmed = false;
	boolean confirmed = false;
	/**
	 * commitCrop writes nothing to the document unless this is true; otherwise it only hides the
	 * dialog.
	 */
	boolean cropChanged = false;
	public boolean committed = false;
	/**
	 * Degrees, read from the document's "rotation" value and converted with Math.toRadians.
	 */
	int rotation;
	/**
	 * Both factors stay 0 unless the rotated panel is taller than maxHeight; scaleRectangle then
	 * falls back to a factor of 1.0.
	 */
	private double fitScale;
	private double inverseFitScale;
	/**
	 * The crop in view coordinates; it stays null when the document was not cropped at initialize,
	 * and commitCrop treats null as a reset to the whole image.
	 */
	Rectangle trimBounds;
	Point origin = new Point(0, 0);
	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();
	private JButton removeButton = new JButton();
	/**
	 * Width over height of the initial trim rectangle, 0 when there is none.
	 */
	double aspectRatio = 0;
	static final Color backgroundColor = new Color(133, 133, 133);

	public CropDialog(Frame frame) {
		super(frame);
	}

	public final void initialize(ImageObject document) {
		this.document = document;
		// Pending effect changes are saved before hiresImage is read to build the view image.
		if (this.document.effectsModified) {
			this.document.saveModifiedImage();
		}
		rotation = this.document.getInt("rotation");
		CropDialog.log.debug("Rotation " + rotation);
		GraphicsEnvironment environment = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		Rectangle maxBounds = environment.getMaximumWindowBounds();
		int availableHeight = maxBounds.height;
		int maxHeight = availableHeight;
		// maxHeight, the usable screen height less 220, caps both the initial view height and the
		// rotated fit below.
		maxHeight -= 220;
		CropDialog.log.debug("Max height " + maxHeight);
		// Limit the displayed image height to 640 pixels
		availableHeight = 640;
		int h = Math.min(availableHeight, maxHeight);
		// Capping at the image's own height keeps small images from being enlarged.
		int h2 = Math.min(h, this.document.hiresImage.getHeight());
		int w = Math.min(h, this.document.hiresImage.getWidth());
		double ar = (double) this.document.hiresImage.getWidth()
				/ this.document.hiresImage.getHeight();
		int h3 = h2;
		// The width follows the image's aspect ratio: a 4000 by 3000 image at h3 = 640 gives w2 =
		// (int) (640 * 1.333) = 853, which is then capped at the screen width less 40 while h3 is
		// kept.
		int w2 = (int) (h3 * ar);
		environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		maxBounds = environment.getMaximumWindowBounds();
		int availableWidth = maxBounds.width;
		int maxWidth = availableWidth;
		maxWidth -= 40;
		CropDialog.log.debug("Max width " + maxWidth);
		availableWidth = maxWidth;
		int w3 = w2;
		if (w3 > availableWidth) {
			w3 = availableWidth;
		}
		// Set image size
		image = Thumbnails.scaleImage(this.document.hiresImage, w3, h3, true);
		this.cropPanel = new ImageCropPanel(this);
		Dimension size = new Dimension(w3, h3);
		this.cropPanel.setPreferredSize(size);
		this.cropPanel.setMaximumSize(size);
		this.cropPanel.setMinimumSize(size);
		CropDialog.log.debug("Image panel preferred size: "
				+ this.cropPanel.getPreferredSize());
		// The stored sub-rectangle is in hires coordinates, so each axis is scaled by view size
		// over hires size: with 853 over 4000, a subX of 1000 becomes about 213.
		if (this.document.cropped) {
			trimmed = false;
			this.cropPanel.creatingCrop = false;
			// Scale the original trim bounds
			this.trimBounds = new Rectangle();
			this.trimBounds.x = this.document.subX;
			this.trimBounds.y = this.document.subY;
			this.trimBounds.width = this.document.subWidth;
			this.trimBounds.height = this.document.subHeight;
			CropDialog.log.debug("Initial trim bounds: " + this.trimBounds);
			// From original size to displayed
			Rectangle bounds = this.trimBounds;
			CropDialog dialog = this;
			double x1_s = (double) image.getWidth() / dialog.document.hiresImage.getWidth();
			double y1_s = (double) dialog.image.getHeight() / dialog.document.hiresImage.getHeight();
			CropDialog.log.debug("Scale x: "
					+ x1_s);
			CropDialog.log.debug("Scale y: "
					+ y1_s);
			AffineTransform scaleTransform = AffineTransform
					.getScaleInstance(x1_s, y1_s);
			Shape s = scaleTransform.createTransformedShape(bounds);
			bounds = s.getBounds();
			this.trimBounds = bounds;
			// Only width and height are capped to the view size; x and y are taken as scaled.
			if (this.trimBounds.width > w3) {
				this.trimBounds.width = w3;
			}
			if (this.trimBounds.height > h3) {
				this.trimBounds.height = h3;
			}
			CropDialog.log.debug("Scaled trim bounds: " + this.trimBounds);
			this.cropX = this.trimBounds.x;
			this.cropY = this.trimBounds.y;
			this.cropRight = this.cropX + this.trimBounds.width;
			this.cropBottom = this.cropY + this.trimBounds.height;
			this.cropWidth = this.trimBounds.width;
			this.cropHeight = this.trimBounds.height;
			this.aspectRatio = (double) this.trimBounds.width
					/ this.trimBounds.height;
			CropDialog.log.debug("Aspect ratio: " + this.aspectRatio);
		}
		// First rotate, then scale
		Rectangle ipBounds = new Rectangle(0, 0, this.cropPanel
				.getPreferredSize().width, this.cropPanel.getPreferredSize().height);
		CropDialog dialog = this;
		ipBounds = new Rectangle(ipBounds);
		// A rotation changes the panel's outline, e.g. 853 by 640 at 90 degrees becomes roughly
		// 640 by 853; the origin is reset because only the size is used.
		if (dialog.rotation != 0) {
			AffineTransform tx = AffineTransform.getRotateInstance(Math.toRadians(dialog.rotation));
			Shape shape = tx.createTransformedShape(ipBounds);
			ipBounds = new Rectangle(0, 0, shape.getBounds().width, shape
					.getBounds().height);
			CropDialog.log.debug("Rotated bounds: " + ipBounds);
		}
		// With no rotation the height is already at most maxHeight, so only a rotation reaches
		// this branch; e.g. maxHeight 700 and height 853 give fitScale of about 0.82, applied
		// alike to panel, image and trim bounds.
		if (ipBounds.height > maxHeight) {
			this.fitScale = maxHeight / ipBounds.getHeight();
			// scaleRectangle(..., false) uses the inverse to undo this fit.
			this.inverseFitScale = ipBounds.getHeight() / maxHeight;
			ipBounds = this.scaleRectangle(ipBounds, true);
			CropDialog.log.debug("ipBounds " + ipBounds);
			Rectangle imageBounds = new Rectangle(0, 0, image.getWidth(), image.getHeight());
			CropDialog.log.debug("Orig image bounds " + imageBounds);
			imageBounds = this.scaleRectangle(imageBounds, true);
			CropDialog.log.debug("Rotated scaled image bounds "
					+ imageBounds);
			// The image is shrunk again, so the trim rectangle and crop edges must be rescaled to
			// stay in the same view coordinates.
			image = Thumbnails.scaleImage(image, imageBounds.width, imageBounds.height, true);
			if (this.trimBounds != null) {
				this.trimBounds = this.scaleRectangle(this.trimBounds, true);
				CropDialog.log.debug("Rotated scaled trim bounds: "
						+ this.trimBounds);
				this.cropX = this.trimBounds.x;
				this.cropY = this.trimBounds.y;
				this.cropRight = this.cropX + this.trimBounds.width;
				this.cropBottom = this.cropY + this.trimBounds.height;
				this.cropWidth = this.trimBounds.width;
				this.cropHeight = this.trimBounds.height;
				this.aspectRatio = (double) this.trimBounds.width
						/ this.trimBounds.height;
			}
		}
		CropDialog.log.debug("Image panel bounds: " + ipBounds);
		size = new Dimension(ipBounds.width, ipBounds.height);
		this.cropPanel.setPreferredSize(size);
		this.cropPanel.setMaximumSize(size);
		this.cropPanel.setMinimumSize(size);
		// The offsets centre the image in the panel, which can be wider or taller than the image
		// once rotated.
		this.cropPanel.offsetX = (ipBounds.width - image.getWidth()) / 2;
		CropDialog.log.debug("Adjusted x: " + this.cropPanel.offsetX);
		this.cropPanel.offsetY = (ipBounds.height - image.getHeight()) / 2;
		CropDialog.log.debug("Adjusted y: " + this.cropPanel.offsetY);
		this.jbInit();
		this.pack();
		// Ten pixels of width and twenty of height are added on top of the packed size.
		this.setSize(this.getSize().width + 10, this.getSize().height + 20);
		this.setLocationRelativeTo(this.getOwner());
	}

	/**
	 * Builds the header, the image area and the button row; initialize calls it after the panel
	 * size is final.
	 */
	private void jbInit() {

		setModal(true);
		setTitle(Messages.getString("AppName"));
		setResizable(false);
		this.getContentPane().setLayout(new BorderLayout());
		HeaderPanel headerPanel;
		this.getContentPane().add(
				headerPanel = new HeaderPanel(Messages
						.getString("dialog.crop.title"), Messages
						.getString("dialog.crop.header"), new ImageIcon(this
						.getClass().getResource(
								"/images/dlg/crop_header_icon.png"))),
				BorderLayout.NORTH);
		cancelButton.setText(Messages.getString("Cancel"));
		cancelButton.setFocusable(false);
		cancelButton
				.addActionListener(new CommandActionListener(this));
		okButton.setText(Messages.getString("OK"));
		okButton.addActionListener(new ExecuteActionListener(this));
		removeButton.setText(Messages.getString("dialog.crop.button.remove"));
		removeButton.setFocusable(false);
		removeButton
				.addActionListener(new TypeChangeActionListener(
						this));
		// Cancel and OK get the same preferred size; the remove button keeps its own.
		UiUtils.equalizePreferredSize(new JButton[] { cancelButton, okButton });
		new DialogCloseAction(this, okButton);

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBackground(backgroundColor);
		contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createMatteBorder(0, 0, 1, 0, UIManager
						.getColor("controlShadow")), // top,left,bottom,right
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		contentPanel.add(cropPanel, BorderLayout.CENTER);
		this.getContentPane().add(contentPanel, BorderLayout.CENTER);
		Box box1 = Box.createHorizontalBox();
		box1.setBorder(BorderFactory
				.createEmptyBorder(10, 0, 10, 0));
		box1.add(Box.createHorizontalStrut(10));
		box1.add(removeButton);
		box1.add(Box.createHorizontalGlue());
		box1.add(cancelButton);
		box1.add(Box.createHorizontalStrut(10));
		box1.add(okButton);
		box1.add(Box.createHorizontalStrut(10));
		this.getContentPane().add(box1, BorderLayout.SOUTH);

		// The content pane is kept at least 575 pixels wide, whatever the image width.
		this.getContentPane().setPreferredSize(
				new Dimension(Math.max(this.getContentPane()
						.getPreferredSize().width, 575), this
						.getContentPane().getPreferredSize().height));
	}

	// Scales the bounds into (or back out of) the view when the image is rotated
	private Rectangle scaleRectangle(Rectangle bounds, boolean fitToView) {
		Shape shape;
		AffineTransform tx;
		Rectangle ipBounds;
		ipBounds = bounds;
		// With no rotation the same Rectangle object is returned unscaled; otherwise getBounds
		// rounds the scaled shape outward to whole pixels.
		if (rotation != 0) {
			double scale = 1.0;
			if (fitToView) {
				if (fitScale != 0)
					scale = fitScale;
			} else {
				if (inverseFitScale != 0)
					scale = inverseFitScale;
			}
			tx = AffineTransform.getScaleInstance(scale, scale);
			shape = tx.createTransformedShape(bounds);
			ipBounds = shape.getBounds();
		}
		return ipBounds;
	}

	/**
	 * Moves each of the four edges separately into the range of bounds, so edges can meet and give
	 * a zero-size crop; cropWidth and cropHeight are not updated here.
	 */
	public final void clampToBounds(Rectangle bounds) {
		if (cropX < bounds.x) {
			cropX = bounds.x;
		}
		if (cropX > bounds.x + bounds.width) {
			cropX = bounds.x + bounds.width;
		}
		if (cropY < bounds.y) {
			cropY = bounds.y;
		}
		if (cropY > bounds.y + bounds.height) {
			cropY = bounds.y + bounds.height;
		}
		if (cropRight < bounds.x) {
			cropRight = bounds.x;
		}
		if (cropRight > bounds.x + bounds.width) {
			cropRight = bounds.x + bounds.width;
		}
		if (cropBottom < bounds.y) {
			cropBottom = bounds.y;
		}
		if (cropBottom > bounds.y + bounds.height) {
			cropBottom = bounds.y + bounds.height;
		}
	}

	final void commitCrop() {
		FileEncryptor ie;
		// Ratios of the document's displayed size to its current sub-rectangle, used to size the
		// new display rectangle at the same scale: a display width of 400 over a subWidth of 2000
		// gives 0.2, so a 1000-pixel-wide crop is shown 200 wide.
		float x1 = (float) (document.getBounds2().width) / document.subWidth;
		float y1 = (float) (document.getBounds2().height) / document.subHeight;
		if (cropChanged) {
			committed = true;
			// A negative origin becomes 0, the right and bottom edges are recomputed from the
			// size, and an edge past the image shrinks the width or height to fit.
			if (this.cropPanel.dialog.cropX <= 0)
				this.cropPanel.dialog.cropX = 0;
			if (this.cropPanel.dialog.cropY <= 0)
				this.cropPanel.dialog.cropY = 0;
			this.cropPanel.dialog.cropRight = this.cropPanel.dialog.cropX
					+ this.cropPanel.dialog.cropWidth;
			this.cropPanel.dialog.cropBottom = this.cropPanel.dialog.cropY
					+ this.cropPanel.dialog.cropHeight;
			if (this.cropPanel.dialog.cropRight > this.cropPanel.dialog.image.getWidth()) {
				this.cropPanel.dialog.cropRight = this.cropPanel.dialog.image.getWidth();
				// Adjust crop width
				this.cropPanel.dialog.cropWidth = Math
						.abs(this.cropPanel.dialog.cropRight
								- this.cropPanel.dialog.cropX);
			}
			if (this.cropPanel.dialog.cropBottom > this.cropPanel.dialog.image.getHeight()) {
				this.cropPanel.dialog.cropBottom = this.cropPanel.dialog.image.getHeight();
				// Adjust crop height
				this.cropPanel.dialog.cropHeight = Math
						.abs(this.cropPanel.dialog.cropBottom
								- this.cropPanel.dialog.cropY);
			}
			Rectangle bounds = this.document.getBounds2();
			// With no trim rectangle the effect covers the whole hires image, which resets the
			// document to uncropped.
			if (this.trimBounds == null) {
				// Create a crop effect with the entire image to revert to the
				// document's original state
				int x = bounds.x;
				int y = bounds.y;
				cropX = 0;
				cropY = 0;
				Rectangle r = new Rectangle(0, 0, this.document.hiresImage
						.getWidth(), this.document.hiresImage.getHeight());
				cropWidth = r.width;
				cropHeight = r.height;
				bounds = new Rectangle(x, y, (int) (cropWidth * x1),
						(int) (cropHeight * y1));
				// effectsModified is saved and restored around addEffect, so adding the crop
				// effect leaves that flag as it was.
				boolean save = this.document.effectsModified;
				ie = new FileEncryptor(
						30, new Rectangle(cropX,
								cropY, cropWidth, cropHeight), bounds);
				this.document.addEffect(ie);
				this.document.effectsModified = save;
				// The undo edit is posted after the effect is added, so it captures the document
				// with the new effect.
				AppLauncher.mainWindow.getUndoSupport().postEdit(
						new ImageEffectEdit(this.document));
				this.document.cropped = false;
				this.document.setCrop(new Rectangle(cropX, cropY, cropWidth,
						cropHeight));
				// The display rectangle keeps its x and y and takes the full image size scaled by
				// x1 and y1.
				this.document.setRect(bounds);
			} else {
				Rectangle trim = this.trimBounds;
				CropDialog dialog = this;
				CropDialog.log.debug("Bounds before scaling: " + trim);
				// The inverse of the ratios used in initialize maps view coordinates back to hires
				// ones: 4000 over 853 is about 4.69, so a trim x of 213 becomes about 999, with
				// getBounds rounding outward.
				double x1_s = (double) dialog.document.hiresImage.getWidth() / dialog.image.getWidth();
				double y1_s = (double) dialog.document.hiresImage.getHeight() / dialog.image.getHeight();
				CropDialog.log.debug("Scale x: " + x1_s);
				CropDialog.log.debug("Scale y: " + y1_s);
				AffineTransform scaleTransform = AffineTransform
						.getScaleInstance(x1_s, y1_s);
				Shape s = scaleTransform.createTransformedShape(trim);
				Rectangle bounds_2 = s.getBounds();
				CropDialog.log.debug("Scaled bounds: " + bounds_2);
				trim = bounds_2;
				int x = bounds.x;
				int y = bounds.y;
				// The display rectangle keeps the document's x and y; only its size changes to the
				// trim size times x1 and y1.
				bounds_2 = new Rectangle(x, y, (int) (trim.width * x1),
						(int) (trim.height * y1));
				boolean save = this.document.effectsModified;
				ie = new FileEncryptor(
						30, new Rectangle(trim.x,
								trim.y, trim.width, trim.height), bounds_2);
				this.document.addEffect(ie);
				this.document.effectsModified = save;
				AppLauncher.mainWindow.getUndoSupport().postEdit(
						new ImageEffectEdit(this.document));
				// The crop passed to setCrop is in hires coordinates, the same space initialize
				// reads from subX and subY.
				this.document.cropped = true;
				this.document.setCrop(new Rectangle(trim.x, trim.y, trim.width,
						trim.height));
				this.document.setRect(bounds_2);
			}
		}
		// The dialog is hidden whether or not anything changed, which lets the call that showed
		// the modal dialog return.
		this.setVisible(false);
	}

	/**
	 * Hides the dialog without touching the document or the committed flag.
	 */
	final void close() {
		this.setVisible(false);
	}

	static Logger log = Logger.getLogger(CropDialog.class);
}
