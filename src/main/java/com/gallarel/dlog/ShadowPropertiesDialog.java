package com.gallarel.dlog;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.LineObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StampObject;
import com.gallarel.printing.PrinterBridge;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.MessageDialog;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicButtonUI;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.graphics.ShadowRenderer;

/**
 * A dialog that allows the user to change the properties
 * of a drop-shadow to be applied to a page object.
 */
public final class ShadowPropertiesDialog extends OverlayDialog implements ItemListener{

	/** The main dialog panel. */
	private JPanel mainPanel = new JPanel();

	/** The shadow opacity value (0-100). */
	private JSlider opacitySlider = new JSlider();

	/** The shadow opacity label. */
	private JLabel opacityLabel = new JLabel();

	/** Change shadow color button */
	private JButton changeColorButton = new JButton();

	/** The shadow color swatch. */
	private JButton colorButton = new JButton();

	/** The shadow color label. */
	private JLabel colorLabel = new JLabel();

	/** The shadow offset label. */
	JLabel offsetLabel = new JLabel();

	/** The shadow blur slider. */
	private JSlider blurSlider = new JSlider();

	/** The shadow blur label. */
	private JLabel blurLabel = new JLabel();

	/** Label above the apply-to-all check boxes */
	private JLabel applyToAllLabel = new JLabel();

	/** onThisPageCheckbox */
	private JCheckBox onThisPageCheckBox = new JCheckBox();

	/** inThisProjectCheckbox */
	private JCheckBox inThisProjectCheckBox = new JCheckBox();

	/** enableShadowCheckbox */
	private JCheckBox enableShadowCheckBox = new JCheckBox();

	/** Shadow preview panel */
	ObjectCanvas previewPanel;

	/** save as default button */
	private JButton saveAsDefaultButton = new JButton();

	/** remove button */
	private JButton removeButton = new JButton();

	/** cancel button */
	private JButton cancelButton = new JButton();

	/** OK button */
	private JButton okButton = new JButton();

	/** Stores a cached <code>BufferedImage</code> to draw preview of the shadow. */
	BufferedImage cachedImage = null;

	/** Whether the preview needs to be reset. */
	boolean pendingReset = true;

	public boolean changed = false;

	/** The shadow color */
	Color shadowColor = Color.black;

	/** The shadow opacity value (0-1f). */
	float opacity = 0.65f;

	/** The shadow offset. */
	Point offset = new Point(0,0);

	/** The shadow blur value. */
	float blur = 0f;

	/** The shadow enabled. */
	boolean shadowEnabled = true;

	/** the object type (2 text, 3 shape, 4 embellishment, 5 stamp, otherwise image) */
	int objectType = 2;

	/** Renderer used for shape, stamp and embellishment shadows */
	ShadowRenderer shadowRenderer;

	/** Copy of the shape whose shadow is previewed */
	ShapeObject shadowObject;

	/** Default shadow opacity value */
	@InjectedResource(key="Preferences.shadow.opacity")
	private float defaultOpacity;

	/** Default shadow blur value */
	@InjectedResource(key="Preferences.shadow.blur")
	private float defaultBlur;

	/** Creates the dialog without an object. */
	public ShadowPropertiesDialog(JFrame owner) {
		super(owner);
		initialize(null);
	}

	public ShadowPropertiesDialog(JFrame owner, ImageObject imageOb){
		super(owner);
		initialize(imageOb);
	}

	public ShadowPropertiesDialog(JFrame owner, EmbellishObject embellishOb){
		super(owner);
		initialize(embellishOb);
	}

	public ShadowPropertiesDialog(JFrame owner, StampObject stampOb){
		super(owner);
		initialize(stampOb);
	}

	/** Component initialization. */
	private void initialize(PageObject ob){
		// Injection has to run first, because defaultOpacity is read below when the opacity
		// slider's starting value is set.
		ResourceInjector.get().inject(this);
		try  {
			setModal(true);
			setTitle(Messages.getString("AppName"));
			getContentPane().setLayout(new BorderLayout());
			setResizable(false);
			HeaderPanel p = new HeaderPanel(
					Messages.getString("ShadowPropertiesTitle"), Messages.getString("ShadowHeader"),
					new ImageIcon(getClass().getResource("/images/dlg/photoshadow.png")));
			p.setPreferredSize(new Dimension(300, p.getPreferredSize().height));
			getContentPane().add(p, BorderLayout.NORTH);
			// With no layout manager, every child is placed only by the setBounds calls below, and
			// the preferred size set here is what pack() uses.
			mainPanel.setLayout(null);
			mainPanel.setPreferredSize(new Dimension(450, 390));
			Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>();
			// The opacity slider keeps JSlider's default 0..100 range, so the ends read "0%" and
			// "100%". A value of 65 stands for an opacity of 0.65.
			labelTable.put(new Integer(opacitySlider.getMinimum()), new JLabel(opacitySlider.getMinimum() + "%"));
			labelTable.put(new Integer(25), new JLabel("25%"));
			labelTable.put(new Integer(50), new JLabel("50%"));
			labelTable.put(new Integer(75), new JLabel("75%"));
			labelTable.put(new Integer(opacitySlider.getMaximum()), new JLabel(opacitySlider.getMaximum() + "%"));
			opacitySlider.setOrientation(JSlider.HORIZONTAL);
			opacitySlider.setMajorTickSpacing(25);
			opacitySlider.setMinorTickSpacing(5);
			opacitySlider.setLabelTable(labelTable);
			opacitySlider.setBounds(4, 62, 200, 50);
			// This truncates rather than rounds, so a default such as 0.655 shows as 65.
			opacitySlider.setValue((int) (defaultOpacity * 100));
			opacitySlider.setFocusable(false);
			opacitySlider.setPaintTicks(true);
			opacitySlider.setPaintLabels(true);
			opacitySlider.addChangeListener( new DialogSecondChangeListener(this) );
			opacityLabel.setHorizontalAlignment(SwingConstants.LEFT);
			opacityLabel.setBounds(10, 44, 100, 16);
			updateOpacityLabel(opacitySlider.getValue());

			labelTable = new Hashtable();
			labelTable.put(new Integer(2), new JLabel(Messages.getString("ShadowPropertiesDialog.None")));
			labelTable.put(new Integer(11), new JLabel(Messages.getString("ShadowPropertiesDialog.Medium")));
			labelTable.put(new Integer(20), new JLabel(Messages.getString("ShadowPropertiesDialog.Full")));
			blurSlider.setOrientation(JSlider.HORIZONTAL);
			blurSlider.setMajorTickSpacing(9);
			blurSlider.setMinorTickSpacing(1);
			blurSlider.setLabelTable(labelTable);
			blurSlider.setBounds(4, 149, 200, 50);
			blurSlider.setFocusable(false);
			// The label table above is set while the slider still has its default 0..100 range and
			// value 50. Lowering the maximum to 20 then pulls the value down to 20, so the label
			// below starts at "Full".
			blurSlider.setMaximum(20);
			blurSlider.setMinimum(2);
			blurSlider.setPaintTicks(true);
			blurSlider.setPaintLabels(true);
			blurSlider.addChangeListener( new BDialogChangeListener(this) );
			blurLabel.setHorizontalAlignment(SwingConstants.LEFT);
			blurLabel.setBounds(10, 131, 100, 16);
			updateBlurLabel(blurSlider.getValue());

			colorLabel.setHorizontalAlignment(SwingConstants.LEFT);
			colorLabel.setText(Messages.getString("ShadowPropertiesDialog.Color"));
			colorLabel.setBounds(new Rectangle(10, 222, 55, 16));
			colorButton.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
			colorButton.setBackground(Color.red);
			colorButton.setBounds(new Rectangle(58, 220, 20, 20));
			colorButton.setForeground(Color.red);
			colorButton.setUI(new BasicButtonUI());
			colorButton.setContentAreaFilled(false);
			colorButton.setFocusable(false);
			colorButton.setOpaque(true);
			colorButton.addActionListener( new DialogActionListener(this) );
			changeColorButton.setText(Messages.getString("ShadowPropertiesDialog.Change"));
			changeColorButton.setBounds(new Rectangle(83, 218, 110, 26));
			changeColorButton.setFocusable(false);
			changeColorButton.addActionListener( new DialogThirdActionListener(this) );

			previewPanel = new ObjectCanvas(this);
			previewPanel.setBounds(216, 35, 217, 178);
			// invokeLater runs the model load after the current event finishes, not during
			// construction. It only happens when an object was given.
			previewPanel.setFocusable(true);

			Font font = offsetLabel.getFont();
			offsetLabel.setFont(new java.awt.Font(font.getName(), java.awt.Font.PLAIN, 12));
			offsetLabel.setText(Messages.getString("ShadowPropertiesDialog.Pixel offset"));
			offsetLabel.setBounds(216, 216, 218, 16);

			JLabel shiftLabel = new JLabel();
			shiftLabel.setFont(new java.awt.Font(font.getName(), java.awt.Font.PLAIN, 10));
			shiftLabel.setText(Messages.getString("ShadowPropertiesDialog.UseMouseInstructions"));
			shiftLabel.setBounds(212, 234, 240, 14);

			applyToAllLabel.setText(Messages.getString("ShadowPropertiesDialog.ApplyToAllPhotos"));
			applyToAllLabel.setBounds(new Rectangle(15, 276, 290, 15));
			onThisPageCheckBox.setText(Messages.getString("ShadowPropertiesDialog.OnThisPage"));
			onThisPageCheckBox.setBounds(new Rectangle(115, 292, 130, 20));
			onThisPageCheckBox.setFocusable(false);
			onThisPageCheckBox.addItemListener( this );

			inThisProjectCheckBox.setText(UiUtils.formatWithArg(Messages.getString("ShadowPropertiesDialog.InThis"),Messages.getString("Common.project")));
			inThisProjectCheckBox.setBounds(new Rectangle(115, 312, 130, 20));
			inThisProjectCheckBox.setFocusable(false);
			inThisProjectCheckBox.addItemListener( this );

			enableShadowCheckBox.setText(Messages.getString("EnableShadow"));
			enableShadowCheckBox.setBounds(new Rectangle(10, 6, 350, 20));
			enableShadowCheckBox.setFocusable(false);
			enableShadowCheckBox.addItemListener( this );

			JPanel p1 = new JPanel();
			p1.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
			p1.setBounds(new Rectangle(10, 35, 196, 1));

			JPanel p2 = new JPanel();
			p2.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
			p2.setBounds(new Rectangle(10, 263, 430, 1));

			JButton resetButton = new JButton();
			resetButton.setText(Messages.getString("ResetToDefault"));
			resetButton.setBounds(286, 276, 153, 26);
			resetButton.setFocusable(false);
			resetButton.addActionListener( new DialogFourthActionListener(this) );

			saveAsDefaultButton.setText(Messages.getString("SaveAsDefault"));
			saveAsDefaultButton.setBounds(286, 306, 153, 26);
			saveAsDefaultButton.setFocusable(false);
			saveAsDefaultButton.addActionListener( new DialogSecondActionListener(this) );

			JPanel p3 = new JPanel();
			p3.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
			p3.setBounds(new Rectangle(10, 341, 430, 1));

			removeButton.setBounds(new Rectangle(10, 350, 100, 26));
			removeButton.setText(Messages.getString("Remove"));
			removeButton.setFocusable(false);
			removeButton.addActionListener( new RemoveShadowsListener(this) );

			cancelButton.setBounds(new Rectangle(259, 350, 90, 26));
			cancelButton.setText(Messages.getString("Cancel"));
			cancelButton.setFocusable(false);
			cancelButton.addActionListener( new CloseDialogListener2(this) );

			okButton.setText(Messages.getString("OK"));
			okButton.setBounds(new Rectangle(356, 350, 83, 26));
			okButton.setFocusable(false);
			okButton.addActionListener( new ConfirmDialogCloseListener(this) );

			new DialogCloseAction(this, okButton);

			mainPanel.add(previewPanel, null);
			mainPanel.add(opacityLabel, null);
			mainPanel.add(changeColorButton, null);
			mainPanel.add(colorLabel, null);
			mainPanel.add(colorButton);
			mainPanel.add(opacitySlider, null);
			mainPanel.add(offsetLabel, null);
			mainPanel.add(blurSlider, null);
			mainPanel.add(blurLabel, null);
			mainPanel.add(applyToAllLabel);
			mainPanel.add(onThisPageCheckBox, null);
			mainPanel.add(inThisProjectCheckBox, null);
			mainPanel.add(enableShadowCheckBox, null);
			mainPanel.add(p1);
			mainPanel.add(shiftLabel, null);
			mainPanel.add(p2);
			mainPanel.add(resetButton, null);
			mainPanel.add(saveAsDefaultButton);
			mainPanel.add(p3);
			mainPanel.add(removeButton);
			mainPanel.add(cancelButton);
			mainPanel.add(okButton);

			getContentPane().add(mainPanel,  BorderLayout.CENTER);
			pack();
			setLocationRelativeTo(getOwner());
		} catch (Exception e) {
			ErrorReporter.showException(e);
		}

		if(ob != null){
			SwingUtilities.invokeLater(new ModelLoadRunnable(this, ob));
		}
	}

	/** Creates a thumbnail of the given object, rotated to match it, for the preview. */
	BufferedImage createThumbnail(PageObject ob)
	{
		BufferedImage b = null;
		if (ob instanceof StampObject) {
			StampObject so = (StampObject)ob;
			// Fits the thumbnail inside a 125x118 box, keeping the aspect ratio. A 2:1 image gives
			// 125x62, and a 1:2 image gives 59x118.
			int width = 125;
			int height = 118;
			double ratio = (double)so.image.getWidth() / so.image.getHeight();
			if(ratio > 1d){
				height = (int)(width / ratio);
			} else {
				width = (int)(height * ratio );
			}
			String fileName = so.getProperty("fileName");
			Project project = ProjectFileManager.getProject(so.getPage());
			File f = new File(project.folders.getObjectsDir(), fileName);
			try {
				b = Thumbnails.loadImageSized(f.getAbsolutePath(), width, height);
			} catch (Throwable e) {
				ErrorReporter.showException(e,Messages.getString("ShadowPropertiesDialog.UnableToCreateThumbnail"));
				dispose();
			}
		} else if (ob instanceof EmbellishObject) {
			EmbellishObject eo = (EmbellishObject)ob;
			int width = 125;
			int height = 118;
			double ratio = (double)eo.image.getWidth() / eo.image.getHeight();
			if(ratio > 1d){
				height = (int)(width / ratio);
			} else {
				width = (int)(height * ratio);
			}
			String fileName = eo.getProperty("fileName");
			Project project = ProjectFileManager.getProject(eo.getPage());
			File f = new File(project.folders.getObjectsDir(), fileName);
			try {
				// Very wide or tall images can truncate a side to 0, so each side is kept at 1
				// pixel or more.
				height = Math.max(height,1);
				width = Math.max(width, 1);
				b = Thumbnails.loadImageSized(f.getAbsolutePath(), width, height);
			} catch (Throwable e) {
				ErrorReporter.showException(e,Messages.getString("ShadowPropertiesDialog.UnableToCreateThumbnail"));
				dispose();
			}
		} else if(ob instanceof ImageObject){
			ImageObject iOb = (ImageObject)ob;
			// This runs before the file below is read.
			if(iOb.effectsModified)
				iOb.saveModifiedImage();
			// When there is no hires image, the full 125x118 box is used.
			int width = 125;
			int height = 118;
			if(iOb.hiresImage != null){
				double ratio = (double)iOb.hiresImage.getWidth() / iOb.hiresImage.getHeight();
				if(ratio > 1d){
					height = (int)(width / ratio);
				} else {
					width = (int)(height * ratio );
				}
			}
			String fileName = iOb.getProperty("fileName");
			File f = null;
			if(fileName != null) {
				Project project = ProjectFileManager.getProject(iOb.getPage());
				f = new File(project.folders.getObjectsDir(), fileName);
			}
			try {
				if(f == null || !f.exists()){  // No actual photo in frame
					// An empty frame or a missing file gets a plain thumbnail filled with the
					// frame's background color instead of a loaded image.
					b = new BufferedImage(width,height, BufferedImage.TYPE_INT_RGB);
					Graphics g = b.getGraphics(); // fill with the frame's background color
					g.setColor(iOb.backgroundColor);
					g.fillRect(0,0,width,height);
				} else if(iOb.cropped) { // Photo cropped in frame
					b = Thumbnails.loadSubImage(f.getAbsolutePath(), width,height, iOb.subRect);
				} else {
					b = Thumbnails.loadImageSized(f.getAbsolutePath(), width, height);
				}
			} catch (Throwable e) {
				ErrorReporter.showException(e,Messages.getString("ShadowPropertiesDialog.UnableToCreateThumbnail"));
				dispose();
			}
		}
		// Angles from -45 to 45 leave the thumbnail unturned. Angles above 135 or below -135 apply
		// the 21 turn twice.
		int rotate = ob.getInt("rotation");
		// turn the thumbnail by quarter turns to follow the object's rotation
		if(rotate > 45 && rotate <= 135){
			b = PrinterBridge.rotateImage(b, 21);
		} else if(rotate < -45 && rotate >= -135){
			b = PrinterBridge.rotateImage(b, 20);
		} else if(rotate > 135 || rotate < -135){
			b = PrinterBridge.rotateImage(b, 21);
			b = PrinterBridge.rotateImage(b, 21);
		}
		return b;
	}
	/**
	 * Sets the shadow color.
	 */
	public final void setShadowColor(Color color) {
		shadowColor = color;
		colorButton.setBackground(shadowColor);
		colorButton.setForeground(shadowColor);
	}

	/**
	 * Returns the shadow color.
	 */
	public final Color getShadowColor() {
		return shadowColor;
	}

	/**
	 * Sets the shadow opacity (0-1f).
	 */
	public final void setOpacity(float opacity){
		this.opacity = opacity;
		opacitySlider.setValue((int)(opacity * 100));
		updateOpacityLabel(opacitySlider.getValue());
		previewPanel.repaint();
	}

	/**
	 * update the opacity label
	 */
	private void updateOpacityLabel(int value){
		// The text is the localized prefix followed by the raw slider value, e.g. "...65%".
		opacityLabel.setText(Messages.getString("ShadowPropertiesDialog.OpacityPct")  + value + "%");
	}

	/**
	 * update the blur label
	 */
	private void updateBlurLabel(int value){
		// A value that has an entry in the label table shows its word, such as "Medium" at 11 (13
		// for shapes, stamps and embellishments). Any other value shows its number.
		Dictionary<Integer, JLabel> labelTable = blurSlider.getLabelTable();
		JLabel l = labelTable.get(value);
		if(l != null){
			blurLabel.setText(Messages.getString("ShadowPropertiesDialog.BlurPct") +  l.getText());
		} else {
			blurLabel.setText(Messages.getString("ShadowPropertiesDialog.Blur") + value);
		}
	}

	/**
	 * Returns the shadow opacity.
	 */
	public final float getOpacity() {
		return opacity;
	}

	/**
	 * Enables the drop-shadow.
	 */
	public final void setShadowEnabled(boolean enabled) {
		this.shadowEnabled = enabled;
		enableShadowCheckBox.setSelected(enabled);
	}

	/**
	 * Returns whether a shadow is enabled.
	 */
	public final boolean isShadowEnabled() {
		return shadowEnabled;
	}

	/**
	 * Sets the shadow offset.
	 */
	public final void setOffset(Point offset) {
		// The coordinates are copied, so the caller's Point is not kept. getOffset returns this
		// same field, so changing the returned Point changes the dialog's offset.
		this.offset.x = offset.x;
		this.offset.y = offset.y;
	}

	/**
	 * Returns the shadow offset.
	 */
	public final Point getOffset() {
		return offset;
	}
	/**
	 * Sets the type of object the shadow is for and loads its saved defaults.
	 */
	public final void setObjectType(int objectType) {

		// Each object type reads its own preference keys. Text keeps the generic blur key and
		// hides the blur controls.
		this.objectType = objectType;
		String opacityName = "shadowopacity";
		String blurName = "blur";
		String colorName = "shadow";
		String offsetXName = "offsetx";
		String offsetYName = "offsety";
		String objectName = null;
		switch(objectType){
		case 2: // text
			objectName = Messages.getString("TextObs_low");
			blurSlider.setVisible(false);
			blurLabel.setVisible(false);
			opacityName = "textshadowopacity";
			colorName = "textshadowcolor";
			offsetXName = "textoffsetx";
			offsetYName = "textoffsety";
			break;
		case 3: // shape
			objectName = Messages.getString("ShapeObs_low");
			opacityName = "shapeshadowopacity";
			blurName = "shapeshadowblur";
			colorName = "shapeshadowcolor";
			offsetXName = "shapeshadowoffsetx";
			offsetYName = "shapeshadowoffsety";
			break;
		// There is no break here, so a stamp runs on into the embellishment case. The if below
		// keeps the stamp keys and name, and both types share the renderer and slider setup.
		case 5: // stamp
			objectName = Messages.getString("StampObs_low");
			opacityName = "stampshadowopacity";
			blurName = "stampshadowblur";
			colorName = "stampshadowcolor";
			offsetXName = "stampshadowoffsetx";
			offsetYName = "stampshadowoffsety";
		case 4: // embellishment
			if(objectType == 4){
				opacityName = "embellshadowopacity";
				blurName = "embellshadowblur";
				colorName = "embellshadowcolor";
				offsetXName = "embellshadowoffsetx";
				offsetYName = "embellshadowoffsety";
				objectName = Messages.getString("EmbellishObs_low");
			}
			shadowRenderer = new ShadowRenderer();
			// The blur slider's range is changed to 1..25 before the saved blur is applied below.
			// Applying it first would clamp it to the 2..20 range set in initialize.
			blurSlider.setMinimum(1);
			blurSlider.setMaximum(25);
			blurSlider.setMajorTickSpacing(12);
			blurSlider.setMinorTickSpacing(2);
			Hashtable<Integer,JLabel> labels = new Hashtable();
			labels.put(new Integer(blurSlider.getMinimum()), new JLabel(Messages.getString("ShadowPropertiesDialog.None")));
			labels.put(13, new JLabel(Messages.getString("ShadowPropertiesDialog.Medium")));
			labels.put(blurSlider.getMaximum(), new JLabel(Messages.getString("ShadowPropertiesDialog.Full")));
			blurSlider.setLabelTable(labels);
			break;
		default: // image
			objectName = Messages.getString("ImageObs_low");
			break;
		}
		applyToAllLabel.setText(UiUtils.formatKey("AllXXXs", new Object[]{objectName}));

		// Saved values are whole percentages. For example "65" becomes an opacity of 0.65, and a
		// blur of "13" becomes 0.13. A stored value that is not numeric makes Integer.valueOf
		// throw NumberFormatException.
		String value = AppPreferences.save().getValue2(opacityName);
		if(value != null){ // we have a shadow opacity
			setOpacity(Integer.valueOf(value) / 100f);
		} else {
			setOpacity(defaultOpacity);
		}

		value = AppPreferences.save().getValue2(blurName);
		if(value != null){ // we have a shadow blur
			setBlur(Integer.valueOf(value) / 100f);
		} else {
			setBlur(defaultBlur);
		}

		value = AppPreferences.save().getValue2(colorName);
		if(value != null){ // we have a shadow color
			// new Color(int) uses only the RGB bits, so any alpha stored by getRGB is not
			// restored.
			setShadowColor(new Color(Integer.valueOf(value)));
		} else {
			setShadowColor(Color.BLACK);
		}

		// This offset is used when no x or y offset has been saved. Each axis falls back on its
		// own.
		Point offset = new Point(3,4);
		value = AppPreferences.save().getValue2(offsetXName);
		if(value != null){ // we have a shadow x offset
			offset.x = Integer.valueOf(value);
		}
		value = AppPreferences.save().getValue2(offsetYName);
		if(value != null){ // we have a shadow y offset
			offset.y = Integer.valueOf(value);
		}
		setOffset(offset);
	}

	public final void loadShadowFrom(ShapeObject ob){
		if(ob instanceof LineObject){
			// The copy keeps the LineObject type when the source is a line.
			shadowObject = new LineObject(null);
		} else {
			shadowObject = new ShapeObject(null);
		}
		ob.copyPropertiesTo(shadowObject);
		if(shadowObject.getBoolean("rotateImage")){
			// The flag is set on the new copy held in shadowObject, not on ob.
			shadowObject.setBoolean("unrotateShape",true);
		}
	}

	/**
	 * Sets the shadow blur value.
	 */
	public final void setBlur(float blur) {
		this.blur = blur;
		// Blur is kept as a fraction of the slider value, e.g. 0.13 gives slider 13. The slider
		// clamps anything outside its range. Clearing cachedImage makes the preview rebuild with
		// the new blur.
		blurSlider.setValue((int)(this.blur * 100));
		updateBlurLabel(blurSlider.getValue());
		cachedImage = null;
	}


	/**
	 * Returns the shadow blur value.
	 */
	public final float getBlur() {
		return blur;
	}

	/**
	 * Returns whether to apply the shadow to
	 * all objects of this type in the project.
	 */
	public final boolean isInThisProject() {
		return inThisProjectCheckBox.isSelected();
	}
	/**
	 * Returns whether to apply the shadow to
	 * all objects of this type on this page.
	 */
	public final boolean isOnThisPage() {
		return onThisPageCheckBox.isSelected();
	}

	/** Reset values to default */
	public final void resetToDefault(){
		String opacityName = "shadowopacity";
		String blurName = "blur";
		String colorName = "shadow";
		String offsetXName = "offsetx";
		String offsetYName = "offsety";

		String value;

		Point offset = new Point(3,4);

		// Stamps read the stamp keys and embellishments the embellishment keys here. Text falls
		// back to an offset of (1,2), and every other type to (3,4).
		switch(objectType){
		case 2: // text
			opacityName = "textshadowopacity";
			colorName = "textshadowcolor";
			offsetXName = "textoffsetx";
			offsetYName = "textoffsety";
			offset.setLocation(1,2);
			break;
		case 3: // shape
			opacityName = "shapeshadowopacity";
			blurName = "shapeshadowblur";
			colorName = "shapeshadowcolor";
			offsetXName = "shapeshadowoffsetx";
			offsetYName = "shapeshadowoffsety";
			break;
		case 5: // stamp
			opacityName = "stampshadowopacity";
			blurName = "stampshadowblur";
			colorName = "stampshadowcolor";
			offsetXName = "stampshadowoffsetx";
			offsetYName = "stampshadowoffsety";
			break;
		case 4: // embellishment
			opacityName = "embellshadowopacity";
			blurName = "embellshadowblur";
			colorName = "embellshadowcolor";
			offsetXName = "embellshadowoffsetx";
			offsetYName = "embellshadowoffsety";
			break;
		}
		value = AppPreferences.save().getValue2(opacityName);
		if(value != null){ // we have a shadow opacity
			setOpacity(Integer.valueOf(value) / 100f);
		} else {
			setOpacity(defaultOpacity);
		}
		value = AppPreferences.save().getValue2(blurName);
		if(value != null){ // we have a shadow blur
			setBlur(Integer.valueOf(value) / 100f);
		} else {
			setBlur(defaultBlur);
		}
		value = AppPreferences.save().getValue2(colorName);
		if(value != null){ // we have a shadow color
			setShadowColor(new Color(Integer.valueOf(value)));
		} else {
			setShadowColor(Color.BLACK);
		}

		value = AppPreferences.save().getValue2(offsetXName);
		if(value != null){ // we have a shadow x offset
			offset.x = Integer.valueOf(value);
		}
		value = AppPreferences.save().getValue2(offsetYName);
		if(value != null){ // we have a shadow y offset
			offset.y = Integer.valueOf(value);
		}
		// pendingReset is set before the new offset is applied.
		pendingReset = true;
		setOffset(offset);
		setShadowEnabled(true);
	}

	/**
	 * Saves the values for opacity, blur, color and offset as default.
	 */
	public final void saveDefaults(){
		String opacityName = "shadowopacity";
		String blurName = "blur";
		String colorName = "shadow";
		String offsetXName = "offsetx";
		String offsetYName = "offsety";

		// Any type not listed here, i.e. images, is saved under the generic keys.
		switch(objectType){
		case 2: // text
			opacityName = "textshadowopacity";
			colorName = "textshadowcolor";
			offsetXName = "textoffsetx";
			offsetYName = "textoffsety";
			break;
		case 5: // stamp
			opacityName = "stampshadowopacity";
			blurName = "stampshadowblur";
			colorName = "stampshadowcolor";
			offsetXName = "stampshadowoffsetx";
			offsetYName = "stampshadowoffsety";
			break;
		case 4: // embellishment
			opacityName = "embellshadowopacity";
			blurName = "embellshadowblur";
			colorName = "embellshadowcolor";
			offsetXName = "embellshadowoffsetx";
			offsetYName = "embellshadowoffsety";
			break;
		case 3: // shape
			opacityName = "shapeshadowopacity";
			blurName = "shapeshadowblur";
			colorName = "shapeshadowcolor";
			offsetXName = "shapeshadowoffsetx";
			offsetYName = "shapeshadowoffsety";
			break;
		}
		// Opacity and blur are stored as truncated whole percentages, e.g. 0.65 is saved as "65".
		// These are the same units that setObjectType and resetToDefault divide by 100.
		int opacity = (int)(getOpacity() * 100);
		AppPreferences.save().setValue(opacityName, String.valueOf(opacity));
		// No blur is saved for text, because its blur controls are hidden.
		if(objectType != 2){
			int blur = (int)(getBlur() * 100);
			AppPreferences.save().setValue(blurName, String.valueOf(blur));
		}
		Color color = this.getShadowColor();
		AppPreferences.save().setValue(colorName, String.valueOf(color.getRGB()));
		Point offset = this.getOffset();
		AppPreferences.save().setValue(offsetXName, String.valueOf(offset.x));
		AppPreferences.save().setValue(offsetYName, String.valueOf(offset.y));
	}

	/**
	 * If the opacity slider changes, set the new shadow opacity.
	 */
	public final void onOpacityChanged(ChangeEvent e) {
		JSlider slider = (JSlider)e.getSource();
		// While the slider is being dragged, only the label follows it. The opacity is committed
		// and the preview repainted once the drag ends.
		if (!slider.getValueIsAdjusting()) {
			// Dragging has finished; update the shadow opacity.
			setShadowEnabled(true);
			setOpacity(((float)slider.getValue()) / 100f);
		} else {
			updateOpacityLabel(slider.getValue());
		}
	}

	final void chooseShadowColor() {
		setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
		// The wait cursor only covers building the chooser. It is restored before the dialog is
		// shown, so it is not left on while the user picks.
		PaintChooserDialog dialog = new PaintChooserDialog(this, Messages.getString("ShadowPropertiesDialog.ShadowColor"), shadowColor, null);
		setCursor(Cursor.getDefaultCursor());
		dialog.setVisible(true);
		Color c = dialog.getColor();
		// A null color leaves the current color and the cached preview unchanged.
		if (c != null) {
			setShadowEnabled(true);
			colorButton.setBackground(c);
			colorButton.setForeground(c);
			shadowColor = c;
			// The cached preview is dropped so it is redrawn in the new color.
			cachedImage = null;
			previewPanel.repaint();
		}
	}

	final void onBlurChanged(ChangeEvent e) {
		JSlider slider = (JSlider)e.getSource();
		if (!slider.getValueIsAdjusting()) {
			// Dragging has finished; update the shadow blur.
			setShadowEnabled(true);
			float blur = ((float)slider.getValue()) / 100f;
			// The value is kept within 0.01..1. On the current slider ranges (at least 1, at most
			// 25) these limits are never reached.
			if(blur <= 0f)
				blur = 0.01f;
			if(blur > 1f)
				blur = 1f;
			setBlur(blur);
		} else {
			updateBlurLabel(slider.getValue());
		}
		// The preview is repainted both during and after a drag. The cached image is only cleared
		// once the drag ends, in setBlur.
		previewPanel.repaint();
	}

	//--------------------------[ ItemListener ]----------------------------

	/**
	 * Checks whether the user knows those changes will not be undoable,
	 * and enables or disables the shadow controls.
	 */
	public final void itemStateChanged(ItemEvent e) {
		// Only selecting a scope box shows the notice. Deselecting one does nothing here.
		if((e.getSource() == onThisPageCheckBox || e.getSource() == inThisProjectCheckBox)
				&& ((JCheckBox)(e.getSource())).isSelected()){
			String objectName = null;
			switch(objectType){
			case 2: // text
				objectName = Messages.getString("TextObs_low");
				break;
			case 3: // shape
				objectName = Messages.getString("ShapeObs_low");
				break;
			case 4: // embellishment
				objectName = Messages.getString("EmbellishObs_low");
				break;
			case 5: // stamp
				objectName = Messages.getString("StampObs_low");
				break;
			default: // image
				objectName = Messages.getString("ImageObs_low");
			}

			MessageDialog dlg = new MessageDialog(this, UiUtils.formatKey("ShadowNotUndoable", new Object[]{objectName}), "shadowApplyToAllNotUndoable");
			if(!dlg.confirmed){
				((JCheckBox)e.getSource()).setSelected(false);
			}
		} else if(e.getSource() == enableShadowCheckBox){
			// The enable box switches all shadow controls together. The reset and remove buttons
			// stay usable either way.
			if(enableShadowCheckBox.isSelected()){
				shadowEnabled = true;
				opacitySlider.setEnabled(true);
				changeColorButton.setEnabled(true);
				colorButton.setEnabled(true);
				blurSlider.setEnabled(true);
				onThisPageCheckBox.setEnabled(true);
				inThisProjectCheckBox.setEnabled(true);
				saveAsDefaultButton.setEnabled(true);
			} else {
				shadowEnabled = false;
				opacitySlider.setEnabled(false);
				changeColorButton.setEnabled(false);
				colorButton.setEnabled(false);
				blurSlider.setEnabled(false);
				onThisPageCheckBox.setEnabled(false);
				inThisProjectCheckBox.setEnabled(false);
				saveAsDefaultButton.setEnabled(false);
			}
			mainPanel.repaint();
		}
	}

}
